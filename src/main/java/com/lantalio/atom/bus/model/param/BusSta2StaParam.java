/*
 * Request parameters holding a departure date, departure and arrival strings, two filter strings,
 * and int sort, pageIndex and pageSize. Strings start empty, and sort, pageIndex and pageSize
 * start at 7, 0 and 100. equals and hashCode use the same eight fields declared here, so equal
 * objects always hash alike, and inherited fields take no part. clone and the static copy are two
 * separate ways to duplicate a parameter set, and copy also carries the inherited cat field.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BusSta2StaParam extends BaseCommonParam implements Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "BusSta2StaParam";

    public String depDate = "";

    public String dep = "";

    public String arr = "";

    public String fDeptStation = "";

    public String fDepTimeRange = "";

    public int sort = 7;

    public int pageIndex = 0;

    public int pageSize = 100;

    /**
     * Each field folds in as result = 31 * result + fieldHash, and a null string counts as 0. With
     * arr empty and pageSize 100, the first two steps give 31 * (31 * 1 + 0) + 100 = 1061. Later
     * steps wrap on int overflow.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((arr == null) ? 0 : arr.hashCode());
        result = prime * result + pageSize;
        result = prime * result + ((depDate == null) ? 0 : depDate.hashCode());
        result = prime * result + ((dep == null) ? 0 : dep.hashCode());
        result = prime * result + ((fDepTimeRange == null) ? 0 : fDepTimeRange.hashCode());
        result = prime * result + ((fDeptStation == null) ? 0 : fDeptStation.hashCode());
        result = prime * result + sort;
        result = prime * result + pageIndex;
        return result;
    }

    /**
     * Casts whatever super.clone() returns. If CloneNotSupportedException is thrown, the stack
     * trace is printed and null is returned.
     */
    @Override
    public BusSta2StaParam clone() {
        BusSta2StaParam param = null;
        try {
            param = (BusSta2StaParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals this class. A
     * null string field only matches another null, and "" differs from null even though both hash
     * to 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BusSta2StaParam other = (BusSta2StaParam) obj;
        if (arr == null) {
            if (other.arr != null)
                return false;
        } else if (!arr.equals(other.arr))
            return false;
        if (pageSize != other.pageSize)
            return false;
        if (depDate == null) {
            if (other.depDate != null)
                return false;
        } else if (!depDate.equals(other.depDate))
            return false;
        if (dep == null) {
            if (other.dep != null)
                return false;
        } else if (!dep.equals(other.dep))
            return false;
        if (fDepTimeRange == null) {
            if (other.fDepTimeRange != null)
                return false;
        } else if (!fDepTimeRange.equals(other.fDepTimeRange))
            return false;
        if (fDeptStation == null) {
            if (other.fDeptStation != null)
                return false;
        } else if (!fDeptStation.equals(other.fDeptStation))
            return false;
        if (sort != other.sort)
            return false;
        if (pageIndex != other.pageIndex)
            return false;
        return true;
    }

    /**
     * Writes into an existing target instead of creating a new object. Both arguments must be
     * non-null, and string references are shared, not duplicated.
     */
    public static void copy(BusSta2StaParam target, BusSta2StaParam source) {
        target.arr = source.arr;
        target.dep = source.dep;
        target.depDate = source.depDate;
        target.pageSize = source.pageSize;
        target.pageIndex = source.pageIndex;
        target.sort = source.sort;
        target.fDeptStation = source.fDeptStation;
        target.fDepTimeRange = source.fDepTimeRange;
        target.cat = source.cat;
    }
}
