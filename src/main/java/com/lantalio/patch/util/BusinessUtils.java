/*
 * Static helpers for money text and form checks. Parsing never throws: empty or non-numeric text
 * becomes 0, which formats as "0". Each check accepts a nullable string, returns false for null,
 * and otherwise needs the whole string to match a regular expression. isIdCard adds a checksum
 * test for the 18-character form.
 */
package com.lantalio.patch.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Prices as text and the format checks of the input forms (mobile phone, postcode, ID card, CVV2).
 */
public class BusinessUtils {

    /**
     * One weight for each of the first 17 digits, used in the weighted sum in isIdCard.
     */
    private static final int[] ID_CARD_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    /**
     * 0 when the text is empty or no number.
     */
    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Trims first, so spaces around form input still parse; " 12.5 " gives 12.5.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * At most two decimals, no trailing zeros: 12.5 → "12.5", 12.0 → "12", 3.456 → "3.46".
     */
    public static String formatDouble2String(double value) {
        // A new DecimalFormat is built on each call, because DecimalFormat is not thread-safe.
        // Rounding uses its default HALF_EVEN mode.
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatDouble2String(String value) {
        return formatDouble2String(parseDouble(value));
    }

    /**
     * The value in plain digits (no exponent), without trailing zeros: 1.0E7 → "10000000".
     */
    public static String getBigDecimalStr(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 stays 0.1
        // rather than its long binary expansion.
        BigDecimal decimal = BigDecimal.valueOf(value).stripTrailingZeros();
        // Catches 0.0 and -0.0 alike, since both have signum 0, and returns "0" for them.
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /** 手机号：1 开头的 11 位数字 */
    public static boolean checkPhoneNumber(String phone) {
        // matches needs the whole string to fit, so a number with a trailing space fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 邮编：6 位数字 */
    public static boolean checkZipcode(String zipcode) {
        return zipcode != null && zipcode.matches("\\d{6}");
    }

    /** CVV2：3 位数字 */
    public static boolean checkCVV2(String cvv2) {
        return cvv2 != null && cvv2.matches("\\d{3}");
    }

    /** 全是数字 */
    public static boolean checkFigure(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加校验位（0-9 或 X）。
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // The 15-digit form has no check digit, so any 15 digits pass.
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // The pattern above guarantees the first 17 characters are 0-9, so charAt(i) - '0' is the
        // digit's value.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // sum % 11 is always 0 to 10, one index into the 11-character check-code string. A
        // lower-case x is accepted through toUpperCase.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CARD_CHECK_CODES.charAt(sum % 11);
    }
}
