/*
 * Turns a raw payment result string into one of three outcome codes, kept in the public status
 * field. A caller builds the checker with the content and then calls checkPayResult with the
 * public key. Until that call, status reads FAILURE_CODE. Success needs status 9000, a success
 * flag of true and a passing signature check. 6001 maps to cancel, and anything else is failure.
 */
package com.lantalio.pay.inner.utils.chanel.alipay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultChecker
{
    /**
     * 参数不合法
     */
    public final static int RESULT_INVALID_PARAM = 0;

    /**
     * 验证签名失败
     */
    public final static int RESULT_CHECK_SIGN_FAILED = 1;

    /**
     * 验证签名成功
     */
    public final static int RESULT_CHECK_SIGN_SUCCEED = 2;

    // 业务返回值处理结果
    /**
     * 支付成功
     */
    public static final int SUCCESS_CODE = 1;
    /**
     * 用户取消支付
     */
    public static final int CANCLE_CODE = 2;
    /**
     * 支付失败
     */
    public static final int FAILURE_CODE = 3;

    public static final String STATUS_SUCCESS = "9000";
    public static final String STATUS_CANCLE = "6001";

    /**
     * The raw result passed to the constructor; only checkPayResult reads it.
     */
    private String mContent;
    /**
     * Starts as FAILURE_CODE and keeps its earlier value if parsing throws.
     */
    public int status = FAILURE_CODE;

    public ResultChecker(String content)
    {
        mContent = content;
    }

    public void checkPayResult(String rsaAlipayPublic)
    {
        try
        {
            // getString throws JSONException when a key is missing, and the catch below then
            // leaves status unchanged.
            JSONObject objContent = AlipayUtils.string2JSON(mContent, ";");
            String resultStatus = objContent.getString("resultStatus");
            // 去掉首尾的包裹字符
            resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
            String result = objContent.getString("result");
            // result is unwrapped the same way as resultStatus, dropping its first and last
            // character.
            result = result.substring(1, result.length() - 1);
            String success = null;
            String signContent = null;
            String sign = null;
            if (!TextUtils.isEmpty(result))
            {
                JSONObject objResult = AlipayUtils.string2JSON(result, "&");
                success = objResult.getString("success");
                success = success.replace("\"", "");
                // The signed content is everything before "&sign_type=", or the whole result when
                // that marker is absent. For example, "a=1&sign_type=RSA&sign=xyz" gives "a=1".
                int iSignContentEnd = result.indexOf("&sign_type=");
                signContent = iSignContentEnd >= 0 ? result.substring(0, iSignContentEnd) : result;
                objResult.optString("sign_type").replace("\"", "");
                sign = objResult.optString("sign");
                sign = sign.replace("\"", "");
            }

            // 验签
            if (STATUS_SUCCESS.equals(resultStatus) && "true".equalsIgnoreCase(success)
                    && Rsa.doCheck(signContent, sign, rsaAlipayPublic))
            {
                // Reached only when all three conditions hold. doCheck runs only after the first
                // two pass, and it is skipped when result was empty, because success then stays
                // null.
                status = SUCCESS_CODE;
            }
            else if (STATUS_CANCLE.equals(resultStatus))
            {
                status = CANCLE_CODE;
            }
            else
            {
                status = FAILURE_CODE;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
