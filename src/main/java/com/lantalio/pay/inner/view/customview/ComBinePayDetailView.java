/*
 * Shows a collapsible price breakdown for a combined payment: the order price, optional balance,
 * coupon and fee rows, the amount to pay, and extra add or subtract rows built from amount rules.
 * setClickView wires an outside header view, its arrow image and an optional sliding panel to
 * doAnimation. doAnimation slides the content in or out and uses this view's own visibility as the
 * open or closed state. setComBinePaySupport gates only the header tap, and setPriceDetails fills
 * the rows and may be called again to replace them.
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
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.List;

public class ComBinePayDetailView extends LinearLayout {

    /**
     * Holder of display-ready strings passed to setPriceDetails. Price, balance and coupon are
     * shown as given, pay gets a "¥" prefix, fee gets a "+" prefix, and feeTitle falls back to a
     * default title when empty.
     */
    public static class PriceDetailParam {
        public String price;
        public String blance;
        public String coupon;
        public String pay;
        public String fee;
        public String feeTitle;
        
        /**
         * Each rule becomes one ExtraSaleItemView row, placed by its opt into either the add
         * container or the subtract container.
         */
        public List<ExtraOrderInfo.AmountRule> amountRules;
    }

    /**
     * The block that slides in and out, while the space view around it toggles the panel when
     * tapped.
     */
    private LinearLayout contentLlv;
    private View spaceView;

    private TextView priceTv, blanceTv, couponTv, payTv, feeTipTv, feeTv;
    private LinearLayout blanceLlv, couponLlv, feeLlv;
    
    private LinearLayout extraAddLlv,extraSubLlv;

    /**
     * Arrow supplied by setClickView, and null until that call.
     */
    private ImageView animationView;

    /**
     * Read on every header tap, so changing it takes effect without rewiring any listeners.
     */
    private boolean isComBinePaySupport = false; // 组合支付支持开关，默认不支持

    public ComBinePayDetailView(Context context) {
        super(context);
        init(context);
    }

    public ComBinePayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view and
     * initViewById can find them on itself.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this.getContext()).inflate(R.layout.pub_pay_combinepay_price_detail, this, true);
        initViewById();
    }

    private void initViewById() {
        contentLlv = (LinearLayout) findViewById(R.id.pub_pay_ll_combinepay_price_detail);
        spaceView = findViewById(R.id.pub_pay_v_combinepay_space_view);

        priceTv = (TextView) findViewById(R.id.pub_pay_tv_combinepay_order_price);
        blanceTv = (TextView) findViewById(R.id.pub_pay_tv_combinepay_balance_price);
        couponTv = (TextView) findViewById(R.id.pub_pay_tv_combinepay_coupon_price);
        payTv = (TextView) findViewById(R.id.pub_pay_tv_combine_pay_price);
        
        blanceLlv = (LinearLayout) findViewById(R.id.pub_pay_ll_combine_blanceprice);
        couponLlv = (LinearLayout) findViewById(R.id.pub_pay_ll_combine_couponprice);
        
        extraAddLlv = (LinearLayout) findViewById(R.id.pub_pay_ll_combine_area_extra_add);
        extraSubLlv = (LinearLayout)findViewById(R.id.pub_pay_ll_combine_area_extra_sub);
        
        feeLlv = (LinearLayout) findViewById(R.id.pub_pay_ll_combine_feeprice);
        feeTipTv = (TextView) findViewById(R.id.pub_pay_tv_combinepay_fee_tip);
        feeTv = (TextView) findViewById(R.id.pub_pay_tv_combinepay_fee_price);
    }

    /**
     * Only the arrow's visibility is changed here. If this is called before setClickView,
     * animationView is still null and the arrow is left as it is, while the flag alone still gates
     * later header taps.
     */
    public void setComBinePaySupport(boolean isComBinePaySupport) {
        this.isComBinePaySupport = isComBinePaySupport;
        if (isComBinePaySupport) {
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
     * Must be called once after construction for any toggling to work. The header tap opens or
     * closes the panel only while combined payment is supported, whereas a tap on the space view
     * always toggles, so an open panel can be dismissed even after support is turned off.
     */
    public void setClickView(final View clickView, final ImageView animationView,
			final QSlidingUpPanelLayout slidingUpPanelLayout) {
        this.animationView = animationView;
		clickView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 支持组合支付时打开关闭
                if (isComBinePaySupport) {
                    doAnimation(clickView, animationView,slidingUpPanelLayout);
                }
            }
        });
		spaceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doAnimation(clickView, animationView,slidingUpPanelLayout);
			}
		});
		// 拦截内容区域的点击，避免触发关闭
		contentLlv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

    /**
     * Toggles between open and closed, and both paths run 300 ms animations. The rotation is
     * always 0 to 180 degrees and is not kept after it ends, so the drawable swap in
     * onAnimationEnd is what leaves the arrow pointing the new way.
     */
    private void doAnimation(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout) {
        // Visible means open, so this branch closes the panel.
        if (getVisibility() == View.VISIBLE) {
            clickView.setSelected(false);
            RotateAnimation ra = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(300L);
            // Moves the content from its own position down by 100% of its own height, sliding it
            // out of sight.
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
				
				// The whole view is hidden only after the rotation finishes, so the slide-out is
				// seen first. Once the panel is closed it is allowed to slide down again.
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
            contentLlv.startAnimation(ta);
        } else {
            // Made visible before animating, because nothing is drawn for a GONE view.
            setVisibility(View.VISIBLE);
            clickView.setSelected(true);
            // Starts the content one full height below its place and moves it up to 0, sliding it
            // in.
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
				
				// While open, the panel is not allowed to slide down.
				@Override
				public void onAnimationEnd(Animation animation) {
					animationView.setImageResource(R.drawable.pub_pay_ic_tri_up);
		            if (slidingUpPanelLayout != null) {
		                slidingUpPanelLayout.setCanSlideDown(false);
		            }
				}

			});
            
            contentLlv.startAnimation(ta);
            animationView.startAnimation(ra);
        }
    }

    /**
     * Null input leaves every row as it was. An empty balance, coupon or fee hides its row and
     * clears its text. For example, fee "2" with an empty feeTitle shows the title "服务费" and the
     * amount "+2", and pay "98" shows "¥98".
     */
    public void setPriceDetails(PriceDetailParam detailParam){
    	if (detailParam != null) {
            priceTv.setText(detailParam.price);
            if (TextUtils.isEmpty(detailParam.blance)) {
                blanceTv.setText(null);
                blanceLlv.setVisibility(View.GONE);
            } else {
                blanceLlv.setVisibility(View.VISIBLE);
                blanceTv.setText(detailParam.blance);
            }
            if (TextUtils.isEmpty(detailParam.coupon)) {
                couponTv.setText(null);
                couponLlv.setVisibility(View.GONE);
            } else {
                couponLlv.setVisibility(View.VISIBLE);
                couponTv.setText(detailParam.coupon);
            }
            if (TextUtils.isEmpty(detailParam.fee)) {
                feeTipTv.setText("服务费");
                feeTv.setText(null);
                feeLlv.setVisibility(View.GONE);
            } else {
                feeLlv.setVisibility(View.VISIBLE);
                feeTipTv.setText(TextUtils.isEmpty(detailParam.feeTitle) ? "服务费" : detailParam.feeTitle);
                feeTv.setText("+" + detailParam.fee);
            }
            payTv.setText("¥" + detailParam.pay);
            
            // Both extra containers are emptied and hidden first, so repeated calls do not stack
            // rows from earlier data. With a null or empty rule list they stay hidden.
            extraAddLlv.removeAllViews();
            extraAddLlv.setVisibility(View.GONE);
            extraSubLlv.removeAllViews();
            extraSubLlv.setVisibility(View.GONE);
            if(!ArrayUtils.isEmpty(detailParam.amountRules)){
            	for (ExtraOrderInfo.AmountRule amountRule : detailParam.amountRules) {
            		String opt = amountRule.opt;
            		// Rules whose opt matches neither ADD nor SUB are skipped.
            		if(ExtraOrderInfo.Opt.ADD.getOptType().equals(opt)){
            			extraAddLlv.addView(new ExtraSaleItemView(getContext(),amountRule));
            		}else if(ExtraOrderInfo.Opt.SUB.getOptType().equals(opt)){
            			extraSubLlv.addView(new ExtraSaleItemView(getContext(),amountRule));
            		}
				}
            	// A container is shown only if at least one rule landed in it.
            	ViewUtils.setOrGone(extraAddLlv, extraAddLlv.getChildCount() > 0);
            	ViewUtils.setOrGone(extraSubLlv, extraSubLlv.getChildCount() > 0);
            }
        }
    }
}
