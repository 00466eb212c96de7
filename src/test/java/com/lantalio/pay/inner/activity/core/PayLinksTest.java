/*
 * Opens the pay module's links under Robolectric the way the system would. open() asks the package
 * manager which activity the manifest's intent filters assign to a view intent, requires exactly
 * one match, and runs SchemeActivity with that intent. next() then takes the intent that activity
 * started and runs it. Most tests first sign in the account that signIn() stores through UCUtils.
 * They then wait on the per-test BusServer for lists or alerts, and end by reading the request
 * parameters that server recorded. Alerts are found among the dialogs Robolectric saw shown,
 * newest first, with progress dialogs skipped.
 */
package com.lantalio.pay.inner.activity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.framework.view.SegmentedControl;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.config.SchemeFragment;
import com.lantalio.pay.inner.activity.manager.account.FindPasswordActivity;
import com.lantalio.pay.inner.activity.manager.account.RedPacketListActivity;
import com.lantalio.pay.inner.activity.manager.balance.UCBalanceDispatchActivity;
import com.lantalio.pay.inner.activity.manager.withdraw.WithdrawActivity;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.data.response.RedPacketListResult;
import com.lantalio.pay.inner.view.common.EditPayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.BusServer;

/** P2-P10: the pay links, each opened the way the system delivers it (the manifest's filters). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayLinksTest {

    /**
     * Started in setUp and stopped in tearDown; tests read the parameters it recorded and, for the
     * cashier link, its port.
     */
    private BusServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The account u1001 of the data file, signed in as the user centre stores a sign-in. */
    public static void signIn() {
        // Expiry one week ahead: 7 × 24 × 3600 × 1000 = 604,800,000 ms added to the current time,
        // written as a string into the exptime field.
        long expires = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        // The JSON is parsed into UserResult and saved as the sign-in cookie; its phone is the one
        // the cashier-code test later expects as the mobile parameter.
        UCUtils.getInstance().saveCookie(JSON.parseObject("{\"data\":{\"user\":{\"userid\":\"u1001\",\"uuid\":\"uu1001\","
                + "\"uname\":\"zhangsan\",\"phone\":\"13800001001\","
                + "\"phoneObj\":{\"value\":\"13800001001\",\"display\":\"138****1001\"},\"exptime\":\"" + expires + "\"}}}", UserResult.class));
    }

    /** Resolves the link through the manifest, runs the activity it names and returns it. */
    public static Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Flag 0 asks for every activity whose manifest filter matches the view intent.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // No match means the link is not routed at all, and two matches would leave the route
        // ambiguous; either case fails here.
        assertEquals(1, handlers.size());
        intent.setClassName(handlers.get(0).activityInfo.packageName, handlers.get(0).activityInfo.name);
        // setup() runs SchemeActivity, given the intent now naming the matched activity, through
        // create, start and resume.
        return (Activity) Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
    }

    /** Runs the activity the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the started queue, so each call returns a
        // newer one.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The started intent is run as the expected class, since Robolectric records started
        // activities without launching them.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        StandIn.waitFor(condition);
    }

    @Test
    public void walletBalanceShowsTheAccountsBalanceFrozenPartAndWithdrawButtons() throws Exception {
        signIn();
        Activity link = open("http://mpay.example/wallet?module=balance");
        // The link activity finishes itself after handing the wallet module on.
        assertTrue(link.isFinishing());
        final Activity balance = next(link, UCBalanceDispatchActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = balance.findViewById(R.id.pub_pay_tv_balance);
                return v != null && ((TextView) v).length() > 0;
            }
        });
        assertEquals("128.5", text(balance, R.id.pub_pay_tv_balance));
        assertEquals("20", text(balance, R.id.pub_pay_tv_frozen_balance));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.pub_pay_ll_frozen_balance).getVisibility());
        assertEquals("退款记录", text(balance, R.id.pub_pay_tv_refund));
        assertTrue(balance.findViewById(R.id.pub_pay_btn_withdraw).isEnabled());
        assertEquals("提现将在1-3个工作日内到账", text(balance, R.id.pub_pay_tv_withdraw_tips));
        // The balance request must have carried the signed-in user's id.
        assertTrue(server.params("p_accountBalance").get(0).contains("\"userid\":\"u1001\""));
    }

    private static void tap(View view) {
        StandIn.click(view);
        // Clicks, then drains the main looper, so work the click queued, such as a dialog, has
        // happened before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The alert on screen last (a request's progress dialog may come up after the reply's alert:
     * the stand-in answers before the dialog fragment is added).
     */
    private static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest. A ProgressDialog is an AlertDialog subclass and is skipped,
        // as are dismissed dialogs. Returns null when no alert is showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static String alertMessage() {
        AlertDialog alert = latestAlert();
        // String.valueOf turns a null message into the text "null", which never equals an expected
        // message.
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Waits until an alert with this message is showing. */
    private static void waitForAlert(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(alertMessage());
            }
        });
    }

    private static int count(final ListView list) {
        // An adapter not yet set counts as zero rows, so wait conditions can poll before the list
        // is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void walletBankListsTheCardsAndALongPressDeletesOne() throws Exception {
        signIn();
        final Activity cards = next(open("http://mpay.example/wallet?module=bank"), UCBalanceDispatchActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = cards.findViewById(android.R.id.list);
                // The list may not exist until the dispatch activity shows the card module, hence
                // the null check.
                return list != null && count((ListView) list) > 0;
            }
        });
        final ListView list = (ListView) cards.findViewById(android.R.id.list);
        // the two cards and the slogan footer
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second card; the long press on it and the positive button of the
        // confirmation alert delete it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("建设银行", ((TextView) row.findViewById(R.id.pub_pay_pub_pay_txBankName)).getText().toString());
        assertEquals("尾号 5678", ((TextView) row.findViewById(R.id.pub_pay_txCardLastNo)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows once the delete has gone through: the card that stayed and the footer.
                return count(list) == 2;
            }
        });
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("招商银行", ((TextView) left.findViewById(R.id.pub_pay_pub_pay_txBankName)).getText().toString());
        // The delete request names the second card, c2, while row 0 shows the card that stayed.
        assertTrue(server.params("p_delBankCard").get(0).contains("\"pbankId\":\"c2\""));
    }

    @Test
    public void withdrawRefusesAnAmountOverTheBalanceAndTheStandInNeverPaysOut() throws Exception {
        signIn();
        final Activity balance = next(open("http://mpay.example/wallet?module=balance"), UCBalanceDispatchActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View button = balance.findViewById(R.id.pub_pay_btn_withdraw);
                // Waiting on the enabled state, since the balance test finds the button enabled
                // once the balance has loaded.
                return button != null && button.isEnabled();
            }
        });
        tap(balance.findViewById(R.id.pub_pay_btn_withdraw));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeks instead of taking, so next() below still finds the intent in the queue.
                return shadowOf(balance).peekNextStartedActivity() != null;
            }
        });
        Activity withdraw = next(balance, WithdrawActivity.class);
        assertEquals("招商银行尾号1234", text(withdraw, R.id.pub_pay_tv_withdraw_bank_name));
        ((EditText) withdraw.findViewById(R.id.pub_pay_et_withdraw_amount)).setText("200");
        ((EditText) withdraw.findViewById(R.id.pub_pay_et_withdraw_pay_password)).setText("123456");
        tap(withdraw.findViewById(R.id.pub_pay_pub_pay_tv_sure));
        // 200 is above the 128.5 balance the balance test reads, and the refusal happens on the
        // device: no withdraw request is recorded.
        assertEquals("提现金额不能超过可提现余额", alertMessage());
        assertTrue(server.params("pay/withdraw").isEmpty());

        ((EditText) withdraw.findViewById(R.id.pub_pay_et_withdraw_amount)).setText("100");
        tap(withdraw.findViewById(R.id.pub_pay_pub_pay_tv_sure));
        waitForAlert("提现未完成：本机不能向银行转账");
        // With 100 the request goes out with that amount, and the reply ends in the not-completed
        // alert.
        assertTrue(server.params("pay/withdraw").get(0).contains("&amount=100&"));
    }

    @Test
    public void redPacketsShowTheValidAndTheInvalidTab() throws Exception {
        signIn();
        Activity packets = next(open("http://mpay.example/redPacket"), RedPacketListActivity.class);
        // The pull-to-refresh view wraps the real ListView, reached through getRefreshableView.
        final ListView valid = ((PullToRefreshListView) packets.findViewById(R.id.pub_pay_lv_valid)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(valid) > 0;
            }
        });
        assertEquals(1, count(valid));
        assertEquals("汽车票满50减5", ((RedPacketListResult.RedPacket) valid.getAdapter().getItem(0)).couponName);
        View row = valid.getAdapter().getView(0, null, valid);
        assertEquals("汽车票满50减5", ((TextView) row.findViewById(R.id.pub_pay_tv_redpacket_name)).getText().toString());

        SegmentedControl tabs = (SegmentedControl) packets.findViewById(R.id.pub_pay_segmentedControl);
        // Button 1 switches to the invalid tab, whose frame must become visible and whose list
        // loads through a second request.
        tap(tabs.getButtons().get(1));
        assertEquals(View.VISIBLE, packets.findViewById(R.id.pub_pay_fl_unvalid).getVisibility());
        final ListView invalid = ((PullToRefreshListView) packets.findViewById(R.id.pub_pay_lv_unvalid)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(invalid) > 0;
            }
        });
        assertEquals(1, count(invalid));
        assertEquals("汽车票立减3元", ((RedPacketListResult.RedPacket) invalid.getAdapter().getItem(0)).couponName);
        // Index 1 is the second usercouponlist request, the one the invalid tab made, and it
        // carries couponStatus=0.
        assertTrue(server.params("pay/usercouponlist").get(1).contains("&couponStatus=0&"));
    }

    @Test
    public void findPasswordRefusesABadCardNumberAndACardThatIsNotTheUsers() throws Exception {
        signIn();
        Activity link = open("http://mpay.example/findPassword?userId=u1001&phone=13800001001&aim=aim_find_password");
        // Unlike the wallet links, this link activity stays open after starting the find-password
        // screen.
        assertFalse(link.isFinishing());
        FindPasswordActivity find = next(link, FindPasswordActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        EditPayView cardNo = (EditPayView) find.findViewById(R.id.pub_pay_epv_card_no);
        ((EditText) cardNo.getContent()).setText("6225 8801");
        tap(find.findViewById(R.id.pub_pay_btnNext));
        // A card number this short is refused at once with an alert, with no wait for any reply.
        assertEquals("请输入正确的银行卡号", alertMessage());

        ((EditText) cardNo.getContent()).setText("6225880112345679");
        tap(find.findViewById(R.id.pub_pay_btnNext));
        waitForAlert("该卡不是您名下已绑定的银行卡");
        // The full number reaches the card-bin request, and the reply produces the alert about a
        // card not bound to the user.
        assertTrue(server.params("pay/cardbinforfindsixpwd").get(0).contains("&cardNo=6225880112345679&"));

        // recreated (a turn of the phone), the screen keeps its one card-number step
        ActivityController<FindPasswordActivity> turned = Robolectric.buildActivity(FindPasswordActivity.class, find.getIntent()).setup();
        // Recreating must restore the single step, not add a second back-stack entry.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, turned.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void qrScanOpensTheCameraAndSaysTheDecoderIsMissing() throws Exception {
        Activity link = open("http://mpay.example/qr?module=scan");
        QrScanActivity scan = next(link, QrScanActivity.class);
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.pub_pay_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake holder does not create a surface by itself, so each registered
        // callback is told the surface was created.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // the scanner opens the camera 100 ms after the first surface
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The alert with the decoder-failed string must appear while the camera stays open.
        waitForAlert(scan.getString(R.string.pub_pay_scan_decoder_failed));
        assertTrue(scan.getCameraManager().isOpen());
    }

    @Test
    public void anExpiredCashierCodeSaysSoAndRestartsTheScan() throws Exception {
        signIn();
        // The path points the cashier-code check at the local server on its port; the server
        // answers the expired-code alert for token T100.
        Activity link = open("qunaraphone://pay/qr?module=cashier&token=T100&path=http://127.0.0.1:"
                + server.getPort() + "/pay/qrschema");
        waitForAlert("二维码已失效");
        // The negative button starts the scanner again, and the link activity finishes.
        tap(latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(QrScanActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
        assertTrue(link.isFinishing());
        String sent = server.params("pay/qrschema").get(0);
        // The request carries the token and, as mobile, the phone that signIn stored.
        assertTrue(sent, sent.contains("&token=T100&") && sent.contains("mobile=13800001001"));
    }

    @Test
    public void openInBrowserAsksFirstThenHandsTheLinkToTheBrowser() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://news.example/today"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        // Registers a browser entry so the view intent for the page resolves; the next test leaves
        // this out and gets the no-browser toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);

        Activity link = open("qunaraphone://pay/browser?module=jump&url=http%3A%2F%2Fnews.example%2Ftoday");
        // The link asks first; nothing is started until the positive button is pressed.
        assertEquals(link.getString(R.string.pub_pay_tip_jump_browser), alertMessage());
        assertNull(shadowOf(link).peekNextStartedActivity());
        tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent started = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://news.example/today", started.getDataString());
        assertTrue(link.isFinishing());
    }

    @Test
    public void openInBrowserWithNoBrowserSaysSo() {
        Activity link = open("qunaraphone://pay/browser?module=jump&url=http%3A%2F%2Fnews.example%2Ftoday");
        // Nothing resolves the page here, so confirming starts no activity and a toast says so.
        tap(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(shadowOf(link).getNextStartedActivity());
        assertEquals("未在本机发现安装浏览器软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDispatcherRefusesALinkOfAnotherScheme() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mpay.example/wallet?module=balance"));
        // No manifest filter matches the https form, and even when built directly the dispatcher
        // finishes without starting anything.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());
        Activity link = Robolectric.buildActivity(SchemeActivity.class, intent).setup().get();
        assertTrue(link.isFinishing());
        assertNull(shadowOf(link).getNextStartedActivity());
    }

    @Test
    public void theSchemeListSurvivesARecreateAndItsPickStillFillsTheField() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so its views exist for the tap below.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SchemeFragment()).commitNow();
        // The tap shows the scheme list as a dialog fragment tagged SchemeListDialog.
        tap(controller.get().findViewById(R.id.pub_pay_iv_schemego));
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog fragment under its tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity turned = controller.get();
        // The dialog's view is the list itself; clicking position 1 must write that entry's link
        // into the field of the recreated fragment.
        ListView rows = (ListView) ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("SchemeListDialog")).getView();
        rows.performItemClick(null, 1, 1);
        assertEquals("http://mpay.payapp.example/wallet?module=balance", ((EditText) turned.findViewById(R.id.pub_pay_et_schemego)).getText().toString());
    }
}
