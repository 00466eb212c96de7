/*
 * Account balance option that shows the balance. Unless the account uses the simple password type,
 * it also shows an input for the balance password, which goes into the pay parameters. The checked
 * state drives the password area's visibility, and validation skips the password when that area is
 * hidden. A find-password button opens the password recovery screen with the fragment's request
 * code.
 */
package com.lantalio.pay.inner.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.controller.SimplePswManager;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

public class BalancePayOnOffView extends PayOnOffView implements android.view.View.OnClickListener
{

    public EditText et_balance_password;
    public Button btn_balance_find_password;
    /**
     * True when pwdActiveType equals the PSW_SIM code, in which case the password area stays
     * hidden.
     */
    private boolean isUCSimplePsw;

    public BalancePayOnOffView(SelectPayFragment actFrag, AccountBalancePayTypeInfo payTypeInfo)
    {
        super(actFrag, R.layout.pub_pay_pay_balance, payTypeInfo);
        isUCSimplePsw = SimplePswManager.PwdActiveType.PSW_SIM.getCode().equals(payTypeInfo.pwdActiveType);
        if (isUCSimplePsw)
        {
            childView.setVisibility(View.GONE);
        }
        cb.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
    }

    @Override
    protected void initViewById()
    {
        et_balance_password = (EditText) findViewById(R.id.pub_pay_et_balance_password);
        btn_balance_find_password = (Button) findViewById(R.id.pub_pay_btn_balance_find_password);
    }

    @Override
    public void copy(BasePayView item)
    {
        super.copy(item);
        if (item instanceof BalancePayOnOffView)
        {
            BalancePayOnOffView view = (BalancePayOnOffView) item;
            // Only a non-empty password replaces this one, and the text is copied as is, without
            // trimming.
            if (!TextUtils.isEmpty(view.et_balance_password.getText().toString()))
            {
                et_balance_password.setText(view.et_balance_password.getText());
            }
        }
    }

    @Override
    public void collectPayParam()
    {
        // super builds the CombineInfo first, and the trimmed password is then stored on the same
        // pay type info.
        super.collectPayParam();

        AccountBalancePayTypeInfo payTypeInfo = (AccountBalancePayTypeInfo) this.payTypeInfo;
        payTypeInfo.cPassword = et_balance_password.getText().toString().trim();
    }

    @Override
    public void onShowView()
    {
        // The balance is formatted by BusinessUtils.getBigDecimalStr and shown after a fixed
        // label.
        tvName.setText("我的余额¥" + BusinessUtils.getBigDecimalStr(getAccountBalancePayTypeInfo().balance));
        // The fragment is registered as a TextWatcher, so it hears every password edit.
        et_balance_password.addTextChangedListener(fragment);
        btn_balance_find_password.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public boolean validateValue()
    {
        // Passes when the password area is hidden, as when unchecked or using the simple password;
        // otherwise a non-blank password is needed.
        return childView.getVisibility() != View.VISIBLE
                || !TextUtils.isEmpty(et_balance_password.getText().toString().trim());
    }

    @Override
    public boolean strictValidateValue()
    {
        // There is no stricter rule here, so this gives the same result as validateValue.
        return validateValue();
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(btn_balance_find_password))
        {//忘记密码
            // Opened through the fragment, so the result returns under
            // REQUEST_CODE_FOR_FIND_SIMPSW.
            StartComponent.gotoUCFindPwdActivity(fragment, SelectPayFragment.REQUEST_CODE_FOR_FIND_SIMPSW);
        }
    }

    private AccountBalancePayTypeInfo getAccountBalancePayTypeInfo()
    {
        return (AccountBalancePayTypeInfo) payTypeInfo;
    }

    @Override
    public void iconUpdate(boolean isON)
    {
        // The icon follows the on/off flag given by the caller, not cIsChecked.
        if (isON)
        {
            cb.setBackgroundResource(R.drawable.pub_pay_account_checked);
        }
        else
        {
            cb.setBackgroundResource(R.drawable.pub_pay_account_unchecked);
        }

    }

    @Override
    public void refresh()
    {
        super.refresh();

        // The area is shown only when checked and not using the simple password, which matches the
        // rule in validateValue.
        if (payTypeInfo.cIsChecked && !isUCSimplePsw)
        {
            childView.setVisibility(View.VISIBLE);
        }
        else
        {
            childView.setVisibility(View.GONE);
        }
    }
}
