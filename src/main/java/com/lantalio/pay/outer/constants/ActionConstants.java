/*
 * Result codes that the cashier writes under the key ACTION in its result bundle, for example
 * ACTION_EXIT_PAY when the user leaves. The two TYPE_FOR_BANK values form a separate pair.
 */
package com.lantalio.pay.outer.constants;

public final class ActionConstants {

  public static final String ACTION = "action";

  public static final int ACTION_PAY_SUCCESS = 1;

  public static final int ACTION_PAY_DELAY = 2;

  public static final int ACTION_ORDER_LIST = 3;

  public static final int ACTION_EXIT_PAY = 4;

  public static final int ACTION_PAYMENT_PROCESSING = 5;

  public static final int ACTION_RESELECT_FLIGHT = 6;

  public static final int ACTION_GUARANTEE_SUCCESS = 7;

  public static final int ACTION_GUARANTEE_PROCESSING = 8;

  public static final int ACTION_DETAIL_REFRESH = 9;

  public static final int TYPE_FOR_BANK_PAY = 1;
  public static final int TYPE_FOR_BANK_RECHARGE = 2;
}
