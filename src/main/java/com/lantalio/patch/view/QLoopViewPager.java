/*
 * ViewPager for a looping carousel whose QLoopPagerAdapter, when loopAble, wraps the real pages
 * with one extra page at each end. An internal listener registered through super receives every
 * page event, maps positions to real indexes with getRealPosition and forwards them to the
 * caller's listener. When scrolling settles on an end page, the pager jumps without animation to
 * the matching real page. setAdapter accepts only a QLoopPagerAdapter and starts on item 1, the
 * first real page.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.lantalio.patch.QLoopPagerAdapter;

public class QLoopViewPager extends ViewPager {
    public QLoopViewPager(Context context) {
        super(context);
        init();
    }

    public QLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ViewPager.OnPageChangeListener listener;
    private QLoopPagerAdapter adapter;

    private void init() {
        super.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Assigned by a field initializer, which Java runs after super() returns and before init(), so
     * init registers a non-null listener.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // Asks the parent views not to intercept touches while pages move, so an enclosing
            // scroller does not take over the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (listener != null) {
                listener.onPageSelected(getRealPosition(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
            if (adapter == null || !adapter.loopAble()) {
                return;
            }
            // With count 5, settling on item 0 jumps to 3 and settling on item 4 jumps to 1. The
            // jump fires onPageSelected again, so the caller's listener can receive the same real
            // index twice.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: // 空闲状态
                    // 划到了第一个
                    if (getCurrentItem() == 0) {
                        setCurrentItem(adapter.getCount() - 2, false);
                    }
                    // 最后一个
                    if (getCurrentItem() == adapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                    break;
            }
        }
    };

    @Override
    public void setAdapter(PagerAdapter arg0) {
        // A null adapter also fails this check and throws.
        if (!(arg0 instanceof QLoopPagerAdapter)) {
            throw new RuntimeException("must set a QLoopPagerAdapter");
        }
        adapter = (QLoopPagerAdapter) arg0;
        super.setAdapter(arg0);
        if (adapter.loopAble() && arg0.getCount() > 1) {
            setCurrentItem(1);
        }
    }

    /**
     * Stores the caller's listener instead of replacing the internal one, which has to stay
     * registered for looping to work.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a pager position to a real index. For example, with count 5, 0 maps to 2, 4 maps to 0,
     * and 1 through 3 map to 0 through 2.
     */
    public int getRealPosition(int posiotion) {
        if (adapter == null || !adapter.loopAble() || adapter.getCount() <= 1) {
            return posiotion;
        }
        if (posiotion == 0) {
            return adapter.getCount() - 3;
        } else if (posiotion == adapter.getCount() - 1) {
            return 0;
        } else {
            return posiotion - 1;
        }
    }
    
    /**
     * 请使用getRealPosition获取位置
     */
    @Deprecated
    @Override
    public int getCurrentItem() {
        // Raw index including the extra pages; the looping logic in this class relies on it.
        return super.getCurrentItem();
    }
    
    /**
     * 获取到的位置是不包含伪Page的真实位置
     */
    public int getRealPosition(){
        // Uses the adapter's own mapping rather than getRealPosition(int) in this class; without
        // an adapter, the raw index is returned.
        int position = super.getCurrentItem();
        if(adapter!=null) {
            position = adapter.getRealPosition(position);
        }
        return position;
    }
}
