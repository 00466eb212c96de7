/*
 * Turns an incoming deep-link URI into a bus-ticket screen or server request, then closes itself.
 * onCreate hands the launch intent to onNewIntent, which passes any data URI to dispatchRequest;
 * that checks scheme and host, splits the query into a string map and calls deal, which picks a
 * handler by the last path segment. Some handlers start a screen and finish at once. Others
 * (booking, submit, gotopay) start a request whose response arrives in onMsgSearchComplete or
 * onNetError, and the submit and gotopay paths then open a cashier whose outcome returns through
 * onActivityResult. The fields detailParam, orderSubmitResult, orderDetailResult and
 * orderBookingResult carry state between these asynchronous steps.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.pay.BusPayController;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.model.UCFastLoginHelper;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderLocalParam;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.param.BusTouchSubmitParam;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusSuggestionResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.IntentUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过外部链接或分享的链接进入汽车票
 *
 */
public class SchemeActivity extends BaseActivity {

    /**
     * Request code for the station picker opened by a "city" link; onActivityResult sends the
     * chosen city name back to this activity's own caller.
     */
    private final int REQUEST_CITY = 291;//请求城市选择的请求码
    /**
     * Request code given to the cashier; onActivityResult reads the "action" extra only for
     * results under this code.
     */
    private static final int REQUEST_CODE_FOR_PAY = 41;
    public static final int REQUEST_CODE_FOR_LOGIN = 10998;

    /**
     * Search link format: the three %s take departure, arrival and departure date, and
     * clearTaskToBusMainPage=true is forwarded by gotoBusList when such a link is dispatched here.
     */
    public static final String BUS_COACH_LIST_SCHEME_FORMAT ="qunaraphone://bus/search?dep=%s&arr=%s&depDate=%s&clearTaskToBusMainPage=true";

    /**
     * Set to this at the start of onCreate, so it is non-null when onNewIntent runs from onCreate
     * and the handlers call context.qStartActivity or context.finish.
     */
    private BaseActivity context;
    private BusSta2StaParam trainSta2StaParam;
    /**
     * Built by gotoBooking and kept until the booking response arrives, when dealBookingResult
     * passes it to the order-fill screen.
     */
    BusDetailParam detailParam;
    /**
     * Set from the order-save response; goToPay reads its pay info, and onActivityResult forwards
     * it to the pay-result screen.
     */
    private BusOrderSubmitResult orderSubmitResult;
    /**
     * Set from the order-detail response on the gotopay path; also forwarded to the pay-result
     * screen after a successful payment.
     */
    private BusOrderDetailResult orderDetailResult;
    private BusOrderBookingResult orderBookingResult;
    private UELog ueLog; // 用户行为日志

    /**
     * Key under which dispatchRequest stores the full incoming URI string in the parameter map,
     * alongside the query parameters.
     */
    public static final String __ORIGIN_URI = "__origin_uri";

    private static final int REQUEST_CODE = 10999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        // Only a fresh launch dispatches the link; after recreation from saved state the intent is
        // not processed again, so the same link does not start a second screen or request.
        if (savedInstanceState == null) {
            // Called directly so the first launch and later intents sent to a running instance
            // share one entry path.
            onNewIntent(getIntent());
        }
    }

    /**
     * An intent without data is ignored here, and no screen or request is started.
     */
    public void dispatchUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            dispatchRequest(uri);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A null intent does nothing.
        if (intent != null) {
            // A new behaviour logger is created for every delivered intent, replacing any earlier
            // one.
            ueLog = new UELog(getContext());
            // Intents with a data string are dispatched as links; all others go to the base class
            // handling unchanged.
            if (intent.getDataString() != null) {
                dispatchUri(intent);
            } else {
                super.onNewIntent(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful cashier result with data is read by its "action": 1 opens the pay-result
        // screen with the submit and detail results plus the pay extras, 3 opens the main search
        // screen at index 1, anything else just closes.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_FOR_PAY) {
            int action = data.getIntExtra("action", 0);
            switch (action) {
                case 1:
                    Bundle returnParam = new Bundle();
                    returnParam.putSerializable("BusOrderSubmitResult", orderSubmitResult);
                    returnParam.putSerializable("BusOrderDetailResult", orderDetailResult);
                    returnParam.putSerializable("TTSPayResult", data.getSerializableExtra("TTSPayResult"));
                    // The balance-pay extra is copied only when present, so otherwise the result
                    // screen gets no such key at all.
                    if (data.hasExtra("AccountBalancePayTypeInfo")) {
                        returnParam.putSerializable("AccountBalancePayTypeInfo", data.getSerializableExtra("AccountBalancePayTypeInfo"));
                    }
                    qStartActivity(BusTTSPayResultActivity.class, returnParam);
                    finish();
                    break;
                case 3:
                    Bundle orderListParam = new Bundle();
                    orderListParam.putInt("index", 1);
                    qStartActivity(BusSearchMainActivity.class, orderListParam);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CITY && data != null) {
            BusCityListResult.CoachCity city = null;
            if (data.getSerializableExtra("result") instanceof BusSuggestionResult.Suggests) {
                BusSuggestionResult.Suggests suggests = (BusSuggestionResult.Suggests) data.getSerializableExtra("result");
                // A suggestion with an empty key yields no city, so control falls through to the
                // generic pass-through below.
                if (suggests != null && !TextUtils.isEmpty(suggests.key)) {
                    city = new BusCityListResult.CoachCity();
                    city.name = suggests.key;
                }
            } else if (data.getSerializableExtra("result") instanceof BusCityListResult.CoachCity) {
                city = (BusCityListResult.CoachCity) data.getSerializableExtra("result");
                if (city != null && !TextUtils.isEmpty(city.name)) {
                }
            }
            if (city != null && !TextUtils.isEmpty(city.name)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", city.name);
                // Returns early through qBackForResult, skipping the generic setResult and finish
                // at the end.
                qBackForResult(RESULT_OK, bundle);
                return;
            }
        }
        QLog.d("result", "onActivityResult " + requestCode + " : " + requestCode, new Object[0]);
        // Every other case, including cancelled results and unknown request codes, passes the
        // result code and data unchanged to this activity's caller and closes.
        setResult(resultCode, data);
        finish();
    }

    /**
     * A link is handled only when its scheme is http, the app's fixed scheme or the channel scheme
     * from GlobalEnv, and its authority is the bus web host or "bus"; anything else closes the
     * activity. For example a URI whose path ends in /search with query dep=A&arr=B gives type
     * "search" and a map holding dep, arr and the origin URI.
     */
    public void dispatchRequest(Uri newdata) {
        QLog.d(newdata.toString());
        String scheme = newdata.getScheme();
        // The encoded authority includes any port or user info, so an authority such as the bus
        // host plus a port does not match and the activity closes.
        String host = newdata.getEncodedAuthority();
        String type = newdata.getLastPathSegment();
        if ("http".equalsIgnoreCase(scheme)
                || "qunaraphone".equalsIgnoreCase(scheme)
                || GlobalEnv.getInstance().getScheme().equalsIgnoreCase(scheme)) {// 获取定义的不同渠道的scheme

            if ("bus.qunar.com".equalsIgnoreCase(host)
                    || "bus".equalsIgnoreCase(host)) {
                HashMap<String, String> map = IntentUtils.splitParams1(newdata);
                map.put(__ORIGIN_URI, newdata.toString());
                deal(type, map);
            } else {
                context.finish();
            }
        } else {
            context.finish();
        }

    }

    /**
     * A searchQuery parameter is saved to preferences before dispatch, whatever the type. Types
     * compare ignoring case; an unknown or null type opens the main search screen.
     */
    public void deal(String type, Map<String, String> map) {
        if (map.get("searchQuery")!=null){
            DataUtils.putPreferences("searchQuery", map.get("searchQuery"));
        }
        if ("search".equalsIgnoreCase(type)) {
            //自定义搜索链接
            gotoBusList(map);
        } else if ("main".equalsIgnoreCase(type)) {
            context.qStartActivity(BusSearchMainActivity.class, myBundle);
            context.finish();
        }  else if ("orderList".equalsIgnoreCase(type)) {
            gotoOrderList();
        } else if ("booking".equalsIgnoreCase(type)) {
            gotoBooking(map);
        } else if ("orderdetail".equalsIgnoreCase(type)) {
            gotoOrderDetail(map);
        } else if ("savelocalorder".equalsIgnoreCase(type)) {
            gotoSaveOrder(map);
        } else if ("submit".equalsIgnoreCase(type)) {
            gotoSubmit(map);
        } else if ("city".equalsIgnoreCase(type)) {
            // The picker receives this activity's own launch extras; its answer is handled in
            // onActivityResult under REQUEST_CITY.
            context.qStartActivityForResult(BusStationSuggestionActivity.class, getIntent().getExtras(), REQUEST_CITY);
        } else if ("gotopay".equalsIgnoreCase(type)) {
            // Builds the same query as gotoOrderDetail without "param", but the response is
            // handled in onMsgSearchComplete, which opens the cashier instead of the detail
            // screen.
            BusOrderDetailParam param = new BusOrderDetailParam();
            param.orderNo = map.get("orderNo");
            param.source = map.get("source");
            param.token = map.get("ordertoken");
            param.queryType = 2;
            // Identity fields are added only for a logged-in user; otherwise the order number,
            // source and token alone identify the order.
            if (UCUtils.getInstance().userValidate()) {
                param.uuid = UCUtils.getInstance().getUuid();
                param.userName = UCUtils.getInstance().getUsername();
                param.userid = UCUtils.getInstance().getUserid();
            }
            Request.startRequest(this, param, BusServiceMap.BUS_ORDER_DETAIL);
        } else {
            context.qStartActivity(BusSearchMainActivity.class);
            context.finish();
        }
    }

    /**
     * 处理汽车搜索
     *
     * @param map
     */
    private void gotoBusList(Map<String, String> map) {
        // The string map is converted to a JSON object and bound to BusSta2StaParam, so query keys
        // matching its field names fill it.
        BusSta2StaParam param = JSON.toJavaObject((JSONObject) JSON.toJSON(map), BusSta2StaParam.class);

        Bundle params = new Bundle();

        // Boolean.valueOf treats anything but "true" (any case) as false; when false, the two
        // range values are parsed as integers and passed to the list screen.
        if (map.containsKey("needRequestCalendar")) {
            boolean needRequestCalendar = Boolean.valueOf(map.get("needRequestCalendar"));
            params.putBoolean("needRequestCalendar", needRequestCalendar);
            if (!needRequestCalendar ) {
                ///如果为false, 传递最大预售以及最大可预定的天数
                int preSaleRange = Integer.valueOf(map.get("preSaleRange"));
                int preBookRange = Integer.valueOf(map.get("preBookRange"));
                params.putInt("preSaleRange", preSaleRange);
                params.putInt("preBookRange", preBookRange);
            };
        }
        params.putSerializable("BusSta2StaParam", param);

        // Forwarded only when the key is present; the list screen receives no such key otherwise.
        if (map.containsKey("clearTaskToBusMainPage")) {
            boolean clearTaskToBusMainPage = Boolean.valueOf(map.get("clearTaskToBusMainPage"));
            params.putBoolean("clearTaskToBusMainPage", clearTaskToBusMainPage);
        }
        qStartActivity(BusListActivity.class, params);
        finish();
    }

    private void gotoBooking(Map<String, String> map) {
        // The same flat map is bound three times, to Coach, Agent and BusDetailParam, so one set
        // of query keys fills all three; coach and agent are then attached to the param.
        BusOrderSubmitResult.Coach coach = JSON.toJavaObject((JSONObject) JSON.toJSON(map), BusOrderSubmitResult.Coach.class);
        BusLineCommon.Agent agent = JSON.toJavaObject((JSONObject) JSON.toJSON(map), BusLineCommon.Agent.class);
        BusDetailParam param = JSON.toJavaObject((JSONObject) JSON.toJSON(map), BusDetailParam.class);
        param.agent = agent;
        param.coach = coach;
        // Kept in the field because dealBookingResult needs it after the asynchronous response.
        detailParam = param;
        Request.startRequest(this, param, BusServiceMap.BUS_ORDER_BOOKING);
    }

    private void gotoOrderDetail(Map<String, String> map) {
        BusOrderDetailParam param;
        // A "param" value holding a JSON object takes precedence and is used as the whole query;
        // otherwise the query is assembled from the separate keys with queryType 2.
        if (map.get("param") != null) {
            param = JSON.parseObject(map.get("param"), BusOrderDetailParam.class);
        } else {
            param = new BusOrderDetailParam();
            param.orderNo = map.get("orderNo");
            param.source = map.get("source");
            param.token = map.get("ordertoken");
            param.queryType = 2;
            if (UCUtils.getInstance().userValidate()) {
                param.uuid = UCUtils.getInstance().getUuid();
                param.userName = UCUtils.getInstance().getUsername();
                param.userid = UCUtils.getInstance().getUserid();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailParam", param);
        // The detail result is put explicitly as null, so the detail screen gets only the query
        // parameter.
        bundle.putSerializable("BusOrderDetailResult", null);
        // Started for result with code 0, but this activity finishes right after.
        context.qStartActivityForResult(BusOrderDetailActivity.class, bundle,
                0);
        context.finish();
    }

    /**
     * Acts only when "param" holds a JSON BusTouchSubmitParam; it is mapped field by field onto a
     * BusOrderSubmitParam with the current user identity, the agent domain taken from host, the
     * coach, the contact as ticketPerson and one passenger per ticket.
     */
    private void gotoSubmit(Map<String, String> map) {
        BusTouchSubmitParam busTouchSubmitParam = null;
        if (map.get("param") != null) {
            busTouchSubmitParam = JSON.parseObject(map.get("param"), BusTouchSubmitParam.class);
            BusOrderSubmitParam submitParam = new BusOrderSubmitParam();
            submitParam.userid = UCUtils.getInstance().getUserid();
            submitParam.username = UCUtils.getInstance().getUsername();
            submitParam.uuid = UCUtils.getInstance().getUuid();
            submitParam.agent = new BusOrderBookingResult.Agent();
            submitParam.agent.domain = busTouchSubmitParam.host;
            submitParam.coach = new BusOrderSubmitResult.Coach();
            submitParam.coach.arrCity = busTouchSubmitParam.arrCity;
            submitParam.coach.depCity = busTouchSubmitParam.depCity;
            submitParam.coach.arrStation = busTouchSubmitParam.arrStation;
            submitParam.coach.depStation = busTouchSubmitParam.depStation;
            submitParam.coach.depDate = busTouchSubmitParam.depDate;
            submitParam.coach.depTime = busTouchSubmitParam.depTime;
            submitParam.coach.checi = busTouchSubmitParam.checi;
            submitParam.coach.price = busTouchSubmitParam.seatPrice;
            submitParam.coach.chexing = busTouchSubmitParam.chexing;
            // coachFrom arrives as a string; a non-numeric value is swallowed and leaves
            // coach.coachFrom at its default.
            try {
                submitParam.coach.coachFrom = Integer.parseInt(busTouchSubmitParam.coachFrom);
            } catch (NumberFormatException e) {
            }
            submitParam.ticketPerson = new BusOrderSubmitParam.Passenger();
            submitParam.ticketPerson.name = busTouchSubmitParam.contact_name;
            submitParam.ticketPerson.phone = busTouchSubmitParam.contact_phone;
            submitParam.ticketPerson.certNo = busTouchSubmitParam.contact_identity;
            submitParam.receiver = busTouchSubmitParam.receiver;
            submitParam.passengers = new ArrayList<BusOrderSubmitParam.Passenger>();
            // One passenger per ticketCount, taking names[i] and certies[i] at the same index, so
            // both arrays must hold at least ticketCount entries.
            for (int i = 0; i < busTouchSubmitParam.ticketCount; i++) {
                BusOrderSubmitParam.Passenger passenger = new BusOrderSubmitParam.Passenger();
                passenger.name = busTouchSubmitParam.names[i];
                passenger.certNo = busTouchSubmitParam.certies[i];
                // Insurance is optional per passenger: a missing array, a shorter array or a null
                // entry leaves that passenger without insurance.
                if (busTouchSubmitParam.insurances != null && i < busTouchSubmitParam.insurances.length && busTouchSubmitParam.insurances[i] != null) {
                    passenger.insurance = busTouchSubmitParam.insurances[i];
                    // The price is cut to its integer part as a string, e.g. "20.50" becomes "20",
                    // while "20" is left as is.
                    if (passenger.insurance.price.contains(".")) {
                        passenger.insurance.price = passenger.insurance.price.split("\\.")[0];
                    }
                }
                submitParam.passengers.add(passenger);
            }
            // The response comes back in onMsgSearchComplete under BUS_ORDER_SAVE.
            Request.startRequest(this, submitParam, BusServiceMap.BUS_ORDER_SAVE);
        }
    }

    /**
     * "order" holds a JSON BusOrderLocalParam; it is copied into an order-list entry, stored
     * locally and the activity closes. Without "order" nothing happens.
     */
    private void gotoSaveOrder(Map<String, String> map) {
        if (map.get("order") != null) {
            // Both times are formatted to minute precision, without seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            BusOrderLocalParam localParam = JSON.parseObject(map.get("order"), BusOrderLocalParam.class);
            BusOrderListResult.Order order = new BusOrderListResult.Order();
            order.orderNo = localParam.orderNo;
            order.arrStation = localParam.coachTo;
            order.depStation = localParam.coachFrom;
            order.orderPrice = localParam.ticketPrice;
            // coachStartTime is used directly as milliseconds, while createdTs is in seconds;
            // multiplying by 1000L makes the product long, so a value such as 1,500,000,000 does
            // not overflow.
            order.depTime = sdf.format(new Date(localParam.coachStartTime));
            order.bookTime = sdf.format(new Date(localParam.createdTs * 1000L));
            BusOrderListResult.saveLocalOrder(this, order);
            finish();
        }
    }

    private void gotoOrderList() {
        // A user who is not logged in gets a one-time prompt; the flag is cleared before the
        // dialog shows, so it never appears again. Logged-in users and later visits go straight to
        // index 1 of the main screen.
        if (!UCUtils.getInstance().userValidate() &&  DataUtils.getPreferences("isFirstAccessBusOrderList",true)) {
            DataUtils.putPreferences("isFirstAccessBusOrderList", false);
            AlertDialog alertDialog = new AlertDialog.Builder(context.getContext())
                    .setTitle(R.string.atom_bus_notice)
                    .setMessage("您登录后可将本地订单保存在线上以防丢失")
                    .setPositiveButton(R.string.atom_bus_uc_login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens login through a scheme carrying a URL-encoded JSON
                            // UCFastLoginHelper; its result returns with request code 0, which
                            // onActivityResult passes on to the caller before closing.
                            String sb = "http://mob.uc.qunar.com/fastlogin?param=" + Uri.encode(JSON.toJSONString(new UCFastLoginHelper(0)));
                            SchemeDispatcher.sendSchemeForResult(context, sb, 0);
                        }
                    }).setNegativeButton(R.string.atom_bus_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Bundle orderListParam = new Bundle();
                            orderListParam.putInt("index", 1);
                            context.qStartActivity(BusSearchMainActivity.class, orderListParam);
                            context.finish();
                        }
                    }).setCancelable(false).create();
            // Neither back nor an outside tap dismisses the dialog, so one of its two buttons
            // always decides the next step.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            Bundle orderListParam = new Bundle();
            orderListParam.putInt("index", 1);
            context.qStartActivity(BusSearchMainActivity.class, orderListParam);
            context.finish();
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Shows the server's status description; if the result or its status is null, the
        // NullPointerException falls back to a generic message. The activity closes in every case.
        try {
            showToast(param.result.bstatus.des);
        } catch (NullPointerException e) {
            showToast("网络不太给力,请稍后重试");
        } finally {
            finish();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_ORDER_SAVE) {
            orderSubmitResult = (BusOrderSubmitResult) param.result;
            // On code 0 with data, a guest's order (userLoggedIn false) that has a coach is saved
            // locally so it appears in the order list, and payment then starts. A nonzero code
            // closes and shows the description.
            if (orderSubmitResult.bstatus.code == 0) {
               if(orderSubmitResult.data == null) {
                   finish();
               } else {
                   if (!orderSubmitResult.data.userLoggedIn && orderSubmitResult.data.coach != null) {
                       BusOrderListResult.Order order = new BusOrderListResult.Order();
                       order.orderNo = orderSubmitResult.data.orderNo;
                       order.arrStation = orderSubmitResult.data.coach.arrStation;
                       order.depStation = orderSubmitResult.data.coach.depStation;
                       order.orderPrice = orderSubmitResult.data.orderPrice;
                       // Splitting on ":" keeps only hours and minutes, e.g. a creation time
                       // ending "08:30:15" is stored ending "08:30".
                       String[] timeArr = orderSubmitResult.data.createdTime.split(":");
                       order.bookTime = timeArr[0] +":"+ timeArr[1];
                       // Departure date and time are joined with a single space.
                       order.depTime = orderSubmitResult.data.coach.depDate + " " + orderSubmitResult.data.coach.depTime;
                       order.contactPhone = orderSubmitResult.data.ticketPerson.phone;
                       order.agentName = orderSubmitResult.data.agent.name;
                       BusOrderListResult.saveLocalOrder(this, order);
                   }
                   goToPay();
               }
            } else {
                finish();
                showToast(orderSubmitResult.bstatus.des);
            }
        } else if (param.key == BusServiceMap.BUS_ORDER_BOOKING) {
            dealBookingResult(param);
        } else if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            // Response for a gotopay link: success with a non-empty pay type list opens the
            // cashier under REQUEST_CODE_FOR_PAY; an empty list or an error status shows a notice
            // whose only button closes the activity.
            orderDetailResult = (BusOrderDetailResult) param.result;
            if(orderDetailResult.bstatus.code == 0) {
                if (orderDetailResult.data.payInfo != null && !ArrayUtils.isEmpty(orderDetailResult.data.payInfo.payTypeList)) {
                    CashierActivity.startAvtivity(this, orderDetailResult.data, BusPayController.class, REQUEST_CODE_FOR_PAY);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.atom_bus_notice)
                            .setMessage(R.string.atom_bus_tts_no_payment).setNegativeButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.atom_bus_notice)
                        .setMessage(orderDetailResult.bstatus.des).setNegativeButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * A nonzero status shows the description and closes on confirm; data with a coach opens the
     * order-fill screen with the booking result and detailParam; data without a coach closes. When
     * data is null with status 0, no branch runs.
     */
    private void dealBookingResult(NetworkParam param) {
        orderBookingResult = (BusOrderBookingResult) param.result;
        if (orderBookingResult.bstatus.code != 0) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_bus_notice)
                    .setMessage(orderBookingResult.bstatus.des)
                    .setPositiveButton(R.string.atom_bus_sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).show();
        } else if (orderBookingResult.data != null && orderBookingResult.data.coach != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "BusOrderBookingResult", orderBookingResult);
            bundle.putSerializable("param", detailParam);
            qStartActivity(
                    BusOrderFillActivity.class, bundle);
            finish();
        } else if (orderBookingResult.data != null) {
            finish();
        }
    }

    /**
     * Relies on orderSubmitResult.data being non-null, which onMsgSearchComplete checks first.
     * Without pay types a dialog appears whose two buttons both dismiss it and close the activity.
     */
    private void goToPay() {
        if (orderSubmitResult.data.payInfo != null && !ArrayUtils.isEmpty(orderSubmitResult.data.payInfo.payTypeList)) {
            CashierActivity.startAvtivity(this, orderSubmitResult.data, BusPayController.class, REQUEST_CODE_FOR_PAY);
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.atom_bus_notice)
                    .setMessage("下单成功，但暂无可用支付通道，请稍后尝试支付或选择其他代理商重新下单")
                    .setPositiveButton("稍后重试",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                    .setNegativeButton("重新下单",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).show();
        }
    }
}
