/*
 * Response model whose data holds the parts of a location as strings: province, city, district,
 * street, street number and full address.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

public class BusLocationResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = BusLocationResult.class.getSimpleName();

    public LocationData data;

    public static class LocationData implements BaseData {
        public static final long serialVersionUID = 1L;

        public String city;

        public String province;

        public String district;

        public String address;

        public String streetNumber;

        public String street;
    }
}
