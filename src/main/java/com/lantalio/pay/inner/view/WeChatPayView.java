/*
 * WeChat payment option row built on PayExpandableView. On each refresh it hides the inherited
 * child area and sets the inherited checkbox background to the checked or unchecked WeChat
 * drawable, depending on payTypeInfo.cIsChecked.
 */
package com.lantalio.pay.inner.view;

import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * 微信客户端端支付
 * 微信单独控件
 */
public class WeChatPayView extends PayExpandableView {

   

    public WeChatPayView(SelectPayFragment actFrag, int resId, PayInfo.PayTypeInfo payTypeInfo) {
        super(actFrag, resId, payTypeInfo);
        cb.setBackgroundResource(R.drawable.pub_pay_wechat_unchecked);
    }

    @Override
    public void refresh(){
        super.refresh();
        // Hidden on every refresh, after the parent's refresh has run.
        childView.setVisibility(View.GONE);
        if(payTypeInfo.cIsChecked){
            cb.setBackgroundResource(R.drawable.pub_pay_wechat_checked);
        }else{
            cb.setBackgroundResource(R.drawable.pub_pay_wechat_unchecked);
        }
    }
}
