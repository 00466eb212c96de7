/*
 * Response model for a city list. Its data carries an int version and groups of cities, and each
 * group has an index string, a sort value and a title. City entries compare by number and name.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BusCityListResult extends BaseResult {

    public static String TAG = BusCityListResult.class.getSimpleName();

    public BusCityListData data;

    public static class BusCityListData implements BaseData {
        public int latestVer;

        public ArrayList<CoachCityBar> coachCitys;
    }

    public static class CoachCityBar implements Serializable {

        public String sindex;

        public int sort;

        public String title;

        public ArrayList<CoachCity> citys;

    }

    public static class CoachCity implements Serializable {

        public int cno;

        public int cno1;

        public int cno2;

        public int cno3;

        public String name;

        public String name1;

        public String name2;

        public String name3;

        public String sindex;

        public int opt;// 是否可发货标记，0不可发货，1可发货

        /**
         * Two distinct instances are equal only when both names are non-null and both cno and name
         * match. A null name on either side makes them unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CoachCity coachCity = (CoachCity) o;

            // 注意空指针判断
            if (name != null && coachCity.name != null) {
                return cno == coachCity.cno && name.equals(coachCity.name);
            }
            return false;
        }

        /**
         * Hashes on cno alone, which stays consistent with equals: cities with cno 10 named "A"
         * and "B" share hash 10 but are not equal.
         */
        @Override
        public int hashCode() {
            return cno;
        }

    }
}
