/*
 * Shows a modal tip with up to two bold titles, a body and an optional extra line, fading its root
 * view in on show and out before it closes. The texts are held in fields until onCreate inflates
 * the layout, finds the views and binds them. Before that, view stays null. A tap on the root
 * view, a single tap in the scroll area, or a dismiss() call all start the fade-out. When it ends,
 * the base dismissal runs and the optional listener is told.
 */
package com.lantalio.patch.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.patch.R;

public class QTipDialog extends Dialog implements View.OnClickListener {

    private ScrollView mScorllView;
    private String title1;
    private String title2;
    private String content;
    private String extN;
    private View view;
    private boolean isClicked = false;
    private GestureDetector mGestureDetector;

    public interface QTipDialogAnimationListener {
        public void onAnimationStart();
        public void onAnimationEnd();
    }

    /**
     * May be null; each callback checks it before use.
     */
    private final QTipDialogAnimationListener animationListener;

    public QTipDialog(Context context, String t1, String t2, String content, String extn,
                      QTipDialogAnimationListener listener) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.animationListener = listener;
        this.title1 = t1;
        this.title2 = t2;
        this.content = content;
        this.extN = extn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pub_pat_dbt_tip_dialog);
        view = findViewById(R.id.pub_pat_rl_tip);
        mScorllView = (ScrollView)findViewById(R.id.pub_pat_ll_tip);
        mScorllView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // mGestureDetector is assigned further down in onCreate, but touches arrive only
                // after onCreate returns, so it is set by then.
                return mGestureDetector.onTouchEvent(motionEvent);
            }
        });
        // A single tap inside the scrolling content also closes the dialog
        mGestureDetector = new GestureDetector(this.getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent ev) {
                dismissAnimation();
                // Marks the dialog as closing, so a later tap on the root view in onClick does not
                // start a second fade-out.
                isClicked = true;
                return true;
            }

        });

        view.setOnClickListener(this);
        setTitle1(title1);
        setTitle2(title2);
        setContent(content);
        setExtN(extN);
    }

    private void setTitle1(String title1) {
        TextView tvTitle1 = (TextView)findViewById(android.R.id.text1);
        if (!TextUtils.isEmpty(title1)) {
            tvTitle1.setText(title1);
        } else {
            tvTitle1.setVisibility(View.GONE);
        }
        // Bold is applied in both branches; on a hidden view it has no visible effect.
        tvTitle1.getPaint().setFakeBoldText(true);
    }

    private void setTitle2(String title2) {
        TextView tvTitle2 = (TextView)findViewById(android.R.id.text2);
        if (!TextUtils.isEmpty(title2)) {
            tvTitle2.setText(title2);
        } else {
            tvTitle2.setVisibility(View.GONE);
        }
        tvTitle2.getPaint().setFakeBoldText(true);
    }

    private void setContent(String content) {
        TextView tvContent = (TextView)findViewById(R.id.pub_pat_content);
        // Unlike the titles and the extra line, the body is never hidden, even when the text is
        // empty.
        tvContent.setText(content);
    }

    private void setExtN(String extN) {
        TextView tvExt = (TextView)findViewById(android.R.id.extractArea);
        if (!TextUtils.isEmpty(extN)) {
            tvExt.setText(extN);
            // Visibility is set in both branches, so the result does not depend on how the layout
            // declares this view.
            tvExt.setVisibility(View.VISIBLE);
        } else {
            tvExt.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The first super.show() runs onCreate, which assigns view. Starting the fade-in after
        // that call means view is never null here.
        Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pub_fw_fade_in);
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        // Only the root view registers this listener, and the isClicked check lets repeated taps
        // start just one fade-out.
        if (v.getId() == R.id.pub_pat_rl_tip) {
            if (!isClicked) {
                dismissAnimation();
                isClicked = true;
            }
        }

    }

    // Dismissal runs through the fade-out animation once the content view exists
    @Override
    public void dismiss() {
        // Once the content view exists, every dismissal path, including dismiss() calls from
        // outside, plays the fade-out and ends in super.dismiss() once it finishes.
        if (view == null) {
            // Before onCreate there is no view to animate, so the dialog closes at once.
            super.dismiss();
            return;
        }
        dismissAnimation();
    }

    private void dismissAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pub_fw_fade_out);
        // The listener is attached right after startAnimation. Its start callback still fires,
        // because the animation begins on the next draw pass.
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calling the base dismiss directly skips the overridden dismiss(), which would
                // start another fade-out and never close.
                QTipDialog.super.dismiss();
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }
        });
    }
}
