/*
 * Base row for one payment option: a vertical container with a clickable header, a hidden
 * expandable area and a divider, bound to one pay type info. Subclasses inflate their layouts with
 * initView, look up their widgets in initViewById, and override refresh, copy, validation and
 * collectPayParam. The collectPayParam here builds the shared CombineInfo, which subclasses extend
 * after calling super. All network callbacks are empty.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.view.DividingLineView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.outer.activity.CashierActivity;

public class BasePayView extends LinearLayout implements NetworkListener
{
    protected final SelectPayFragment fragment;

    protected final CashierActivity activity;

    protected final Context context;

    protected final LayoutInflater inflater;

    protected final PayInfo.PayTypeInfo payTypeInfo;

    // 包含选择按钮和名称的Layout
    public LinearLayout groupView;
    // 若有展开，则为展开部分的Layout
    public LinearLayout childView;

    public BasePayView(SelectPayFragment actFrag, PayInfo.PayTypeInfo payTypeInfo)
    {
        super(actFrag.getContext());
        // The fragment's activity must be a CashierActivity, or this cast throws.
        this.activity = (CashierActivity) actFrag.getActivity();
        this.fragment = actFrag;
        this.context = actFrag.getContext();
        this.payTypeInfo = payTypeInfo;

        inflater = LayoutInflater.from(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.pub_pay_round_body_bg);

        // 初始化分组布局
        groupView = new LinearLayout(context);
        // The header holds the select button and name in a vertically centered row, with 10 dp of
        // padding above and below.
        groupView.setClickable(true);
        groupView.setOrientation(LinearLayout.HORIZONTAL);
        groupView.setGravity(Gravity.CENTER_VERTICAL);
        groupView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        groupView.setPadding(0, BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10));
        this.addView(groupView);

        //子视图
        childView = new LinearLayout(context);
        // Starts hidden; subclasses decide in refresh whether to show it.
        childView.setVisibility(View.GONE);
        this.addView(childView);

        //分割线
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, BitmapHelper.px(0.6f));
        DividingLineView line = new DividingLineView(activity);
        line.setLayoutParams(lps);
        // Added last, so the divider sits below both the header and the expandable area.
        this.addView(line);
    }

    /**
     * Empty hook; subclasses call it through super before setting their own state.
     */
    public void refresh()
    {
    }

    public PayInfo.PayTypeInfo getPayTypeInfo()
    {
        return payTypeInfo;
    }

    /**
     * Inflates the layout into parent and attaches it, then calls initViewById so findViewById can
     * reach the new widgets.
     */
    protected void initView(int id, ViewGroup parent)
    {
        inflater.inflate(id, parent, true);
        initViewById();
    }

    protected void initViewById()
    {

    }

    public void onShowView()
    {
    }

    /**
     * Hook for taking entered values from another view of the same kind.
     */
    public void copy(BasePayView item)
    {

    }

    /**
     * 默认视图没有校验
     */
    public boolean validateValue()
    {
        return true;
    }

    /**
     * 默认视图没有校验
     */
    public boolean strictValidateValue()
    {
        return true;
    }

    /**
     * 默认支付视图没有额外支付参数
     */
    public void collectPayParam()
    {
        // A fresh CombineInfo is made on each call, replacing the earlier one. It takes type,
        // amount, vendor and pay type from payTypeInfo.
        CombineInfo combineInfo = new CombineInfo();
        combineInfo.type = payTypeInfo.type;
        combineInfo.payAmount = payTypeInfo.cAmount;
        combineInfo.venderId = payTypeInfo.venderId;
        combineInfo.payType = payTypeInfo.payType;

        payTypeInfo.cCombineInfo = combineInfo;
    }

    /**
     * The NetworkListener callbacks do nothing here.
     */
    @Override
    public void onNetStart(NetworkParam param)
    {

    }

    @Override
    public void onNetEnd(NetworkParam param)
    {

    }

    @Override
    public void onNetError(NetworkParam param)
    {

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {

    }

    @Override
    public void onCacheHit(NetworkParam param)
    {

    }

    @Override
    public void onNetCancel(NetworkParam param)
    {

    }

    public void onShowProgress(NetworkParam param)
    {

    }

    public void onCloseProgress(NetworkParam param)
    {

    }
}
