/*
 * Adds no behaviour: both constructors pass straight to the pay module's DividingLineView. The
 * same view can then be used from layout XML and from code under this package's name.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The thin divider of the screens; the same view as the pay module's
 * {@link com.lantalio.pay.inner.view.common.DividingLineView}.
 */
public class DividingLineView extends com.lantalio.pay.inner.view.common.DividingLineView {

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividingLineView(Context context) {
        super(context);
    }
}
