// Stand-in for the pay server (a billing service): computes its replies from the "pay" part of
// stubs/server/data.json and the request. Nothing it answers ever reports an order paid.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The pay services.
 * <ul>
 * <li>{@code POST /pay/<service>} (the app's SecureDataBuilder: a form body, plain JSON reply):
 * cardbin, telcode, pay (card, guarantee, coupon, combined and plug-in payments), balancepay,
 * extrasale.</li>
 * <li>{@code GET /pay/alipay?orderNo=&amount=}: the Alipay web cashier page (HTML).</li>
 * <li>hotdog {@code p_pGetPayInfo}: the order's pay info again.</li>
 * </ul>
 * {@link #payInfo} builds the payInfo the bus order services hand to the cashier, and
 * {@link #beforePaymentCheck} / {@link #afterPaymentCheck} answer the bus server's pre-pay and
 * post-pay checks (c_cOrderBeforePaymentCheck, c_cOrderAfterPaymentCheck).
 */
final class PayServices {

    private final JSONObject pay;

    PayServices(JSONObject data) {
        this.pay = data.getJSONObject("pay");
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
                return unpaid(form.get("orderNo"));
            case "balancepay":
                return balanceUnpaid(form.get("orderNo"));
            case "extrasale":
                return extraSale();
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
     * payToken is the order's) is unpaid, as every order here is, and may go on (code 0) with the
     * web cashier of this server as its pay address and its return address as succMatchURL; any
     * other order is refused.
     */
    JSONObject beforePaymentCheck(JSONObject param, String base) {
        String orderNo = param.getString("orderNo");
        if (orderNo == null || !payToken(orderNo).equals(param.getString("payToken"))) {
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
     * c_cOrderAfterPaymentCheck: the order's real state, unpaid: bstatus code 1 (the cashier's
     * "failed") with the message the cashier shows.
     */
    JSONObject afterPaymentCheck(JSONObject param) {
        String orderNo = param.getString("orderNo");
        JSONObject reply = status(1, String.format(message("unpaid"), orderNo == null ? "" : orderNo));
        JSONObject data = new JSONObject(true);
        data.put("orderNo", orderNo);
        data.put("orderStatus", "UNPAID");
        reply.put("data", data);
        return reply;
    }

    private static JSONObject status(int code, String des) {
        JSONObject bstatus = new JSONObject(true);
        bstatus.put("code", code);
        bstatus.put("des", des);
        JSONObject reply = new JSONObject(true);
        reply.put("bstatus", bstatus);
        return reply;
    }

    private String message(String key) {
        return pay.getJSONObject("messages").getString(key);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
