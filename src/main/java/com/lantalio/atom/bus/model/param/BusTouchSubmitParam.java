/*
 * Plain public fields with no logic: the trip (cities, stations, depDate, depTime, checi,
 * seatPrice, chexing, coachFrom), the contact, a BusOrderSubmitParam.Receiver, ticketCount and the
 * per-ticket arrays. Since each array holds one entry per ticket, names, certies and insurances
 * must line up index by index.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * An order to submit, handed in as JSON by the "submit" scheme link. names, certies and
 * insurances hold one entry per ticket.
 */
public class BusTouchSubmitParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String host;

    public String arrCity;

    public String depCity;

    public String arrStation;

    public String depStation;

    public String depDate;

    public String depTime;

    public String checi;

    public String seatPrice;

    public String chexing;

    public String coachFrom;

    public String contact_name;

    public String contact_phone;

    public String contact_identity;

    public BusOrderSubmitParam.Receiver receiver;

    public int ticketCount;

    public String[] names;

    public String[] certies;

    public BusOrderBookingResult.Insurance[] insurances;
}
