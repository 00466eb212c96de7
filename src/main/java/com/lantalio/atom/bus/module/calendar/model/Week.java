/*
 * One calendar row of seven Day slots indexed by weekday; each slot stays null until it is filled.
 */
package com.lantalio.atom.bus.module.calendar.model;

import com.lantalio.atom.bus.common.model.TrainBaseModel;

/**
 * 日历中的一周（0 为周日 … 6 为周六）
 */
public class Week extends TrainBaseModel {

    private static final long serialVersionUID = 1L;

    public Day[] days = new Day[7];
}
