/*
 * Mixed helpers for the pay module: mapping pay types to a module kind, matching passenger IDs,
 * collecting bank names, checking user-agent strings, and loading images with Picasso. The static
 * initializer calls initCalculateUtils, so CalculateUtils is set up from slices of Constants.DATA
 * the first time Utils is loaded. fillImage first tries a bitmap already cached under the url key
 * and starts a network load into the view only on a miss.
 */
package com.lantalio.pay.inner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.ArrayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * These four fields are filled only by initDefaultUserAgent and stay null until it runs.
     */
    public static String DEFAULT_USER_AGENT1;
    public static String DEFAULT_USER_AGENT2;
    public static String DEFAULT_USER_AGENT3;
    public static String DEFAULT_USER_AGENT4;

    /**
     * containsOS looks for these substrings in a user-agent string.
     */
    public static final String[] OS_LIST = {
            "Android"
    };

    static {
        initCalculateUtils();
    }

    /**
     * Unlike the other methods, this is an instance method, and it looks only at the first pay
     * type. Types 1, 3, 4, 5 and 8 give 0, and the four types isGuaranteeCashier checks (6, 7, 12,
     * 13) give 1. For example, a first type of 12 gives 1. Any other type, or a null or empty
     * list, gives -1.
     */
    public int getModuleType(PayInfo payInfo) {
        int type = -1;
        if(payInfo == null || ArrayUtils.isEmpty(payInfo.payTypeList)) {
            type = -1;
        } else {
            type = payInfo.payTypeList.get(0).type;
            switch (type) {
                case 1 :
                case 3 :
                case 4 :
                case 5 :
                case 8 :
                    type = 0;
                    break;
                case 6:
                case 7:
                case 12:
                case 13:
                    type = 1;
                    break;
                default:
                    type = -1;
                    break;
            }
        }
        return type;
    }

    /**
     * 判断数组中的字符串开始部分是否匹配
     * @param source
     * @param list
     * @return
     */
    public static boolean containsByStartsWith(String source, ArrayList<String> list) {
        if (!ArrayUtils.isEmpty(list)) {
            for (String s : list) {
                // Null and empty entries are skipped, since every string starts with the empty
                // string. source must be non-null once a non-empty entry is reached.
                if (!TextUtils.isEmpty(s)) {
                    if (source.startsWith(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getUserAgent(String originUserAgent) {
        return originUserAgent;
    }

    /**
     * A case-sensitive substring check; ua must be non-null.
     */
    public static boolean containsOS(String ua) {
        for(int i = 0; i < OS_LIST.length; i++) {
            if(ua.contains(OS_LIST[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before the DEFAULT_USER_AGENT fields are read.
     */
    public static void initDefaultUserAgent() {
        DEFAULT_USER_AGENT1 = "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KVT49L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
        DEFAULT_USER_AGENT2 = "Mozilla/5.0 (Linux; U; Android 4.0.4; zh-cn; HUAWEI C8950D Build/HuaweiC8950D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        DEFAULT_USER_AGENT3 = "Mozilla/5.0 (Linux; U; Android 4.3; zh-cn; M35h Build/12.1.A.0.266) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        DEFAULT_USER_AGENT4 = "Mozilla/5.0 (Linux; Android 4.4.2; GT-I9500 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
    }

    /**
     * 初始化CalculateUtils
     * */
    public static void initCalculateUtils() {
        // Locking on the class keeps concurrent calls from interleaving the DATA assignment with
        // init.
        synchronized (Utils.class) {
            // Joins characters 195 to 385 and 488 to 569 of Constants.DATA, which is 191 plus 82
            // characters. Constants.DATA must be at least 570 characters long or substring throws.
            CalculateUtils.DATA = Constants.DATA.substring(195, 386) + Constants.DATA.substring(488, 570);
            CalculateUtils.init();
        }
    }

    /**
     * Returns the iDCard of the first customer whose ID type matches per isIdTypeEquals and whose
     * name is exactly equal. An empty input or no match gives an empty string. For example, idType
     * "NI" matches a customer whose iDType is "IDENTITYCARD".
     */
    public static String getID(String idType, String name, ArrayList<PayInfo.Passenger> customerList) {
        String ID = "";
        if(!TextUtils.isEmpty(idType) && !TextUtils.isEmpty(name) && !ArrayUtils.isEmpty(customerList)) {
            for(PayInfo.Passenger customer : customerList) {
                if(isIdTypeEquals(idType, customer.iDType)) {
                    if(name.equals(customer.customerName)) {
                        ID = customer.iDCard;
                        break;
                    }
                }
            }
        }
        return ID;
    }

    /**
     * Matches a short code against a long name in either argument order. Two identical values,
     * such as "NI" and "NI" or "PASSPORT" and "PASSPORT", do not count as equal here, and any
     * other pair is false.
     */
    private static boolean isIdTypeEquals(String IDType, String cIDType) {
        boolean equals = false;
        if(!TextUtils.isEmpty(IDType) && !TextUtils.isEmpty(cIDType)) {
            if("NI".equals(IDType)) {
                equals = "IDENTITYCARD".equals(cIDType);
            } else if("PP".equals(IDType)) {
                equals = "PASSPORT".equals(cIDType);
            } else if("NI".equals(cIDType)) {
                equals = "IDENTITYCARD".equals(IDType);
            } else if("PP".equals(cIDType)) {
                equals = "PASSPORT".equals(IDType);
            }
        }
        return equals;
    }

    /**
     * Skips null entries and empty names; the result is an empty list rather than null when
     * nothing qualifies.
     */
    public static List<String> assembleSupportBankName(List<CardBinResult.SupportBank> supportBankList) {
        List<String> supportBankNameList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(supportBankList)){
            for (CardBinResult.SupportBank supportBank : supportBankList) {
                if (supportBank != null && !TextUtils.isEmpty(supportBank.bankName)) {
                    supportBankNameList.add(supportBank.bankName);
                }
            }
        }
        return supportBankNameList;
    }

    public static boolean fillImage(final Context context, String url, final ImageView iv) {
        // Zero sizes mean no resize.
        return fillImage(context, url, iv, 0, 0);
    }

    /**
     * Returns true whenever url is non-empty, whether the image came from the cache or is still
     * loading. An empty url leaves iv untouched.
     */
    public static boolean fillImage(final Context context, String url, final ImageView iv, final int width, final int height) {
        boolean hasImage = false;
        if (!TextUtils.isEmpty(url)) {
            hasImage = true;
            RequestCreator creator = Picasso.with(context).loadByKey(url);
            // Both sizes, given in dp, must be positive for a resize, and they are converted to
            // pixels.
            if (width > 0 && height > 0) {
                creator.resize(BitmapHelper.dip2px(width), BitmapHelper.dip2px(height));
            }
            creator.placeholder(R.drawable.pub_pay_placeholder);
            Bitmap bitmap = null;
            try {
                // An IOException from the cache lookup is treated as a miss.
                bitmap = creator.getOnlyFromCache();
            } catch (IOException e) {
                // ignore
            }
            if (null != bitmap) {
                iv.setImageBitmap(bitmap);
            } else {
                // On a miss, a new request by url rather than by key loads into iv asynchronously,
                // with the placeholder shown meanwhile.
                creator = Picasso.with(context).load(url);
                if (width > 0 && height > 0) {
                    creator.resize(BitmapHelper.dip2px(width), BitmapHelper.dip2px(height));
                }
                creator.placeholder(R.drawable.pub_pay_placeholder).into(iv);
            }
        }
        return hasImage;
    }
}
