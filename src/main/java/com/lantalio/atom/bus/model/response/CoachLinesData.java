/*
 * Holds one page of a coach line search: the number of trips, the trip list, the filter options,
 * the sort rules and the station details.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class CoachLinesData extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0 and is a separate field from the list, so it need not match coachLines.size().
     */
    public int count = 0; // 班次条数
    public String depCity = ""; // 列表填充页使用
    public String arrCity = ""; // 列表填充页使用
    public String topTip;
    /**
     * The filter and the trip list start as empty objects, so code that reads them needs no null
     * check, but sortRules and stationInfos stay null until they are set.
     */
    public BusLineCommon.BusFilter filter = new BusLineCommon.BusFilter(); // 筛选项
    public ArrayList<BusLineCommon.CoachLine> coachLines = new ArrayList<>(); // 班次列表
    public ArrayList<SortRule> sortRules;// 排序规则
    public ArrayList<StationInfo> stationInfos;// 站点详情

    public static class SortRule implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String value;
        /**
         * Marks which sort rule is currently chosen.
         */
        public boolean selected;
    }

    public static class StationInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String address;
        public String telephone;
        public String lat;
        public String lng;
    }

}
