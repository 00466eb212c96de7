/*
 * Lists the backend operations the bus screens call, each pairing a service name with the
 * BaseResult subclass its response parses into. Request appends getDesc() to the base URL, copies
 * it into the common parameter t, and parses the decoded body into getClazz(). Every constant here
 * uses the two-argument constructor, so each one's task type is PatchHotdogConductor. Result
 * classes can repeat: BUS_ORDER_VERIFY_CODE, BUS_INSURE_GIFT and UC_CHECK_PHONE_REG all use
 * BaseResult, and UC_PASSENGER_LIST and UC_TICKETER_LIST both use PassengerListResult.
 */
package com.lantalio.atom.bus.net;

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

/**
 * 汽车票的底层接口
 *
 */
public enum BusServiceMap implements IServiceMap {

    /**
     * 初始化
     */
    BUS_INIT("c_cInit", InitResult.class),
    /**
     * 站到站查询
     */
    BUS_SEARCH_STATION_TO_STATION("c_cSearchStationToStation", BusSta2StaResult.class),
    /**
     * 站点联想
     */
    BUS_SUGGESTION_STATION("c_cStationSuggest", BusSuggestionResult.class),
    /**
     * 订单列表
     */
    BUS_ORDER_LIST("c_cOrderList", BusOrderListResult.class),
    /**
     * 订单详情
     */
    BUS_ORDER_DETAIL("c_cOrderDetail", BusOrderDetailResult.class),
    /**
     * 退款操作（提交）
     */
    BUS_ORDER_DEAL("c_cOrderDeal", BusOrderDealResult.class),
    /**
     * 获取退款操作的预信息
     */
    BUS_ORDER_BOOKING("c_cOrderBooking", BusOrderBookingResult.class),
    /**
     * 校验码发送
     */
    BUS_ORDER_VERIFY_CODE("c_cOrderListSendMobileCode", BaseResult.class),
    /**
     * 获取地址
     */
    RAILWAY_DELIVERY_ADDRESS("c_cGetAddress", BusDeliveryAddressResult.class),
    /**
     * TTS快钱的后续处理
     */
    BUS_TTS_POST_PAY("c_cOrderAfterPaymentCheck", TTSPostPayResult.class),
    /**
     * 判断订单是否在支付中
     */
    BUS_TTS_PRE_PAY("c_cOrderBeforePaymentCheck", BusTTSPrePayResult.class),
    /**
     * 关联用户成功，增加新手专享
     */
    ORDER_LINK("c_cOrderBindUser", BusOrderLinkResult.class),
    /**
     * 汽车票所有的城市列表
     */
    BUS_CITY_LIST("c_cCoachCity", BusCityListResult.class),
    /**
     * 汽车票Faq
     */
    BUS_FAQ("c_cFaq", BusFaqResult.class),
    /**
     * 预定提交
     */
    BUS_ORDER_SAVE("c_cOrderSave", BusOrderSubmitResult.class),
    /**
     * 领取优惠活动接口
     */
    BUS_INSURE_GIFT("c_cGetInsuranceGift", BaseResult.class),

    /**
     * 获取乘客列表
     */
    UC_PASSENGER_LIST("p_omPassengers", PassengerListResult.class),
    /**
     * 删除乘客
     */
    UC_PASSENGER_DELETE("p_omDelPassenger", PassengerDeleteResult.class),
    /**
     * 取票人列表
     */
    UC_TICKETER_LIST("c_cGetformerReceiver", PassengerListResult.class),

    /**
     * The response parses into ContactListResult, while UC_TICKETER_LIST parses its response into
     * PassengerListResult.
     */
    UC_CONTACT_LIST("c_cGetformerReceiver ", ContactListResult.class),
    /**
     * 检测联系人注册接口
     */
    UC_CHECK_PHONE_REG("p_checkPhoneReg", BaseResult.class),

    /**
     * The response parses into BusLocationResult, and the task type is the default, as for every
     * other constant.
     */
    BUS_LOCATION("c_cLocation", BusLocationResult.class),
    /**
     * c端banner
     */
    BUS_BANNER_COASH("c_cBanner", BusBannerResult.class),
    /**
     * This semicolon ends the constant list; a new call goes above it with its service name and
     * result class.
     */
    ;


    /**
     * 调用的服务名
     */
    private final String mType;

    /**
     * 接收数据的实体
     */
    private final Class<? extends BaseResult> mClazz;

    /**
     * 这条请求的任务类型
     */
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * 枚举的构造函数，传递数据到枚举内部，任务类型默认为PatchHotdogConductor
     *
     * @param type
     * @param clazz
     */
    private BusServiceMap(String type, Class<? extends BaseResult> clazz) {
        // Delegates with PatchHotdogConductor as the task type.
        this(type, clazz, PatchHotdogConductor.class);
    }

    /**
     * This constructor is only reached through the two-argument one; a constant that needs another
     * conductor would pass it as a third argument.
     */
    private BusServiceMap(String type, Class<? extends BaseResult> clazz,
                          Class<? extends AbsConductor> taskType) {
        this.mType = type;
        this.mClazz = clazz;
        this.mTaskType = taskType;
    }

    /**
     * 获取调用的任务类型
     *
     * @return
     */
    @Override
    public Class<? extends AbsConductor> getTaskType() {
        // Returns PatchHotdogConductor for every constant declared here.
        return mTaskType;
    }

    /**
     * 获取这个接口方法的名字
     */
    @Override
    public String getDesc() {
        // The same string forms the URL suffix in Request and the common parameter t, so it must
        // match the server's service name exactly.
        return mType;
    }

    /**
     * 新的key对应的实体的获取
     */
    @Override
    public Class<? extends BaseResult> getClazz() {
        // The class needs an accessible no-argument constructor, because Request calls newInstance
        // on it when parsing yields null.
        return mClazz;
    }
}
