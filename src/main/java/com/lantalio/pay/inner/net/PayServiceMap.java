/*
 * Lists the pay service calls as enum constants. Each constant binds a description string, a
 * result class and a conductor class, all exposed through the IServiceMap getters. Constants built
 * with two arguments get PatchHotdogConductor and a non-empty type string; those built with three
 * use PayNetHttpConductor and an empty string. Declaration order sets ordinal() and values()
 * order, so inserting a constant shifts the ordinals of the ones after it.
 */
package com.lantalio.pay.inner.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.ExtraSaleResult;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.data.response.FindPasswordPrepareResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.QrCodeSchemaResult;
import com.lantalio.pay.inner.data.response.QrHelpResult;
import com.lantalio.pay.inner.data.response.QueryUserWithdrawRecordResult;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.data.response.RedPacketListResult;
import com.lantalio.pay.inner.data.response.ScanQrCodeResult;
import com.lantalio.pay.inner.data.response.TTSBalanceAccountVerifyCodeResult;
import com.lantalio.pay.inner.data.response.TTSBalanceCreatePswResult;
import com.lantalio.pay.inner.data.response.TTSBalanceInfoResult;
import com.lantalio.pay.inner.data.response.TTSBankListResult;
import com.lantalio.pay.inner.data.response.TelCodeResult;
import com.lantalio.pay.inner.data.response.UCBankListResult;
import com.lantalio.pay.inner.data.response.UCCardBinResult;
import com.lantalio.pay.inner.data.response.UserAuthValidateResult;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult;
import com.lantalio.pay.inner.data.response.WithdrawResult;
import com.lantalio.pay.outer.response.BindCardResult;
import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * The three fields are final and set only in the constructor, so each constant's mapping is fixed
 * once the class loads.
 */
public enum PayServiceMap implements IServiceMap {

    /************************************************** 快钱 **********************************************************/
    TTS_ACCOUNT_BALANCE("p_accountBalance", TTSBalanceInfoResult.class),
    /**
     * The first entries use the two-argument constructor, so their type strings serve as
     * descriptions and the default conductor runs them.
     */
    TTS_ACCOUNT_GET_VERIFY_CODE("p_accountCode", TTSBalanceAccountVerifyCodeResult.class),

    /************************************************** 支付优化（新融合） ***********************************************/
    TTS_BANK_LIST("p_payInfo", TTSBankListResult.class),
    /**
     * Its result class comes from the outer response package rather than the inner data.response
     * classes most entries use.
     */
    TTS_BIND_CARD("p_bandCardAfterPay", BindCardResult.class),

    /************************************************** 网营 ***********************************************************/
    MY_BANK_CARDS("p_myBankCards", UCBankListResult.class),
    /**
     * Uses plain BaseResult as its result class, so no call-specific result type is attached to
     * it.
     */
    GET_VERIFY_CODE_FOR_PAY("p_getCode4Pay", BaseResult.class),

    /*********************************************** BUG反馈获取验证码 *******************************************************/
    TELCODE("", TelCodeResult.class, PayNetHttpConductor.class),

    /*********************************************** 网营 ********************************************************/
    GET_PAYINFO("p_pGetPayInfo",GetPayInfoResult.class),
    /**
     * Also BaseResult, like UC_DEL_BANK_CARD below, while GET_PAYINFO above has its own
     * GetPayInfoResult.
     */
    UC_GETBANDCARDCODE("p_getBandCardCode",BaseResult.class),
    UC_DEL_BANK_CARD("p_delBankCard",BaseResult.class),
    /**
     * From here on the constants use the three-argument constructor with an empty description, so
     * getDesc returns the same empty string for each of them and cannot tell them apart.
     */
    UC_CARD_BIN("", UCCardBinResult.class, PayNetHttpConductor.class),
    /**
     * Adding a card reuses BaseResult, while the lookup above it has UCCardBinResult.
     */
    UC_CARD_BIN_ADD("", BaseResult.class, PayNetHttpConductor.class),

    /*********************************************** 银联支付 *********************************************************/
    TTS_PAY("", TTSPayResult.class, PayNetHttpConductor.class),
    /**
     * TTSPayResult is shared by many payment entries here and further down, through TTS_PAYECO, so
     * changing that class affects all of them.
     */
    TTS_GUARANTEE("", TTSPayResult.class, PayNetHttpConductor.class),
    TTS_BALANCE_PAY("", TTSPayResult.class, PayNetHttpConductor.class),
    /**
     * The only entry in this group whose result class is TTSBalanceCreatePswResult.
     */
    TTS_BALANCE_CREATE_PASSWORD("", TTSBalanceCreatePswResult.class, PayNetHttpConductor.class),
    RECHARGE_BALANCE("", TTSPayResult.class, PayNetHttpConductor.class),

    /********************************************** 银联绑卡结果 ********************************************************/
    TTS_CARD_BIN("", CardBinResult.class, PayNetHttpConductor.class),

    /********************************************** 银联 ********************************************************/
    GET_PAY_VERIFY_CODE("", TTSPayResult.class, PayNetHttpConductor.class),
    /**
     * The verify-code entries also use TTSPayResult rather than a type of their own.
     */
    WITHDRAW_VERIFY_CODE("", TTSPayResult.class, PayNetHttpConductor.class),


    /********************************************** H5 提现params ********************************************************/
    WITHDRAW_PREPARE("", WithdrawPrepareResult.class, PayNetHttpConductor.class),
    /**
     * WITHDRAW has its own result class, while WITHDRAW_ADD_BANK_CARD below reuses
     * WithdrawPrepareResult.
     */
    WITHDRAW("", WithdrawResult.class, PayNetHttpConductor.class),
    QUEST_USER_WITHDRAW("", QueryUserWithdrawRecordResult.class, PayNetHttpConductor.class),
    WITHDRAW_ADD_BANK_CARD("", WithdrawPrepareResult.class, PayNetHttpConductor.class),

    /********************************************** 找回支付密码 ********************************************************/
    FIND_PAY_PASSWORD_PREPAER("", FindPasswordPrepareResult.class, PayNetHttpConductor.class),
    /**
     * Uses BasePayResult, while its preparing entry above has a dedicated result class.
     */
    FIND_PAY_PASSWORD("", BasePayResult.class, PayNetHttpConductor.class),

    /********************************************** 扫一扫 ********************************************************/
    SCAN_QRCODE("", ScanQrCodeResult.class, PayNetHttpConductor.class),

    /********************************************** 扫一扫非app调起 ********************************************************/
    QR_CODE_SCHEMA("", QrCodeSchemaResult.class, PayNetHttpConductor.class),
    /**
     * QrHelpResult is kept apart from the QrCodeSchemaResult of the entry above.
     */
    QR_CODE_HELP("", QrHelpResult.class, PayNetHttpConductor.class),


    /********************************************** 现金列表 ********************************************************/
    REDPACKET_LIST("", RedPacketListResult.class, PayNetHttpConductor.class),

    /************************************************* 优惠券支付ServiceMap ************************************************/
    COUPON_PAY("", TTSPayResult.class, PayNetHttpConductor.class),

    /************************************************** 快钱多卡时合并支付 **********************************************************/
    COMBINE_PAY("", TTSPayResult.class, PayNetHttpConductor.class),

    /**
     * Another entry that shares TTSPayResult with the other payment calls.
     */
    TTS_PAYECO("", TTSPayResult.class, PayNetHttpConductor.class),

    /********************************************** 超级兑换 ********************************************************/
    REDENVELOPE_EXCHANGE("", RedEnvelopeExchangeResult.class, PayNetHttpConductor.class),

    /********************************************** 超级兑换版本校验 ********************************************************/
    GET_EXTRA_SALE("", ExtraSaleResult.class, PayNetHttpConductor.class),

    /********************************************** 找回支付密码卡bin ********************************************************/
    FIND_PASSWORD_CARDBIN("", FindPasswordCardBinResult.class, PayNetHttpConductor.class),

    /********************************************** 短信鉴权 ********************************************************/
    USER_AUTH_VALIDATE("", UserAuthValidateResult.class, PayNetHttpConductor.class)
    ;

    /**
     * Returned as-is by getDesc; it is empty for every three-argument constant.
     */
    private final String mType;
    /**
     * The upper bound is BaseResult, so every result class listed above must extend it.
     */
    private final Class<? extends BaseResult> mClazz;
    /**
     * The upper bound is AbsConductor; the two-argument constructor fills in PatchHotdogConductor.
     */
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Delegates to the full constructor, so the default conductor is decided in this one place.
     */
    PayServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    PayServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    /**
     * Returns only the stored type string, with no lookup or formatting.
     */
    @Override
    public String getDesc() {
        return mType;
    }

    /**
     * Returns the result class given to the constructor for this constant.
     */
    @Override
    public Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    /**
     * Returns PayNetHttpConductor or the PatchHotdogConductor default, as chosen at construction.
     */
    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }
}
