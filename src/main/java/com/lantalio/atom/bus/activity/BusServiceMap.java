/*
 * Lists the bus module's network calls as enum constants. Each constant pairs a type string,
 * returned by getDesc, with the result class returned by getClazz and the conductor class returned
 * by getTaskType. Callers pass a constant to Request.startRequest and get it back as
 * NetworkParam.key. Handlers compare that key by identity to tell replies apart, as the jump
 * activity does for BUS_ORDER_DETAIL.
 */
package com.lantalio.atom.bus.activity;

import com.lantalio.atom.bus.model.ContactListResult;
import com.lantalio.atom.bus.model.PassengerListResult;
import com.lantalio.atom.bus.model.response.BusBannerResult;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.model.response.BusDeliveryAddressResult;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusLocationResult;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderDealResult;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderLinkResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusSta2StaResult;
import com.lantalio.atom.bus.model.response.BusSuggestionResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.atom.bus.model.response.InitResult;
import com.lantalio.atom.bus.model.response.PassengerDeleteResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.pay.outer.response.TTSPostPayResult;

public enum BusServiceMap implements IServiceMap {

    /** 初始化请求 */
    BUS_INIT("c_cInit", InitResult.class),

    /** 站对站列表 */
    BUS_SEARCH_STATION_TO_STATION("c_cSearchStationToStation", BusSta2StaResult.class),

    /** 站点联想 */
    BUS_SUGGESTION_STATION("c_cStationSuggest", BusSuggestionResult.class),

    /************  订单相关接口 ***************/
    /** 订单列表 */
    BUS_ORDER_LIST("c_cOrderList", BusOrderListResult.class),

    /** 订单详情 */
    BUS_ORDER_DETAIL("c_cOrderDetail", BusOrderDetailResult.class),

    /** 订单处理 */
    BUS_ORDER_DEAL("c_cOrderDeal", BusOrderDealResult.class),

    /** 订单预订 */
    BUS_ORDER_BOOKING("c_cOrderBooking", BusOrderBookingResult.class),

    /** 订单验证码 */
    BUS_ORDER_VERIFY_CODE("c_cOrderListSendMobileCode", BaseResult.class),

    /** 获取配送地址列表 */
    RAILWAY_DELIVERY_ADDRESS("c_cGetAddress", BusDeliveryAddressResult.class),

    /**
     * Checks the order after payment; unlike the bus result classes it parses into the pay
     * library's TTSPostPayResult.
     */
    BUS_TTS_POST_PAY("c_cOrderAfterPaymentCheck", TTSPostPayResult.class),

    /**
     * Checks the order before payment, with the reply parsed into BusTTSPrePayResult.
     */
    BUS_TTS_PRE_PAY("c_cOrderBeforePaymentCheck", BusTTSPrePayResult.class),

    /**
     * Binds an order to the user, with the reply parsed into BusOrderLinkResult.
     */
    ORDER_LINK("c_cOrderBindUser", BusOrderLinkResult.class),

    /**
     * Fetches the coach city list into BusCityListResult.
     */
    BUS_CITY_LIST("c_cCoachCity", BusCityListResult.class),

    /** 常见问题 */
    BUS_FAQ("c_cFaq", BusFaqResult.class),
    /** 订单提交 */
    BUS_ORDER_SAVE("c_cOrderSave", BusOrderSubmitResult.class),
    /*** 赠送保险  */
    BUS_INSURE_GIFT("c_cGetInsuranceGift", BaseResult.class),


    /******************* 用户中心相关接口 ************************/
    /** 获取常用乘客列表 */
    UC_PASSENGER_LIST("p_omPassengers", PassengerListResult.class),

    /** 删除乘客常用联系人 */
    UC_PASSENGER_DELETE("p_omDelPassenger", PassengerDeleteResult.class),

    /** 获取取票人常用联系人列表 */
    UC_TICKETER_LIST("c_cGetformerReceiver", PassengerListResult.class),

    /** 获取常用联系人列表 */
    UC_CONTACT_LIST("c_cGetformerReceiver ", ContactListResult.class),

    /** 检验联系人手机号 */
    UC_CHECK_PHONE_REG("p_checkPhoneReg", BaseResult.class),

    /** 获取位置信息	 */
    BUS_LOCATION("c_cLocation", BusLocationResult.class),

    /** 获取banner数据	 */
    BUS_BANNER_COASH("c_cBanner", BusBannerResult.class),

    /**
     * Every constant above uses the two-argument constructor, so all of them run on
     * PatchHotdogConductor. A constant that needs another conductor must use the three-argument
     * form.
     */
    ;


    /**
     * Type string exposed by getDesc.
     */
    private final String mType;
    /**
     * Result class exposed by getClazz. Calls whose replies need no extra fields, such as
     * BUS_ORDER_VERIFY_CODE and UC_CHECK_PHONE_REG, use BaseResult itself.
     */
    private final Class<? extends BaseResult> mClazz;
    /**
     * Conductor class exposed by getTaskType.
     */
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Defaults the conductor to PatchHotdogConductor.
     */
    private BusServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    private BusServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }

    @Override
    public String getDesc() {
        return mType;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

}
