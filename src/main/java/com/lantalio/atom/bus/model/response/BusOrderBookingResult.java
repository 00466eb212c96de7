/*
 * Response model for booking. Its data bundles the agent, the coach, an optional-coach message,
 * offered insurances, auto-fill contact and passenger data, a gift switch, an extra parameter, a
 * tip and a passenger count. Three named int codes identify booking failures. Insurance has a
 * helper that builds a separate instance from another one.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class BusOrderBookingResult extends BaseResult {

    public static final String TAG = "BusOrderBookingResult";

    private static final long serialVersionUID = 1L;

    public static final int BOOKING_FAIL_CODE_NO_TICKET = 12002;

    public static final int BOOKING_FAIL_CODE_INFO_CHANGE = 12003;

    public static final int BOOKING_FAIL_CODE_SALE_TIME_LIMIT = 12010;

    public BusOrderBookingData data;

    public static class BusOrderBookingData implements BaseData {

        private static final long serialVersionUID = 1L;

        public Agent agent;

        public BusOrderSubmitResult.Coach coach;

        public OptionalCoach optionalCoach;

        public List<Insurance> insurances;
        
        public AutoFillData autoFillData;
         
        /**
         * Starts at -1, outside the 1 and 0 values in its note, so an unset switch reads as
         * neither open nor closed.
         */
        public int insuranceGiftSwitch = -1;  /* 保险加赠开关 1:打开 0:关闭*/

        public String extParam;

        public String topTip;

        public int passengerCount;
    }

    public static class Agent implements Serializable {

        private static final long serialVersionUID = 1L;

        public String domain;
    }

    public static class AutoFillData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String contactId;
        public String contactName;
        public String contactPhone;
        public String insContactName;
        public String insContactPhone;
        public String contactEmail;
        public String contactAddress;
        public String postalCode;
        public String province;
        public String provinceCode;
        public String city;
        public String cityCode;
        public String district;
        public String districtCode;
        public List<Passenger> passengers;
    }

    /**
     * Passenger type, ID type and gender are int codes, and birthday is kept as a string.
     */
    public static class Passenger implements Serializable {
        private static final long serialVersionUID = 1L;

        public int id;
        public String refOrderNo;
        public String passengerName;
        public int passengerType;
        public int passengerIdTypeCode;
        public String passengerIdNo;
        public int gender;
        public String birthday;
    }

    public static class Insurance implements Serializable {

        private static final long serialVersionUID = 1L;

        public String companyCode = "";// 保险公司代码，现阶段只有取其值为0

        public String productCode = "";// 保险产品代码

        public String price = "0";// 保险单价#保险总价

        public String instruction = "";// 保险责任说明

        public String tip = "";// 分享文案

        public boolean isSelected = false;// checkBox选中状态

        /**
         * Reads only from the argument, never from this, so it can be called on any Insurance. It
         * returns a new instance with the six fields copied, and the strings are shared
         * references. Toggling isSelected on the copy leaves the original's checkbox state
         * unchanged. A null argument throws NullPointerException.
         */
        public Insurance copyInsurance(Insurance insurance) {

            Insurance insuranceCopy = new Insurance();

            insuranceCopy.companyCode = insurance.companyCode;
            insuranceCopy.productCode = insurance.productCode;
            insuranceCopy.price = insurance.price;
            insuranceCopy.instruction = insurance.instruction;
            insuranceCopy.tip = insurance.tip;
            insuranceCopy.isSelected = insurance.isSelected;

            return insuranceCopy;
        }
    }

    public static class OptionalCoach implements Serializable {

        private static final long serialVersionUID = 1L;

        public String msg;

    }
}
