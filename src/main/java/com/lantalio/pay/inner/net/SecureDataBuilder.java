/*
 * Turns a request's parameter object into a URL-encoded form body, and turns raw response bytes
 * into the request's result class. buildHttpEntityString walks the parameters as a map. Each
 * non-null value goes into the body and, in iteration order, into a plain string that Goblin.es
 * turns into the sign field; fixed client fields come after. buildHttpResultString reads the bytes
 * as UTF-8 and passes them to fastjson with the class taken from networkParam.key. Neither method
 * keeps state, so one instance can serve many requests.
 */
package com.lantalio.pay.inner.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

/**
 * 
 * 封装请求数据 负责 HTTP_ENTITY及HTTP_RESULT的格式构建
 * 
 */
public class SecureDataBuilder implements NetworkParam.DataBuilder {
	public SecureDataBuilder() {
	}

	@Override
	public String buildHttpEntityString(NetworkParam networkParam) {
		// 获取所有的请求参数
		Map<String, String> map = (Map<String, String>) JSON.toJSON(networkParam.param);
		StringBuffer param = new StringBuffer("");// 参数对象
		// 签名所使用字符串
		StringBuffer encrypt = new StringBuffer();
		String biAll = null;
		if (map != null) {
			Iterator<String> i = map.keySet().iterator();
            while (i.hasNext())
			{
				String key = i.next();

				// isAppSupportBind is left out of both the signed string and the loop's output; it
				// is added once after the loop, without encoding, and only when non-empty.
				if ("isAppSupportBind".equals(key))
				{
					biAll = map.get(key);
				}else{
                    String value = map.get(key);

                    if (value != null) {
                        // Values are joined with no separator in map iteration order, so {a:"1",
                        // b:"x"} signs "1x"; a different key order changes sign even for the same
                        // values.
                        encrypt.append(value);

                        try {
                            // cardHolderName is encoded twice, the second time by the append
                            // below, so "张" becomes %E5%BC%A0 and then %25E5%25BC%25A0 in the
                            // body, while the signed string keeps the raw value.
                            if (key.equalsIgnoreCase("cardHolderName")) {
                                value = URLEncoder.encode(value, "UTF-8");
                            }

                            // Every pair starts with "&", so the returned body begins with a
                            // leading ampersand, for example "&a=1&sign=...".
                            param.append("&").append(key)
                                    .append("=").append(URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            QLog.e(e);
                        }
                    }
                }
			}
		}

		// 通用参数
		Location location = LocationFacade.getNewestCacheLocation();
		String loc = "";
		if (location != null) {
			// Longitude comes before latitude; without a cached fix the location field is sent
			// empty.
			loc = location.getLongitude() + "," + location.getLatitude();
		}

		if (!TextUtils.isEmpty(biAll))
		{
			param.append("&").append("isAppSupportBind").append("=").append(biAll);
		}

		// sign covers only the values from the loop, not isAppSupportBind or the common fields
		// that follow.
		param.append("&").append("sign").append("=").append(Goblin.es(encrypt.toString()));
		param.append("&").append("did").append("=").append(GlobalEnv.getInstance().getUid());
		param.append("&").append("gid").append("=").append(GlobalEnv.getInstance().getGid());
		param.append("&").append("location").append("=").append(loc);
		param.append("&").append("platform").append("=").append(GlobalEnv.getInstance().getVid());
		param.append("&").append("channel").append("=").append(GlobalEnv.getInstance().getCid());
		param.append("&").append("avers").append("=").append(20130408);
		param.append("&").append("registerPhone").append("=").append(UCUtils.getInstance().getPhone());
        param.append("&").append("pid").append("=").append(GlobalEnv.getInstance().getPid());
        param.append("&").append("cvid").append("=").append(Globals.getInstance().getPayComponentId());

		QLog.e("request", "isRelease="+GlobalEnv.getInstance().isRelease(), new Object[0]);
		if (!GlobalEnv.getInstance().isRelease()) {
			QLog.e("request", "SecureDataBuilder=encrypt:" + encrypt.toString() + " \nsign "
					+ Goblin.es(encrypt.toString()) + " \nurl " + param.toString(), new Object[0]);
		}

		return param.toString();
	}

    @Override
    public BaseResult buildHttpResultString(NetworkParam networkParam, byte[] result) {

        BaseResult baseResult = null;
        try {
            String strData = new String(result, 0, result.length, "utf-8");
            QLog.e("response", "isRelease="+GlobalEnv.getInstance().isRelease(), new Object[0]);
            if (!GlobalEnv.getInstance().isRelease()) {
                QLog.e("response", "SecureDataBuilder=" + strData, new Object[0]);
            }

            // Any failure, including a bad encoding or JSON that fastjson cannot map onto the
            // class, is caught here and the method returns null, so callers must check for null.
            baseResult = JSON.parseObject(strData, networkParam.key.getClazz());
        } catch (Exception e) {

        }

        return baseResult;
    }
}
