// Stand-in for Fresco's DataSubscriber, with only what this app uses: told when a DataSource
// finishes.
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
