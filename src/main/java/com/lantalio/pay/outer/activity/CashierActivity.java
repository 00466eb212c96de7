/*
 * Runs the cashier screen: startAvtivity prepares a BasePayData and serializes it, together with a
 * BasePayController subclass, into the launch bundle. onCreate reads both back, builds the
 * controller by reflection and shows SelectPayFragment as the root of the back stack. The
 * controller supplies the back-press decisions, and WeChat results arriving through onNewIntent
 * are passed to that fragment. A changed order price and a chosen pay type are kept in myBundle
 * under NEW_PRICE and VALID_PAYTYPE.
 */
package com.lantalio.pay.outer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.SimplePswManager;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.outer.constants.ActionConstants;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.tools.ArrayUtils;

import java.lang.reflect.Constructor;

public class CashierActivity extends BasePayActivity {

    /**
     * None of these public fields is assigned in this class; they hold state for other code
     * running inside this activity.
     */
    public ViewCollection viewCollection;
    public PayCalculator payCalculator;
    /**
     * Built in onCreate; it stays null when onCreate finishes early because of missing data or a
     * failed constructor.
     */
    public BasePayController payController;
    public PaySelector paySelector;
    public BasePayData payData;
    public boolean isPayEcoInProgress;

    public String selectCouponNo;
    public SimplePswManager simplePswManager;

    /**
     * Keys inside myBundle, not inside the launch extras written by startAvtivity.
     */
    private static final String NEW_PRICE = "new_price";
    private static final String VALID_PAYTYPE = "valid_paytype";

    /**
     * 收银台启动
     *
     * @param context
     * @param payData
     * @param clazz
     * @param requestCode
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void startAvtivity(IBaseActFrag context, BasePayData payData,
            Class<? extends BasePayController> clazz, int requestCode) {
        // The pay info is prepared here, before serialization, so the activity receives the
        // combined pay types, the computed stop time and a top-tip flag reset to not shown.
        PaySelector.prePayCombineType(payData.payInfo.payTypeList);
        PayUtils.calculateStopTime(payData.payInfo);
        PayUtils.setTopTipDisplayDone(payData.payInfo, false);
        Bundle bundle = new Bundle();
        // These two keys must match the ones onCreate reads; otherwise onCreate gets null and
        // finishes at once.
        bundle.putSerializable("BasePayData", payData);
        bundle.putSerializable("BasePayController", clazz);
        context.qStartActivityForResult(CashierActivity.class, bundle, requestCode);
    }

    @Override
    protected void initViewById() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_fragment_container);
        payData = (BasePayData) myBundle.getSerializable("BasePayData");
        @SuppressWarnings("unchecked")
        Class<BasePayController> clazz = (Class<BasePayController>) myBundle.getSerializable("BasePayController");
        // 如果payData、控制器类或者是payInfo为null 立即结束
        if (payData == null || clazz == null || payData.payInfo == null
                || ArrayUtils.isEmpty(payData.payInfo.payTypeList)) {
            finish();
            return;
        }
        try {
            // getConstructor only finds a public constructor taking exactly (IBaseActFrag,
            // BasePayData), so every controller subclass must declare one; any reflection failure
            // or constructor exception finishes the activity.
            Constructor<BasePayController> constructor = clazz.getConstructor(IBaseActFrag.class, BasePayData.class);
            payController = constructor.newInstance(this, payData);
        } catch (Exception e) {
            finish();
            return;
        }
        //订单价格若发生变化，使用bundle中保存的新价格
        if (isPriceChanged()) {
            payController.payCommonInfo.orderPrice = getNewPrice();
        }

        simplePswManager = new SimplePswManager(this);
        // On recreation the fragment manager restores the fragment on its own, so adding it again
        // would stack a second SelectPayFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pub_pay_fragmentContainer, new SelectPayFragment(), "SelectPayFragment")
                    .addToBackStack("SelectPayFragment")
                    .commit();
        }
    }

    public void saveNewPrice(double newPrice) {
        myBundle.putDouble(NEW_PRICE, newPrice);
    }

    public double getNewPrice() {
        // -404 is a sentinel for "no price saved": Bundle.getDouble returns it when NEW_PRICE is
        // absent, and isPriceChanged compares against the same value.
        return myBundle.getDouble(NEW_PRICE, -404);
    }

    public boolean isPriceChanged() {
        return getNewPrice() != -404;
    }

    public void saveValidPayType(int payType) {
        myBundle.putInt(VALID_PAYTYPE, payType);
    }

    public int getValidPayType() {
        // Returns 0 when nothing was saved, because that is Bundle.getInt's default.
        return myBundle.getInt(VALID_PAYTYPE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            String intentTo = (String) intent.getSerializableExtra("intent_to");
            if (!TextUtils.isEmpty(intentTo) && intentTo.equalsIgnoreCase("intent_to_pay_wechat")) {
                // The default of -10000 makes a missing err_code fall into the generic failure
                // branch, as does any code other than 0 and -2.
                int err_code = intent.getIntExtra("err_code", -10000);
                BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.pub_pay_fragmentContainer);
                // The result is handled only while SelectPayFragment is the fragment showing in
                // the container; otherwise the intent is ignored.
                if (null != fragment && fragment instanceof SelectPayFragment) {
                    if (0 == err_code) {
                        //微信支付返回成功
                        ((SelectPayFragment)fragment).doPaySuccess();
                    } else if (-2 == err_code) {
                        //微信支付返回取消
                        showAlertDialog("支付取消,请重新支付", false);
                    } else {
                        //其它情况
                        showAlertDialog("支付遇到点问题,请重新支付", false);
                    }
                }
            }
        }
    }

    private void showAlertDialog(final String message, boolean cancelable) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.pub_pay_notice)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.pub_pay_sure, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so with an empty back stack the back key does
        // nothing.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(count - 1);
            if (entry != null) {
                hideSoftInput();
                // SelectPayFragment is the root entry, so backing out of it means leaving the
                // cashier, and the controller decides how.
                if ("SelectPayFragment".equals(entry.getName())) {
                    BaseResultData result = payController.backPressed();
                    // With BACKPRESS_SHOW_MESSAGE but an empty message, no dialog is shown and the
                    // user stays on the page; flags other than 0 and 1 also do nothing.
                    if (result.flag == Constants.BACKPRESS_SHOW_MESSAGE) {
                        if (!TextUtils.isEmpty(result.message)) {
                            String dialogButtonTxt = result.getMessage(Constants.DIALOG_LEFT_BUTTON_TEXT);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                                    .setMessage(result.message).setPositiveButton(R.string.pub_pay_continue_pay, null);
                            // A controller can rename the exit button through the
                            // DIALOG_LEFT_BUTTON_TEXT entry of the result; otherwise the default
                            // confirm label is used.
                            if (TextUtils.isEmpty(dialogButtonTxt)) {
                                dialogButtonTxt = getString(R.string.pub_pay_sure);
                            }
                            builder.setNegativeButton(dialogButtonTxt, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(ActionConstants.ACTION, ActionConstants.ACTION_EXIT_PAY);
                                    // Exits with RESULT_OK and ACTION_EXIT_PAY under the action
                                    // key, so the caller can tell a user exit apart from a payment
                                    // result.
                                    qBackForResult(Activity.RESULT_OK, bundle);
                                }
                            }).create().show();
                        }
                    } else if (result.flag == Constants.BACKPRESS_UNSHOW_MESSAGE) {
                        finish();
                        overridePendingTransition(0, R.anim.pub_pay_slide_out_right);
                    }
                } else {
                    // Any fragment above the root is simply popped, which returns to the previous
                    // pay page.
                    getSupportFragmentManager().popBackStack();
                }
            }
        }
    }
}
