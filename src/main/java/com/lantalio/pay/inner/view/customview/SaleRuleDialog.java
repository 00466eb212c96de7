/*
 * Shows promotion rule text in a dialog that fades in when shown and fades out when closed. The
 * title is a fixed string, and the content comes from the display info's helpNotice. Three paths
 * close the dialog: a single tap on the scroll view, a click on the root view, or any dismiss
 * call. All of them go through the overridden dismiss, which plays the fade-out and calls
 * Dialog.dismiss only when the animation ends.
 */
package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.tools.ViewUtils;

/**
 * 促销说明dialog
 */
public class SaleRuleDialog extends Dialog implements View.OnClickListener {

    private TextView tvRuleTitle,tvRuleContent;
    private ScrollView scrollView;
    private View llRoot;
    /**
     * Supplies helpNotice. It is read in onCreate, so it must be non-null by the time the dialog
     * is first shown.
     */
    private ExtraOrderInfo.DisPlayInfo disPlayInfo;

    public SaleRuleDialog(Context context, ExtraOrderInfo.DisPlayInfo disPlayInfo) {
        super(context, R.style.Pub_Pay_Theme_Dialog_Router);
        this.disPlayInfo = disPlayInfo;
    }

    private void initView() {
        llRoot          = findViewById(R.id.pub_pay_llRoot);
        scrollView      = (ScrollView) findViewById(R.id.pub_pay_scrollView);
        tvRuleTitle     = (TextView) findViewById(R.id.pub_pay_tvRuleTitle);
        tvRuleContent   = (TextView) findViewById(R.id.pub_pay_tvRuleContent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pay_layout_extra_sale_rule);
        initView();
        // The listener reads mGestureDetector only when a touch arrives, and by then onCreate has
        // assigned it below. A single tap closes the dialog, and the scroll view still handles the
        // events the detector does not consume.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
        mGestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dismiss();
                return true;
            }
        });
        llRoot.setOnClickListener(new QOnClickListener(this));
        // Only the body comes from data; the title is the same for every instance.
        ViewUtils.setOrGone(tvRuleTitle,"换购说明");
        ViewUtils.setOrGone(tvRuleContent,disPlayInfo.helpNotice);
    }

    @Override
    public void show() {
        super.show();

        // 设置rootview为动画

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pub_pay_fade_in);
        // The fade-in is started after super.show(), because onCreate runs during the first show
        // and llRoot is set only then.
        llRoot.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        if(v == llRoot) {
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        // This only starts the fade-out. The window actually closes in the animation's end
        // callback.
        dismissAnimation();
    }

    private void dismissAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pub_pay_fade_out);
        llRoot.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dialog.dismiss is called directly, because calling this.dismiss here would start
                // another fade-out instead of closing the window.
                SaleRuleDialog.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * Assigned in onCreate and used by the scroll view's touch listener to detect single taps.
     */
    private GestureDetector mGestureDetector;


    public interface SaleRuleDialogAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
    }
}
