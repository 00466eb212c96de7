// Stand-in for Fresco's BaseNetworkFetcher, with only what this app uses: the base class its
// network fetcher extends.
package com.facebook.imagepipeline.producers;

public abstract class BaseNetworkFetcher<FETCH_STATE extends FetchState>
        implements NetworkFetcher<FETCH_STATE> {
}
