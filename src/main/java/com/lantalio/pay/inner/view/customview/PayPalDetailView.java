/*
 * Shows a collapsible PayPal price breakdown: order price, service fee with its tip, the amount to
 * pay and a dollar tip. The layout is inflated into this view itself, and setClickView then wires
 * a toggle view and an inner space view to doAnimation. doAnimation either slides the content down
 * and hides the whole view, or shows it and slides the content up, rotating an arrow image both
 * ways. The arrow image is state shared by setClickView and setViewPayPalSupport, and the support
 * flag gates only the toggle view's clicks. setPayPalDetails fills the texts and can be called at
 * any time after construction.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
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
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;

public class PayPalDetailView extends LinearLayout
{

    private TextView tvPaypalOrderPrice;

    private TextView tvPaypalServicePriceTip;

    private TextView tvPaypalServicePrice;

    private TextView tvPaypalPayPrice;

    private TextView tvPaypalDollarPriceTip;

    private LinearLayout contentLlv;

    private View spaceView;

    private ImageView animationView;

    /**
     * Defaults to true, so the toggle view works until setViewPayPalSupport(false) is called.
     */
    private boolean isViewPayPalSupport = true;

    public PayPalDetailView(Context context)
    {
        super(context);
        init(context);
    }

    public PayPalDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(LinearLayout.VERTICAL);
        // With attachToRoot true, the inflated children belong to this LinearLayout, so the
        // findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_view_paypaldetail, this, true);
        initViewById();
    }

    private void initViewById()
    {
        contentLlv = (LinearLayout) findViewById(R.id.pub_pay_ll_paypal_price_detail);
        spaceView = findViewById(R.id.pub_pay_v_paypal_space_view);

        tvPaypalOrderPrice         = (TextView) findViewById(R.id.pub_pay_tv_paypal_order_price);
        tvPaypalServicePriceTip    = (TextView) findViewById(R.id.pub_pay_tv_paypal_service_price_tip);
        tvPaypalServicePrice       = (TextView) findViewById(R.id.pub_pay_tv_paypal_service_price);
        tvPaypalPayPrice           = (TextView) findViewById(R.id.pub_pay_tv_paypal_pay_price);
        tvPaypalDollarPriceTip     = (TextView) findViewById(R.id.pub_pay_tv_paypal_dollar_price_tip);
    }

    /**
     * Also shows or hides the arrow given to setClickView. If this is called before setClickView,
     * animationView is still null, so only the flag is stored and the arrow keeps its own
     * visibility.
     */
    public void setViewPayPalSupport(boolean isViewPayPalSupport)
    {
        this.isViewPayPalSupport = isViewPayPalSupport;

        if(isViewPayPalSupport)
        {
            if(animationView != null)
            {
                animationView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(animationView != null)
            {
                animationView.setVisibility(View.GONE);
            }
        }
    }


    /**
     *
     * @param clickView      触发动画的View
     * @param animationView      触发动画后动画作用到的View
     * @param slidingUpPanelLayout      支付中心，如null 则不处理
     */
    public void setClickView(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout)
    {
        // Kept so that setViewPayPalSupport can later show or hide this arrow.
        this.animationView = animationView;

        // 如果支付中心不支持PayPal，则不处理
        clickView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is read at click time, so a later setViewPayPalSupport call takes
                // effect without rewiring the listener.
                if(isViewPayPalSupport)
                {
                    doAnimation(clickView, animationView, slidingUpPanelLayout);
                }

            }
        });

        // The space view toggles without checking the support flag. Because it is a child of this
        // view, it can only be clicked while the detail is shown, so in practice it collapses the
        // detail.
        spaceView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doAnimation(clickView, animationView, slidingUpPanelLayout);
            }
        });
    }



    /**
     * The direction comes from this view's own visibility: VISIBLE means collapse, and any other
     * state means expand. In both directions the arrow rotation and the content slide each last
     * 300 ms and start together.
     */
    private void doAnimation(final View clickView, final ImageView animationView, final QSlidingUpPanelLayout slidingUpPanelLayout)
    {
        if (getVisibility() == View.VISIBLE)   //收起动画
        {
            clickView.setSelected(false);
            // Turns the arrow half a turn about its centre. The rotation does not fill after, so
            // the view snaps back when it ends, and the icon is swapped in onAnimationEnd to show
            // the new direction.
            RotateAnimation ra = new RotateAnimation(0, 180,
                    RotateAnimation.RELATIVE_TO_SELF,0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,0.5f);
            ra.setDuration(300);

            // Moves the content from its own place down by one parent height (y fraction 0 to 1),
            // so it slides out of sight.
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            ta.setDuration(300);
            ra.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_down);
                    // The whole view is hidden only when the rotation ends. Both animations last
                    // 300 ms, so the content slide has played out by then.
                    setVisibility(GONE);

                    if(slidingUpPanelLayout != null)
                    {
                        // Lets the payment panel slide down again once the detail is closed.
                        slidingUpPanelLayout.setCanSlideDown(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            animationView.startAnimation(ra);
            contentLlv.startAnimation(ta);

        }
        else  //展开动画
        {
            // The view is made visible before the animations start, because otherwise the content
            // would animate inside a parent that is gone.
            setVisibility(View.VISIBLE);
            clickView.setSelected(true);
            // Starts the content one parent height below its place (y fraction 1) and slides it up
            // to 0.
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,0 ,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.0f);
            ta.setDuration(300);

            RotateAnimation ra = new RotateAnimation(0, 180,
                    RotateAnimation.RELATIVE_TO_SELF,0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,0.5f);
            ra.setDuration(300);
            ra.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    animationView.setImageResource(R.drawable.pub_pay_ic_tri_up);
                    if(slidingUpPanelLayout != null)
                    {
                        // Stops the payment panel from sliding down while the detail is open.
                        slidingUpPanelLayout.setCanSlideDown(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            contentLlv.startAnimation(ta);
            animationView.startAnimation(ra);
        }
    }


    public void setPayPalDetails(String orderPrice, String servicePriceTip, String servicePrice, String payPrice, String dollarPriceTip)
    {

        tvPaypalOrderPrice.setText(orderPrice);

        tvPaypalServicePriceTip.setText(servicePriceTip);

        tvPaypalServicePrice.setText(servicePrice);

        // Only the amount to pay gets the "¥" prefix, and the other strings are shown as passed. A
        // null payPrice is shown as "¥null".
        tvPaypalPayPrice.setText("¥" + payPrice);

        tvPaypalDollarPriceTip.setText(dollarPriceTip);
    }



}
