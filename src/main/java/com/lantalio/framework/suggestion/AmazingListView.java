/*
 * ListView that draws one extra header view on top of its rows, pinned to the top and describing
 * the section of the first visible row. The header is measured with the list, laid out at the top,
 * and configured on every layout and on every scroll callback. When the next section's first row
 * is the second visible row and has risen into the header's height, the header is shifted up by
 * the overlap and its alpha reduced. The header shows only with an AmazingAdapter; any other
 * adapter hides it.
 */
package com.lantalio.framework.suggestion;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分段列表: 顶部钉住第一行所在段的段头, 下一段的段头到来时把它推上去; adapter 须是 {@link AmazingAdapter}
 */
public class AmazingListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Not a child of the list; it is only measured, laid out and drawn by hand here.
     */
    private View header;
    /**
     * Set by configureHeader; dispatchDraw reads it to decide whether to draw the header.
     */
    private boolean headerVisible;
    /**
     * Cached from the last measure so that layout and configureHeader need not measure again.
     */
    private int headerWidth;
    private int headerHeight;

    public AmazingListView(Context context) {
        super(context);
        // The list registers itself as its own scroll listener, so a later setOnScrollListener
        // call replaces it and the header is then updated only on layout.
        super.setOnScrollListener(this);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View view) {
        header = view;
        if (header != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            // The header is measured with the list's own specs, so it can be as wide as the list.
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
            headerWidth = header.getMeasuredWidth();
            headerHeight = header.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            // The header goes back to the top before configureHeader decides whether to shift it.
            header.layout(0, 0, headerWidth, headerHeight);
            configureHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void configureHeader(int position) {
        ListAdapter adapter = getAdapter();
        // Without a header, without an AmazingAdapter, or for a position outside the adapter's
        // rows, the header is hidden instead.
        if (header == null || !(adapter instanceof AmazingAdapter) || position < 0 || position >= adapter.getCount()) {
            headerVisible = false;
            return;
        }
        AmazingAdapter<?> amazing = (AmazingAdapter<?>) adapter;
        int y = 0;
        int alpha = 255;
        // Position where the section after the first visible row's section begins.
        int next = amazing.getPositionForSection(amazing.getSectionForPosition(position) + 1);
        View first = getChildAt(0);
        // 第二行是下一段的第一行时, 段头随它的顶边上移并变淡
        if (next == position + 1 && first != null && first.getBottom() < headerHeight) {
            // Example: header height 40 and first row bottom 30 give y = -10 and alpha = 255 * 30
            // / 40 = 191.
            y = first.getBottom() - headerHeight;
            alpha = 255 * (headerHeight + y) / headerHeight;
        }
        amazing.configurePinnedHeader(header, position, alpha);
        // Relayout happens only when the offset changed, so steady scrolling inside one section
        // does not re-layout the header.
        if (header.getTop() != y) {
            header.layout(0, y, headerWidth, headerHeight + y);
        }
        headerVisible = true;
    }
}
