/*
 * A serializable holder of one public int, usetype, set in the constructor and read when the param
 * is turned into JSON.
 */
package com.lantalio.atom.bus.model;

import java.io.Serializable;

/**
 * The param of the user center fast-login scheme, sent as JSON.
 */
public class UCFastLoginHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    public int usetype;

    public UCFastLoginHelper(int usetype) {
        this.usetype = usetype;
    }
}
