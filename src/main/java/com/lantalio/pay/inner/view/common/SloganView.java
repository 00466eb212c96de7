/*
 * Builds a centred, vertical block on a fixed background. setData adds a title line and then the
 * image URLs in rows of up to MAX_COUNT. Each call adds its views after any existing children and
 * removes none.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.tools.ArrayUtils;

public class SloganView extends LinearLayout {

    public static final int MAX_COUNT = 3;

    public SloganView(Context context) {
        this(context, null);
    }

    public SloganView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.pub_pay_app_background_bitmap);
    }

    public void setData(String sloganTitle, String[] sloganUrls) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        textView.setText(sloganTitle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10));
        addView(textView);

        if (!ArrayUtils.isEmpty(sloganUrls)) {
            int rows;
            // rows is the ceiling of length / MAX_COUNT; for 7 URLs, 7 % 3 = 1, so 7 / 3 + 1 = 3
            // rows.
            if (sloganUrls.length % MAX_COUNT == 0) {
                rows = sloganUrls.length / MAX_COUNT;
            } else {
                rows = sloganUrls.length / MAX_COUNT + 1;
            }

            for (int i = 0; i < rows; i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setGravity(Gravity.CENTER);
                for (int j = 0; j < MAX_COUNT; j++) {
                    // The last row stops early; for 7 URLs the third row holds only index 6.
                    if (i * MAX_COUNT + j < sloganUrls.length) {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                        // Each URL is handed to Utils.fillImage together with its own ImageView.
                        Utils.fillImage(getContext(), sloganUrls[i * MAX_COUNT + j], imageView);
                        linearLayout.addView(imageView);
                    }
                }
                addView(linearLayout);
            }
        }

        // Padding is 10 dp on all sides, applied after the children have been added.
        setPadding(BitmapHelper.dip2px(10), BitmapHelper.dip2px(10), BitmapHelper.dip2px(10),
                BitmapHelper.dip2px(10));
    }

}
