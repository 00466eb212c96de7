/*
 * Wraps the banner response in the shared BaseResult envelope; its data object is an empty
 * BaseData marker with nothing for a payload to fill.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Result of the banner call; nothing reads its data, so it has no fields beyond the base result.
 */
public class BusBannerResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public BusBannerData data;

    public static class BusBannerData implements BaseData {

        private static final long serialVersionUID = 1L;
    }
}
