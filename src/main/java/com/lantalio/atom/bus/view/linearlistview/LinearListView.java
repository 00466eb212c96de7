/*
 * Adapter-backed LinearLayout with no recycling: every data change, adapter swap or new click
 * listener removes all children and asks the adapter for a fresh view for each position. It keeps
 * one DataSetObserver registered on the current adapter and moves it when the adapter changes. It
 * also wraps the divider so a drawable without a size of its own gets the set thickness.
 */
package com.lantalio.atom.bus.view.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows one child per adapter item (it does not scroll) and rebuilds them
 * when the adapter's data change.
 */
public class LinearListView extends LinearLayout {

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private Drawable mDivider;
    private int mDividerThickness;

    /**
     * Both change and invalidation lead to a full rebuild, since there is no partial update.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering the old adapter stops its changes from rebuilding this view after the
            // swap.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        setupChildren();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rebuilt because click handlers are attached only while the children are created.
        setupChildren();
    }

    /** A divider without a size of its own (a ColorDrawable) is drawn this thick. */
    public void setDividerThickness(int thickness) {
        mDividerThickness = thickness;
        applyDivider();
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        mDivider = divider;
        applyDivider();
    }

    private void applyDivider() {
        if (mDivider != null && mDividerThickness > 0) {
            // The wrapper reports the thickness as both width and height, so it fits either
            // orientation; for example, thickness 2 gives a 2px line.
            super.setDividerDrawable(new LayerDrawable(new Drawable[] { mDivider }) {
                @Override
                public int getIntrinsicWidth() {
                    return mDividerThickness;
                }

                @Override
                public int getIntrinsicHeight() {
                    return mDividerThickness;
                }
            });
        } else {
            // Without a positive thickness the drawable is used at its own size.
            super.setDividerDrawable(mDivider);
        }
    }

    private void setupChildren() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so the adapter creates each view anew.
            View child = mAdapter.getView(i, null, this);
            // Disabled positions get no handler, so taps on them are not reported.
            if (mOnItemClickListener != null && mAdapter.isEnabled(i)) {
                final int position = i;
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is looked up at click time from the current adapter.
                        mOnItemClickListener.onItemClick(LinearListView.this, v, position,
                                mAdapter.getItemId(position));
                    }
                });
            }
            addView(child);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }
}
