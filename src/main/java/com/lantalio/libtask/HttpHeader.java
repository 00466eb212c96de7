/*
 * Keeps headers as an ordered list of name/value pairs with at most one entry per name, names
 * compared ignoring case. Building from a map, setHeader and addHeaders all use the same
 * replace-or-append step, so a later value wins while the first position is kept.
 */
package com.lantalio.libtask;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 有序的 HTTP 头
 */
public class HttpHeader {

    private final List<AbstractMap.SimpleEntry<String, String>> headers = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

    public HttpHeader() {
    }

    public HttpHeader(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // String.valueOf turns a null value into the text null.
                setHeader(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * 替换同名的头
     */
    public void setHeader(String name, String value) {
        for (AbstractMap.SimpleEntry<String, String> entry : headers) {
            // Example: setting content-type after Content-Type replaces the value but keeps the
            // first spelling and position.
            if (entry.getKey().equalsIgnoreCase(name)) {
                entry.setValue(value);
                return;
            }
        }
        headers.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addHeaders(HttpHeader other) {
        for (AbstractMap.SimpleEntry<String, String> entry : other.headers) {
            setHeader(entry.getKey(), entry.getValue());
        }
    }

    public List<AbstractMap.SimpleEntry<String, String>> getHeaders() {
        return headers;
    }
}
