/*
 * Null and text starting with "{" or "[" pass through unchanged; anything else goes through
 * Goblin.da and back to a String.
 */
package com.lantalio.atom.bus.utils;

import qunar.lego.utils.Goblin;

/**
 * 读取本地保存的数据: Goblin 编码的内容解码; 明文 JSON (BusApp 保存的城市列表) 原样返回
 */
public class BusGoblin {

    public static String da(String text) {
        if (text == null || text.startsWith("{") || text.startsWith("[")) {
            return text;
        }
        return new String(Goblin.da(text.getBytes()));
    }
}
