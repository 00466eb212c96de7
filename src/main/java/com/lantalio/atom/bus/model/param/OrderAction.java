/*
 * Serializable base for order buttons; BusOrderAction extends it with the prompt, description and
 * request fields.
 */
package com.lantalio.atom.bus.model.param;

import java.io.Serializable;

/**
 * An order button: actId says what it does, menu is its label, jumpUrl the scheme it opens.
 */
public class OrderAction implements Serializable {

    private static final long serialVersionUID = 1L;

    public int actId;

    public String menu;

    public String jumpUrl;
}
