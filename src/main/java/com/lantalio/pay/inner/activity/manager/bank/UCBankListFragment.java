/*
 * Lists the user's saved bank cards from a UCBankListResult passed in the fragment bundle and lets
 * the user add or delete cards. onActivityCreated reads that result and hands it to setDatas.
 * setDatas switches between an empty-state panel and the card list, sets up the add button, and
 * redraws after every change to the held result. A long press asks for confirmation and sends
 * UC_DEL_BANK_CARD. The add button opens UCBankNoInputActivity, and when that or a login returns
 * RESULT_OK, MY_BANK_CARDS is requested again. onMsgSearchComplete handles both responses, either
 * editing ucBankListResult in place or replacing it, then calling setDatas.
 */
package com.lantalio.pay.inner.activity.manager.bank;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.data.param.UCBankListParam;
import com.lantalio.pay.inner.data.param.UCDelCardsParam;
import com.lantalio.pay.inner.data.response.UCBankListResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.view.common.SloganView;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class UCBankListFragment extends BasePayFragment {
    /**
     * Request codes checked in onActivityResult; on success, both 11 and 12 reload the card list.
     */
    public static final int REQUEST_CODE_FOR_LOGIN = 11;
    public static final int REQUEST_CODE_FOR_UCCARDINPUT = 12;
    private static final int REQUEST_CODE_FOR_BALANCE_PSW_CREATE = 14;
    private Activity mActivity;
    private ListView lvBandCards;
    private TextView txGoodPoint;
    private TextView txGoodDesc;
    private Button btnAddBankCard;
    private UCBankListAdapter ucBankListAdapter;
    private SloganView sloganView;

    /**
     * The list currently displayed. A successful MY_BANK_CARDS response replaces it, and a
     * successful delete edits it in place.
     */
    private UCBankListResult ucBankListResult;

    @Override
    protected void initViewById() {

        lvBandCards = (ListView) getView().findViewById(android.R.id.list);
        txGoodPoint = (TextView) getView().findViewById(R.id.pub_pay_txGoodPoint);
        txGoodDesc = (TextView) getView().findViewById(R.id.pub_pay_txGoodDesc);
        btnAddBankCard = (Button) getView().findViewById(R.id.pub_pay_btn_add_bank_card);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later callbacks, where window settings and finish go through it.
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container's layout parameters are applied to the root
        // here.
        return inflater.inflate(R.layout.pub_pay_uc_bank_list_page, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The bundle may be absent; then ucBankListResult stays null and the check below closes
        // the host activity.
        if (myBundle != null) {
            ucBankListResult = (UCBankListResult) myBundle.getSerializable("MyBankCardsResult");
        }

        // The fragment itself handles long presses, through onItemLongClick, and the add button's
        // clicks, through onClick.
        lvBandCards.setOnItemLongClickListener(this);
        btnAddBankCard.setOnClickListener(new QOnClickListener(this));

        // With no data there is nothing to draw, so the whole host activity is finished, not just
        // this fragment.
        if (ucBankListResult == null || ucBankListResult.data == null) {
            mActivity.finish();
            return;
        }

        setDatas();
    }

    private void setDatas() {
        // An empty card list shows the parent panel of txGoodPoint with the server's goodPoint
        // text and hides the list.
        if (ArrayUtils.isEmpty(ucBankListResult.data.bankCards)) {
            ((LinearLayout) txGoodPoint.getParent()).setVisibility(View.VISIBLE);
            lvBandCards.setVisibility(View.GONE);

            txGoodPoint.setText(ucBankListResult.data.goodPoint);
        } else {
            ((LinearLayout) txGoodPoint.getParent()).setVisibility(View.GONE);
            lvBandCards.setVisibility(View.VISIBLE);

            // A new adapter is built on each call, so setDatas can be rerun whenever the held list
            // changes.
            ucBankListAdapter = new UCBankListAdapter(mActivity, ucBankListResult.data.bankCards);
            // Removing the previous footer first keeps repeated calls from stacking a second
            // slogan under the list.
            if (sloganView != null)
                lvBandCards.removeFooterView(sloganView);
            sloganView = new SloganView(getContext());
            sloganView.setData(ucBankListResult.data.sloganTxt, ucBankListResult.data.sloganLogo);
            // The footer is added before setAdapter and with isSelectable false, so it sits below
            // the cards but is not a selectable row.
            lvBandCards.addFooterView(sloganView, null, false);
            lvBandCards.setAdapter(ucBankListAdapter);
        }

        // canAddCard only switches the button between enabled and a disabled limit-reached label.
        // unionPayOnline then decides whether the button is shown at all.
        if (ucBankListResult.data.canAddCard) {
            btnAddBankCard.setEnabled(true);
            btnAddBankCard.setText(R.string.pub_pay_add_credit_card_tx);
        } else {
            btnAddBankCard.setEnabled(false);
            btnAddBankCard.setText(R.string.pub_pay_add_bank_card_ceiling_tx);
        }
        if (ucBankListResult.data.unionPayOnline) {
            btnAddBankCard.setVisibility(View.VISIBLE);
        } else {
            // When unionPayOnline is false, both the description and the add button are hidden.
            txGoodDesc.setVisibility(View.GONE);
            btnAddBankCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnAddBankCard) {
            // Passes the whole list result on and waits for a result under
            // REQUEST_CODE_FOR_UCCARDINPUT.
            UCBankNoInputActivity.startActivityForResult(this, ucBankListResult, REQUEST_CODE_FOR_UCCARDINPUT);
        }

        super.onClick(v);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The card is read through the ListView's own adapter and made final so the dialog's
        // listener can use it.
        final UCBankListResult.BankCard bankCard = (UCBankListResult.BankCard) parent.getAdapter().getItem(position);

        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                .setMessage("下次支付需要填写完整的银行卡信息，您确定删除吗？")
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The delete request names the card by pbankId, bandCardType and card
                        // number, together with the user's name, uuid and id.
                        UCDelCardsParam delParam = new UCDelCardsParam();
                        delParam.userName = UCUtils.getInstance().getUsername();
                        delParam.uuid = UCUtils.getInstance().getUuid();
                        delParam.userId = UCUtils.getInstance().getUserid();
                        delParam.pbankId = bankCard.pbankId;
                        delParam.bandCardType = bankCard.bandCardType;
                        delParam.bankCard = bankCard.bankCard;
                        // The response arrives under UC_DEL_BANK_CARD in onMsgSearchComplete,
                        // which reads these request parameters back to know which card to drop.
                        Request.startRequest(taskCallback, delParam, PayServiceMap.UC_DEL_BANK_CARD, RequestFeature.BLOCK,
                                RequestFeature.CANCELABLE);
                    }
                }).setNegativeButton(R.string.pub_pay_cancel, null).show();

        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((PayServiceMap) param.key) {
            case UC_DEL_BANK_CARD:
                BaseResult baseResult = (BaseResult) param.result;
                // The delete parameters come back with the response and give the pbankId to remove
                // locally, without reloading the list.
                UCDelCardsParam ucDelCardsParam = (UCDelCardsParam)param.param;
                if (baseResult.bstatus.code == 0) {
                    showToast(baseResult.bstatus.des);
                    if (ucBankListResult != null && ucBankListResult.data != null
                            && !ArrayUtils.isEmpty(ucBankListResult.data.bankCards)) {
                        // Matching cards are gathered first and removed afterwards, so the list is
                        // not changed while the loop indexes into it. Every card sharing the
                        // pbankId goes, so two entries with pbankId "A" both vanish.
                        ArrayList<UCBankListResult.BankCard> delBankCards = new ArrayList<UCBankListResult.BankCard>();
                        for (int i = 0; i < ucBankListResult.data.bankCards.size(); i++) {
                            if(ucBankListResult.data.bankCards.get(i).pbankId.equals(ucDelCardsParam.pbankId)){
                                delBankCards.add(ucBankListResult.data.bankCards.get(i));
                            }
                        }
                        ucBankListResult.data.bankCards.removeAll(delBankCards);
                        // Redraws from the edited list; deleting the last card switches the screen
                        // to the empty-state panel.
                        setDatas();
                    }
                } else {
                    qShowAlertMessage(R.string.pub_pay_notice, baseResult.bstatus.des);
                }
                break;
            case MY_BANK_CARDS:
                UCBankListResult listResult = (UCBankListResult) param.result;
                // A reload is applied only when a list was already held; otherwise the response is
                // ignored.
                if (ucBankListResult != null) {
                    if (listResult.bstatus.code == 0) {
                        ucBankListResult = listResult;
                        // userStatus 0 redraws with the new list. Any other value keeps the new
                        // result but only shows its message, without redrawing.
                        switch (listResult.data.userStatus) {
                            case 0:
                                setDatas();
                                break;
                            default:
                                qShowAlertMessage(R.string.pub_pay_notice, ucBankListResult.bstatus.des);
                                break;
                        }
                    } else if (listResult.bstatus.code == 600) {
                        UCUtils.getInstance().removeCookie();
                        final Activity activity = getActivity();
                        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                                .setMessage(listResult.bstatus.des)
                                .setPositiveButton(R.string.pub_pay_uc_login, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        StartComponent.backToUserCenter(activity);
                                    }
                                }).show();
                    } else {
                        qShowAlertMessage(R.string.pub_pay_notice, listResult.bstatus.des);
                    }
                }
                break;
        }
    }

    public void doRequestForMyBankCards() {
        UCBankListParam ucBankListParam = new UCBankListParam();
        ucBankListParam.userName = UCUtils.getInstance().getUsername();
        ucBankListParam.uuid = UCUtils.getInstance().getUuid();
        ucBankListParam.userId = UCUtils.getInstance().getUserid();
        // Screen size in pixels as "width,height", e.g. "1080,1920".
        ucBankListParam.imgSize = getResources().getDisplayMetrics().widthPixels + ","
                + getResources().getDisplayMetrics().heightPixels;

        Request.startRequest(taskCallback, ucBankListParam, PayServiceMap.MY_BANK_CARDS, RequestFeature.BLOCK,
                RequestFeature.CANCELABLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful returns reload; a cancelled card input or login leaves the current list
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_UCCARDINPUT:
                case REQUEST_CODE_FOR_LOGIN:
                    doRequestForMyBankCards();
                    break;
            }
        }
    }

}
