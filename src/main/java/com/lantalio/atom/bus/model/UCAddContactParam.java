/*
 * Request parameters for adding a contact: contact fields, a type that defaults to 0, and an
 * optional list of postal addresses that stays null until set.
 */
package com.lantalio.atom.bus.model;

import com.lantalio.patch.model.param.BaseCommonParam;

import java.io.Serializable;
import java.util.ArrayList;

public class UCAddContactParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    public String uuid;
    public String cemail;
    public String cname;
    public String cphone;
    public String prenum;
    public String userName;
    public int type = 0;
    public boolean isNeedInterPhone;
    public ArrayList<Address> addresses;

    /**
     * Serializable, so a param holding a list of these can be serialized as a whole. Region codes
     * and names default to empty strings, while addressId, detail and zipcode default to null.
     */
    public static class Address implements Serializable{
        public static final String TAG="qAddress";
        private static final long serialVersionUID = 1L;
        public String province = "";
        public String addressId;
        public String provinceName = "";
        public String city = "";
        public String cityName = "";
        public String district = "";
        public String districtName = "";
        public String detail;
        public String zipcode;
    }

}
