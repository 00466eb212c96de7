/*
 * Alipay option row in the payment selection. It shows a fee tip taken from the pay type data,
 * swaps the checkbox icon with the checked state and never expands.
 */
package com.lantalio.pay.inner.view;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.param.OrderExtraInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ViewUtils;

public class AlipayPayView extends PayExpandableView
{
    public AlipayPayView(SelectPayFragment actFrag, int id, PayInfo.PayTypeInfo payTypeInfo)
    {
        super(actFrag, id, payTypeInfo);
        cb.setBackgroundResource(R.drawable.pub_pay_alipay_unchecked);

        //初始化支付文案
        PayInfo.AlipayPayTypeInfo alipayPayTypeInfo = (PayInfo.AlipayPayTypeInfo) payTypeInfo;
        // payTypeInfo must be an AlipayPayTypeInfo, or the cast above throws.
        OrderExtraInfo.PayUserFeeInfo payUserFeeInfo = alipayPayTypeInfo.payUserFeeInfo;
        // The tip is set only when fee info exists and its flag is exactly "Y". An empty title is
        // passed on as "".
        if (payUserFeeInfo != null && "Y".equals(payUserFeeInfo.isAlipayUserFee))
        {
            ViewUtils.setOrGone(tvTips, TextUtils.isEmpty(payUserFeeInfo.alipayUserFeeTitle) ? "" : Html.fromHtml(payUserFeeInfo.alipayUserFeeTitle));
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Hidden after super.refresh, so this option never shows an expanded part.
        childView.setVisibility(View.GONE);
        if (payTypeInfo.cIsChecked)
        {
            cb.setBackgroundResource(R.drawable.pub_pay_alipay_checked);
        }
        else
        {
            cb.setBackgroundResource(R.drawable.pub_pay_alipay_unchecked);
        }
    }

}
