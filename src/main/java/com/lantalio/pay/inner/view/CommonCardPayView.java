/*
 * Shows a pay option for the user's saved bank cards. One card is current at a time, chosen by
 * selectedIndex. The view shows that card's bank name and tail, sets up the input fields the card
 * needs, and on collectPayParam writes the choice and the entered values back into payTypeInfo as
 * a CommonCardPayTypeInfo. Tapping the bank line opens a single-choice dialog over bankCards; a
 * new pick updates selectedIndex and reruns onShowView, which rebuilds the fields through
 * initInputFields. copy carries a selection and its inputs over from another instance by matching
 * the displayed card text, and refresh keeps the check icon and the tel-code amount in step with
 * payTypeInfo.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonCardPayView extends PayExpandableView implements View.OnClickListener {

    private TextView tvCommonCardBank;
    private NeedFieldPayView inputFields;

    /**
     * Index into bankCards of the card currently shown. It starts at 0, so the first card is
     * current until copy or the dialog changes it. Every bankCards.get(selectedIndex) call expects
     * the list to hold that index, since List.get throws otherwise.
     */
    private int selectedIndex;

    public CommonCardPayView(SelectPayFragment fragment, PayInfo.PayTypeInfo payTypeInfo) {
        super(fragment, R.layout.pub_pay_tts_payment_common_card, payTypeInfo);
        // Starts with the unchecked icon; refresh swaps it according to payTypeInfo.cIsChecked.
        cb.setBackgroundResource(R.drawable.pub_pay_common_card_unchecked);
    }

    @Override
    protected void initViewById() {
        tvCommonCardBank = (TextView) findViewById(R.id.pub_pay_tv_common_card_bank);
        inputFields = (NeedFieldPayView) findViewById(R.id.pub_pay_nfpv_input_fields);
    }


    @Override
    public void copy(BasePayView item) {
        super.copy(item);
        if (item instanceof CommonCardPayView) {
            CommonCardPayView view = ((CommonCardPayView) item);
            // The other view's bank line holds text built as bankName + "尾号" + bankCardTail, so
            // that text is the key for finding the same card in this view's list.
            String bankCardDes = view.tvCommonCardBank.getText().toString().trim();
            int needSelectedIndex = getCurBankCardIndex(bankCardDes);
            // When no card matches, both the selection and the input fields stay as they were.
            if (needSelectedIndex != -1) {
                selectedIndex = needSelectedIndex;
                // Rendering the matched card first sets up its input fields, so the values copied
                // next land in fields for that card.
                onShowView();
                inputFields.copy(view.inputFields);
            }
        }
    }

    @Override
    public void onShowView() {
        // Nothing is drawn while payTypeInfo is absent or has no cards, and an index past the end
        // is also ignored, leaving the previous display in place.
        if (payTypeInfo == null || ArrayUtils.isEmpty(getCommonCardPayTypeInfo().bankCards))return;
        if (selectedIndex >= getCommonCardPayTypeInfo().bankCards.size()) {
            return;
        }
        PayInfo.BankCard bankCard = getCommonCardPayTypeInfo().bankCards.get(selectedIndex);
        // A card without needed items hides the whole child area instead of showing an empty form.
        if (bankCard == null || bankCard.payNeedItems == null) {
            childView.removeAllViews();
            childView.setVisibility(GONE);
            return;
        } else {
            tvCommonCardBank.setText(bankCard.bankName + "尾号" + bankCard.bankCardTail);
            tvCommonCardBank.setOnClickListener(new QOnClickListener(this));
            // The card's stored mobile becomes the auto-fill value of the phone item, which
            // initInputFields then passes to the field view with the other items.
            if (!TextUtils.isEmpty(bankCard.mobile) && bankCard.payNeedItems.phone != null) {
                bankCard.payNeedItems.phone.cAutoFill = bankCard.mobile;
            }
            initInputFields();
        }
    }


    private void initInputFields() {

        // The fragment listens to the input fields; the bank dialog calls the same fragment
        // callback on each pick.
        inputFields.setTextWatcher(fragment);

        PayInfo.BankCard bankCard = getCurBankCard();

        if (bankCard != null) {
            if (bankCard.sendVcodeInfo != null) {
                inputFields.setSendVcodeInfo(bankCard.sendVcodeInfo);
            }
            // Gathers user, amount, order, domain and card data for the tel-code field; refresh
            // later overwrites only its amount.
            TelCodeParam telCodeParam = new TelCodeParam();
            telCodeParam.userId = UCUtils.getInstance().getUserid();
            telCodeParam.amount = payTypeInfo.cAmount;
            telCodeParam.domain = fragment.getPayInfo().domain;
            // Same card as bankCard, fetched again by selectedIndex.
            telCodeParam.venderId = getCommonCardPayTypeInfo().bankCards.get(selectedIndex).venderId;
            telCodeParam.wrapperId = activity.payController.payCommonInfo.wrapperid;
            telCodeParam.orderNo = activity.payController.payCommonInfo.qOrderId;
            telCodeParam.cardType = bankCard.cardType;
            telCodeParam.cardNo = bankCard.bankCard;
            telCodeParam.bankName = bankCard.bankName;
            telCodeParam.pBankId = bankCard.pbankId;
            inputFields.setTelCode(telCodeParam);

            if (bankCard.payNeedItems != null) {
                PayNeedItems payNeedItems = bankCard.payNeedItems;
                // The help strings for CVV2 and expiry date come from the pay info's pictures, not
                // from the card.
                if (payNeedItems.cvv2 != null) {
                    payNeedItems.cvv2.cHelpStr = fragment.getPayInfo().cvv2Pic;
                }
                if (payNeedItems.expiredDate != null) {
                    payNeedItems.expiredDate.cHelpStr = fragment.getPayInfo().validPic;
                }
                inputFields.setBankNeedFields(payNeedItems, true);
            }
        }
        // Set on every call, even when there is no current card.
        inputFields.setAutoFillOrderDetail(activity.payData.payInfo.payThrough.orderDetail);
    }


    @Override
    public void collectPayParam() {
        // A fresh CombineInfo is built on each call, so values from an earlier collection are
        // replaced, not merged.
        CombineInfo combineInfo = new CombineInfo();
        combineInfo.type = payTypeInfo.type;
        combineInfo.payAmount = payTypeInfo.cAmount;
        PayInfo.BankCard selectBankCard = getCommonCardPayTypeInfo().bankCards.get(selectedIndex);
        combineInfo.venderId = selectBankCard.venderId;
        combineInfo.payType = selectBankCard.payType;
        payTypeInfo.cCombineInfo = combineInfo;

        // The values the user entered are copied field by field into the type info; whatever the
        // field view holds at this moment is what gets submitted.
        NeedFieldPayView.ViewParams params = inputFields.getViewParams();
        PayInfo.CommonCardPayTypeInfo typeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
        typeInfo.cCvv2 = params.cvv2;
        typeInfo.cValidateDate = params.expiredDate;
        typeInfo.cCardHolderName = params.cardHolderName;
        typeInfo.cCertType = params.idType;
        typeInfo.cCardHolderId = params.cardHolderId;
        typeInfo.cPhone = params.phone;
        typeInfo.cVerifyCode = params.telCode;
        typeInfo.cVcodeBusiType = params.vcodeBusiType;
        // Card identity fields come from the same selected card as the vendor and pay type above.
        PayInfo.BankCard bankCard = getCommonCardPayTypeInfo().bankCards.get(selectedIndex);
        if (bankCard != null) {
            typeInfo.cCommonPayCredit = bankCard.credit;
            typeInfo.cCommonPayBankId = bankCard.bankId;
            typeInfo.cCommonPayPbinkId = bankCard.pbankId;
            typeInfo.cCommonPayBankCard = bankCard.bankCard;
        }
    }

    @Override
    public boolean validateValue() {
        return inputFields.isValidate();
    }

    /**
     * Card at selectedIndex; throws if the list has no entry there.
     */
    public PayInfo.BankCard getCurBankCard(){
        return getCommonCardPayTypeInfo().bankCards.get(selectedIndex);
    }

    /**
     * Returns the first index whose built description equals the given text, or -1 for empty text,
     * a null list or no match. Example: "BankA尾号1234" matches a card with bankName "BankA" and
     * bankCardTail "1234".
     */
    private int getCurBankCardIndex(String bankCardDes) {

        if (!TextUtils.isEmpty(bankCardDes)) {
            ArrayList<PayInfo.BankCard> bankCards = getCommonCardPayTypeInfo().bankCards;
            if (bankCards != null) {
                for (int i = 0; i < bankCards.size(); i++) {
                    String bankCardDesItem = bankCards.get(i).bankName + "尾号" + bankCards.get(i).bankCardTail;
                    if (bankCardDes.equals(bankCardDesItem.trim())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    @Override
    public boolean strictValidateValue() {
        return inputFields.isStrictValidate();
    }


    @Override
    public void onClick(View v) {
        // Only the bank line is registered with this listener, by onShowView.
        if (v.equals(tvCommonCardBank)) {
            final com.lantalio.pay.inner.activity.pay.SelectPayFragment finalFragment = fragment;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("请选择银行")
                    .setSingleChoiceItems(new BanksAdapter(getContext(), getCommonCardPayTypeInfo().bankCards), selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reselecting the current card skips the re-render, so the typed
                            // inputs stay.
                            if (selectedIndex != which) {
                                selectedIndex = which;
                                onShowView();
                            }
                            // Runs on every pick, changed or not, passing empty arguments to the
                            // fragment's text-change callback.
                            finalFragment.onTextChanged("", 0, 0, 0);
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    private PayInfo.CommonCardPayTypeInfo getCommonCardPayTypeInfo() {
        return ((PayInfo.CommonCardPayTypeInfo) payTypeInfo);
    }


    /**
     * Hands the given field updates straight to the field view.
     */
    public void refreshFields(TTSPayResult.RefreshFields fields) {
        inputFields.refreshViewForFields(fields);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Checked and unchecked icons follow payTypeInfo.cIsChecked on each refresh.
        if (payTypeInfo.cIsChecked) {
            cb.setBackgroundResource(R.drawable.pub_pay_common_card_checked);
        } else {
            cb.setBackgroundResource(R.drawable.pub_pay_common_card_unchecked);
        }
        // The amount can change after initInputFields built the tel-code parameters, so it is
        // copied in again here. Nothing happens before the field view is found or before a tel
        // code is set.
        if (inputFields != null && inputFields.getTelCode() != null) {
            inputFields.getTelCode().amount = payTypeInfo.cAmount;
        }
    }

    /**
     * Rows for the bank dialog: the bank name and "尾号" plus the tail. Each row keeps its views in
     * a ViewHolder tag, so bindView skips findViewById.
     */
    private static final class BanksAdapter extends QSimpleAdapter<PayInfo.BankCard> {

        public BanksAdapter(Context c, List<PayInfo.BankCard> dta) {
            super(c, dta);
        }

        @Override
        protected View newView(Context ctx, ViewGroup vg) {
            View ret = inflate(R.layout.pub_pay_common_card_bank_item, vg);
            ViewHolder holder = new ViewHolder();
            holder.tvName = (TextView) ret.findViewById(R.id.pub_pay_tv_bank_name);
            holder.tvTail = (TextView) ret.findViewById(R.id.pub_pay_tv_bank_tail);
            // Adds 10 dp above and below each row, converted to pixels.
            ret.setPadding(0, BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10));
            ret.setTag(holder);
            return ret;
        }

        @Override
        protected void bindView(View v, Context ctx, PayInfo.BankCard data, int pos) {
            ViewHolder holder = ((ViewHolder) v.getTag());
            holder.tvName.setText(data.bankName);
            holder.tvTail.setText("尾号" + data.bankCardTail);
        }

        static class ViewHolder {
            TextView tvName;
            TextView tvTail;
        }
    }
}
