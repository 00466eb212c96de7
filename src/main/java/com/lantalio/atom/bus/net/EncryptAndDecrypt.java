/*
 * Base64 over UTF-8 bytes. encode uses NO_WRAP so no line breaks end up in a header, and decode
 * accepts standard Base64 input.
 */
package com.lantalio.atom.bus.net;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求参数和返回报文的编码: encode 把字符串编成一行 ASCII (参数也作为 header 发送), decode 是它的逆
 */
public class EncryptAndDecrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
    }
}
