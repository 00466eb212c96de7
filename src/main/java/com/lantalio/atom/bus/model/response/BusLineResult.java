/*
 * Nests the Station row model of a bus line inside a BaseResult that adds no fields; each station
 * has its number, name, times and a BusConstants.StateType for drawing.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * The stations of a bus line; selected is the state the station row is drawn in.
 */
public class BusLineResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static class Station implements Serializable {

        private static final long serialVersionUID = 1L;

        public String no;

        public String name;

        public String arrTime;

        public String depTime;

        public BusConstants.StateType selected;
    }
}
