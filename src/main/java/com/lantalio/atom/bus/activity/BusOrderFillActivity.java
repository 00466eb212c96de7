/*
 * Drives the order form for one bus booking. It reads a BusOrderBookingResult from myBundle and
 * applies any auto-filled receiver, contact and passenger data. It then shows coach, price,
 * insurance and fee details, validates and submits a BusOrderSubmitParam, and routes the reply to
 * a checkout page or the order detail screen. Many methods share addedPassengers; rows are rebuilt
 * from it, so typed values are read back with getEditPassenger or checkPassenger before a rebuild.
 * The contact is curTicketPerson, whose positionInList is a passenger index or passengersMaxCount,
 * the slot of the manual contact in ticketPerson.
 */
package com.lantalio.atom.bus.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.fragment.BusInsuranceFragment;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.InvoiceAddress;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.Action;
import com.lantalio.atom.bus.utils.AnimationUtils;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atom.bus.utils.DialogManager;
import com.lantalio.atom.bus.utils.FullScreenDialogUtils;
import com.lantalio.atom.bus.view.BusPassengerItemLayout;
import com.lantalio.atom.bus.view.BusPassengerItemUnloginLayout;
import com.lantalio.atom.bus.view.EditTextWithClear;
import com.lantalio.atom.bus.view.ITabItemView;
import com.lantalio.atom.bus.view.SafeEditText;
import com.lantalio.atom.bus.view.TabItemsPanel;
import com.lantalio.atom.bus.view.TicketPersonView;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.QRelativeLayout;
import com.lantalio.framework.view.QScrollview;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.network.NetConnChangeReceiver;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.view.common.OnOffButton;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the switch callback used for the free-insurance toggle and the scroll callback that
 * swaps the title bar. It is also the Action passed to
 * tp_ticket_name_content.setOnItemClickListener, so execute handles taps on a contact tab.
 */
public class BusOrderFillActivity extends BaseFlipActivity
        implements OnOffButton.OnCheckedChangeListener, QScrollview.OnScrollChangedLister, Action<ITabItemView> {
    /**
     * Intent extra that onNewIntent reads to learn what a returning screen delivers:
     * KEY_FOR_ADD_PASSENGER_INTENT replaces the passenger list, KEY_FOR_ADD_TICKETPERSON_INTENT
     * replaces the manually entered contact.
     */
    public static final String KEY_FOR_NEW_INTENT = "key_for_new_intent";

    public static final int KEY_FOR_ADD_PASSENGER_INTENT = 35;

    public static final int KEY_FOR_ADD_TICKETPERSON_INTENT = 80;

    /**
     * Request code for the READ_CONTACTS permission request; onRequestPermissionsResult matches it
     * before opening the contact picker.
     */
    private static final int REQUESTCODE_LOAD_CONTACTS = 65537;

    /**
     * 获取联系人
     */
    private static final int RESULT_CODE_CONTACTS = 55;

    /**
     * 支付结果
     */
    private static final int REQUEST_CODE_FOR_PAY = 41;

    private static final int REQUEST_CODE_FOR_TRAIN_NUM_PAY = 51;

    /**
     * 跳转到车票详情
     */
    private static final int REQUEST_CODE_RAILWAY_DETAIL = 52;

    /**
     * 选择保险
     */
    private static final int REQUEST_CODE_CHOOSE_INSURANCE = 56;

    //combvendor问题的部分机型适配
    //小米4错误高度
    private static final int ERROR_HIGHT = 1845;

    /**
     * Height that genRealRootView substitutes when the incoming height spec equals ERROR_HIGHT on
     * a matching device; the measure mode is kept unchanged.
     */
    private static final int REAL_HEIGHT = 1860;

    /**
     * Compared with Build.MODEL through startsWith, so any model name that begins with these
     * characters also gets the height substitution.
     */
    private static final String DEVICE_XIAOMI_4 = "MI 4";

    /**
     * Bundle key under which the cancel button of the price-change dialog passes 111 back to
     * BusListActivity.
     */
    public static final String ORDER_FILL_BACK_TO_LIST = "ORDER_FILL_CHANGE_PRICE";

    /**
     * Scroll offset from the previous onScrollChanged call, compared with the header height so the
     * title changes only when the offset crosses it rather than on every scroll step.
     */
    int lastScrollY = 0;

    /**
     * Booking data that the whole form is built from; it is written back into myBundle on save so
     * a recreated activity can rebuild the form.
     */
    private BusOrderBookingResult orderBookingResult;

    /**
     * Reply to the order save request, kept for the pay-result and order-detail screens and saved
     * into myBundle with the booking.
     */
    private BusOrderSubmitResult orderSubmitResult;

    /**
     * Set when the screen is started with a scheme detail param; onCreate then passes 5 to the
     * state helper and does not build the form pieces.
     */
    private BusDetailParam schemeDetailParam;

    /**
     * Per-passenger insurance price string set by refreshInsurance; it stays "0" when the chosen
     * plan has no price.
     */
    private String price;

    /**
     * Most passengers allowed in one order; it doubles as the positionInList of the "other"
     * contact tab, which keeps that slot apart from passenger indices while the list is within the
     * limit.
     */
    private int passengersMaxCount;

    /**
     * True only when the booking result carries data with a coach; it guards the auto-fill, title
     * and insurance setup.
     */
    private boolean hasOderBookingData;

    /**
     * Set from the insurance chooser's reply; when true the receiver is attached to the order and
     * passed back into the chooser next time.
     */
    private boolean isExpress;

    private InvoiceAddress address;

    /**
     * Model behind the contact tabs: copies of named passengers plus a trailing "other" entry,
     * rebuilt by refreshTicket and re-marked by execute.
     */
    private ArrayList<BusOrderSubmitParam.Passenger> ticketPersonList = new ArrayList<>();

    /**
     * Contact typed in the "other" fields or supplied by auto-fill or another screen; it is
     * cleared when it matches a passenger, who then represents the contact instead.
     */
    private BusOrderSubmitParam.Passenger ticketPerson;

    /**
     * Contact that will be submitted; positionInList names the selected tab. When it is null,
     * refreshTicket makes the first named passenger the contact.
     */
    private BusOrderSubmitParam.Passenger curTicketPerson;

    /**
     * True when the booking offers at least one insurance plan; initData then preselects the first
     * plan.
     */
    private boolean isSellInsurance = false;

    private boolean canDelivery = true;

    /**
     * Number of passengers holding a non-null insurance, recounted from scratch by
     * refreshInsurance.
     */
    private int totalInsuranceCount = 0;

    /**
     * Views built from ticketPersonList in the same order and handed to the tab panel.
     */
    private List<ITabItemView> ticketPersonViews = new ArrayList<>();

    /**
     * Passengers in row order; rows are rebuilt from it and read back into it, and it is carried
     * across state saves via myBundle.
     */
    private ArrayList<BusOrderSubmitParam.Passenger> addedPassengers;

    /**
     * Plan chosen for the order; updatePassengerInsurance hands it to each passenger, and a price
     * of exactly "0" means passengers carry no insurance.
     */
    private BusOrderBookingResult.Insurance insurance;

    /**
     * Optional-coach offer; when null its section is hidden and the agreement is sent as 0.
     */
    private BusOrderBookingResult.OptionalCoach optionalCoach;

    /**
     * Receiver for express delivery, from auto-fill or the insurance chooser; auto-fill leaves it
     * null when name, phone or street is missing.
     */
    private BusOrderSubmitParam.Receiver receiverInfo;

    /**
     * Mirrors the free-insurance switch; it starts true because initView turns the switch on
     * before attaching the listener.
     */
    private boolean isGetFreeInsurance = true;

    /**
     * Shared by every passenger row's name watcher; addPassengerView clears it, so the next name
     * change only sets it and each later change rebuilds the contact tabs.
     */
    private boolean isRefresTicket;

    @From(R.id.rl_insurance_free)
    private RelativeLayout rl_insurance_free;

    @From(R.id.bt_insurance_free)
    private OnOffButton bt_insurance_free;

    @From(R.id.tv_insurance_free_des)
    private TextView tv_insurance_free_des;

    @From(R.id.dv_free_insurance_top)
    private View dv_free_insurance_top;

    /**
     * Created in onCreate with the root, loading, network-failure and search-failure views;
     * setViewShown picks which of them is on screen.
     */
    private BusinessStateHelper stateHelperDirect;

    private TextView mainTitleView;

    private ViewGroup titleGroup;

    private TextView titleView;

    private TextView subTitleView;

    private LinearLayout titleLayout;

    private boolean isTitleShown;

    @From(R.id.pub_pat_ll_network_failed)
    private View llNetworkFailed;

    @From(R.id.pub_pat_rl_loading_container)
    private View rlLoadingContainer;

    @From(R.id.atom_bus_order_rl_root_layout)
    private QRelativeLayout rl_root_layout;

    @From(R.id.atom_bus_order_rl_header_layout)
    private RelativeLayout rl_header_layout;

    @From(R.id.atom_bus_tv_passenger_count_left)
    private TextView atom_bus_tv_passenger_count_left;

    @From(R.id.atom_bus_order_tv_price)
    private TextView tv_price;

    @From(R.id.atom_bus_order_tv_date)
    private TextView tv_data;

    @From(R.id.atom_bus_order_tv_moment)
    private TextView tv_moment;

    @From(R.id.atom_bus_order_tv_from_city)
    private TextView tv_from_city;

    @From(R.id.atom_bus_order_tv_from_station)
    private TextView tv_from_station;

    @From(R.id.atom_bus_order_tv_to_city)
    private TextView tv_to_city;

    @From(R.id.atom_bus_order_tv_to_station)
    private TextView tv_to_station;

    @From(R.id.atom_bus_order_sv_layout)
    private QScrollview sv_layout;

    @From(R.id.atom_bus_order_tv_tips)
    private TextView tv_tips;

    @From(R.id.atom_bus_order_tv_optional_coach_tips)
    private TextView tv_optional_coach_tips;

    @From(R.id.atom_bus_order_ll_refund_des)
    private LinearLayout ll_refund_des;

    @From(R.id.atom_bus_order_rl_ticket_add_layout)
    private RelativeLayout rl_ticket_add_layout;

    @From(R.id.atom_bus_order_ib_ticket_phone_change)
    private ImageButton ib_ticket_phone_change;

    @From(R.id.atom_bus_order_ll_passenger_layout)
    private LinearLayout ll_passenger_content;

    @From(R.id.atom_bus_order_tip_ticket_name_layout)
    private TabItemsPanel tp_ticket_name_content;

    @From(R.id.ll_ticket_content)
    private LinearLayout ll_ticket_content;

    @From(R.id.et_ticket_name)
    private EditTextWithClear et_ticket_name;

    @From(R.id.et_ticket_card)
    private SafeEditText et_ticket_card;

    @From(R.id.atom_bus_order_et_ticket_phone)
    private EditTextWithClear et_ticket_phone;

    @From(R.id.atom_bus_order_ib_passenger_add)
    private Button ib_passenger_add;

    @From(R.id.atom_bus_order_ll_bottom_layout)
    private FrameLayout ll_bottom_layout;

    @From(R.id.atom_bus_order_bottom_tv_price_ticket)
    private TextView tv_price_ticket;

    @From(R.id.atom_bus_order_bottom_tv_price_ticket_count)
    private TextView tv_price_ticket_count;

    @From(R.id.atom_bus_order_bottom_tv_price_insurance_count)
    private TextView tv_price_insurance_count;

    @From(R.id.atom_bus_order_bottom_tv_ticket_total_price)
    private TextView tv_ticket_total_price;

    @From(R.id.atom_bus_order_bottom_ib_expand)
    private ImageView ib_expand;

    @From(R.id.atom_bus_tv_insurance_title)
    private TextView tv_insurance;

    @From(R.id.atom_bus_tv_insurance_desc)
    private TextView tv_insurance_desc;

    @From(R.id.atom_bus_iv_insurance_title)
    private ImageView iv_insurance;

    @From(R.id.rl_insurance)
    private RelativeLayout rl_insurance;

    @From(R.id.atom_bus_order_bt_optional_coach)
    private OnOffButton bt_optional_coach;

    @From(R.id.atom_bus_order_ll_optional_coach_layout)
    private LinearLayout rl_optional_coach_layout;

    @From(R.id.atom_bus_order_bottom_ll_insurance)
    private LinearLayout ll_bottom_insurance;

    @From(R.id.atom_bus_order_bottom_ll_fee)
    private LinearLayout ll_bottom_fee;

    @From(R.id.atom_bus_order_bottom_ll_expand_layout)
    private LinearLayout ll_expand_layout;

    @From(R.id.atom_bus_order_bottom_v_line)
    private View bottom_v_line;

    @From(R.id.atom_bus_order_ll_order_detail)
    private LinearLayout ll_order_detail;

    @From(R.id.atom_bus_order_bottom_rl_left_layout)
    private RelativeLayout rl_left_layout;

    @From(R.id.atom_bus_order_bottom_tv_fee_price)
    private TextView tv_fee_price;

    @From(R.id.atom_bus_order_fee_layout)
    private LinearLayout atom_bus_order_fee_layout;

    @From(R.id.atom_bus_tv_fee_price)
    private TextView atom_bus_tv_fee_price;

    @From(R.id.atom_bus_order_space_view)
    private View space_view;

    @From(R.id.atom_bus_order_bottom_bt_submit)
    private Button bt_submit;

    @From(R.id.ll_bus_search_failed)
    private LinearLayout ll_bus_search_failed;

    /**
     * Stores the booking under the key initData reads and starts this screen through the caller's
     * qStartActivity.
     */
    public static void startActivity(IBaseActFrag context, BusOrderBookingResult orderBookingResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderBookingResult", orderBookingResult);
        context.qStartActivity(BusOrderFillActivity.class, bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Values go into myBundle, the same bundle initData reads, before the superclass call; the
        // contact is not written here.
        myBundle.putSerializable("BusOrderBookingResult", orderBookingResult);
        myBundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
        myBundle.putSerializable("addedPassengers", addedPassengers);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initData because initData reaches changeCurTicketPerson, which
        // reads and writes et_ticket_phone.
        setContentView(R.layout.atom_bus_order_fill_loader);
        // Without usable booking data, or with a scheme param but no network, the screen closes at
        // once.
        if (!initData()) {
            finish();
        } else {
            stateHelperDirect = new BusinessStateHelper(this, rl_root_layout, rlLoadingContainer,
                    llNetworkFailed, ll_bus_search_failed);

            if (schemeDetailParam != null) {
                stateHelperDirect.setViewShown(5);
            } else {
                // Order matters: auto-fill seeds passengers and contact first, the title and
                // static views are built next, and refreshView then renders the seeded lists.
                parserAutoFillData();
                initTitleView();
                initViewWithCheck();
                refreshView();
            }
            // Runs before the first draw, when the city labels have measured widths that
            // calculateTextSize can compare against.
            rl_root_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    calculateTextSize();
                    // 请求重新布局
                    rl_root_layout.requestLayout();
                    QLog.e("rl_root_layout MeasuredHeight:" + rl_root_layout.getMeasuredHeight()
                            + "   layoutHeight:" + (rl_root_layout.getBottom() - rl_root_layout.getTop()));
                    // 只处理一次，随后移除监听并取消本次绘制
                    rl_root_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Returning false cancels this frame, so the next frame draws with the reduced
                    // text sizes and the listener, already removed, does not run again.
                    return false;
                }
            });
            rl_root_layout.setGoneView(ll_bottom_layout);
            // Any touch on the scroll view hides the keyboard; returning false lets the scroll
            // view still handle the touch and scroll.
            sv_layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hiddenKeyboard();
                    return false;
                }
            });
            sv_layout.setFocusable(true);
        }
    }

    /**
     * 部分手机combvender问题，用于处理高度差的问题
     */
    @Override
    public ViewGroup genRealRootView() {
        // Root wrapper whose onMeasure rewrites one specific height before the normal measure
        // pass.
        return new FrameLayout(this) {

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int newHeightSpce = heightMeasureSpec;
                // Applies only when the model starts with DEVICE_XIAOMI_4 and the given height is
                // exactly ERROR_HIGHT; a 1845 spec becomes 1860 with the same mode, and any other
                // size passes through unchanged.
                if (Build.MODEL.startsWith(DEVICE_XIAOMI_4)
                        && View.MeasureSpec.getSize(heightMeasureSpec) == ERROR_HIGHT) {
                    newHeightSpce = View.MeasureSpec
                            .makeMeasureSpec(REAL_HEIGHT, View.MeasureSpec.getMode(heightMeasureSpec));
                }
                super.onMeasure(widthMeasureSpec, newHeightSpce);
            }
        };
    }

    /**
     * Restores state from myBundle and decides whether the screen can run. Booking data with a
     * coach and no scheme param gives true even offline; a scheme param without network gives
     * false; neither gives false.
     */
    private boolean initData() {
        boolean result = false;
        orderBookingResult = (BusOrderBookingResult) myBundle.getSerializable("BusOrderBookingResult");
        orderSubmitResult = (BusOrderSubmitResult) myBundle.getSerializable("BusOrderSubmitResult");
        addedPassengers = (ArrayList<BusOrderSubmitParam.Passenger>) myBundle.getSerializable("addedPassengers");
        ticketPerson = (BusOrderSubmitParam.Passenger) myBundle.getSerializable("curTicketPerson");
        // Seeds curTicketPerson from a contact supplied in the bundle; changeCurTicketPerson
        // ignores a null contact.
        changeCurTicketPerson(ticketPerson);
        schemeDetailParam = (BusDetailParam) myBundle.getSerializable("BusDetailParam");
        hasOderBookingData = orderBookingResult != null && orderBookingResult.data != null
                && orderBookingResult.data.coach != null;
        // Network availability is checked only for a scheme start; with booking data and no scheme
        // param the check is skipped.
        if ((hasOderBookingData || schemeDetailParam != null)
                && (schemeDetailParam == null || NetConnChangeReceiver.isNetworkAvailable(this))) {
            if (hasOderBookingData) {
                optionalCoach = orderBookingResult.data.optionalCoach;
                // Read here as well as in initView so the limit is ready for auto-fill and as the
                // "other" slot position.
                passengersMaxCount = orderBookingResult.data.passengerCount;
                //保险
                if (!ArrayUtils.isEmpty(orderBookingResult.data.insurances)) {
                    isSellInsurance = true;
                    insurance = orderBookingResult.data.insurances.get(0);
                    // The first plan is marked selected both in this field and in the list later
                    // passed to the insurance chooser.
                    orderBookingResult.data.insurances.get(0).isSelected = true;
                } else {
                    isSellInsurance = false;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Runs only when auto-fill has at least one passenger; in that case receiver, contact and
     * passengers are all taken from auto-fill.
     */
    private void parserAutoFillData() {
        if (hasOderBookingData && orderBookingResult.data.autoFillData != null && orderBookingResult.data.autoFillData.passengers != null
                && orderBookingResult.data.autoFillData.passengers.size() > 0) {
            receiverInfo = new BusOrderSubmitParam.Receiver();
            receiverInfo.name = orderBookingResult.data.autoFillData.insContactName;
            receiverInfo.phone = orderBookingResult.data.autoFillData.insContactPhone;
            receiverInfo.streetAddress = orderBookingResult.data.autoFillData.contactAddress;
            receiverInfo.zipCode = orderBookingResult.data.autoFillData.postalCode;
            // Three pairs in order province, city and district; address below mirrors the same
            // order.
            receiverInfo.addressPairs = new ArrayList<>();
            BusOrderSubmitParam.AddressPair pari1 = new BusOrderSubmitParam.AddressPair();
            pari1.code = orderBookingResult.data.autoFillData.provinceCode;
            pari1.name = orderBookingResult.data.autoFillData.province;
            receiverInfo.addressPairs.add(pari1);
            BusOrderSubmitParam.AddressPair pari2 = new BusOrderSubmitParam.AddressPair();
            pari2.code = orderBookingResult.data.autoFillData.cityCode;
            pari2.name = orderBookingResult.data.autoFillData.city;
            receiverInfo.addressPairs.add(pari2);
            BusOrderSubmitParam.AddressPair pari3 = new BusOrderSubmitParam.AddressPair();
            pari3.code = orderBookingResult.data.autoFillData.districtCode;
            pari3.name = orderBookingResult.data.autoFillData.district;
            receiverInfo.addressPairs.add(pari3);
            // An incomplete receiver is dropped entirely, so the chooser and submit see null
            // instead of a partial address.
            if (TextUtils.isEmpty(receiverInfo.name) || TextUtils.isEmpty(receiverInfo.phone)
                    || TextUtils.isEmpty(receiverInfo.streetAddress)) {
                receiverInfo = null;
            }
            if (receiverInfo != null) {
                address = new InvoiceAddress();
                address.name = receiverInfo.name;
                address.detail = receiverInfo.streetAddress;
                address.telObj = new InvoiceAddress.Mobile();
                address.telObj.value = receiverInfo.phone;
                address.zipcode = receiverInfo.zipCode;
                address.province = pari1.code;
                address.provinceName = pari1.name;
                address.city = pari2.code;
                address.cityName = pari2.name;
                address.district = pari3.code;
                address.districtName = pari3.name;
            }
            //联系人信息,3个直接赋值
            ticketPerson = new BusOrderSubmitParam.Passenger();
            ticketPerson.name = orderBookingResult.data.autoFillData.contactName;
            ticketPerson.certNo = orderBookingResult.data.autoFillData.contactId;
            ticketPerson.phone = orderBookingResult.data.autoFillData.contactPhone;
            // The auto-filled contact becomes current; inside changeCurTicketPerson a phone
            // already typed in the field takes precedence over this one.
            changeCurTicketPerson(ticketPerson);
            //乘客信息
            if (addedPassengers == null && orderBookingResult.data.autoFillData.passengers != null
                    && orderBookingResult.data.autoFillData.passengers.size() > 0) {
                // Each auto-filled passenger becomes a submit passenger, but only when no list was
                // restored from saved state.
                for (int i = 0; i < orderBookingResult.data.autoFillData.passengers.size(); i++) {
                    BusOrderBookingResult.Passenger passenger = orderBookingResult.data.autoFillData.passengers.get(i);
                    BusOrderSubmitParam.Passenger p = new BusOrderSubmitParam.Passenger();
                    p.name = passenger.passengerName;
                    p.certNo = passenger.passengerIdNo;
                    p.certType = passenger.passengerIdTypeCode;
                    p.name = passenger.passengerName;
                    p.passengerType = passenger.passengerType;
                    // A new Insurance object is built with company, product, price and
                    // instruction, so each passenger holds its own object rather than the shared
                    // plan.
                    if (insurance != null) {
                        BusOrderBookingResult.Insurance insuranceCopy = new BusOrderBookingResult.Insurance();
                        insuranceCopy.companyCode = insurance.companyCode;
                        insuranceCopy.productCode = insurance.productCode;
                        insuranceCopy.price = insurance.price;
                        insuranceCopy.instruction = insurance.instruction;
                        p.insurance = insuranceCopy;
                    }
                    // Passengers restored from saved state already hold the auto-filled ones, so
                    // they are added only when no list was restored.
                    if (addedPassengers == null) {
                        addedPassengers = new ArrayList<>();
                    }
                    addedPassengers.add(p);
                }
            }
        }
    }

    /**
     * Builds the custom title: a fixed main title, the route with an arrow, and a subtitle of
     * depDate, depWeek and depTime joined by spaces with the departure suffix.
     */
    private void initTitleView() {
        titleGroup = (ViewGroup) View.inflate(this, R.layout.atom_bus_order_edit_title, null);
        mainTitleView = (TextView) titleGroup.findViewById(R.id.atom_bus_order_tv_main_title);
        titleView = (TextView) titleGroup.findViewById(R.id.atom_bus_order_tv_title);
        subTitleView = (TextView) titleGroup.findViewById(R.id.atom_bus_order_tv_sub_title);
        titleLayout = (LinearLayout) titleGroup.findViewById(R.id.atom_bus_order_ll_title_layout);
        mainTitleView.setText("填写订单信息");
        if (hasOderBookingData) {
            subTitleView.setText(orderBookingResult.data.coach.depDate + " " + orderBookingResult.data.coach.depWeek
                    + " " + orderBookingResult.data.coach.depTime + "出发");
            titleView.setText(orderBookingResult.data.coach.depCity + " ⇀ "
                    + orderBookingResult.data.coach.arrCity);
        }
        // An empty item array gives the bar only the custom view.
        setTitleBar(titleGroup, true, new TitleBarItem[0]);
    }

    /**
     * Shown when the booking reports a changed price; confirming builds the form through initView,
     * cancelling returns to BusListActivity with the flag under ORDER_FILL_BACK_TO_LIST.
     */
    private void showPriceChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        if (orderBookingResult != null) {
            builder.setMessage(orderBookingResult.bstatus.des);
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putInt(ORDER_FILL_BACK_TO_LIST, 111);
                qBackToActivity(BusListActivity.class, bundle);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                initView();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {

        }
    }

    private boolean isPriceChanged() {
        return orderBookingResult != null && orderBookingResult.bstatus.code == 12008;
    }

    /**
     * With a price change initView waits for the dialog's confirm button; otherwise it runs now.
     */
    private void initViewWithCheck() {
        if (isPriceChanged()) {
            showPriceChangeDialog();
        } else {
            initView();
        }
    }

    /**
     * Fills the static parts of the form and wires listeners; it relies on booking data with a
     * coach, which initData checked.
     */
    private void initView() {
        stateHelperDirect.setViewShown(1);
        if (TextUtils.isEmpty(orderBookingResult.data.topTip)) {
            tv_tips.setVisibility(View.GONE);
        } else {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(orderBookingResult.data.topTip);
        }
        passengersMaxCount = orderBookingResult.data.passengerCount;
        atom_bus_tv_passenger_count_left.setText("单笔订单仅限" + passengersMaxCount + "人");
        double doublePrice = BusinessUtils.parseDouble(orderBookingResult.data.coach.price);
        tv_price.setText("¥" + BusinessUtils.formatDouble2String(doublePrice));
        tv_data.setText(orderBookingResult.data.coach.depDate + " " + orderBookingResult.data.coach.depWeek);
        tv_moment.setText(orderBookingResult.data.coach.depTime);
        tv_from_city.setText(orderBookingResult.data.coach.depCity);
        tv_from_station.setText(orderBookingResult.data.coach.depStation);
        tv_to_city.setText(orderBookingResult.data.coach.arrCity);
        tv_to_station.setText(orderBookingResult.data.coach.arrStation);
        // Phone input accepts only digits and spaces up to 13 characters: 11 digits plus the two
        // spaces phoneNumAddSpace inserts.
        KeyListener digits = DigitsKeyListener.getInstance("0123456789 ");
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(13);
        phoneNumAddSpace(et_ticket_phone);
        // DigitsKeyListener is also an InputFilter, so the same character rule applies to typed
        // text and to setText.
        et_ticket_phone.setFilters(new InputFilter[] { (InputFilter) digits, lengthFilter });
        sv_layout.setScrollChangedLister(this);
        tp_ticket_name_content.setOnItemClickListener(this);

        // The "other" contact fields start hidden; refreshTicket shows them only when the "other"
        // tab is selected.
        ll_ticket_content.setVisibility(View.GONE);
        if (isSellInsurance) {
            rl_insurance.setVisibility(View.VISIBLE);
            tv_insurance_desc.setText(insurance.instruction);
        } else {
            rl_insurance.setVisibility(View.GONE);
        }
        showFee();
        showOptionalCoach();
        ll_refund_des.setOnClickListener(new QOnClickListener(this));
        rl_left_layout.setOnClickListener(new QOnClickListener(this));
        space_view.setOnClickListener(new QOnClickListener(this));
        ib_ticket_phone_change.setOnClickListener(new QOnClickListener(this));
        ib_passenger_add.setOnClickListener(new QOnClickListener(this));
        bt_submit.setOnClickListener(new QOnClickListener(this));
        // Some views use this directly instead of a QOnClickListener wrapper; their clicks still
        // arrive in onClick.
        rl_ticket_add_layout.setOnClickListener(this);
        rl_insurance.setOnClickListener(new QOnClickListener(this));
        tv_insurance.setOnClickListener(new QOnClickListener(this));
        // 保险需说明
        iv_insurance.setOnClickListener(new QOnClickListener(this));
        bt_optional_coach.setOnCheckedChangeListener(this);
        // The switch is turned on before the listener is attached, so isGetFreeInsurance keeps its
        // initial true without a callback.
        bt_insurance_free.setChecked(true);
        bt_insurance_free.setOnCheckedChangeListener(this);
        atom_bus_order_fee_layout.setOnClickListener(this);
        ll_expand_layout.setOnClickListener(this);
    }

    /**
     * Groups a phone number as 3-4-4 while typing. beforeTextChanged counts the existing spaces,
     * onTextChanged decides whether the edit needs reformatting, and afterTextChanged rewrites the
     * text and shifts the cursor past any added spaces.
     */
    public void phoneNumAddSpace(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {

            int beforeTextLength = 0;

            int onTextLength = 0;

            private char[] tempChar;

            // Marks an edit that needs reformatting; it is still true while afterTextChanged's own
            // setText re-enters the watcher, which stops the nested pass from reformatting again.
            boolean isChanged = false;

            int location = 0;// 记录光标的位置

            private StringBuffer buffer = new StringBuffer();

            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared here so that onTextChanged fills the buffer with the new text alone.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Edits that keep the length, texts of three characters or fewer, and the nested
                // echo of our own setText are left alone; typing a fourth digit after "123"
                // changes the length from 3 to 4 and is reformatted.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor position before reformatting; it is shifted below by the number of
                    // spaces added.
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Strips every space; index advances only past non-spaces because deleting
                    // shifts the next character into the current slot.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            // When the field already holds the full 13 characters, the keyboard
                            // toggle is called from inside this loop.
                            if (s.length() == 13) {
                                index++;
                                hideKeyboard();
                            } else {
                                index++;
                            }
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    // Inserts spaces at positions 3 and 8; the bound grows with each insert, so
                    // "12345678901" becomes "123 4567 8901".
                    while (index < buffer.length()) {
                        if (index == 3 || index == 8) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // The cursor moves right by the number of new spaces: "123" plus "4" has no
                    // spaces before and one after, so the cursor goes from 4 to 5.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped because deletions can leave the cursor past the end: deleting "4"
                    // from "123 4" leaves "123", and a cursor at 4 becomes 3.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    // This setText re-enters the watcher while isChanged is still true, so the
                    // nested onTextChanged only clears the flag; the cursor is placed afterwards.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }

    /**
     * Toggles the soft keyboard; unlike hiddenKeyboard it does not check which view holds the
     * input method.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void refreshTitleBar(boolean showTitle) {
        AnimationUtils.changeTitle(mainTitleView, titleLayout, showTitle);
    }

    /**
     * Rebuilds every dynamic section; refreshPassengersView goes first because it may add a blank
     * passenger that the ticket, price and fee sections then count.
     */
    private void refreshView() {
        refreshPassengersView();
        refreshTicket();
        refreshPrice();
        refreshInsurance();
        refreshInsuranceFree();
        refreshServiceFee();
    }

    /**
     * Recreates all passenger rows from addedPassengers, discarding typed text not yet read back.
     * An empty list gets one blank row and one blank passenger carrying the current plan, so the
     * list is non-empty after this call.
     */
    private void refreshPassengersView() {
        ll_passenger_content.removeAllViews();
        int passengerSize = 0;
        if (ArrayUtils.isEmpty(addedPassengers)) {
            passengerSize = 0;
        } else {
            passengerSize = addedPassengers.size();
        }
        if (passengerSize == 0) {
            // This blank row gets no index tag and its delete button is disabled.
            BusPassengerItemUnloginLayout passengerItemView = new BusPassengerItemUnloginLayout(this);
            passengerItemView.etPassengerCard.setHiddenView(ll_bottom_layout);
            // Touching the ID field of the blank row rebuilds the contact tabs; returning false
            // keeps the field's normal touch handling.
            passengerItemView.etPassengerCard.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    refreshTicket();
                    return false;
                }
            });
            ll_passenger_content.addView(passengerItemView);
            passengerItemView.btnDelete.setEnabled(false);
            BusOrderSubmitParam.Passenger newPassenger = new BusOrderSubmitParam.Passenger();
            newPassenger.insurance = insurance;
            if (addedPassengers == null) {
                addedPassengers = new ArrayList<>();
            }
            addedPassengers.add(newPassenger);
        } else {
            for (int i = 0; i < addedPassengers.size(); i++) {
                addPassengerView(addedPassengers.size(), i);
            }
            // Adding stops at passengersMaxCount: with a limit of 5 and 5 rows the add button is
            // disabled, and with 4 it is enabled.
            if (addedPassengers.size() >= passengersMaxCount) {
                ib_passenger_add.setEnabled(false);
                ib_passenger_add.setClickable(false);
            } else {
                ib_passenger_add.setEnabled(true);
                ib_passenger_add.setClickable(true);
            }
        }
    }

    private void addPassengerView(int passengerSize, int i) {
        BusPassengerItemUnloginLayout itemView = new BusPassengerItemUnloginLayout(this);
        itemView.etPassengerCard.setHiddenView(ll_bottom_layout);
        ll_passenger_content.addView(itemView);
        BusOrderSubmitParam.Passenger passenger = addedPassengers.get(i);

        isRefresTicket = false;
        itemView.etPassengerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isRefresTicket) {
                    refreshTicket();
                } else {
                    isRefresTicket = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fills the row from the passenger and booking data; the row's tag i is the index
        // onDelTextClick removes.
        itemView.setDataForBus(passenger, orderBookingResult);
        itemView.setTag(i);
        // Both delete buttons carry the row as their tag so the click handlers can reach it; the
        // right-hand button starts disabled, and onDelIconClick calls showDeleteBtn on the row.
        itemView.btnDelete.setTag(itemView);
        itemView.btnDelete.setOnClickListener(new QOnClickListener(this));
        itemView.btnDeleteRight.setTag(itemView);
        itemView.btnDeleteRight.setOnClickListener(new QOnClickListener(this));
        itemView.setClickable(true);
        itemView.setEnabled(true);
        itemView.btnDelete.setClickable(true);
        itemView.btnDelete.setEnabled(true);
        itemView.btnDeleteRight.setClickable(false);
        itemView.btnDeleteRight.setEnabled(false);

        // With a single passenger the delete icon is disabled, which keeps at least one row in
        // place.
        if (addedPassengers.size() == 1) {
            itemView.btnDelete.setEnabled(false);
            itemView.btnDelete.setClickable(false);
        }
    }

    /**
     * Shows the free-insurance row when the paid insurance row is gone (8 is View.GONE), or when
     * passengers exist and the chosen plan's price is exactly "0"; otherwise hides it.
     */
    private void refreshInsuranceFree() {
        if (8 != rl_insurance.getVisibility()
                && (ArrayUtils.isEmpty(addedPassengers) || insurance == null || !"0".equals(insurance.price))) {
            rl_insurance_free.setVisibility(View.GONE);
        } else {
            rl_insurance_free.setVisibility(View.VISIBLE);
            // The divider above the free row appears only when the paid insurance row is also on
            // screen.
            if (rl_insurance.getVisibility() == View.VISIBLE) {
                dv_free_insurance_top.setVisibility(View.VISIBLE);
            } else {
                dv_free_insurance_top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the contact tabs. It reads the "other" fields into ticketPerson while they are
     * visible and gives each named passenger a tab. A manual contact that matches a passenger is
     * merged into that tab, an "other" tab is appended, and the selected tab decides whether the
     * "other" fields show.
     */
    private void refreshTicket() {
        if (ll_ticket_content.getVisibility() == View.VISIBLE) {
            if (ticketPerson == null) {
                ticketPerson = new BusOrderSubmitParam.Passenger();
            }
            ticketPerson.name = et_ticket_name.getText().toString().trim();
            // Spaces are stripped from ID and phone so later comparisons and the submitted values
            // hold bare characters.
            ticketPerson.certNo = et_ticket_card.getText().toString().trim().replace(" ", "");
            ticketPerson.phone = et_ticket_phone.getText().toString().trim().replace(" ", "");
        }
        ticketPersonList.clear();
        // Typed row values are read back first so the tabs show current names.
        getEditPassenger();
        if (addedPassengers != null && addedPassengers.size() > 0) {
            for (int i = 0; i < addedPassengers.size(); i++) {
                BusOrderSubmitParam.Passenger p = addedPassengers.get(i);
                // Unnamed passengers get no tab, while positionInList keeps the index in
                // addedPassengers, so tab positions can skip numbers: passengers [A, blank, C]
                // give tabs at 0 and 2.
                if (!TextUtils.isEmpty(p.name)) {
                    BusOrderSubmitParam.Passenger passenger = new BusOrderSubmitParam.Passenger();
                    passenger.name = p.name;
                    passenger.certNo = p.certNo;
                    passenger.phone = p.phone;
                    passenger.positionInList = i;
                    // With no contact chosen, the first named passenger becomes the contact and
                    // takes the phone already typed, if any.
                    if (curTicketPerson == null) {
                        curTicketPerson = new BusOrderSubmitParam.Passenger();
                        curTicketPerson.name = p.name;
                        curTicketPerson.certNo = p.certNo;
                        curTicketPerson.positionInList = i;
                        if (!TextUtils.isEmpty(et_ticket_phone.getText().toString().trim())) {
                            curTicketPerson.phone = et_ticket_phone.getText().toString().replace(" ", "").trim();
                        }
                    }
                    if (curTicketPerson.positionInList == i) {
                        passenger.isCheck = true;
                    }
                    ticketPersonList.add(passenger);
                }
            }
        }
        ticketPersonViews.clear();

        // A manual contact with name and ID that equals a passenger is merged: that passenger's
        // tab is checked and gets the manual phone if it had none, and ticketPerson is cleared.
        if (ticketPerson != null && !TextUtils.isEmpty(ticketPerson.name) && !TextUtils.isEmpty(ticketPerson.certNo)) {
            if (curTicketPerson.equals(ticketPerson)) {
                curTicketPerson.positionInList = passengersMaxCount;
            }
            for (int i = 0; i < ticketPersonList.size(); i++) {
                BusOrderSubmitParam.Passenger passenger = ticketPersonList.get(i);
                if (!TextUtils.isEmpty(passenger.name) && !TextUtils.isEmpty(passenger.certNo)
                        && ticketPerson.name.equals(passenger.name) && ticketPerson.certNo.equals(passenger.certNo)) {
                    if (!TextUtils.isEmpty(ticketPerson.phone) && TextUtils.isEmpty(passenger.phone)) {
                        passenger.phone = ticketPerson.phone;
                    }
                    passenger.positionInList = i;
                    passenger.isCheck = true;
                    ticketPerson = null;
                    curTicketPerson.positionInList = i;
                    break;
                }
            }
        }
        for (int i = 0; i < ticketPersonList.size(); i++) {
            //乘客列表
            TicketPersonView itemView = new TicketPersonView(this);
            TicketPersonView.HeaderData hData = new TicketPersonView.HeaderData();
            BusOrderSubmitParam.Passenger passenger = ticketPersonList.get(i);
            hData.disPlay = passenger.name;
            hData.name = passenger.name;
            hData.position = passenger.positionInList;
            itemView.bindData(hData);
            if (passenger.isCheck) {
                itemView.onSelected();
            }
            ticketPersonViews.add(itemView);
        }
        //其他view
        if (ticketPersonList.size() > 0) {
            if (ticketPerson == null) {
                ticketPerson = new BusOrderSubmitParam.Passenger();
                ticketPerson.phone = et_ticket_phone.getText().toString().trim().replace(" ", "");
            }
            ticketPersonList.add(ticketPerson);
            ticketPerson.positionInList = passengersMaxCount;
            TicketPersonView itemView = new TicketPersonView(this);
            TicketPersonView.HeaderData hData = new TicketPersonView.HeaderData();
            hData.disPlay = "其他";
            hData.name = "";
            hData.position = passengersMaxCount;
            if (ticketPerson != null) {
                hData.name = ticketPerson.name;
                hData.phone = ticketPerson.phone;
            }
            // Pre-selected when the current contact occupies the "other" slot.
            if (curTicketPerson.positionInList == passengersMaxCount) {
                hData.isSelect = true;
            }
            itemView.bindData(hData);
            ticketPersonViews.add(itemView);
        }
        // The panel receives the new views; activeTab then selects by position as text, such as
        // "0" for the first passenger or "5" for "other" with a limit of 5.
        tp_ticket_name_content.bindData(ticketPersonViews);

        if (curTicketPerson != null) {
            tp_ticket_name_content.activeTab("" + curTicketPerson.positionInList);

            //电话
            if (!TextUtils.isEmpty(curTicketPerson.phone)) {
                // A stored contact phone replaces the field text and moves the cursor to the end;
                // an empty phone leaves the field as typed.
                et_ticket_phone.setText(curTicketPerson.phone);
                et_ticket_phone.setSelection(et_ticket_phone.getText().length());
            }
            // The "other" fields show only for the sentinel slot, filled from ticketPerson; any
            // passenger slot hides them.
            if (curTicketPerson.positionInList != passengersMaxCount) {
                ll_ticket_content.setVisibility(View.GONE);
            } else {
                if (ticketPerson == null) {
                    ticketPerson = new BusOrderSubmitParam.Passenger();
                }
                et_ticket_card.setText(ticketPerson.certNo);
                et_ticket_name.setText(ticketPerson.name);
                et_ticket_card.setHiddenView(ll_bottom_layout);
                ll_ticket_content.setVisibility(View.VISIBLE);
            }
        } else {
            ll_ticket_content.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a contact into curTicketPerson, creating it if needed, and writes its phone into the
     * field. A non-empty typed phone wins over the passed one and null becomes empty. An
     * 11-character phone is spaced first, so "12345678901" is set as "1234 567 8901", which the
     * watcher regroups only if the text length changed.
     */
    private void changeCurTicketPerson(BusOrderSubmitParam.Passenger passenger) {
        if (passenger != null) {
            if (curTicketPerson == null) {
                curTicketPerson = new BusOrderSubmitParam.Passenger();
            }
            String currentPhone = et_ticket_phone.getText().toString().trim().replace(" ", "");
            curTicketPerson.name = passenger.name;
            curTicketPerson.certNo = passenger.certNo;
            curTicketPerson.phone = passenger.phone;
            curTicketPerson.positionInList = passenger.positionInList;
            if (!TextUtils.isEmpty(currentPhone)) {
                curTicketPerson.phone = currentPhone;
            }
            if (curTicketPerson.phone == null) {
                curTicketPerson.phone = "";
            }
            if (curTicketPerson.phone.length() == 11) {
                StringBuffer stringBuffer = new StringBuffer(curTicketPerson.phone);
                stringBuffer.insert(4, " ").insert(8, " ");
                et_ticket_phone.setText(stringBuffer.toString());
            } else {
                et_ticket_phone.setText(curTicketPerson.phone);
            }
        }
    }

    /**
     * Total is passengers times ticket plus fee, plus each passenger's insurance price: ticket 50,
     * fee 5, two passengers, one insured at 10 gives 2×50 + 2×5 + 10 = 120.
     */
    private void refreshPrice() {
        double orderPrice = 0;
        double ticketPrice = BusinessUtils.parseDouble(orderBookingResult.data.coach.price);
        double servicePrice = BusinessUtils.parseDouble(orderBookingResult.data.coach.servicePrice);
        int passengerCount = 0;
        if (!ArrayUtils.isEmpty(addedPassengers)) {
            passengerCount = addedPassengers.size();
            orderPrice += passengerCount * ticketPrice;
            orderPrice += passengerCount * servicePrice;
            for (BusOrderSubmitParam.Passenger p : addedPassengers) {
                if (p.insurance != null) {
                    orderPrice += BusinessUtils.parseDouble(p.insurance.price);
                }
            }
        }
        tv_ticket_total_price.setText(BusinessUtils.formatDouble2String(orderPrice));
        tv_price_ticket.setText(BusinessUtils.formatDouble2String(ticketPrice));
        // The count shown is the list size, which includes blank passengers.
        tv_price_ticket_count.setText(" x " + passengerCount + "人");
    }

    /**
     * Updates the insurance line of the bottom breakdown. Passengers with a paid plan are grouped
     * by price, so prices 20, 20 and 10 give "¥20 x 2份 + ¥10 x 1份" plus trailing spaces, and
     * HashMap iteration decides the group order.
     */
    private void refreshInsurance() {
        if (isSellInsurance) {
            price = "0";
            if (insurance != null && !TextUtils.isEmpty(insurance.price)) {
                price = insurance.price;
            }

            // Recomputed from scratch on each call, and only while insurance is on sale.
            totalInsuranceCount = 0;
            if (addedPassengers != null) {
                for (BusOrderSubmitParam.Passenger p : addedPassengers) {
                    if (p.insurance != null) {
                        totalInsuranceCount++;
                    }
                }
            }
        }

        if (!ArrayUtils.isEmpty(addedPassengers)) {
            HashMap<String, Integer> insuranceMap = new HashMap<>();
            for (BusOrderSubmitParam.Passenger passenger : addedPassengers) {
                if (passenger.insurance != null && !"0".equals(passenger.insurance.price)) {
                    if (insuranceMap.containsKey(passenger.insurance.price)) {
                        int count = insuranceMap.get(passenger.insurance.price);
                        insuranceMap.put(passenger.insurance.price, count + 1);
                    } else {
                        insuranceMap.put(passenger.insurance.price, 1);
                    }
                }
            }
            if (insuranceMap.size() == 0) {
                ll_bottom_insurance.setVisibility(View.GONE);
            } else {
                ll_bottom_insurance.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                ArrayList<Integer> flag = new ArrayList<>();
                for (String str : insuranceMap.keySet()) {
                    // flag stores pairs: the offset of each "¥" and the offset just past its
                    // price.
                    flag.add(sb.length());
                    sb.append("¥" + str);
                    flag.add(sb.length());
                    sb.append(" x " + insuranceMap.get(str) + "份 + ");
                }
                // Removes only the final "+" of the trailing " + ", leaving two spaces at the end.
                sb.delete(sb.length() - 2, sb.length() - 1);
                SpannableString spannableString = new SpannableString(sb.toString());
                // i advances twice per pass: the "¥" alone gets 12dp text, and "¥" plus the price
                // gets the orange colour.
                for (int i = 0; i < flag.size(); i++) {
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), flag.get(i), flag.get(i) + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4500")), flag.get(i),
                            flag.get(++i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_price_insurance_count.setText(spannableString);
            }
        } else {
            ll_bottom_insurance.setVisibility(View.GONE);
        }
        // The help icon is hidden for a plan priced "0", matching onInsuranceDescClick, which
        // requests text only for a paid plan.
        if (insurance != null && "0".equals(insurance.price)) {
            iv_insurance.setVisibility(View.GONE);
        } else {
            iv_insurance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the section when there is no message; otherwise shows it and turns the switch on by
     * default, which onSubmitClick sends as agreement 1.
     */
    public void showOptionalCoach() {
        if (optionalCoach == null || optionalCoach.msg == null) {
            rl_optional_coach_layout.setVisibility(View.GONE);
        } else {
            tv_optional_coach_tips.setText(optionalCoach.msg);
            bt_optional_coach.setChecked(true);
        }
    }

    // 显示服务费
    public void refreshServiceFee() {
        // The fee line appears for a positive service price and at least one passenger, as "¥5 x
        // 2人" with "¥" shrunk and "¥5" coloured; a zero or negative price leaves its visibility
        // unchanged.
        Double servicePrice = BusinessUtils.parseDouble(orderBookingResult.data.coach.servicePrice);
        if (servicePrice > 0) {
            if (!ArrayUtils.isEmpty(addedPassengers)) {
                int size = addedPassengers.size();
                if (size > 0) {
                    ll_bottom_fee.setVisibility(View.VISIBLE);
                    String s = "¥" + orderBookingResult.data.coach.servicePrice;
                    int priceSpan = s.length();
                    s = s + " x " + size + "人";
                    SpannableString spannableString = new SpannableString(s);
                    spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(0xffFF4500), 0, priceSpan,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_fee_price.setText(spannableString);
                } else {
                    ll_bottom_fee.setVisibility(View.GONE);
                }
            } else {
                ll_bottom_fee.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onCheckedChanged(OnOffButton onOffButton, boolean isChecked) {
        // Only the free-insurance switch is tracked here; the optional-coach switch is read
        // directly on submit.
        if (onOffButton.equals(bt_insurance_free)) {
            isGetFreeInsurance = isChecked;
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The title changes only when the offset crosses the header height: with a header of 300,
        // moving from 280 to 310 calls refreshTitleBar(false), from 310 back to 280 calls it with
        // true, and 320 to 340 does nothing.
        if (lastScrollY < rl_header_layout.getMeasuredHeight() && y >= rl_header_layout.getMeasuredHeight()) {
            refreshTitleBar(false);
        } else if (lastScrollY >= rl_header_layout.getMeasuredHeight() && y < rl_header_layout.getMeasuredHeight()) {
            refreshTitleBar(true);
        }
        lastScrollY = y;
    }

    /**
     * Handles a tapped contact tab: takes its HeaderData from the view's tag, marks the matching
     * list entry, saves the typed phone, makes the tapped entry the contact and rebuilds the tabs.
     */
    @Override
    public void execute(ITabItemView itemView) {
        itemView.onSelected();
        TicketPersonView view = (TicketPersonView) itemView.getItemView();
        TicketPersonView.HeaderData data = (TicketPersonView.HeaderData) view.getTag();
        BusOrderSubmitParam.Passenger passenger = new BusOrderSubmitParam.Passenger();
        passenger.name = data.name;
        passenger.positionInList = data.position;
        passenger.phone = data.phone;
        for (BusOrderSubmitParam.Passenger p : ticketPersonList) {
            if (p.positionInList == passenger.positionInList) {
                p.isCheck = true;
            } else {
                p.isCheck = false;
            }
        }
        // The phone is saved first; changeCurTicketPerson then prefers the field text over the
        // tab's phone again whenever the field is non-empty.
        curTicketPerson.phone = et_ticket_phone.getText().toString().trim().replace(" ", "");
        changeCurTicketPerson(passenger);
        refreshTicket();
    }

    /**
     * Routes clicks by id or by view after the superclass has seen the click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_delete) {
            onDelIconClick(v);
        } else if (v.getId() == R.id.atom_bus_btn_delete_right) {
            onDelTextClick(v);
        } else if (v.equals(ib_passenger_add)) {
            onPassengerAddClick();
        } else if (v.equals(ib_ticket_phone_change)) {
            onChangePhoneClick();
        } else if (v.equals(ll_refund_des)) {
            onRefundDesClick();
        } else if (v.getId() == R.id.atom_bus_tv_insurance_title || v.equals(iv_insurance)) {
            onInsuranceDescClick(v);
        } else if (v.equals(rl_left_layout) || v.equals(space_view)) {
            showBottomView();
        } else if (v.equals(bt_submit)) {
            onSubmitClick();
        } else if (v.equals(atom_bus_order_fee_layout)) {
            showFeeDialog();
        } else if (v.equals(rl_insurance)) {
            // Typed rows are read back before leaving, because chooseInsurance later rebuilds the
            // rows from addedPassengers.
            getEditPassenger();
            openChooseInsurance();
        }
    }

    /**
     * Marks the plan matching the current one by price and company, then opens the chooser with
     * the plans, express flag and receiver; its reply returns under REQUEST_CODE_CHOOSE_INSURANCE.
     */
    private void openChooseInsurance() {
        Bundle bundle = new Bundle();
        if (orderBookingResult == null || orderBookingResult.data == null
                || !ArrayUtils.isEmpty(orderBookingResult.data.insurances)) {
            for (BusOrderBookingResult.Insurance i : orderBookingResult.data.insurances) {
                if (insurance.price.equals(i.price) && insurance.companyCode.equals(i.companyCode)) {
                    i.isSelected = true;
                } else {
                    i.isSelected = false;
                }
            }
            bundle.putBoolean("isExpress", isExpress);
            bundle.putSerializable("insurances", (Serializable) orderBookingResult.data.insurances);
            bundle.putSerializable("receiverInfo", receiverInfo);
            startFragmentForResult(BusInsuranceFragment.class, bundle, REQUEST_CODE_CHOOSE_INSURANCE);
        }
    }

    /**
     * A failed order save re-enables submit and closes the loading dialog. ext then picks the
     * error handling: null uses the base handling, 0 passes 4 to the state helper, and other
     * values such as the 1 sent by onInsuranceDescClick do nothing more.
     */
    @Override
    public void onNetError(NetworkParam param) {
        if (param == null) {
            super.onNetError(param);
        } else {
            if (param.key == BusServiceMap.BUS_ORDER_SAVE) {
                bt_submit.setEnabled(true);
                DialogManager.getInstance().dismissDialog(this);
            }
            if (param.ext == null) {
                super.onNetError(param);
            } else {
                switch ((Integer) param.ext) {
                    case 0:
                        stateHelperDirect.setViewShown(4);
                        break;
                }
            }
        }
    }

    /**
     * FAQ replies are told apart by the type they were requested with: 1 goes to the refund
     * notice, 3 to the insurance description.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_FAQ) {
            BusFaqResult busFaqResult = (BusFaqResult) param.result;
            BusFaqParam p = (BusFaqParam) param.param;
            if (p.type == 1) {
                onRefundResult(busFaqResult);
            } else if (p.type == 3) {
                onInsuranceDescComplete(busFaqResult);
            }
        } else if (param.key == BusServiceMap.BUS_ORDER_SAVE) {
            DialogManager.getInstance().dismissDialog(this);
            onOderSaveComplete(param);
        }
    }

    /**
     * Only successful results are handled, and each request code is tested on its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_CODE_CONTACTS) {
                onGetPhoneNumResult(data);
            }
            if (requestCode == REQUEST_CODE_FOR_PAY) {
                onPayResult(data);
            }
            if (requestCode == REQUEST_CODE_CHOOSE_INSURANCE) {
                chooseInsurance(data);
            }
            if (requestCode == REQUEST_CODE_RAILWAY_DETAIL) {
                finish();
            }
        }
    }

    /**
     * Takes the chosen plan, and the receiver only for express delivery, then applies the plan to
     * every passenger and refreshes rows, insurance, free row and price in that order.
     */
    private void chooseInsurance(Intent data) {
        if (data != null && data.getExtras() != null) {
            insurance = (BusOrderBookingResult.Insurance) data.getSerializableExtra("selectedInsurance");
            tv_insurance_desc.setText(insurance.instruction);
            isExpress = data.getBooleanExtra("isExpress", false);
            if (isExpress) {
                receiverInfo = (BusOrderSubmitParam.Receiver) data.getSerializableExtra("receiverInfo");
            }
            updatePassengerInsurance();
            refreshPassengersView();
            refreshInsurance();
            refreshInsuranceFree();
            refreshPrice();
        }
    }

    /**
     * Gives each passenger the current plan; with no plan the first offered one is adopted, and
     * with none offered nothing changes. A plan priced "0" clears each passenger's insurance and
     * sets index 0, any other price gives copyInsurance's result and index 1.
     */
    private void updatePassengerInsurance() {
        if (!ArrayUtils.isEmpty(addedPassengers)) {
            if (insurance == null) {
                if (ArrayUtils.isEmpty(orderBookingResult.data.insurances)) {
                    return;
                } else {
                    insurance = orderBookingResult.data.insurances.get(0);
                }
            }
            for (BusOrderSubmitParam.Passenger p : addedPassengers) {
                if ("0".equals(insurance.price)) {
                    p.insuranceIndex = 0;
                    p.insurance = null;
                } else {
                    p.insuranceIndex = 1;
                    p.insurance = insurance.copyInsurance(insurance);
                }
            }
        }
    }

    /**
     * Receives payloads from screens that return to this one; KEY_FOR_NEW_INTENT selects which
     * payload the intent carries.
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            int keyForNewIntent = intent.getIntExtra(KEY_FOR_NEW_INTENT, -1);
            if (keyForNewIntent == KEY_FOR_ADD_PASSENGER_INTENT) {
                addedPassengers = (ArrayList<BusOrderSubmitParam.Passenger>) intent
                        .getSerializableExtra("addedPassengers");
                // A manual contact that now matches a passenger by name and ID is dropped so it
                // does not appear twice.
                if (ticketPerson != null) {
                    for (BusOrderSubmitParam.Passenger p : addedPassengers) {
                        if (p.certNo.equals(ticketPerson.certNo) && p.name.equals(ticketPerson.name)) {
                            ticketPerson = null;
                            break;
                        }
                    }
                }
                // Without a contact, the first returned passenger becomes it.
                if (curTicketPerson == null) {
                    if (addedPassengers != null && addedPassengers.size() > 0) {
                        BusOrderSubmitParam.Passenger passenger = addedPassengers.get(0);
                        changeCurTicketPerson(passenger);
                    }
                }
                // Returned passengers get the current plan before the form is rebuilt.
                updatePassengerInsurance();
                refreshView();
            } else if (keyForNewIntent == KEY_FOR_ADD_TICKETPERSON_INTENT) {
                ticketPerson = (BusOrderSubmitParam.Passenger) intent.getSerializableExtra("curTicketPerson");
                changeCurTicketPerson(ticketPerson);
                refreshTicket();
            }

        }
    }

    /**
     * True only when nothing was entered: no passengers, no contact and no manual contact. After
     * refreshView has run, the passenger list holds at least one entry, so this is false then.
     */
    private boolean isClearOrder() {
        boolean result = true;
        if (result) {
            if (addedPassengers != null && addedPassengers.size() > 0) {
                result = false;
            }
        }
        if (result) {
            if (curTicketPerson != null || ticketPerson != null) {
                result = false;
            }
        }
        return result;

    }

    /**
     * Reveals the row's delete text button; the tag set in addPassengerView is the row.
     */
    private void onDelIconClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof BusPassengerItemLayout) {
            BusPassengerItemLayout itemView = (BusPassengerItemLayout) view.getTag();
            itemView.showDeleteBtn(true);
        } else if (view.getTag() != null && view.getTag() instanceof BusPassengerItemUnloginLayout) {
            BusPassengerItemUnloginLayout itemView = (BusPassengerItemUnloginLayout) view.getTag();
            itemView.showDeleteBtn(true);
        }
    }

    /**
     * Removes the tapped row's passenger by its index tag and keeps the contact index aligned.
     * With [A, B, C] and C as contact at 2, deleting 0 moves the contact to 1. Deleting B at 1
     * while B is the contact at 1 clears the contact, so refreshTicket picks the first named
     * passenger.
     */
    private void onDelTextClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof BusPassengerItemLayout) {
            BusPassengerItemLayout itemView = (BusPassengerItemLayout) view.getTag();
            itemView.resetDelete();
            if (itemView.getTag() != null && itemView.getTag() instanceof Integer) {
                int delIndex = (Integer) itemView.getTag();
                if (delIndex < addedPassengers.size()) {
                    BusOrderSubmitParam.Passenger p = addedPassengers.remove(delIndex);
                    if (delIndex < curTicketPerson.positionInList
                            && curTicketPerson.positionInList != passengersMaxCount) {
                        curTicketPerson.positionInList--;
                    }
                    if (curTicketPerson != null && p.name.equals(curTicketPerson.name)
                            && delIndex == curTicketPerson.positionInList) {
                        curTicketPerson = null;
                    }
                    refreshView();
                }
            }
        } else if (view.getTag() != null && view.getTag() instanceof BusPassengerItemUnloginLayout) {
            // Typed values are read back first so the remaining rows keep their edits after
            // refreshView.
            getEditPassenger();
            BusPassengerItemUnloginLayout itemView = (BusPassengerItemUnloginLayout) view.getTag();
            itemView.resetDelete();
            if (itemView.getTag() != null && itemView.getTag() instanceof Integer) {
                int delIndex = (Integer) itemView.getTag();
                if (delIndex < addedPassengers.size()) {
                    BusOrderSubmitParam.Passenger p = addedPassengers.remove(delIndex);
                    if (curTicketPerson != null && delIndex < curTicketPerson.positionInList
                            && curTicketPerson.positionInList != passengersMaxCount) {
                        curTicketPerson.positionInList--;
                    }
                    if (curTicketPerson != null && p.name.equals(curTicketPerson.name)
                            && delIndex == curTicketPerson.positionInList) {
                        curTicketPerson = null;
                    }
                    refreshView();
                }
            }
        }
    }

    private void onInsuranceDescComplete(BusFaqResult busFaqResult) {
        if (busFaqResult.bstatus.code == 0) {
            FullScreenDialogUtils.show(this, "保险说明", busFaqResult.data.contents, busFaqResult.data.insuranceQueryUrl);
        } else {
            qShowAlertMessage(R.string.atom_bus_notice, busFaqResult.bstatus.des);
        }
    }

    /**
     * Requests the insurance text only for a paid plan; the ext value 1 makes onNetError skip the
     * error view if the request fails.
     */
    private void onInsuranceDescClick(View view) {
        if (!"0".equals(insurance.price)) {
            BusFaqParam faqParam = new BusFaqParam();
            faqParam.type = 3;
            faqParam.insurance = insurance;
            faqParam.extParam = orderBookingResult.data.extParam;
            Request.startRequest(this, faqParam, Integer.valueOf(1), BusServiceMap.BUS_FAQ);
        }
    }

    /**
     * Reads typed rows back, appends a blank passenger carrying the current plan and refreshes;
     * refreshPassengersView disables the add button once the limit is reached.
     */
    private void onPassengerAddClick() {
        getEditPassenger();
        BusOrderSubmitParam.Passenger newPassenger = new BusOrderSubmitParam.Passenger();
        newPassenger.insurance = insurance;
        addedPassengers.add(newPassenger);
        refreshPassengersView();
        refreshTicket();
        refreshPrice();
        refreshInsurance();
        refreshServiceFee();
    }

    // 从输入框读回已填写的乘客信息
    private void getEditPassenger() {
        if (!ArrayUtils.isEmpty(addedPassengers)) {
            if (curTicketPerson != null) {
                curTicketPerson.phone = et_ticket_phone.getText().toString().trim().replace(" ", "");
            }
            ArrayList<BusOrderSubmitParam.Passenger> passengersCopy = new ArrayList<>();
            passengersCopy.addAll(passengersCopy);
            addedPassengers.clear();
            for (int i = 0; i < ll_passenger_content.getChildCount(); i++) {
                try {
                    BusPassengerItemUnloginLayout passengerItemView;
                    passengerItemView = (BusPassengerItemUnloginLayout) ll_passenger_content
                            .getChildAt(i);
                    BusOrderSubmitParam.Passenger editPassenger = new BusOrderSubmitParam.Passenger();
                    editPassenger.name = passengerItemView.etPassengerName.getText().toString().trim();
                    editPassenger.certNo = passengerItemView.etPassengerCard.getText().toString().trim()
                            .replace(" ", "");
                    editPassenger.certType = 0;
                    addedPassengers.add(editPassenger);
                } catch (Exception e) {
                    addedPassengers.clear();
                    addedPassengers.addAll(passengersCopy);
                }
            }
            updatePassengerInsurance();
        }

    }

    /**
     * Reads and validates each row. On the first invalid row the earlier list is restored and
     * false is returned, with the tip shown on that row; otherwise the list is replaced by entries
     * carrying the current plan.
     */
    private boolean checkPassenger() {
        boolean result = false;
        ArrayList<BusOrderSubmitParam.Passenger> passengersCopy = new ArrayList<>();
        passengersCopy.addAll(addedPassengers);
        addedPassengers.clear();
        for (int i = 0; i < ll_passenger_content.getChildCount(); i++) {
            try {
                BusPassengerItemUnloginLayout passengerItemView;
                passengerItemView = (BusPassengerItemUnloginLayout) ll_passenger_content.getChildAt(i);
                BusOrderSubmitParam.Passenger editPassenger = new BusOrderSubmitParam.Passenger();
                editPassenger.name = passengerItemView.etPassengerName.getText().toString().trim();
                editPassenger.certNo = passengerItemView.etPassengerCard.getText().toString().trim().replace(" ", "");
                editPassenger.certType = 0;
                editPassenger.insurance = insurance;
                if (!checkPassenger(passengerItemView, editPassenger)) {
                    addedPassengers.clear();
                    addedPassengers.addAll(passengersCopy);
                    return result;
                } else {
                    addedPassengers.add(editPassenger);
                }
            } catch (Exception e) {
                addedPassengers.clear();
                addedPassengers.addAll(passengersCopy);
            }
        }
        return true;
    }

    /**
     * Maps name-check codes 1 to 11 to tips on the name field. Code 0 also needs an ID of 15 or 18
     * characters, digits with an optional final x or X, and a pass from isIdCard; any other code
     * is accepted without ID checks.
     */
    private boolean checkPassenger(BusPassengerItemUnloginLayout passengerItemView,
            BusOrderSubmitParam.Passenger passenger) {
        boolean result = false;
        int checkNameResult = CommonUtils.checkPassengerName(passenger.name);
        if (checkNameResult == 1) {
            showErrorTip(passengerItemView.etPassengerName, "请输入乘客姓名");
        } else if (checkNameResult == 2) {
            showErrorTip(passengerItemView.etPassengerName, "乘客“" + passenger.name + "”姓名过短，请输入正确的姓名");
        } else if (checkNameResult == 3) {
            showErrorTip(passengerItemView.etPassengerName, "乘客“" + passenger.name + "”姓名过长，请输入正确的姓名");
        } else if (checkNameResult == 4) {
            showErrorTip(passengerItemView.etPassengerName,
                    "乘客“" + passenger.name + "”中不能含有除汉字，字母，“空格”和“/”以外的其它字符");
        } else if (checkNameResult == 5) {
            showErrorTip(passengerItemView.etPassengerName, "乘客“" + passenger.name + "”中文姓名中不能含有空格，请修改");
        } else if (checkNameResult == 6) {
            showErrorTip(passengerItemView.etPassengerName, "乘客“" + passenger.name + "”姓名不能以“/”开头或结尾");
        } else if (checkNameResult == 7) {
            showErrorTip(passengerItemView.etPassengerName, "乘客“" + passenger.name + "”中文姓名中不能含有“/”，请修改");
        } else if (checkNameResult == 8) {
            showErrorTip(passengerItemView.etPassengerName,
                    "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改");
        } else if (checkNameResult == 9) {
            showErrorTip(passengerItemView.etPassengerName, "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改");
        } else if (checkNameResult == 10) {
            showErrorTip(passengerItemView.etPassengerName, "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改");
        } else if (checkNameResult == 11) {
            showErrorTip(passengerItemView.etPassengerName, "乘客姓名为“汉字+英文”格式时不能含有空格，请修改");
        } else {
            if (checkNameResult == 0) {
                if (passenger.certNo.length() != 18 && passenger.certNo.length() != 15) {
                    showErrorTip(passengerItemView.etPassengerCard, "乘客“" + passenger.name + "”身份证号长度有误，请重新输入");
                    return result;
                }
                // 17 digits followed by X passes here, while an 18-character value with a letter
                // in the middle fails.
                if (!passenger.certNo.matches("^[0-9]{17}[0-9xX]$") && !passenger.certNo.matches("^[0-9]{14}[0-9xX]$")) {
                    showErrorTip(passengerItemView.etPassengerCard, "乘客“" + passenger.name + "”身份证号码中有不能识别的字符");
                    return result;
                }
                if (!BusinessUtils.isIdCard(passenger.certNo)) {
                    showErrorTip(passengerItemView.etPassengerCard, "乘客“" + passenger.name + "”身份证信息错误");
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    /**
     * Opens the contact picker, first requesting READ_CONTACTS when it is not granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void onChangePhoneClick() {
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {

            }
            requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUESTCODE_LOAD_CONTACTS);
        } else {
            getPhoneNum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE_LOAD_CONTACTS:
                // The picker opens only when the first result is granted; otherwise a toast says
                // the permission is required.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPhoneNum();
                } else {
                    showToast("需要授予权限才能使用此功能");
                }
                break;
            default:
                break;
        }
    }

    private boolean hasPermission(String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    private void getPhoneNum() {
        // The picked contact's URI returns to onActivityResult under RESULT_CODE_CONTACTS.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RESULT_CODE_CONTACTS);
    }

    /**
     * Requests FAQ type 1; onMsgSearchComplete routes the reply to onRefundResult.
     */
    private void onRefundDesClick() {
        BusFaqParam faqParam = new BusFaqParam();
        faqParam.type = 1;
        faqParam.extParam = orderBookingResult.data.extParam;
        Request.startRequest(this, faqParam, BusServiceMap.BUS_FAQ);
    }

    private void onRefundResult(BusFaqResult busFaqResult) {
        if (busFaqResult.bstatus.code == 0) {
            FullScreenDialogUtils.show(this, "取票、退票须知", busFaqResult.data.contents, busFaqResult.data.insuranceQueryUrl);
        } else {
            qShowAlertMessage(R.string.atom_bus_notice, busFaqResult.bstatus.des);
        }
    }

    /**
     * Toggles the price breakdown. Opening slides the panel up from its own height and turns the
     * arrow 180 degrees, and setFillAfter keeps the arrow turned.
     */
    private void showBottomView() {
        if (ll_order_detail.getVisibility() == View.VISIBLE) {
            hiddedBottomView();
        } else {
            bottom_v_line.setVisibility(View.INVISIBLE);
            ll_order_detail.setVisibility(View.VISIBLE);
            rl_left_layout.setSelected(true);
            //相对控件移动
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            ta.setDuration(300);
            //相对控件回转
            RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setDuration(300);
            ra.setFillAfter(true);
            ll_expand_layout.startAnimation(ta);
            ib_expand.startAnimation(ra);
        }

    }

    /**
     * Reverses the animation; the panel is hidden only when the arrow animation ends, so it stays
     * visible while sliding away.
     */
    private void hiddedBottomView() {
        rl_left_layout.setSelected(false);
        //相对控件
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        ta.setDuration(300);
        //相对控件回转
        RotateAnimation ra = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(300);
        ra.setFillAfter(true);
        ra.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottom_v_line.setVisibility(View.VISIBLE);
                ll_order_detail.setVisibility(View.GONE);
            }
        });
        ll_expand_layout.startAnimation(ta);
        ib_expand.startAnimation(ra);

    }

    /**
     * Validates and then sends the order; submit stays disabled until the save reply or error
     * re-enables it, which blocks a second submit meanwhile.
     */
    private void onSubmitClick() {
        hiddenKeyboard();
        sv_layout.requestLayout();
        if (isOrderValid()) {
            bt_submit.setEnabled(false);
            BusOrderSubmitParam orderSubmitParam = new BusOrderSubmitParam();
            orderSubmitParam.userid = UCUtils.getInstance().getUserid();
            orderSubmitParam.username = UCUtils.getInstance().getUsername();
            orderSubmitParam.uuid = UCUtils.getInstance().getUuid();
            orderSubmitParam.agent = orderBookingResult.data.agent;
            orderSubmitParam.coach = orderBookingResult.data.coach;
            orderSubmitParam.extParam = orderBookingResult.data.extParam;
            orderSubmitParam.passengers = addedPassengers;
            orderSubmitParam.ticketPerson = curTicketPerson;
            // The receiver is sent only for express delivery.
            if (isExpress) {
                orderSubmitParam.receiver = receiverInfo;
            }
            // Agreement is 1 only when an optional coach is offered and its switch is on.
            if (optionalCoach == null) {
                orderSubmitParam.agreeOptionalCoach = 0;
            } else {
                if (bt_optional_coach.isChecked()) {
                    orderSubmitParam.agreeOptionalCoach = 1;
                } else {
                    orderSubmitParam.agreeOptionalCoach = 0;
                }
            }
            // The free gift is accepted only when its row is visible and its switch is on.
            if (rl_insurance_free.getVisibility() == View.VISIBLE && isGetFreeInsurance) {
                orderSubmitParam.acceptInsuranceGift = 1;
            } else {
                orderSubmitParam.acceptInsuranceGift = 0;
            }
            Request.startRequest(this, orderSubmitParam, BusServiceMap.BUS_ORDER_SAVE);
            DialogManager.getInstance().showDialog(this, "正在加载中", false, null);
        }
    }

    /**
     * On success with data, a guest order gets a local summary. A cashier URL then opens the
     * checkout page and closes this screen; otherwise the order detail opens. A non-zero status
     * shows its message.
     */
    private void onOderSaveComplete(NetworkParam param) {
        bt_submit.setEnabled(true);
        orderSubmitResult = (BusOrderSubmitResult) param.result;
        if (orderSubmitResult.bstatus.code == 0) {
            if (orderSubmitResult.data != null) {
                if (!orderSubmitResult.data.userLoggedIn && orderSubmitResult.data.coach != null) {
                    BusOrderListResult.Order order = new BusOrderListResult.Order();
                    order.orderNo = orderSubmitResult.data.orderNo;
                    order.arrStation = orderSubmitResult.data.coach.arrStation;
                    order.depStation = orderSubmitResult.data.coach.depStation;
                    order.orderPrice = orderSubmitResult.data.orderPrice;
                    // The booking time keeps the first two colon-separated parts, so "a:b:c"
                    // becomes "a:b".
                    String[] timeArr = orderSubmitResult.data.createdTime.split(":");
                    order.bookTime = timeArr[0] + ":" + timeArr[1];
                    order.depTime = orderSubmitResult.data.coach.depDate + " " + orderSubmitResult.data.coach.depTime;
                    order.contactPhone = orderSubmitResult.data.ticketPerson.phone;
                    order.agentName = orderSubmitResult.data.agent.name;
                    BusOrderListResult.saveLocalOrder(this, order);
                }
                if (!TextUtils.isEmpty(orderSubmitResult.data.touchCashierUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", orderSubmitResult.data.touchCashierUrl);
                    bundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
                    qStartActivity(CheckoutWebviewActivity.class, bundle);
                    finish();
                } else {
                    gotoOrderDetail();
                }
            }
        } else {
            qShowAlertMessage(R.string.atom_bus_notice, orderSubmitResult.bstatus.des);
        }
    }

    /**
     * The pay screen's action picks the next screen: 1 shows the pay result with both results, 2
     * and 3 go to the search main screen, and 4 or any other value opens the order detail.
     */
    private void onPayResult(Intent data) {
        if (data != null && data.getExtras() != null) {
            int action = data.getIntExtra("action", 0);
            switch (action) {
                case 1:
                    // 从tts跳回来的
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BusOrderSubmitResult", orderSubmitResult);
                    bundle.putSerializable("BusOrderBookingResult", orderBookingResult);
                    bundle.putSerializable("TTSPayResult", data.getSerializableExtra("TTSPayResult"));
                    if (data.hasExtra("AccountBalancePayTypeInfo")) {
                        bundle.putSerializable("AccountBalancePayTypeInfo",
                                data.getSerializableExtra("AccountBalancePayTypeInfo"));
                    }
                    qStartActivity(BusTTSPayResultActivity.class, bundle);
                    break;
                case 2:
                case 3:
                    // 跳到主页
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("orderList", true);
                    qStartActivity(BusSearchMainActivity.class);
                    break;
                case 4:
                default:
                    gotoOrderDetail();
                    break;
            }

        }
    }

    /**
     * Opens the order detail with query type 1 and the order number, contact phone and extParam
     * from the save reply, then closes this screen.
     */
    private void gotoOrderDetail() {
        BusOrderDetailParam orderDetailParam = new BusOrderDetailParam();
        orderDetailParam.queryType = 1;
        if (orderSubmitResult != null && orderSubmitResult.data != null) {
            orderDetailParam.orderNo = orderSubmitResult.data.orderNo;
            if (orderSubmitResult.data.ticketPerson != null) {
                orderDetailParam.contactPhone = orderSubmitResult.data.ticketPerson.phone;
            }
            orderDetailParam.extParam = orderSubmitResult.data.extParam;
        }
        Bundle exitPayBundle = new Bundle();
        exitPayBundle.putSerializable("BusOrderDetailParam", orderDetailParam);
        exitPayBundle.putSerializable("BusOrderDetailResult", null);
        exitPayBundle.putSerializable("intent_to", BusConstants.INTENT_TO.BUS_ORDER_DETAIL);
        exitPayBundle.putInt("ACTION_EXIT_PAY", 4);
        Intent intent = new Intent(this, BusOrderDetailActivity.class);
        intent.putExtras(exitPayBundle);
        startActivity(intent);
        finish();
    }

    /**
     * Checks the passengers, their count and duplicates, then resolves and checks the contact. On
     * success the final values are written into curTicketPerson; each error shows an alert or
     * toast and returns false.
     */
    private boolean isOrderValid() {
        boolean result;
        if (!checkPassenger()) {
            result = false;
        } else if (ArrayUtils.isEmpty(addedPassengers)) {
            qShowAlertMessage(R.string.atom_bus_notice, "您没有添加任何乘客，请至少添加一位乘客");
            result = false;
        } else if (addedPassengers.size() > passengersMaxCount) {
            qShowAlertMessage(R.string.atom_bus_notice, "一次最多只能添加" + passengersMaxCount + "位乘客");
            result = false;
        } else {
            // Duplicates compare certType and certNo joined as text, so type 0 with ID 123 gives
            // "0123".
            for (int i = 0; i < addedPassengers.size(); i++) {
                for (int j = i + 1; j < addedPassengers.size() && j < addedPassengers.size(); j++) {
                    if ((addedPassengers.get(i).certType + addedPassengers.get(i).certNo)
                            .equals(addedPassengers.get(j).certType + addedPassengers.get(j).certNo)) {
                        qShowAlertMessage(getString(R.string.atom_bus_notice),
                                getString(R.string.atom_bus_passenger_duply));
                        return false;
                    }
                }
            }
            updatePassengerInsurance();
            String ticketPersonName = "";
            String ticketPersonCertNo = "";
            String ticketPersonPhone = et_ticket_phone.getText().toString().trim().replace(" ", "");
            // For the "other" slot the contact comes from its fields; for a passenger index it
            // comes from that passenger, who also receives the typed phone.
            if (curTicketPerson != null) {
                if (curTicketPerson.positionInList == passengersMaxCount) {
                    curTicketPerson.name = et_ticket_name.getText().toString().trim();
                    curTicketPerson.certNo = et_ticket_card.getText().toString().trim().replace(" ", "");
                } else if (curTicketPerson.positionInList < addedPassengers.size()
                        && curTicketPerson.positionInList >= 0) {
                    curTicketPerson.name = addedPassengers.get(curTicketPerson.positionInList).name;
                    curTicketPerson.certNo = addedPassengers.get(curTicketPerson.positionInList).certNo;
                    curTicketPerson.certType = addedPassengers.get(curTicketPerson.positionInList).certType;
                    addedPassengers.get(curTicketPerson.positionInList).phone = ticketPersonPhone;
                }
                ticketPersonName = curTicketPerson.name;
                ticketPersonCertNo = curTicketPerson.certNo;

            }
            int checkContackNameResult = CommonUtils.checkContactName(ticketPersonName);
            if (checkContackNameResult == 1) {
                showToast("请输入联系人姓名");
                return false;
            } else if (checkContackNameResult == 2) {
                showToast("联系人姓名不能以\"/\"开头或结尾");
                return false;
            } else if (checkContackNameResult == 3) {
                showToast("联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符");
                return false;
            } else if (checkContackNameResult == 4) {
                showToast("联系人姓名过短，请输入正确姓名");
                return false;
            } else {
                if (ticketPersonCertNo.length() != 18 && ticketPersonCertNo.length() != 15) {
                    showToast("身份证号长度有误，请重新输入后提交");
                    return false;
                } else if (!ticketPersonCertNo.matches("^[0-9]{17}[0-9xX]$")
                        && !ticketPersonCertNo.matches("^[0-9]{14}[0-9xX]$")) {
                    showToast("身份证号码中有不能识别的字符");
                    return false;
                } else if (!BusinessUtils.isIdCard(ticketPersonCertNo)) {
                    showToast("身份证信息错误");
                    return false;
                } else {
                    // Full-width slashes become ASCII "/" after validation, so only the submitted
                    // name is changed.
                    ticketPersonName = ticketPersonName.replaceAll("／", "/");
                    if (TextUtils.isEmpty(ticketPersonPhone)) {
                        showErrorTip(et_ticket_phone, "请输入联系人电话");
                        return false;
                    } else if (!BusinessUtils.checkPhoneNumber(ticketPersonPhone)) {
                        showErrorTip(et_ticket_phone, R.string.atom_bus_phone_error);
                        return false;
                    } else {
                        // The success path stores the checked name, phone and ID with certificate
                        // type 0 and passenger type 1.
                        if (curTicketPerson == null) {
                            curTicketPerson = new BusOrderSubmitParam.Passenger();
                        }
                        curTicketPerson.name = ticketPersonName;
                        curTicketPerson.phone = ticketPersonPhone;
                        curTicketPerson.certNo = ticketPersonCertNo;
                        curTicketPerson.certType = 0;
                        curTicketPerson.passengerType = 1;
                        return true;
                    }
                }
            }

        }

        return result;
    }

    /**
     * Looks up each phone of the picked contact; every non-empty number overwrites the field, so
     * the last one found remains.
     */
    private void onGetPhoneNumResult(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            ContentResolver cr = null;
            try {
                cr = getContentResolver();
            } catch (Exception e) {
            }
            if (cr != null) {
                Cursor cursor = cr.query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int nameFieldColumnIndex = cursor
                                .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        cursor.getString(nameFieldColumnIndex);
                        String ContactId = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = cr.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                        + ContactId, null, null);
                        while (phone.moveToNext()) {
                            String phoneNumber = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                if (curTicketPerson != null) {
                                    curTicketPerson.phone = phoneNumber;
                                }
                                et_ticket_phone.setText(phoneNumber);
                                et_ticket_phone.setSelection(phoneNumber.length());
                            }
                        }
                    }
                    cursor.close();
                }
            }
        }
    }

    /**
     * When the form holds data and the breakdown is open, back closes the breakdown first; in
     * every other case it leaves.
     */
    @Override
    public void onBackPressed() {
        if (isClearOrder()) {
            super.onBackPressed();
        } else if (ll_order_detail.getVisibility() == View.VISIBLE) {
            hiddedBottomView();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drops a city label to size 20 when its text at 24dp would be wider than the label, such as a
     * name measuring 260 px in a 200 px label.
     */
    private void calculateTextSize() {
        int measuredWidth = tv_from_city.getMeasuredWidth();
        int needWidth = getDefaultMeasuredWidth(24, tv_from_city.getText().toString());
        if (needWidth > measuredWidth) {
            tv_from_city.setTextSize(20);
        }

        measuredWidth = tv_to_city.getMeasuredWidth();
        needWidth = getDefaultMeasuredWidth(24, tv_to_city.getText().toString());
        if (needWidth > measuredWidth) {
            tv_to_city.setTextSize(20);
        }
    }

    /**
     * Measures text on a throwaway single-line TextView at the given dp size, allowing up to 5000
     * px, and returns its natural width.
     */
    private int getDefaultMeasuredWidth(int textSize, String text) {
        TextView textView = new TextView(this);
        textView.setLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setText(text);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST);
        textView.measure(measureSpec, measureSpec);
        return textView.getMeasuredWidth();
    }

    /**
     * Hides the keyboard on each focus change, whether focus is gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hiddenKeyboard();

    }

    /**
     * Hides the keyboard only when the input method is active for the phone field.
     */
    private void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null != imm && imm.isActive(et_ticket_phone)) {
            imm.hideSoftInputFromWindow(et_ticket_phone.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The alert overloads route to CommonDialogUtils instead of the base implementation.
     */
    @Override
    public void qShowAlertMessage(String title, String message) {
        CommonDialogUtils.showAlertMessage(this, title, message);
    }

    @Override
    public void qShowAlertMessage(int titleResId, String message) {
        CommonDialogUtils.showAlertMessage(this, titleResId, message);
    }

    @Override
    public void qShowAlertMessage(int titleResId, int msgResId) {
        CommonDialogUtils.showAlertMessage(this, titleResId, msgResId);
    }

    /**
     * Shows the fee row in the form body only for a positive service price.
     */
    private void showFee() {
        Double servicePrice = BusinessUtils.parseDouble(orderBookingResult.data.coach.servicePrice);
        if (servicePrice > 0) {
            atom_bus_order_fee_layout.setVisibility(View.VISIBLE);
            atom_bus_tv_fee_price.setText("¥" + orderBookingResult.data.coach.servicePrice);
        } else {
            atom_bus_order_fee_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the service price tips as one untitled section in a full-screen dialog.
     */
    private void showFeeDialog() {
        ArrayList<BusFaqResult.Content> contents = new ArrayList<>();
        BusFaqResult.Content content = new BusFaqResult.Content();
        content.title = "";
        content.content = orderBookingResult.data.coach.servicePriceTips;
        contents.add(content);
        FullScreenDialogUtils.show(this, "服务费说明", contents, "");
    }

}
