/*
 * Gives the pay module's scroll view a second name in this package; both constructors only pass
 * their arguments on, so its behaviour and listener are the parent's.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollView that reports its scroll offsets; the same view as the pay module's
 * {@link com.lantalio.pay.inner.view.common.QScrollview} (its OnScrollChangedLister included).
 */
public class QScrollview extends com.lantalio.pay.inner.view.common.QScrollview {

    public QScrollview(Context context) {
        super(context);
    }

    public QScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
