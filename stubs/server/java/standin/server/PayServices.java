// Stand-in for the pay server (a billing service): computes its replies from the "pay" part of
// stubs/server/data.json and the request. Nothing it answers ever pays an order.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The pay services.
 * <ul>
 * <li>{@code POST /pay/<service>} (the app's SecureDataBuilder: a form body, plain JSON reply):
 * cardbin, telcode, pay (card, guarantee, coupon, combined and plug-in payments: the order number
 * is their field "order"), balancepay (field "orderNo"), extrasale.</li>
 * <li>{@code GET /pay/alipay?orderNo=&amount=}: the Alipay web cashier page (HTML).</li>
 * <li>hotdog {@code p_pGetPayInfo}: the order's pay info again.</li>
 * <li>the wallet of a user of the data file's accounts (by the request's user id): hotdog
 * {@code p_accountBalance}, {@code p_myBankCards}, {@code p_delBankCard}; {@code POST /pay/}
 * withdrawprepare, withdraw, withdrawrecords, addwithdrawcard, ucbin, ucbindcard,
 * usercouponlist, exchange, cardbinforfindsixpwd, userauthvalidate, qrschema. Deleted cards and
 * exchanged codes are kept while the server runs. No SMS is ever sent, so a step that needs an
 * SMS code is refused; a withdrawal never reaches a bank, so it ends not done.</li>
 * </ul>
 * {@link #payInfo} builds the payInfo the bus order services hand to the cashier, and
 * {@link #beforePaymentCheck} / {@link #afterPaymentCheck} answer the bus server's pre-pay and
 * post-pay checks (c_cOrderBeforePaymentCheck, c_cOrderAfterPaymentCheck).
 */
final class PayServices {

    private final JSONObject pay;
    /** The accounts of the data file, copied: card deletions and exchanges change them. */
    private final JSONArray accounts;
    private final Set<String> usedCodes = new HashSet<>();

    PayServices(JSONObject data) {
        this.pay = data.getJSONObject("pay");
        this.accounts = JSONArray.parseArray(pay.getJSONArray("accounts").toJSONString());
    }

    /**
     * The payInfo of an order: the pay types of the data file, the card-bin address on this server,
     * no count-down (payThrough without orderCountdown) and no extra sale (no qmpMall).
     */
    JSONObject payInfo(String base, String orderNo, String amount, String contactPhone) {
        JSONObject info = new JSONObject(true);
        info.put("payTypeList", pay.getJSONArray("payTypes").clone());
        info.put("payAmount", amount);
        info.put("biz", pay.getString("biz"));
        info.put("domain", pay.getString("domain"));
        info.put("payToken", payToken(orderNo));
        info.put("contactPhone", contactPhone);
        info.put("validTime", pay.getIntValue("validMinutes"));
        JSONObject cardBin = new JSONObject(true);
        cardBin.put("appUrl", base + "/pay/cardbin");
        info.put("cardBin", cardBin);
        info.put("payThrough", new JSONObject(true));
        return info;
    }

    private static String payToken(String orderNo) {
        return "PT" + orderNo;
    }

    /** A POST to /pay/&lt;service&gt; with the app's form fields. */
    JSONObject answer(String service, Map<String, String> form, String base) {
        switch (service) {
            case "cardbin":
                return cardBin(form, base);
            case "telcode":
                return telCode(form);
            case "pay":
                return unpaid(form.get("order"));
            case "balancepay":
                return balanceUnpaid(form.get("orderNo"));
            case "extrasale":
                return extraSale();
            case "withdrawprepare":
                return withdrawPrepare(form.get("userId"), base);
            case "withdraw":
                return notDone(account(form.get("userId")), "withdrawUndone");
            case "withdrawrecords":
                return withdrawRecords(form);
            case "addwithdrawcard":
                return notDone(account(form.get("userId")), "bindUndone");
            case "ucbin":
                return ucCardBin(form, base);
            case "ucbindcard":
                return smsRefused(account(form.get("userId")));
            case "usercouponlist":
                return redPackets(form);
            case "exchange":
                return exchange(form);
            case "cardbinforfindsixpwd":
                return findPasswordCardBin(form, base);
            case "userauthvalidate":
                return smsRefused(account(form.get("userId")));
            case "qrschema":
                return qrSchema(form);
            default:
                JSONObject reply = new JSONObject(true);
                reply.put("flag", false);
                reply.put("status", "1");
                reply.put("statusmsg", "未知服务: " + service);
                return reply;
        }
    }

    /**
     * The bank of the card number's BIN (its leading digits) among the data file's banks; a card of
     * another bank is refused with status 1.
     */
    private JSONObject cardBin(Map<String, String> form, String base) {
        String cardNo = form.get("cardNo") == null ? "" : form.get("cardNo").replaceAll("\\s", "");
        JSONObject bank = null;
        for (Object o : pay.getJSONArray("banks")) {
            for (Object bin : ((JSONObject) o).getJSONArray("bins")) {
                if (cardNo.startsWith((String) bin)) {
                    bank = (JSONObject) o;
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("flag", true);
        if (bank == null) {
            reply.put("status", 1);
            reply.put("statusmsg", message("unknownCard"));
            return reply;
        }
        JSONObject item = new JSONObject(true);
        item.put("payType", bank.getString("payType"));
        item.put("venderId", bank.getString("venderId"));
        item.put("bankId", bank.getString("bankId"));
        item.put("name", bank.getString("name"));
        item.put("cardType", bank.getString("cardType"));
        item.put("appHttpsPayURL", base + "/pay/pay");
        JSONObject needFields = new JSONObject(true);
        JSONObject names = pay.getJSONObject("needFieldNames");
        for (Object f : bank.getJSONArray("needFields")) {
            JSONObject field = new JSONObject(true);
            field.put("name", names.getString((String) f));
            field.put("paramName", f);
            field.put("valid", "true");
            if ("idType".equals(f)) {
                field.put("values", pay.getJSONArray("idTypes").clone());
            }
            needFields.put((String) f, field);
        }
        item.put("bankNeedFields", needFields);
        JSONObject vcode = new JSONObject(true);
        vcode.put("url", base + "/pay/telcode");
        vcode.put("vcodeType", "3");
        vcode.put("vcodeBusiType", "PAY");
        vcode.put("bankCode", bank.getString("bankId"));
        JSONObject vcodeNeedFields = new JSONObject(true);
        if (needFields.containsKey("phone")) {
            vcodeNeedFields.put("phone", needFields.getJSONObject("phone").clone());
        }
        vcode.put("vcodeNeedFields", vcodeNeedFields);
        item.put("sendVcodeInfo", vcode);
        JSONObject data = new JSONObject(true);
        data.put("cardNo", cardNo);
        data.put("nocardPayItem", item);
        reply.put("status", 0);
        reply.put("data", data);
        return reply;
    }

    /** No SMS leaves this machine: a well-formed phone number gets "not sent", any other "wrong number". */
    private JSONObject telCode(Map<String, String> form) {
        String phone = form.get("mobile");
        JSONObject reply = new JSONObject(true);
        reply.put("status", "1");
        reply.put("statusmsg", phone != null && phone.matches("1\\d{10}") ? message("noSms") : message("badPhone"));
        return reply;
    }

    private JSONObject unpaid(String orderNo) {
        JSONObject reply = new JSONObject(true);
        reply.put("flag", true);
        reply.put("status", "1");
        reply.put("statusmsg", String.format(message("unpaid"), orderNo == null ? "" : orderNo));
        return reply;
    }

    private JSONObject balanceUnpaid(String orderNo) {
        String des = String.format(message("unpaid"), orderNo == null ? "" : orderNo);
        JSONObject reply = status(1, des);
        reply.put("statusmsg", des);
        return reply;
    }

    private static JSONObject extraSale() {
        JSONObject reply = new JSONObject(true);
        reply.put("flag", true);
        reply.put("status", "0");
        reply.put("data", new JSONArray());
        return reply;
    }

    /** hotdog p_pGetPayInfo: the pay info of the order the request names. */
    JSONObject getPayInfo(JSONObject param, String base) {
        JSONObject data = new JSONObject(true);
        data.put("payInfo", payInfo(base, param.getString("orderNo"), param.getString("amount"),
                param.getString("contactPhone")));
        JSONObject reply = status(0, "");
        reply.put("data", data);
        return reply;
    }

    /** The Alipay web cashier: a page that names the order and says it can't be paid here. */
    String payPage(Map<String, String> query) {
        String orderNo = escape(query.get("orderNo"));
        String amount = escape(query.get("amount"));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + message("payPage")
                + "</title></head><body><p>" + String.format(message("payPageUnpaid"), orderNo, amount)
                + "</p></body></html>";
    }

    /**
     * c_cOrderBeforePaymentCheck: an order whose pay info this server gave out (the request's
     * payToken is the order's) and that is unpaid (state: the state of the order the bus server
     * keeps, null when it keeps none by that number) may go on (code 0) with the web cashier of
     * this server as its pay address and its return address as succMatchURL; any other order is
     * refused.
     */
    JSONObject beforePaymentCheck(JSONObject param, String base, String state) {
        String orderNo = param.getString("orderNo");
        if (orderNo == null || !payToken(orderNo).equals(param.getString("payToken"))
                || (state != null && !BusServices.UNPAID.equals(state))) {
            return BusServices.error(message("unknownOrder"));
        }
        JSONObject data = new JSONObject(true);
        data.put("payToken", payToken(orderNo));
        data.put("domain", pay.getString("domain"));
        data.put("payType", param.getString("payType"));
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("payURL", base + "/pay/alipay?orderNo=" + orderNo + "&amount=" + param.getString("totalPrice"));
        payInfo.put("pluginPayType", param.getString("pluginPayType"));
        data.put("payInfo", payInfo);
        data.put("succMatchURL", base + "/pay/alipay/return");
        JSONObject reply = status(0, "");
        reply.put("data", data);
        return reply;
    }

    /**
     * c_cOrderAfterPaymentCheck: the order's real state. No pay call here ever pays, so an order is
     * paid only when a test marked it so ({@link BusServer#markPaid}): then code 0 (the cashier's
     * "success"); else bstatus code 1 (the cashier's "failed") with the message the cashier shows.
     */
    JSONObject afterPaymentCheck(JSONObject param, String state) {
        String orderNo = param.getString("orderNo");
        if (BusServices.PAID.equals(state)) {
            JSONObject paid = status(0, "");
            JSONObject data = new JSONObject(true);
            data.put("orderNo", orderNo);
            data.put("orderStatus", "PAID");
            paid.put("data", data);
            return paid;
        }
        JSONObject reply = status(1, String.format(message("unpaid"), orderNo == null ? "" : orderNo));
        JSONObject data = new JSONObject(true);
        data.put("orderNo", orderNo);
        data.put("orderStatus", "UNPAID");
        reply.put("data", data);
        return reply;
    }

    // ---- the wallet -------------------------------------------------------------------------

    /** The data file's account of this user id, or null (no such user, or not signed in). */
    private synchronized JSONObject account(String userId) {
        for (Object o : accounts) {
            if (((JSONObject) o).getString("userId").equals(userId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject status(int code, String des) {
        JSONObject bstatus = new JSONObject(true);
        bstatus.put("code", code);
        bstatus.put("des", des);
        JSONObject reply = new JSONObject(true);
        reply.put("bstatus", bstatus);
        return reply;
    }

    private JSONObject payReply(String status, String statusmsg) {
        JSONObject reply = new JSONObject(true);
        reply.put("flag", true);
        reply.put("status", status);
        reply.put("statusmsg", statusmsg);
        return reply;
    }

    private static String mask(String cardNo) {
        return cardNo.substring(0, 4) + "********" + cardNo.substring(cardNo.length() - 4);
    }

    /** hotdog p_accountBalance: the user's balance, frozen part, refund link and withdraw settings. */
    JSONObject accountBalance(JSONObject param, String base) {
        JSONObject account = account(param.getString("userid"));
        if (account == null) {
            return status(500, message("notLoggedIn"));
        }
        JSONObject withdraw = pay.getJSONObject("withdraw");
        JSONObject frozen = new JSONObject(true);
        frozen.put("frozenBalanceTitle", "冻结金额");
        frozen.put("frozenBalance", account.getDoubleValue("frozenBalance"));
        frozen.put("frozenBalanceSwitchFlag", account.getDoubleValue("frozenBalance") > 0);
        JSONObject refund = new JSONObject(true);
        refund.put("refundTitle", withdraw.getString("refundTitle"));
        refund.put("refundTargetUrl", base + "/pay/refunds?userId=" + account.getString("userId"));
        refund.put("refundSwitchFlag", true);
        JSONObject withdrawMap = new JSONObject(true);
        withdrawMap.put("withdrawFlag", account.getDoubleValue("balance") > 0);
        withdrawMap.put("withdrawRecordFlag", true);
        withdrawMap.put("withdrawNotice", withdraw.getString("notice"));
        withdrawMap.put("reqWithdrawURL", base + "/pay/withdrawprepare");
        withdrawMap.put("withdrawRecordURL", base + "/pay/withdrawrecords");
        JSONObject through = new JSONObject(true);
        through.put("frozenBalanceMap", frozen);
        through.put("refundMap", refund);
        through.put("withdrawMap", withdrawMap);
        JSONObject data = new JSONObject(true);
        data.put("balance", account.getDoubleValue("balance"));
        data.put("balanceThrough", through);
        JSONObject reply = status(0, "");
        reply.put("data", data);
        return reply;
    }

    /** hotdog p_myBankCards: the user's cards (numbers masked) and where to look up a new card. */
    JSONObject myBankCards(JSONObject param, String base) {
        JSONObject account = account(param.getString("userId"));
        if (account == null) {
            return status(600, message("notLoggedIn"));
        }
        JSONArray cards = new JSONArray();
        synchronized (this) {
            for (Object o : account.getJSONArray("cards")) {
                JSONObject card = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("pbankId", card.getString("pbankId"));
                item.put("bankName", card.getString("bankName"));
                item.put("bankCard", mask(card.getString("bankCard")));
                item.put("openTime", card.getString("openTime"));
                item.put("bandCardType", card.getIntValue("bandCardType"));
                item.put("validate", card.getString("validate"));
                cards.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("userStatus", 0);
        data.put("bankCards", cards);
        data.put("goodPoint", "添加银行卡，支付更便捷");
        data.put("canAddCard", true);
        data.put("unionPayOnline", true);
        data.put("appCardBinUrl", base + "/pay/ucbin");
        JSONObject reply = status(0, "");
        reply.put("data", data);
        return reply;
    }

    /** hotdog p_delBankCard: removes the user's card with that pbankId. */
    JSONObject deleteBankCard(JSONObject param) {
        JSONObject account = account(param.getString("userId"));
        if (account == null) {
            return status(600, message("notLoggedIn"));
        }
        synchronized (this) {
            JSONArray cards = account.getJSONArray("cards");
            for (int i = 0; i < cards.size(); i++) {
                if (cards.getJSONObject(i).getString("pbankId").equals(param.getString("pbankId"))) {
                    cards.remove(i);
                    return status(0, "删除成功");
                }
            }
        }
        return status(1, message("notYourCard"));
    }

    /** The user's cards that can take a withdrawal, the limits and the balance. */
    private JSONObject withdrawPrepare(String userId, String base) {
        JSONObject account = account(userId);
        if (account == null) {
            return payReply("600", message("notLoggedIn"));
        }
        JSONObject withdraw = pay.getJSONObject("withdraw");
        JSONArray cards = new JSONArray();
        synchronized (this) {
            for (Object o : account.getJSONArray("cards")) {
                JSONObject card = (JSONObject) o;
                String no = card.getString("bankCard");
                JSONObject item = new JSONObject(true);
                item.put("bankId", card.getString("bankId"));
                item.put("bankName", card.getString("bankName"));
                item.put("bankCardTail", no.substring(no.length() - 4));
                item.put("customerName", account.getString("customerName"));
                item.put("displayCustomerName", "*" + account.getString("customerName").substring(1));
                item.put("isBinded", "true");
                item.put("pbankId", card.getString("pbankId"));
                item.put("bankCard", mask(no));
                item.put("isNeedToBind", "false");
                cards.add(item);
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("pwdActiveType", account.getString("pwdActiveType"));
        info.put("withdrawCount", String.valueOf(account.getIntValue("withdrawsToday")));
        info.put("withdrawLimit", String.valueOf(withdraw.getIntValue("dailyLimit")));
        info.put("withdrawBalance", String.format(Locale.ROOT, "%.2f", account.getDoubleValue("balance")));
        info.put("minAmount", withdraw.getString("minAmount"));
        info.put("maxAmount", withdraw.getString("maxAmount"));
        info.put("helpMsg", withdraw.getString("notice"));
        info.put("withdrawCardList", cards);
        JSONObject urls = new JSONObject(true);
        urls.put("createUserWithdrawRecord", base + "/pay/withdraw");
        urls.put("createNewBindingCard", base + "/pay/addwithdrawcard");
        JSONObject data = new JSONObject(true);
        data.put("mobile", account.getString("phone"));
        data.put("urls", urls);
        data.put("withdrawInfo", info);
        JSONObject reply = payReply("0", "");
        reply.put("data", data);
        return reply;
    }

    /** A step this machine can't finish (no bank behind it): refused with the data file's message. */
    private JSONObject notDone(JSONObject account, String messageKey) {
        return account == null ? payReply("600", message("notLoggedIn")) : payReply("1", message(messageKey));
    }

    /** A step that needs the SMS code: none was sent, so whatever code came is wrong. */
    private JSONObject smsRefused(JSONObject account) {
        JSONObject reply = notDone(account, "wrongSmsCode");
        reply.put("bstatus", status(account == null ? 600 : 1, reply.getString("statusmsg")).get("bstatus"));
        return reply;
    }

    /** The user's withdraw records, a page at a time (pageNo from 1, pageSize). */
    private JSONObject withdrawRecords(Map<String, String> form) {
        JSONObject account = account(form.get("userId"));
        if (account == null) {
            return payReply("600", message("notLoggedIn"));
        }
        int pageNo = Integer.parseInt(form.getOrDefault("pageNo", "1"));
        int pageSize = Integer.parseInt(form.getOrDefault("pageSize", "20"));
        JSONArray records = account.getJSONArray("withdrawRecords");
        JSONObject states = pay.getJSONObject("withdrawStates");
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < records.size() && i < pageNo * pageSize; i++) {
            JSONObject record = records.getJSONObject(i);
            JSONObject state = states.getJSONObject(record.getString("state"));
            JSONObject item = new JSONObject(true);
            item.put("createTime", record.getString("createTime"));
            item.put("orderNo", record.getString("orderNo"));
            item.put("bankCardNo", mask(record.getString("bankCard")));
            item.put("amount", record.getString("amount"));
            item.put("statusMsg", state.getString("text"));
            item.put("statusFontColor", state.getString("font"));
            item.put("statusBgColor", state.getString("bg"));
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("withdrawList", list);
        data.put("hasNextPage", String.valueOf(pageNo * pageSize < records.size()));
        JSONObject reply = payReply("0", "");
        reply.put("data", data);
        return reply;
    }

    /** The bank of a new card (by its BIN) with what adding it needs: the bank's fields and an SMS code. */
    private JSONObject ucCardBin(Map<String, String> form, String base) {
        JSONObject found = cardBin(form, base);
        if (found.getIntValue("status") != 0) {
            return found;
        }
        JSONObject item = found.getJSONObject("data").getJSONObject("nocardPayItem");
        JSONObject data = new JSONObject(true);
        data.put("userStatus", 0);
        data.put("bankName", item.getString("name"));
        data.put("cardType", item.getString("cardType"));
        data.put("amount", "0.00");
        data.put("httpsBandCardUrl", base + "/pay/ucbindcard");
        data.put("needItems", item.getJSONObject("bankNeedFields"));
        JSONObject vcode = item.getJSONObject("sendVcodeInfo");
        vcode.put("vcodeBusiType", "BINDCARD");
        data.put("sendVcodeInfo", vcode);
        found.put("data", data);
        return found;
    }

    /** The user's red packets: couponStatus "1" the valid ones (not yet ended), "0" the others. */
    private JSONObject redPackets(Map<String, String> form) {
        JSONObject account = account(form.get("userId"));
        if (account == null) {
            return payReply("600", message("notLoggedIn"));
        }
        boolean valid = "1".equals(form.get("couponStatus"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        JSONArray list = new JSONArray();
        synchronized (this) {
            for (Object o : account.getJSONArray("redPackets")) {
                JSONObject packet = (JSONObject) o;
                if ((packet.getString("endTime").compareTo(today) >= 0) == valid) {
                    JSONObject item = (JSONObject) packet.clone();
                    item.put("expiredDescription", valid ? "" : "已过期");
                    list.add(item);
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("couponList", list);
        JSONObject reply = payReply("0", "");
        reply.put("data", data);
        return reply;
    }

    /** A code of the data file, used once, becomes a red packet of the user. */
    private JSONObject exchange(Map<String, String> form) {
        JSONObject account = account(form.get("userId"));
        if (account == null) {
            return payReply("600", message("notLoggedIn"));
        }
        String code = form.get("code") == null ? "" : form.get("code").trim().toUpperCase(Locale.ROOT);
        JSONObject packet = pay.getJSONObject("exchangeCodes").getJSONObject(code);
        if (packet == null) {
            return payReply("1", message("badExchangeCode"));
        }
        synchronized (this) {
            if (!usedCodes.add(code)) {
                return payReply("1", message("exchangeUsed"));
            }
            account.getJSONArray("redPackets").add(packet.clone());
        }
        return payReply("0", message("exchanged"));
    }

    /**
     * Find password, first step: the card must be one of the user's cards; its bank's fields and
     * an SMS code are then asked for.
     */
    private JSONObject findPasswordCardBin(Map<String, String> form, String base) {
        JSONObject account = account(form.get("userId"));
        if (account == null) {
            return payReply("600", message("notLoggedIn"));
        }
        String cardNo = form.get("cardNo") == null ? "" : form.get("cardNo");
        JSONObject card = null;
        synchronized (this) {
            for (Object o : account.getJSONArray("cards")) {
                if (((JSONObject) o).getString("bankCard").equals(cardNo)) {
                    card = (JSONObject) o;
                }
            }
        }
        JSONObject found = cardBin(form, base);
        if (card == null || found.getIntValue("status") != 0) {
            return payReply("1", message("notYourCard"));
        }
        JSONObject item = found.getJSONObject("data").getJSONObject("nocardPayItem");
        JSONObject data = new JSONObject(true);
        data.put("bankId", card.getString("bankId"));
        data.put("bankName", card.getString("bankName"));
        data.put("cardType", item.getString("cardType"));
        data.put("bankNeedFields", item.getJSONObject("bankNeedFields"));
        JSONObject vcode = item.getJSONObject("sendVcodeInfo");
        vcode.put("vcodeBusiType", "FINDPWD");
        data.put("sendVcodeInfo", vcode);
        JSONObject reply = payReply("0", "");
        reply.put("data", data);
        return reply;
    }

    /** The order a scanned cashier code stands for, while the code hasn't expired. */
    private JSONObject qrSchema(Map<String, String> form) {
        JSONObject token = pay.getJSONObject("qrTokens").getJSONObject(form.get("token"));
        if (token == null) {
            return payReply("1", message("qrUnknown"));
        }
        Date expiresAt;
        try {
            expiresAt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).parse(token.getString("expiresAt"));
        } catch (ParseException e) {
            return payReply("1", message("qrUnknown"));
        }
        if (!expiresAt.after(new Date())) {
            return payReply("1", message("qrExpired"));
        }
        JSONObject data = new JSONObject(true);
        data.put("isShowChkPage", token.getBooleanValue("showCheckPage"));
        data.put("mobile", form.get("mobile"));
        data.put("scheme", token.getString("scheme"));
        JSONObject reply = payReply("0", "");
        reply.put("data", data);
        return reply;
    }

    private String message(String key) {
        return pay.getJSONObject("messages").getString(key);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
