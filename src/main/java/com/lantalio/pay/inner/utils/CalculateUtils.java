/*
 * Money and number helpers built on BigDecimal. They parse decimal strings, do exact add,
 * subtract, multiply and divide, convert between whole units and hundredths, and format amounts
 * with two or zero decimals. Rounding mode 2, used in setScale and divide, is
 * BigDecimal.ROUND_CEILING, which rounds toward positive infinity. init runs
 * AndroidBug5497Workaround.adjustFixBug, which appends to the DATA field.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.patch.util.BusinessUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CalculateUtils {
    /**
     * Shared static formatter instances; DecimalFormat is not synchronized, so calls from several
     * threads share its internal state.
     */
    private static DecimalFormat defaultMoneyFormat = new DecimalFormat("##0.00");
    private static DecimalFormat intMoneyFormat = new DecimalFormat("##0");
    /**
     * Starts null and gets its contents only through init.
     */
    public static String DATA;

    public CalculateUtils() {
    }

    public static void init() {
        AndroidBug5497Workaround.adjustFixBug();
    }

    public static BigDecimal add(String strA, String strB) {
        BigDecimal a = new BigDecimal(strA);
        BigDecimal b = new BigDecimal(strB);
        return a.add(b);
    }

    public static BigDecimal subtract(String strA, String strB) {
        BigDecimal a = new BigDecimal(strA);
        BigDecimal b = new BigDecimal(strB);
        return a.subtract(b);
    }

    public static BigDecimal multiply(double dblA, String strB) {
        BigDecimal a = BigDecimal.valueOf(dblA);
        BigDecimal b = new BigDecimal(strB);
        return a.multiply(b);
    }

    public static BigDecimal divide(String strA, String strB) {
        BigDecimal a = new BigDecimal(strA);
        BigDecimal b = new BigDecimal(strB);
        // The quotient keeps 2 decimals, rounded toward positive infinity: "10" / "3" gives 3.34
        // and "-10" / "3" gives -3.33. Dividing by "0" throws ArithmeticException.
        return a.divide(b, 2, 2);
    }

    public static String formatBigDecimal2(BigDecimal num) {
        // For example, 1.231 becomes 1.24 before it is passed to BusinessUtils as a double.
        return BusinessUtils.getBigDecimalStr(num.setScale(2, 2).doubleValue());
    }

    public static String formatPercent(String str) {
        BigDecimal bigDecimal = new BigDecimal(str);
        // For example, "0.12345" becomes 12.345, rounds up to 12.35, and then gets "%" appended.
        bigDecimal = bigDecimal.multiply(new BigDecimal("100"));
        return BusinessUtils.getBigDecimalStr(bigDecimal.setScale(2, 2).doubleValue()) + "%";
    }

    /**
     * Converts units to hundredths: "12.34" gives 1234. intValue drops any fraction left over, so
     * "1.239" gives 123. Text that is not a number throws NumberFormatException.
     */
    public static int parseDoubleString(String strAmt) throws Exception {
        BigDecimal bigDecimal = new BigDecimal(strAmt);
        bigDecimal = bigDecimal.multiply(new BigDecimal(100));
        return bigDecimal.intValue();
    }

    public static double parseTrueDoubleString(String strAmt) throws Exception {
        return Double.parseDouble(strAmt);
    }

    public static String amountFormat(double dbAmount) {
        return defaultMoneyFormat.format(dbAmount);
    }

    public static String amountFormatInt(double dbAmount) {
        return intMoneyFormat.format(dbAmount);
    }

    public static String amountFormatEx(String strAmount, int roundNum) {
        BigDecimal bigDecimal = new BigDecimal(strAmount);
        return bigDecimal.setScale(roundNum, 2).toString();
    }

    public static double parseStringDouble(String strAmt) throws Exception {
        BigDecimal bigDecimal = new BigDecimal(strAmt);
        // Reverse of parseDoubleString: "1234" gives 12.34. Dividing by 100 always has an exact
        // decimal result, so divide without a scale does not throw here.
        bigDecimal = bigDecimal.divide(new BigDecimal(100));
        return bigDecimal.doubleValue();
    }
}
