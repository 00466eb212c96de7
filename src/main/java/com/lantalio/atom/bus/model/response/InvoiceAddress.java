/*
 * Holds a contact or delivery address as region codes and names, a detail line, a recipient and a
 * phone. The address is shown by joining the region names, and two addresses count as equal when
 * their rid values match.
 */
package com.lantalio.atom.bus.model.response;

import java.io.Serializable;

/**
 * 联系的地址
 *
 */
public class InvoiceAddress implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "CommonAddressListResult_Address";
    public String rid = ""; // id
    public String province = ""; // 省code
    public String provinceName = ""; // 省名称
    public String city = ""; // 市code
    public String cityName = ""; // 市名称
    public String district = ""; // 区县code
    public String districtName = ""; // 区县名称
    public String detail = ""; // 详细地址
    public String name = ""; // 收货人
    public Mobile telObj = new Mobile();
    public String zipcode = ""; // 邮编
    public String contactId;
    //私有参数
    public boolean isChecked = false;
    public String englishName;

    @Override
    public String toString() {
        // Joins the parts with no separators: provinceName "P", cityName "C", districtName "D" and
        // detail "No.5" give "PCDNo.5".
        return provinceName + cityName + districtName + detail;
    }
    
    /**
     * The same join as toString but without the detail line.
     */
    public String displayPCD(){
        return provinceName + cityName + districtName;
    }

    public static class Mobile implements Serializable {

        public String value = ""; // 实际值
        public String display = ""; // 展示值
        public String prenum = ""; // 加密号对应区号
    }

    // 判断地址是否相等
    @Override
    public boolean equals(Object o) {
        // Only rid is compared, so two addresses with different text but the same rid are equal.
        // The result is false for null, for a non-address, or when the other rid is null.
        boolean isequal = false;
        if (o instanceof InvoiceAddress) {
            InvoiceAddress addr = (InvoiceAddress) o;
            if (addr.rid != null && addr.rid.equals(this.rid)) {
                isequal = true;
            }
        }
        return isequal;
    }

}
