/*
 * Mutable bean that mirrors the four text columns and two flags StationLinearLayout takes.
 */
package com.lantalio.atom.bus.view;

/**
 * One station row of the timetable: name, arrival time, departure time and stop time, and whether
 * the coach boards (start) or leaves (dep) there.
 */
public class QunarTableContentObject {

    /**
     * Fields start null; nothing here replaces a null with an empty string.
     */
    private String strFirst;
    private String strSecond;
    private String strThird;
    private String strFourth;
    /**
     * Both flags start false, so a row is plain unless one is set.
     */
    private boolean startSta;
    private boolean depSta;

    public String getStrFirst() {
        return strFirst;
    }

    public void setStrFirst(String strFirst) {
        this.strFirst = strFirst;
    }

    public String getStrSecond() {
        return strSecond;
    }

    public void setStrSecond(String strSecond) {
        this.strSecond = strSecond;
    }

    public String getStrThird() {
        return strThird;
    }

    public void setStrThird(String strThird) {
        this.strThird = strThird;
    }

    public String getStrFourth() {
        return strFourth;
    }

    public void setStrFourth(String strFourth) {
        this.strFourth = strFourth;
    }

    public boolean isStartSta() {
        return startSta;
    }

    public void setStartSta(boolean startSta) {
        this.startSta = startSta;
    }

    public boolean isDepSta() {
        return depSta;
    }

    public void setDepSta(boolean depSta) {
        this.depSta = depSta;
    }
}
