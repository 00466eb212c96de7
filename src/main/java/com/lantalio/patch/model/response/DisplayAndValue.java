package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * A value with the text shown for it, e.g. a masked certificate number.
 */
public class DisplayAndValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String display;

    public String value;
}
