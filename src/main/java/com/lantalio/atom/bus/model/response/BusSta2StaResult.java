/*
 * Envelope of the station-to-station search, reusing CoachLinesData as its payload instead of a
 * nested type.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Result of the station-to-station search. Its data is the coach line list, CoachLinesData.
 */
public class BusSta2StaResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public CoachLinesData data;
}
