/*
 * Immutable name, type and value triple for one part of a request body. The byte array is stored
 * and returned exactly as passed, so later changes the caller makes to that array show through.
 */
package com.lantalio.patch.task;

/**
 * 请求的一段 multipart 内容: type 1 为文本, 2 为文件
 */
public class ParamPart {

    private final String name;
    private final int type;
    private final byte[] value;

    public ParamPart(String name, int type, byte[] value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }
}
