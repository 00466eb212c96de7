/*
 * Root layout that keeps the tallest height it has ever had, and on each size change hides or
 * shows one registered view depending on how far the current height falls below that maximum. A
 * shrink of more than a quarter of the maximum is treated as the soft keyboard being open. The
 * visibility change is posted rather than applied inside onSizeChanged.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A root layout that hides one view (e.g. a bottom bar) while the soft keyboard has made it
 * notably shorter, and shows it again when it gets its height back.
 */
public class QRelativeLayout extends RelativeLayout {

    /**
     * A shrink by more than this share of the full height counts as the keyboard
     */
    private static final float KEYBOARD_RATIO = 0.25f;

    /**
     * May stay null; the layout then only tracks its height.
     */
    private View goneView;

    /**
     * Only grows, so a layout first laid out while already shrunk treats that height as full until
     * it gets taller.
     */
    private int fullHeight;

    public QRelativeLayout(Context context) {
        super(context);
    }

    public QRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGoneView(View view) {
        this.goneView = view;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: sizes 1920 and then 1200 leave fullHeight at 1920.
        fullHeight = Math.max(fullHeight, h);
        if (goneView != null && fullHeight > 0) {
            // Example: 1920 - 1200 = 720, which is more than 480, so the keyboard counts as open;
            // a height of 1700 gives 220 and shows the view again.
            final boolean keyboard = fullHeight - h > fullHeight * KEYBOARD_RATIO;
            // Posting defers the visibility change until after the current layout pass, since
            // onSizeChanged runs during layout.
            post(new Runnable() {
                @Override
                public void run() {
                    goneView.setVisibility(keyboard ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
}
