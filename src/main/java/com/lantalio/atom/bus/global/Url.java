/*
 * Builds the coach API base URL from protocol, host, port and path. HOST and PORT are mutable
 * statics, so changing them changes every later assembleUrl result.
 */
package com.lantalio.atom.bus.global;

public class Url {

    public static final String PATH = "ica?qrt=";
    public static final String PROTOCOL = "http";

    public static String HOST = "coach.client.travel.example";
    public static String PORT = "80";

    /**
     * 汽车票本地化接口
     */
    public static String assembleUrl() {
        // The result ends in "qrt=" with no value, so callers append the query value directly.
        StringBuilder url = new StringBuilder();
        url.append(PROTOCOL).append("://").append(HOST).append(":")
                .append(PORT).append("/").append(PATH);

        return url.toString();

    }

}
