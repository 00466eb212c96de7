/*
 * Request parameters carrying a single list of strings, path, which is null until set.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

import java.util.List;

public class BusDeliveryAddressParam extends BaseCommonParam {
    
    private static final long        serialVersionUID = 1L;
    
    public List<String>              path;
    
}
