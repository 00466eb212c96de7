/*
 * Builds an encrypted request body and decrypts the matching response, using a fresh 16-character
 * key for each request. buildHttpEntityString stores that key next to the caller's
 * networkParam.ext in a DataContainer. It then forms the same signed, URL-encoded parameter string
 * as the plain builder, encrypts it with AES under the key, and encrypts the key under two RSA
 * public keys. All pieces are joined with SEPARATING_CHARACTER into one reqData field.
 * buildHttpResultString reads the key back, restores the original ext, checks flag and status, and
 * AES-decrypts respData into the result class. The two calls must run in that order, once each, on
 * the same NetworkParam.
 */
package com.lantalio.pay.inner.net;

import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.DataContainer;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.utils.AESUtils;
import com.lantalio.pay.inner.utils.Base64;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.RSAUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import qunar.lego.utils.Goblin;
import qunar.sdk.location.LocationFacade;

public class SecureHttpDataBuilder implements NetworkParam.DataBuilder {
    /**
     * DataContainer keys: EXT holds the caller's original ext while a request is in flight, and
     * RANDOM holds the per-request key.
     */
    public static final String NETWORKPARAM_EXT = "NETWORKPARAM_EXT";
	public static final String NETWORKPARAM_RANDOM = "NETWORKPARAM_RANDOM";
    
    /**
     * Six-character delimiter placed between the five reqData fields.
     */
    public static final String SEPARATING_CHARACTER = "0====0"; 

    public SecureHttpDataBuilder() {
	}

	@Override
	public String buildHttpEntityString(NetworkParam networkParam) {

		// ext is replaced here, so the caller's object can only be reached through
		// NETWORKPARAM_EXT until buildHttpResultString unwraps it; a second call on the same param
		// would nest containers.
		networkParam.ext = new DataContainer().putData(NETWORKPARAM_EXT, networkParam.ext)
				.putData(NETWORKPARAM_RANDOM, randomKey());

		// 获取所有的请求参数
		Map<String, String> map = (Map<String, String>) JSON.toJSON(networkParam.param);
		StringBuffer param = new StringBuffer("");// 参数对象
		// 签名所使用字符串
		StringBuffer encrypt = new StringBuffer();
		String biAll = null;
		if (map != null) {
			Iterator<String> i = map.keySet().iterator(); // key的集合
            while (i.hasNext()) {
                String key = i.next();

                if ("isAppSupportBind".equals(key)) {
                    biAll = map.get(key);
                } else {
                    String value = map.get(key);

                    if (value != null) {
                        encrypt.append(value);

                        try {
                            // As in the plain builder, cardHolderName is URL-encoded twice in the
                            // body but signed in its raw form.
                            if (key.equalsIgnoreCase("cardHolderName")) {
                                value = URLEncoder.encode(value, "UTF-8");
                            }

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
			loc = location.getLongitude() + "," + location.getLatitude();
		}

		if (!TextUtils.isEmpty(biAll)) {
			param.append("&").append("isAppSupportBind").append("=").append(biAll);
		}

		// Up to here the string matches SecureDataBuilder's output; from here on it becomes the
		// AES plaintext rather than the body itself.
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
			QLog.e("request", "SecureHttpDataBuilder=encrypt:" + encrypt.toString() + " \nsign "
					+ Goblin.es(encrypt.toString()) + " \nurl " + param.toString(), new Object[0]);
		}

		// 版本号、vid、两份RSA加密的随机密钥、AES加密的参数，以分隔符连接
		StringBuffer reqData = new StringBuffer();
		String rvReq = null;
		try {
			// Reads back the key stored at the top of this method as its 16-character text.
			String rondom = String.valueOf(((DataContainer) networkParam.ext).getData(NETWORKPARAM_RANDOM));
			reqData.append(20130408).append(SEPARATING_CHARACTER);

			reqData.append(GlobalEnv.getInstance().getVid()).append(SEPARATING_CHARACTER);

			// Both RSA keys are built with the same second argument, and the same 16 key bytes are
			// encrypted under each, so each of these two fields carries the one AES key.
			RSAPublicKey payPublicKey = RSAUtils.getPublicKey(Goblin.getPayKey(), "65537");
			reqData.append(RSAUtils.encryptByPublicKey(getSixteenBytes(rondom), payPublicKey)).append(SEPARATING_CHARACTER);

			RSAPublicKey dataPublicKey = RSAUtils.getPublicKey(CalculateUtils.DATA, "65537");
			reqData.append(RSAUtils.encryptByPublicKey(getSixteenBytes(rondom), dataPublicKey)).append(SEPARATING_CHARACTER);

			// The whole parameter string, including its leading "&", is the AES plaintext; its
			// Base64 ciphertext is the last field and has no separator after it.
			byte[] src = AESUtils.encrypt(param.toString(), getSixteenBytes(rondom));
			reqData.append(Base64.encode(src));

			String aes = reqData.toString();

			// Base64 output and the separator contain characters such as "+", "/" and "=", so the
			// joined string is URL-encoded before it is sent as the single reqData form field.
			aes = URLEncoder.encode(aes, "UTF-8");
			rvReq = "reqData=" + aes;

		} catch (Exception e) {
			QLog.e("error", e.getLocalizedMessage(), e);
		}

		return rvReq;
	}

	@Override
    public BaseResult buildHttpResultString(NetworkParam networkParam, byte[] result) {

        try {
            // If ext is not the container made by buildHttpEntityString, this cast throws; the
            // exception is caught below and the method returns null.
            String rondom = String.valueOf(((DataContainer) networkParam.ext).getData(NETWORKPARAM_RANDOM));
            // ext is restored before parsing, so callers see their original object even if
            // decryption fails afterwards.
            networkParam.ext = ((DataContainer) networkParam.ext).getData(NETWORKPARAM_EXT);

            String strData = new String(result, 0, result.length, "utf-8");
            JSONObject obj = new JSONObject(strData);
            // Only a response whose flag is "true" and whose status is "0" is decrypted; any other
            // response is logged raw and returns null. A missing field makes getString throw,
            // which also ends in null.
            if ("true".equals(obj.getString("flag")) && "0".equals(obj.getString("status"))) {
                String respData = obj.getString("respData");

                // respData is Base64-decoded and then AES-decrypted with the same 16 bytes that
                // encrypted the request.
                String deResult = AESUtils.decrypt(Base64.decode(respData), getSixteenBytes(rondom));
                QLog.e("response", "isRelease=" + GlobalEnv.getInstance().isRelease(), new Object[0]);
                if (!GlobalEnv.getInstance().isRelease()) {
                    QLog.e("response", "SecureHttpDataBuilder=" + deResult, new Object[0]);
                }

                return JSON.parseObject(deResult, networkParam.key.getClazz());
            } else {
                QLog.e("The SecureHttpTask buildHttpResultString error!", strData, new Object[0]);
            }
        } catch (Exception e) {
            QLog.e("The SecureHttpTask buildHttpResultString paser data error!", e);
        }

        return null;
    }

    /**
     * Picks 16 characters uniformly from 62 ASCII letters and digits using SecureRandom; since
     * they are ASCII, the result is exactly 16 UTF-8 bytes and getSixteenBytes uses all of it.
     */
    private String randomKey() {
		String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

    /**
     * Fits any string into a 16-byte key. Longer UTF-8 input keeps its last 16 bytes, so a 20-byte
     * string keeps bytes 4 to 19. Shorter input is copied to the front and the rest stays zero, so
     * "abc" gives 3 bytes followed by 13 zeros.
     */
    private byte[] getSixteenBytes(String str) {
		byte[] bb = str.getBytes(Charset.forName("UTF-8"));
		byte[] rv = new byte[16];
		if (bb.length >= 16) {
			System.arraycopy(bb, bb.length - 16, rv, 0, 16);
		} else {
			System.arraycopy(bb, 0, rv, 0, bb.length);
		}

		return rv;
	}
}
