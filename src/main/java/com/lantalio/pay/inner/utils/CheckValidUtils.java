/*
 * Checks input by matching the whole string against a digit pattern: 14 to 16 digits for a credit
 * card, 11 to 20 digits for a bank card, and exactly 6 digits for a verification code. Spaces,
 * dashes or any other characters make the check fail.
 */
package com.lantalio.pay.inner.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckValidUtils {
    public CheckValidUtils() {
    }

    public static boolean checkCreditCardNo(String strNo) {
        Pattern pattern = Pattern.compile("[0-9]{14,16}");
        Matcher matcher = pattern.matcher(strNo);
        return matcher.matches();
    }

    public static boolean checkBankCardNo(String strNo) {
        Pattern pattern = Pattern.compile("[0-9]{11,20}");
        Matcher matcher = pattern.matcher(strNo);
        return matcher.matches();
    }

    public static boolean checkVerifyCode(String strVerifyCode) {
        Pattern pattern = Pattern.compile("[0-9]{6}");
        Matcher matcher = pattern.matcher(strVerifyCode);
        return matcher.matches();
    }
}
