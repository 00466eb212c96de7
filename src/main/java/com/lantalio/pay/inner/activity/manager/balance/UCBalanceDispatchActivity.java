/*
 * Shows either the balance-account screen or the bank-card list inside one container. An int extra
 * decides which request runs first, and without a known type the intent's fragment tag and
 * serialized result decide instead. Each request is built from the current user's identifiers
 * while a loading panel shows. onMsgSearchComplete then either swaps in a fragment, clears cookies
 * and points the panel button at the user center on session codes, or shows a failure panel whose
 * button retries. A card reply with userStatus 2 and no cards chains into a balance request, so a
 * card-list visit can end on the balance screen.
 */
package com.lantalio.pay.inner.activity.manager.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.activity.manager.bank.UCBankListFragment;
import com.lantalio.pay.inner.data.param.TTSBalanceInfoParam;
import com.lantalio.pay.inner.data.param.UCBankListParam;
import com.lantalio.pay.inner.data.response.TTSBalanceInfoResult;
import com.lantalio.pay.inner.data.response.UCBankListResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;

public class UCBalanceDispatchActivity extends BasePayActivity {

    /**
     * Extra key whose int value, TYPE_BALANCE or TYPE_BANKLIST, picks the first request in
     * onCreate.
     */
    public static final String CLICK_TYPE = "click_type";
    public static final int TYPE_BALANCE = 100;// 点击余额账户
    public static final int TYPE_BANKLIST = 101;// 点击我的银行卡
    /**
     * Extra key read by handleIntent; the two tag constants below double as fragment-manager tags,
     * which is how the starters detect a fragment already shown.
     */
    public static final String FRAGMENT_TO = "fragment_to";
    public static final String TAG_BALANCE_DETAILS = "tag_balance_details";
    public static final String TAG_BANK_LIST = "tag_bank_list";

    /**
     * Set once in onCreate and never changed; the retry listener in showNetErrorUI reads it to
     * pick which request to repeat.
     */
    private int clickType;

    /**
     * Title shown while loading; the fragment starters later replace it with their own text.
     */
    private String title = "余额账户";

    private RelativeLayout loadingView;
    private LinearLayout failedView;
    private TextView failedTv;
    private FrameLayout container;

    private TTSBalanceInfoResult mBalanceInfoResult;

    private Button retryBtn;

    @Override
    protected void initViewById() {
        loadingView = (RelativeLayout) findViewById(R.id.pub_pay_rl_uc_dispatch_loading);
        failedView = (LinearLayout) findViewById(R.id.pub_pay_ll_uc_dispatch_failed);
        container = (FrameLayout) findViewById(R.id.pub_pay_fl_dispath_container);
        failedTv = (TextView) findViewById(R.id.pub_pay_tv_net_fail);
        retryBtn = (Button) findViewById(R.id.pub_pay_btn_retry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_layout_activity_ucbalancedispatch);
        // If the extra is missing and this yields 0, neither type matches and the fragment extra
        // in the intent decides the screen instead.
        clickType = myBundle.getInt(CLICK_TYPE);
        if (clickType == TYPE_BANKLIST) {
            title = "银行卡";
        }
        // The title is set before any request so the loading panel already carries it.
        setTitleBar(title, true, new TitleBarItem[0]);
        if (clickType == TYPE_BALANCE) {
            doRequestForBalance();
        } else if (clickType == TYPE_BANKLIST) {
            doRequestForMyBankCards();
        } else {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A null intent, no extras, an empty tag or a missing serialized result all return without
     * touching the screen.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String fragmentTo = bundle.getString(FRAGMENT_TO);
            if (!TextUtils.isEmpty(fragmentTo)) {
                if (fragmentTo.equals(TAG_BANK_LIST)) {
                    Serializable s = bundle.getSerializable("MyBankCardsResult");
                    if (s != null) {
                        UCBankListResult bankListResult = (UCBankListResult) s;
                        startFragmentToBankList(bankListResult);
                    }
                } else {
                    // Any tag other than the bank-list tag reads the balance result, but only
                    // TAG_BALANCE_DETAILS actually opens the balance fragment.
                    Serializable s = bundle.getSerializable("TTSBalanceResult");
                    if (s != null) {
                        TTSBalanceInfoResult ttsBalanceInfoResult = (TTSBalanceInfoResult) s;
                        if (fragmentTo.equals(TAG_BALANCE_DETAILS)) {
                            startFragmentToBalanceAccount(ttsBalanceInfoResult);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes only the click type; the started activity fetches its own data.
     */
    public static void qStartActivity(IBaseActFrag context, int clickType) {
        Bundle bundle = new Bundle();
        bundle.putInt(CLICK_TYPE, clickType);
        context.qBackToActivity(UCBalanceDispatchActivity.class, bundle);
    }

    /**
     * 请求统一账户余额查询
     */
    public void doRequestForBalance() {
        // Shows the spinner and hides the failure panel; the second argument has no effect while
        // loading.
        loadingState(true, false);
        TTSBalanceInfoParam param = new TTSBalanceInfoParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.userid = UCUtils.getInstance().getUserid();
        param.uname = UCUtils.getInstance().getUsername();
        // The reply is handled in onMsgSearchComplete under TTS_ACCOUNT_BALANCE, or in onNetError
        // on failure.
        Request.startRequest(taskCallback, param, PayServiceMap.TTS_ACCOUNT_BALANCE);
    }

    /**
     * 查询我的银行卡
     */
    public void doRequestForMyBankCards() {
        loadingState(true, false);
        UCBankListParam ucBankListParam = new UCBankListParam();
        ucBankListParam.userName = UCUtils.getInstance().getUsername();
        ucBankListParam.uuid = UCUtils.getInstance().getUuid();
        ucBankListParam.userId = UCUtils.getInstance().getUserid();
        // 图片大小
        ucBankListParam.imgSize = getResources().getDisplayMetrics().widthPixels + ","
                + getResources().getDisplayMetrics().heightPixels;
        Request.startRequest(taskCallback, ucBankListParam, PayServiceMap.MY_BANK_CARDS);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((PayServiceMap) param.key) {
            case TTS_ACCOUNT_BALANCE: {
                TTSBalanceInfoResult balanceInfoResult = (TTSBalanceInfoResult) param.result;
                // Code 0 means success and the result goes straight to the balance fragment.
                if (balanceInfoResult.bstatus.code == 0) {
                    startFragmentToBalanceAccount(balanceInfoResult);
                } else if (balanceInfoResult.bstatus.code == 500 || balanceInfoResult.bstatus.code == 42
                        || balanceInfoResult.bstatus.code == 43) {
                    UCUtils.getInstance().removeCookie();
                    showToast(balanceInfoResult.bstatus.des);
                    loadingState(false, true);
                    failedView.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartComponent.backToUserCenter(UCBalanceDispatchActivity.this);
                        }
                    }));
                } else {
                    // Any other code shows the server description, then the network-failure panel
                    // with a retry button.
                    showToast(balanceInfoResult.bstatus.des);
                    showNetErrorUI();
                }
                break;
            }
            case MY_BANK_CARDS: {
                UCBankListResult ucBankListResult = (UCBankListResult) param.result;
                // A null reply returns early, leaving the loading panel as it is.
                if (ucBankListResult == null) {
                    return;
                }
                if (ucBankListResult.bstatus.code == 0) {
                    // Only userStatus 0 and 2 lead to a screen; every other value only raises an
                    // alert.
                    switch (ucBankListResult.data.userStatus) {
                        case 0:
                            // Status 0 opens the list when there is at least one card or
                            // unionPayOnline is true.
                            if (!ArrayUtils.isEmpty(ucBankListResult.data.bankCards)
                                    || ucBankListResult.data.unionPayOnline) {
                                startFragmentToBankList(ucBankListResult);
                            } else {
                                // This sets the network-failure texts first; the next two lines
                                // must come after it to overwrite them with the maintenance text
                                // and button label.
                                loadingState(false, false);
                                failedTv.setText("系统维护中，给您带来的不变敬请谅解");
                                retryBtn.setText("知道了");
                                failedView.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                }));
                            }
                            break;
                        case 2:
                            // Status 2 with cards opens the list; without cards the user is sent
                            // on to the balance account.
                            if (!ArrayUtils.isEmpty(ucBankListResult.data.bankCards)) {
                                startFragmentToBankList(ucBankListResult);
                            } else {
                                // 无卡，跳转到余额账户
                                if (!UCUtils.getInstance().userValidate()
                                        || TextUtils.isEmpty(UCUtils.getInstance().getQcookie())
                                        || TextUtils.isEmpty(UCUtils.getInstance().getTcookie())
                                        || TextUtils.isEmpty(UCUtils.getInstance().getVcookie())) {
                                    showToast(getString(R.string.pub_pay_login_lose_efficacy));
                                    UCUtils.getInstance().removeCookie();
                                    loadingState(false, true);
                                    failedView.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StartComponent.backToUserCenter(UCBalanceDispatchActivity.this);
                                        }
                                    }));
                                } else {
                                    // Uses the same callback, so the reply lands in the
                                    // TTS_ACCOUNT_BALANCE branch and shows the balance fragment
                                    // while clickType still says bank list.
                                    doRequestForBalance();
                                }
                            }
                            break;
                        default:// 其它
                            // The loading panel is not changed on this path; only the alert
                            // appears.
                            qShowAlertMessage(R.string.pub_pay_notice, ucBankListResult.bstatus.des);
                            break;
                    }
                } else if (ucBankListResult.bstatus.code == 600) {
                    // 非登录状态
                    UCUtils.getInstance().removeCookie();
                    // Unlike the 500/42/43 balance path, no toast is shown here before the login
                    // panel.
                    loadingState(false, true);
                    failedView.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartComponent.backToUserCenter(UCBalanceDispatchActivity.this);
                        }
                    }));
                } else {
                    qShowAlertMessage(R.string.pub_pay_notice, ucBankListResult.bstatus.des);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 开启余额账户页面
     */
    private void startFragmentToBalanceAccount(TTSBalanceInfoResult balanceInfoResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TTSBalanceResult", balanceInfoResult);
        mBalanceInfoResult = balanceInfoResult;
        // The tag lookup keeps a second fragment from stacking up when a result arrives again; an
        // existing fragment keeps its old arguments, while the stored result and the title still
        // update.
        if (getSupportFragmentManager().findFragmentByTag(TAG_BALANCE_DETAILS) == null) {
            UCBalanceAccountFragment fragment = new UCBalanceAccountFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.pub_pay_fl_dispath_container, fragment, TAG_BALANCE_DETAILS);
            // Allowing state loss lets the swap happen even when the reply arrives after the
            // activity state was saved.
            ft.commitAllowingStateLoss();
        }
        setTitleBar("余额账户", true, new TitleBarItem[0]);
    }

    private void startFragmentToBankList(UCBankListResult ucBankListResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyBankCardsResult", ucBankListResult);
        // Same guard as the balance starter: a card list already tagged TAG_BANK_LIST is left in
        // place with its first result.
        if (getSupportFragmentManager().findFragmentByTag(TAG_BANK_LIST) == null) {
            UCBankListFragment fragment = new UCBankListFragment();
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.pub_pay_fl_dispath_container, fragment, TAG_BANK_LIST);
            ft.commitAllowingStateLoss();
        }
        setTitleBar("我的银行卡", true, new TitleBarItem[0]);
    }

    /**
     * isLoginInValid only matters when not loading; it picks login-expired or network-failure
     * texts. No listener is set here, so each caller attaches its own button action afterwards.
     */
    private void loadingState(boolean isLoading, boolean isLoginInValid) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            if (isLoginInValid) {
                failedTv.setText(getResources().getString(R.string.pub_pay_login_lose_efficacy));
                retryBtn.setText("登录");
            } else {
                failedTv.setText(getResources().getString(R.string.pub_pay_network_failed));
                retryBtn.setText("重试");
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only the two requests sent by this screen get the local failure panel; any other key, or
        // a key that is not a PayServiceMap, goes to the base class.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case TTS_ACCOUNT_BALANCE:
                case MY_BANK_CARDS:
                    showNetErrorUI();
                    break;
                default:
                    super.onNetError(param);
                    break;
            }
        } else {
            super.onNetError(param);
        }
    }

    private void showNetErrorUI() {
        loadingState(false, false);
        // Each call installs a new listener on the panel button, replacing whatever login or close
        // action an earlier result had set.
        failedView.findViewById(R.id.pub_pay_btn_retry).setOnClickListener(new QOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickType == TYPE_BALANCE) {
                    doRequestForBalance();
                } else if (clickType == TYPE_BANKLIST) {
                    doRequestForMyBankCards();
                }
            }
        }));
    }


}
