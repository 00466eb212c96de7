/*
 * Extends AdapterWrapper with one extra "more" row placed after the wrapped rows, shown only while
 * hasMore is true. Drawing that row in LOADING state calls the OnLoadMoreListener, and the loading
 * flag stops repeated calls until something clears it. The flag is cleared by a wrapped-data
 * change, hasMore or setState. In FAILED state the row shows a retry text, and tapping it goes
 * back to LOADING, which fires the listener on the next redraw. Callers report progress through
 * setTotalCount or hasMore and report errors through setState.
 */
package com.lantalio.framework.adapterwrapper;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * Shows the wrapped rows and, while the server has more than are loaded, one "more" row after
 * them. When that row comes into view the listener is asked for the next page (once, until the
 * rows or the state change); after a failure the row offers a retry on tap.
 */
public class LoadMoreAdapter extends AdapterWrapper {

    /**
     * Used only to build the "more" row's TextView.
     */
    private final Context context;

    /**
     * Decides whether the extra row exists. It is first derived in the constructor, then replaced
     * by hasMore and setTotalCount.
     */
    private boolean hasMore;

    private LoadState state = LoadState.LOADING;

    /**
     * The page asked for and not answered yet
     */
    private boolean loading;

    /**
     * May be null; the row then shows the loading text without asking for anything.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Example: 20 wrapped rows with totalCount 50 gives hasMore true and getCount 21; with
     * totalCount 20 the row is absent.
     */
    public LoadMoreAdapter(Context context, ListAdapter wrapped, int totalCount) {
        super(wrapped);
        this.context = context;
        hasMore = wrapped.getCount() < totalCount;
        // A second observer, added after the one AdapterWrapper registers. It clears loading when
        // the wrapped rows change, so that the next time the row is drawn it asks for the
        // following page.
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loading = false;
            }

            @Override
            public void onInvalidated() {
                loading = false;
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * @param loadedCount rows loaded so far
     * @param totalCount rows the server has
     */
    public void setTotalCount(int loadedCount, int totalCount) {
        // Example: loadedCount 50 and totalCount 50 gives hasMore false, so the "more" row
        // disappears on the refresh.
        hasMore(loadedCount < totalCount);
    }

    public void hasMore(boolean more) {
        // Resetting state to LOADING and clearing loading here means that a still-visible row
        // requests again on its next getView.
        hasMore = more;
        state = LoadState.LOADING;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * FAILED switches the row to retry text. Either value clears loading, so a later LOADING draw
     * calls the listener again.
     */
    public void setState(LoadState state) {
        this.state = state;
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds exactly one position for the "more" row when hasMore is set.
        return super.getCount() + (hasMore ? 1 : 0);
    }

    private boolean isMoreRow(int position) {
        // The row sits at the index equal to the wrapped count, which is always the last position;
        // with hasMore false no position matches.
        return hasMore && position == getWrappedAdapter().getCount();
    }

    @Override
    public Object getItem(int position) {
        // The "more" row's item is the current LoadState rather than a data object.
        return isMoreRow(position) ? state : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isMoreRow(position) ? -1 : super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The list never recycles this row's view into wrapped rows, and never hands a wrapped
        // row's view to it.
        return isMoreRow(position) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled position by position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // The "more" row is always enabled so that its retry click can be delivered.
        return isMoreRow(position) || super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (!isMoreRow(position)) {
            return super.getView(position, convertView, parent);
        }
        // A fresh TextView is built on every call and convertView is ignored, which is why this
        // row must not share a recycled view type.
        TextView row = new TextView(context);
        // 12 dip of padding, converted to pixels for the current screen.
        int padding = BitmapHelper.dip2px(12);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        if (state == LoadState.FAILED) {
            row.setText("加载失败，点击重试");
            // The tap only flips the state and refreshes. The redraw then takes the other branch,
            // and because setState cleared loading, it calls the listener.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = LoadState.LOADING;
                    notifyDataSetChanged();
                }
            });
        } else {
            row.setText("正在加载…");
            // getView can run many times for the same row during layouts and scrolls. The loading
            // flag lets only the first of those calls reach the listener until the flag is
            // cleared.
            if (!loading && onLoadMoreListener != null) {
                loading = true;
                // The cast assumes that the parent passed to getView is an AdapterView, which
                // holds when this adapter is set on a list.
                onLoadMoreListener.onLoad((AdapterView<?>) parent);
            }
        }
        return row;
    }
}
