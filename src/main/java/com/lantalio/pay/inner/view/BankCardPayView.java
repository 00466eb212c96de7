/*
 * Bank card option that takes a card number. It checks the number loosely while the user types,
 * and a strict check also shows an error tip. The card number reaches the pay parameters with all
 * whitespace removed.
 */
package com.lantalio.pay.inner.view;

import android.text.TextUtils;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.view.common.ClearableEditText;

public class BankCardPayView extends PayExpandableView
{
    public ClearableEditText etBankCardNo;

    public BankCardPayView(SelectPayFragment actFrag, PayInfo.PayTypeInfo payTypeInfo)
    {
        super(actFrag, R.layout.pub_pay_tts_payment_bank_card, payTypeInfo);
        cb.setBackgroundResource(R.drawable.pub_pay_bank_card_unchecked);
    }

    @Override
    protected void initViewById()
    {
        etBankCardNo = (ClearableEditText) findViewById(R.id.pub_pay_et_bank_card_no);
    }

    @Override
    public void copy(BasePayView item)
    {
        super.copy(item);
        if (item instanceof BankCardPayView)
        {
            BankCardPayView view = (BankCardPayView) item;
            // Copies only when the other view holds a non-blank number.
            if (!TextUtils.isEmpty(view.etBankCardNo.getText().toString().trim()))
            {
                etBankCardNo.setText(view.etBankCardNo.getText());
            }
        }
    }

    @Override
    public void onShowView()
    {
        etBankCardNo.setHint("请输入信用卡或储蓄卡卡号");
        // CardNoWatcher is added before the fragment, so it is registered first for each change.
        etBankCardNo.addTextChangedListener(new CardNoWatcher(etBankCardNo));
        etBankCardNo.addTextChangedListener(fragment);
    }

    @Override
    public void collectPayParam()
    {
        super.collectPayParam();

        PayInfo.BankCardPayTypeInfo payTypeInfo = (PayInfo.BankCardPayTypeInfo) this.payTypeInfo;
        // Removes all whitespace, so "6222 0000 1111" becomes "622200001111".
        payTypeInfo.cCardNo = etBankCardNo.getText().toString().trim().replaceAll("\\s", "");
    }

    @Override
    public boolean validateValue()
    {
        // Only checks that something is typed.
        return !TextUtils.isEmpty(etBankCardNo.getText().toString().trim());
    }

    @Override
    public boolean strictValidateValue()
    {
        boolean isValidate = true;
        // Whitespace is stripped before the check, as in collectPayParam, so spaced input is
        // judged on its characters alone.
        String cardNo = etBankCardNo.getText().toString().trim().replaceAll("\\s", "");
        if (TextUtils.isEmpty(cardNo) || !CheckValidUtils.checkBankCardNo(cardNo))
        {
            isValidate = false;
            // On failure the error tip appears on the field through the fragment, and false is
            // returned.
            fragment.showErrorTip(etBankCardNo, "请输入正确的银行卡号");
        }
        return isValidate;
    }

    @Override
    public void refresh()
    {
        super.refresh();

        // cIsChecked chooses between the checked and unchecked card icons.
        if (payTypeInfo.cIsChecked)
        {
            cb.setBackgroundResource(R.drawable.pub_pay_bank_card_checked);
        }
        else
        {
            cb.setBackgroundResource(R.drawable.pub_pay_bank_card_unchecked);
        }
    }

}
