/*
 * Shared constants for the pay module. The BACKPRESS values are used in two ways: 0 and 1 are
 * flags in BaseResultData that tell CashierActivity whether to show a message or to finish, and 2
 * and 3 are the pay-type classes that getPayType returns and onDealPayResult branches on. The
 * scheme helpers are methods, so SCHEME_QUNARAPHONE reads GlobalEnv each time it is called.
 * DIALOG_LEFT_BUTTON_TEXT is a key looked up in a result's messages.
 */
package com.lantalio.pay.outer.constants;

import com.lantalio.atomenv.GlobalEnv;

public class Constants {
    @SuppressWarnings("SpellCheckingInspection")
    public static String DATA = "90235440622488113394816096006994792761491130189955606024545221407525540814927778179535531357637863204030091287456734324210106124494399572447721470265879056304852587906095319104482846453022234711416724850611885898601975283767251904714608599941275439567503728576547219325010733220468535301569962150898068866695998357232713235998743039408243215739153152237540812302797634362604938567306381367853191749428039105390334685193560367386444287991245137839607652276578949870411092871611262749240027059521315928106854356638859313576356015147613924611356791374579814614038315906204799705965971192484832807599785294881834757786101";

    public static final String CHANGED_PRICE = "changed_price";

    public static final String SCHEME_HTTP() {
        return "http";
    }

    public static final String SCHEME_QUNARAPHONE() {
        return GlobalEnv.getInstance().getScheme();
    }

    public static final int BACKPRESS_SHOW_MESSAGE = 0;
    public static final int BACKPRESS_UNSHOW_MESSAGE = 1;
    /**
     * Unlike 0 and 1, this and BACKPRESS_GUARANTEE classify the payment kind and are not
     * back-press flags.
     */
    public static final int BACKPRESS_PAY = 2;
    public static final int BACKPRESS_GUARANTEE = 3;

    public static final int MODULE_TYPE_PAY = 0;
    public static final int MODULE_TYPE_GUARANTEE = 1;

    public static final int PAGE_REQUEST_TYPE_REFRESH = 0; // 刷新列表
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1; // 加载更多数据
    public static final int PAGE_REQUEST_TYPE_NORMAL = 2;

    public static final String MOBILE_ZH = "86";

    public static final String EMPTY_STRING = "";

    public static final String DIALOG_LEFT_BUTTON_TEXT = "dialog_left_button_text";
}
