/*
 * Single callback that LoadMoreAdapter invokes with the list view when its "more" row asks for the
 * next page.
 */
package com.lantalio.framework.adapterwrapper;

import android.widget.AdapterView;

/**
 * Asked for the next page when a list's "more" row comes into view, or is tapped after a failure.
 */
public interface OnLoadMoreListener {

    void onLoad(AdapterView<?> view);
}
