/*
 * Shows one optional add-on offer from an ExtraOrderInfo as a checkable card with a title,
 * content, a rule icon and check marks. Tapping the card toggles the checked state and reports the
 * offer's index to the registered OnExtCheckListener. Tapping the rule icon opens a SaleRuleDialog
 * with the offer's display info. The initial checked state comes from the data without notifying
 * the listener.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;
import com.lantalio.tools.ViewUtils;

public class ExtraSaleView extends LinearLayout implements Checkable, View.OnClickListener {
	
	/**
	 * Receives the offer's index, which is -1 when there is no data, and the new checked state.
	 */
	public interface OnExtCheckListener {
        public void onChecked(int index, boolean isChecked);
	}

	private OnExtCheckListener onExtCheckListener;
	
    private ExtraOrderInfo mExtraOrderInfo;

    private TextView tvSaleTitle, tvSaleContent;
    private ImageView ivIcon, ivSaleRuleIcon, ivCheckIcon;
    private LinearLayout llRoot;
    private View spaceView;

    /**
     * Copied from the data so the listener can tell which offer changed.
     */
    private int mIndex = -1;
    private boolean isChecked;

    public ExtraSaleView(Context context, ExtraOrderInfo extraOrderInfo) {
        super(context);
        inflate(getContext(), R.layout.pub_pay_layout_extra_sale_view, this);
        initView();

        llRoot.setOnClickListener(new QOnClickListener(this));
        ivSaleRuleIcon.setOnClickListener(new QOnClickListener(this));

        setData(extraOrderInfo);
    }

    private void initView() {
        llRoot = (LinearLayout) findViewById(R.id.pub_pay_llRoot);
        ivIcon = (ImageView) findViewById(R.id.pub_pay_ivIcon);
        tvSaleTitle = (TextView) findViewById(R.id.pub_pay_tvSaleTitle);
        ivSaleRuleIcon = (ImageView) findViewById(R.id.pub_pay_ivSaleRuleIcon);
        tvSaleContent = (TextView) findViewById(R.id.pub_pay_tvSaleContent);
        ivCheckIcon = (ImageView) findViewById(R.id.pub_pay_ivCheckIcon);
        spaceView = findViewById(R.id.pub_pay_spaceView);
    }
    
	public void setOnExtCheckListener(OnExtCheckListener onExtCheckListener) {
		this.onExtCheckListener = onExtCheckListener;
	}

	/**
	 * With null data the whole card is hidden. Title and content are parsed as HTML and hidden
	 * when empty, and the rule icon shows only when helpNotice is non-empty.
	 */
	private void setData(ExtraOrderInfo extraOrderInfo) {
        this.mExtraOrderInfo = extraOrderInfo;
		this.mIndex = mExtraOrderInfo != null ? mExtraOrderInfo.index : -1;

        if(mExtraOrderInfo == null) {
            ViewUtils.setOrGone(llRoot, false);
        } else {
            String saleTitle = null, saleContent = null, ruleContent = null;

            ExtraOrderInfo.DisPlayInfo disPlayInfo = mExtraOrderInfo.disPlayInfo;
            if(disPlayInfo != null) {
                saleTitle = disPlayInfo.addOrderTitle;
                saleContent = disPlayInfo.addOrderContent;
                if(!TextUtils.isEmpty(disPlayInfo.helpNotice)) {
                    ruleContent = disPlayInfo.helpNotice;
                }
            }

            ViewUtils.setOrGone(tvSaleTitle, TextUtils.isEmpty(saleTitle) ? "" : Html.fromHtml(saleTitle));
            ViewUtils.setOrGone(tvSaleContent, TextUtils.isEmpty(saleContent) ? "" : Html.fromHtml(saleContent));

            boolean isRuleEmpty = TextUtils.isEmpty(ruleContent);
            ViewUtils.setOrGone(ivSaleRuleIcon, !isRuleEmpty);

            // Uses setIconChecked rather than setChecked, so binding data does not fire the
            // listener.
            setIconChecked(mExtraOrderInfo.selected);
        }
    }

    /**
     * Updates only the stored flag and the two drawables, and does not notify the listener.
     */
    private void setIconChecked(boolean checked) {
        this.isChecked = checked;
        ivCheckIcon.setBackgroundResource(isChecked ? R.drawable.pub_pay_check_on : R.drawable.pub_pay_check_off);
        ivIcon.setBackgroundResource(isChecked ? R.drawable.pub_pay_ic_sale_checked : R.drawable.pub_pay_ic_sale_normal);
    }

    /**
     * Fires the listener on every call, even when the state does not change or the call comes from
     * code.
     */
    @Override
    public void setChecked(boolean checked) {
        setIconChecked(checked);

		if (onExtCheckListener != null) {
			onExtCheckListener.onChecked(mIndex, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    /**
     * Both clicks arrive here through the listeners set in the constructor, so the source view is
     * told apart by identity.
     */
    @Override
    public void onClick(View view) {
        if (view == llRoot) {
            toggle();
        } else if (view == ivSaleRuleIcon) {
            new SaleRuleDialog(getContext(), mExtraOrderInfo.disPlayInfo).show();
        }
    }

    /**
     * Passes straight through to ViewUtils.setOrGone on the spacer, independent of the bound data.
     */
    public void showSpaceView(boolean show) {
        ViewUtils.setOrGone(spaceView, show);
    }
}
