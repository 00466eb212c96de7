/*
 * Adapts a list of saved bank cards to rows that show an icon, bank name, last four card digits
 * and bind time. newView inflates a row and caches its child views by id. bindView looks those
 * views up again to fill each row, hiding any text line whose value is empty.
 */
package com.lantalio.pay.inner.activity.manager.bank;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UCBankListResult;
import com.lantalio.pay.inner.utils.Utils;

import java.util.ArrayList;

public class UCBankListAdapter extends QSimpleAdapter<UCBankListResult.BankCard> {

    /**
     * The rows are built from this list of cards.
     */
    public UCBankListAdapter(Context context, ArrayList<UCBankListResult.BankCard> objects) {
        super(context, objects);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        // The four setIdToTag calls register the child ids that bindView later fetches with
        // getViewFromTag, so the two sets of ids must match.
        View v = inflate(R.layout.pub_pay_uc_bank_list_item_view, parent);

        setIdToTag(v, R.id.pub_pay_imgCard);
        setIdToTag(v, R.id.pub_pay_pub_pay_txBankName);
        setIdToTag(v, R.id.pub_pay_txCardLastNo);
        setIdToTag(v, R.id.pub_pay_txBindTime);

        return v;
    }

    /**
     * Runs for each row with its card, whether the row was just inflated or recycled.
     */
    @Override
    protected void bindView(View view, Context context, UCBankListResult.BankCard bankCard, int position) {
        ImageView imgCard = (ImageView) getViewFromTag(view, R.id.pub_pay_imgCard);
        TextView txBankName = (TextView) getViewFromTag(view, R.id.pub_pay_pub_pay_txBankName);
        TextView txCardLastNo = (TextView) getViewFromTag(view, R.id.pub_pay_txCardLastNo);
        TextView txBindTime = (TextView) getViewFromTag(view, R.id.pub_pay_txBindTime);

        Utils.fillImage(context, bankCard.icon, imgCard);

        // Views hidden here are made visible again when a recycled row gets a non-empty value.
        if (!TextUtils.isEmpty(bankCard.bankName)) {
            txBankName.setVisibility(View.VISIBLE);
            txBankName.setText(bankCard.bankName);
        } else {
            txBankName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bankCard.bankCard)) {
            txCardLastNo.setVisibility(View.VISIBLE);
            // Keeps only the last four characters after a fixed prefix; for "6222001234567890" the
            // row ends in "7890".
            txCardLastNo.setText("尾号 " + bankCard.bankCard.substring(bankCard.bankCard.length() - 4));
        } else {
            txCardLastNo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bankCard.openTime)) {
            txBindTime.setVisibility(View.VISIBLE);
            txBindTime.setText("绑定时间 " + bankCard.openTime);
        } else {
            txBindTime.setVisibility(View.GONE);
        }
    }

}
