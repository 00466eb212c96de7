/*
 * Hosts the bus ticket app's main screen: three bottom tabs switch one fragment container between
 * ticket booking, order list and user center. onCreate asks for storage and phone-state
 * permissions, sets up the tabs, sends an init request and shows the starting tab. The init reply
 * comes back through onMsgSearchComplete, which may reload holidays, prompt an app upgrade and
 * save server values. A forced upgrade sets mForceUpgrade, which blocks back navigation, while
 * onKeyDown makes the user press Back twice within two seconds to leave.
 */
package com.lantalio.atom.bus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.manager.CalendarManager;
import com.lantalio.atom.bus.common.manager.StoreManager;
import com.lantalio.atom.bus.common.utils.ui.UIUtil;
import com.lantalio.atom.bus.fragment.OrderListFragment;
import com.lantalio.atom.bus.fragment.TicketReserveFragment;
import com.lantalio.atom.bus.fragment.UserCenterFragment;
import com.lantalio.atom.bus.global.Key;
import com.lantalio.atom.bus.model.response.InitResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.DialogUtil;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.task.NetworkParam;

import java.lang.reflect.Field;
import java.util.Date;

public class BusSearchMainActivity extends BaseFlipActivity {
    /**
     * Shown after either requested permission is denied; it tells the user where in system
     * settings to turn permissions back on.
     */
    private static final String PERMISSION_DENY_MESSAGE = "由于您拒绝了某些权限，有关的功能可能无法使用，我们会持续改进，做得更好！感谢使用去哪儿网汽车票！\n\n如果您想打开权限，请到系统设置->应用->去哪儿汽车票->权限管理中打开";
    /**
     * Shown before the system permission dialogs to explain why storage and phone-state access are
     * asked for.
     */
    private static final String PERMISSION_APPLY_MESSAGE = "感谢您对去哪儿汽车票的支持。在使用app的过程中，我们需要一些权限：\n\n1. 读取SD卡中的内容。主要用于存储您的订单信息。\n\n2. 读取手机状态。主要用于记录您的使用轨迹，以便于我们分析用户的行为习惯来改进产品。\n\n在接下来弹出的两个权限申请对话框中，选择允许即可，谢谢！";
    /**
     * Tab indices shared by onClick, refreshView and refreshIndex; the "index" extra read in
     * initVariables uses the same values.
     */
    private static final int TICKET_RESERVE = 0;
    private static final int ORDER_QUERY = 1;
    private static final int USER_CENTER = 2;

    /**
     * Window in milliseconds within which a second Back press is passed on instead of showing the
     * exit hint.
     */
    public static final long TWO_SECOND = 2000;

    @From(R.id.tv_ticket_reserve)
    private TextView tv_ticket_reserve;
    @From(R.id.tv_order_query)
    private TextView tv_order_query;
    @From(R.id.tv_user_center)
    private TextView tv_user_center;
    /**
     * Set only by forceUpgrade and never cleared here, so once a forced upgrade is shown,
     * onBackPressed ignores Back for the rest of this activity's life.
     */
    private boolean mForceUpgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set; the explanation dialog only appears when at least one of
        // the two permissions is missing.
        applyForPermissions();
        setContentView(R.layout.atom_bus_search_main);
        // Must run before refreshView, because refreshView picks the fragment from mCurrentView,
        // which initVariables sets.
        initVariables();
        initListener();
        // The request is asynchronous; its result is handled later in onMsgSearchComplete.
        fetchData();
        refreshView(mIndex);
    }

    private FragmentManager mFragmentManager;
    private int mIndex = 0;
    /**
     * Chooses which fragment is shown, while mIndex only seeds the first highlighted tab.
     */
    private int mCurrentView = 0;

    /**
     * Each fragment is created once per activity and reused on every tab switch, so a replace puts
     * back the same instance rather than a new one.
     */
    private TicketReserveFragment ticketReserveFragment = new TicketReserveFragment();
    private OrderListFragment orderListFragment = new OrderListFragment();
    private UserCenterFragment userCenterFragment = new UserCenterFragment();

    private void applyForPermissions() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {


            DialogUtil.show(this, null, PERMISSION_APPLY_MESSAGE,
                    "请您支持！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // The permissions are requested only after the user taps the
                                // dialog button, in the order storage then phone state, which sets
                                // the order of grantResults.
                                ActivityCompat.requestPermissions(BusSearchMainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_PHONE_STATE},
                                        Key.REQUEST_PERMISSION);
                        }
                    }
            );
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults follows the order of the request array: index 0 is storage and index 1 is
        // phone state. Each denial is checked on its own, so two denials show the notice twice.
        // requestCode is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            DialogUtil.show(this, null, PERMISSION_DENY_MESSAGE,
                    "我知道了", null);
        }
        if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
            DialogUtil.show(this, null, PERMISSION_DENY_MESSAGE,
                    "我知道了", null);
        }

    }

    private void fetchData() {
        BaseParam param = new BaseParam();
        Request.startRequest(this, param, BusServiceMap.BUS_INIT);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only a successful init reply (status code 0) is used. The holiday check runs first, then
        // the upgrade check, then the server values are saved.
        if (param.key == BusServiceMap.BUS_INIT) {
            if (param.result.bstatus.code == 0) {
                InitResult data = (InitResult) param.result;
                justifyHolidayVersion(data);
                justifyAppVersion(data);
                storeVariable(data);
            }
        }
    }

    private void justifyAppVersion(InitResult result) {
        int localVersion = Key.VERSION;
        int mServerVersion = 0;
        try {
            // If the version string is missing or not numeric, the server version stays 0.
            // Example: server "25" against a local 24 gives 25 > 24, so a prompt appears; an equal
            // or lower number shows nothing.
            mServerVersion = Integer.valueOf(result.data.clientUpgradeInfo.version);
        } catch (Exception e) {
        }
        if (mServerVersion > localVersion) {
            if (result.data.clientUpgradeInfo.forceUpgradeFlag) {
                forceUpgrade(result.data.clientUpgradeInfo);
            } else {
                smartUpgrade(result.data.clientUpgradeInfo);
            }
        }
    }

    private void forceUpgrade(final InitResult.ClientUpgradeInfo info) {
        // Set before the dialog is shown so Back is blocked even before the user taps the button.
        mForceUpgrade = true;
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(info.upgradeNote)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses only the first upgrade address, so the list must hold at least one
                        // entry.
                        startMarket(info.upgradeAddress.get(0));
                        try {
                            // The field is looked up on the dialog class's direct superclass. If
                            // the lookup or the write fails, the stack trace is printed and the
                            // dialog closes as usual after the click.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            // 将mShowing变量设为false，使对话框在点击按钮后不被关闭
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelable(false).show();
    }

    /**
     * Optional upgrade: the user can tap cancel to close the dialog and keep using the app.
     */
    private void smartUpgrade(final InitResult.ClientUpgradeInfo info) {
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(info.upgradeNote)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startMarket(info.upgradeAddress.get(0));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void startMarket(String url) {
        // A malformed address or no app able to handle the view intent lands in the catch, which
        // shows a toast instead of crashing.
        try {
            Uri uri = Uri.parse(url);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "打不开应用市场= =! 亲，您确定您手机上安装应用市场了么～～", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void storeVariable(InitResult result) {
        // The customer phone is always written, even when the reply leaves it empty.
        StoreManager.getInstance().put("CustomerPhone", result.data.customerPhone);
        // The gid and sid are overwritten only when the server says it created them and sent a
        // non-empty value, so earlier stored ids otherwise stay.
        if (result.data.serverCreateGid && !TextUtils.isEmpty(result.data.guid)) {
            StoreManager.getInstance().put("gid", result.data.guid);
        }
        if (result.data.serverCreateSid && !TextUtils.isEmpty(result.data.sid)) {
            StoreManager.getInstance().put("sid", result.data.sid);
        }
        // An empty or missing map leaves any previously stored map in place.
        if (result.data.regularMap != null && result.data.regularMap.size() > 0) {
            StoreManager.getInstance().put("Intercept_Regular", result.data.regularMap);
        }
    }

    private void justifyHolidayVersion(InitResult result) {
        int mnativeVersion = 0;
        try {
            // The stored version is expected as a String, default "0". A failed cast or parse
            // leaves 0, so any positive server version then triggers a reload. Example: stored
            // "3", server 4 gives 4 > 3, so holidays load.
            mnativeVersion = Integer
                    .valueOf((String) StoreManager.getInstance().get("holidayVersion", "0"));
        } catch (Exception e) {
        }
        if (result.data.holidayVersion > mnativeVersion) {
            CalendarManager.getInstance().loadHoliday();
        }
    }

    private void initVariables() {
        mFragmentManager = getSupportFragmentManager();
        // The "index" entry sets both the shown fragment and the highlighted tab; when it is
        // absent, the booking tab (0) is used.
        mCurrentView = mIndex = myBundle.getInt("index", 0);
        // Turns off the swipe-to-go-back gesture on this root screen.
        setCanFlip(false);    //禁用右滑
    }

    private void initListener() {
        // Each tab wraps this activity in QOnClickListener, so tab taps are handled in onClick
        // below.
        tv_ticket_reserve.setOnClickListener(new QOnClickListener(this));
        tv_order_query.setOnClickListener(new QOnClickListener(this));
        tv_user_center.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        if (v.equals(tv_ticket_reserve)) {
            // mCurrentView is set before refreshView because refreshView picks the fragment from
            // the field, not from its argument.
            mCurrentView = TICKET_RESERVE;
            refreshView(TICKET_RESERVE);
        } else if (v.equals(tv_order_query)) {
            mCurrentView = ORDER_QUERY;
            refreshView(ORDER_QUERY);
        } else if (v.equals(tv_user_center)) {
            mCurrentView = USER_CENTER;
            refreshView(USER_CENTER);
        }
    }

    /**
     * The fragment comes from mCurrentView and the tab highlight from index. An index outside 0 to
     * 2 leaves the tab colors unchanged, and a mCurrentView outside that range leaves the
     * container unchanged.
     */
    private void refreshView(int index) {
        if (mCurrentView == TICKET_RESERVE) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.main_fragment_container, ticketReserveFragment);
            transaction.commit();
        } else if (mCurrentView == ORDER_QUERY) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.main_fragment_container, orderListFragment);
            transaction.commit();
        } else if (mCurrentView == USER_CENTER) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.main_fragment_container, userCenterFragment);
            transaction.commit();
        }
        // Runs after the fragment transaction is committed.
        refreshIndex(index);
    }

    private void refreshIndex(int index) {
        // Each branch colors the chosen tab blue and gives it its selected icon, and sets the
        // other two tabs to gray with their unselected icons.
        if (index == TICKET_RESERVE) {
            tv_ticket_reserve.setTextColor(UIUtil.getColor(R.color.atom_bus_text_blue_color));
            tv_order_query.setTextColor(UIUtil.getColor(R.color.atom_bus_text_gray_color));
            tv_user_center.setTextColor(UIUtil.getColor(R.color.atom_bus_text_gray_color));
            tv_ticket_reserve.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.ticket_reserve_selected), null, null);
            tv_order_query.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.order_query_unselected), null, null);
            tv_user_center
                    .setCompoundDrawablesWithIntrinsicBounds(null, UIUtil
                            .getDrawable(R.drawable.user_center_unselected), null, null);
        } else if (index == ORDER_QUERY) {
            tv_ticket_reserve.setTextColor(UIUtil.getColor(R.color.atom_bus_text_gray_color));
            tv_order_query.setTextColor(UIUtil.getColor(R.color.atom_bus_text_blue_color));
            tv_user_center.setTextColor(UIUtil.getColor(R.color.atom_bus_text_gray_color));
            tv_ticket_reserve.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.ticket_reserve_unselected), null, null);
            tv_order_query.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.order_query_selected), null, null);
            tv_user_center.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.user_center_unselected), null, null);
        } else if (index == USER_CENTER) {
            tv_ticket_reserve.setTextColor(UIUtil.getColor(R.color.atom_bus_text_gray_color));
            tv_order_query.setTextColor(UIUtil.getColor(R.color.atom_bus_text_gray_color));
            tv_user_center.setTextColor(UIUtil.getColor(R.color.atom_bus_text_blue_color));
            tv_ticket_reserve.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.ticket_reserve_unselected), null, null);
            tv_order_query.setCompoundDrawablesWithIntrinsicBounds(null,
                    UIUtil.getDrawable(R.drawable.order_query_unselected), null, null);
            tv_user_center
                    .setCompoundDrawablesWithIntrinsicBounds(null, UIUtil
                            .getDrawable(R.drawable.user_center_selected), null, null);
        }
    }


    /**
     * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    long preTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            long now = new Date().getTime();
            // Example: a first press at time t shows the hint; a second press at t+1500 gives
            // 1500, which is not greater than 2000, so the key goes to the default handling. A gap
            // of exactly 2000 also goes to the default handling.
            if(now - preTime>TWO_SECOND){
                Toast.makeText(this, "再按一次退出去哪儿汽车票", Toast.LENGTH_SHORT).show();
                preTime = now;
                return true;
            }
            else
                return super.onKeyDown(keyCode, event);
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While a forced upgrade is pending, Back is swallowed, including a second press that got
        // past the two-second check in onKeyDown.
        if (!mForceUpgrade) {
            super.onBackPressed();
        }
    }
}
