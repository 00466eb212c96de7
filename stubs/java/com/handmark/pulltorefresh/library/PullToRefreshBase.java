// Stand-in for the Android-PullToRefresh library (served only as an apklib, without
// requestToRefresh), with only the members this app calls: a vertical layout with a label row on
// top of the refreshable view. Pulling down while the view is at its top and letting go past the
// threshold starts a refresh; setRefreshing only shows the refreshing state, requestToRefresh also
// calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final String REFRESHING_LABEL = "正在刷新...";
    private static final String RELEASE_LABEL = "松开立即刷新";
    /** How far (in dp) the finger must pull down for a release to refresh. */
    private static final int PULL_THRESHOLD_DP = 60;

    private final TextView header;
    private final T refreshableView;
    private CharSequence pullLabel = "下拉可以刷新";
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        header.setVisibility(GONE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    /** Children given in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // A refreshable view that is not a ViewGroup puts the child into this layout, below
            // the header; the library throws UnsupportedOperationException in that case.
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setPullLabel(CharSequence label) {
        this.pullLabel = label;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing state; the caller loads the data itself. */
    public final void setRefreshing() {
        refreshing = true;
        header.setText(REFRESHING_LABEL);
        header.setVisibility(VISIBLE);
    }

    /** Shows the refreshing state and asks the listener to load. */
    public final void requestToRefresh() {
        setRefreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > ViewConfiguration.get(getContext()).getScaledTouchSlop() && isReadyForPull()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        boolean pastThreshold = ev.getY() - downY
                > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                header.setText(pastThreshold ? RELEASE_LABEL : pullLabel);
                header.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (pastThreshold) {
                    requestToRefresh();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
