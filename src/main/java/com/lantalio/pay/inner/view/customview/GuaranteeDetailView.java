/*
 * Shows a guarantee rule text in a scrollable panel that slides in and out. setClickView attaches
 * an outside header view, its arrow and an optional sliding panel to doAnimation. doAnimation uses
 * this view's own visibility as the open or closed state and rotates the arrow while the scroll
 * content slides. The header toggles the panel only while guarantee is supported, which is the
 * default, the space view always toggles it, and setGuaranteeDetails only replaces the text.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;

public class GuaranteeDetailView extends LinearLayout {
	
    /**
     * Read on each header tap, so a change applies at once.
     */
    private boolean isViewGuaranteeSupport = true; // 保价支持开关，默认支持
	private ScrollView mContentSlv;
	private View  mSpaceView;
    /**
     * Set by setClickView, and null before that call.
     */
    private ImageView animationView;
	private TextView  mGuaranteeRuleDes;
	
	
	public GuaranteeDetailView(Context context) {
		super(context);
		init(context);
	}
	
	public GuaranteeDetailView(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}

	/**
	 * Inflated with attachToRoot true, so the views become children of this view and initViewById
	 * finds them on itself.
	 */
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(this.getContext()).inflate(R.layout.pub_pay_layout_view_guarantee_detail,this, true);
		initViewById();
    }
	
	private void initViewById() {
		mContentSlv = (ScrollView) findViewById(R.id.pub_pay_slv_guarantee_content);
		mSpaceView = findViewById(R.id.pub_pay_v_guarantee_space_view);
		
		mGuaranteeRuleDes = (TextView) findViewById(R.id.pub_pay_tv_guarantee_rule_des);
	}
	 
	/**
	 * Changes only the arrow's visibility. Before setClickView the arrow is null and is left
	 * untouched, while the flag still gates later header taps.
	 */
	public void  setViewGuaranteeSupport(boolean isViewGuaranteeSupport){
        this.isViewGuaranteeSupport = isViewGuaranteeSupport;
        if (isViewGuaranteeSupport) {
            if (animationView != null) {
                animationView.setVisibility(View.VISIBLE);
            }
        } else {
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
        }
	}
	
	
    /**
     * Call once after construction. A tap on the space view opens or closes the panel even when
     * guarantee support is off.
     */
    public void setClickView(final View clickView, final ImageView animationView,
                             final QSlidingUpPanelLayout slidingUpPanelLayout) {
        this.animationView = animationView;
        clickView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 支持保价时打开关闭
                if(isViewGuaranteeSupport){
                    doAnimation(clickView, animationView,slidingUpPanelLayout);
                }
            }
        });
        mSpaceView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doAnimation(clickView, animationView,slidingUpPanelLayout);
            }
        });
    }
	
    /**
     * Visible means open. Both branches run 300 ms animations, and the arrow's rotation is always
     * 0 to 180 degrees and is not kept afterwards, so the drawable swap at the end is what flips
     * the arrow.
     */
    private void doAnimation(final View clickView, final ImageView animationView,final QSlidingUpPanelLayout slidingUpPanelLayout) {
        if (getVisibility() == View.VISIBLE) {
            clickView.setSelected(false);
            RotateAnimation ra = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(300L);
            // Slides the scroll content from its place down by its own full height.
            TranslateAnimation ta =
                    new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                            0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
            ta.setDuration(300L);
            
            ra.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                // Hiding waits for the rotation to finish, so the slide-out is seen. Once the
                // panel is closed it may slide down again.
                @Override
                public void onAnimationEnd(Animation animation) {
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_down);
                    setVisibility(View.GONE);
                    if (slidingUpPanelLayout != null) {
                        slidingUpPanelLayout.setCanSlideDown(true);
                    }
                }
            });
            
            animationView.startAnimation(ra);
            mContentSlv.startAnimation(ta);
        } else {
            // Made visible first, because nothing is drawn for a GONE view.
            setVisibility(View.VISIBLE);
            clickView.setSelected(true);
            // Starts the content one full height below its place and raises it to 0.
            TranslateAnimation ta =
                    new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                            0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            ta.setDuration(300L);
            RotateAnimation ra = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(300L);
            ra.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                // The arrow points up, and the panel may not slide down while open.
                @Override
                public void onAnimationEnd(Animation animation) {
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_up);
                    if (slidingUpPanelLayout != null) {
                        slidingUpPanelLayout.setCanSlideDown(false);
                    }
                }
                
            });
            
            mContentSlv.startAnimation(ta);
            animationView.startAnimation(ra);
        }
    }
	
	/**
	 * Null and empty both set the text to "", so every call replaces whatever an earlier call set.
	 */
	public void setGuaranteeDetails(String guaranteeDetails){
		if (TextUtils.isEmpty(guaranteeDetails)) {
			mGuaranteeRuleDes.setText("");
		} else {
			mGuaranteeRuleDes.setText(guaranteeDetails);
		}
	}
	
	
}
