/*
 * Plain data holder for one multipart field: a null file marks a text part sent as its value,
 * otherwise the file at that path is attached.
 */
package com.lantalio.libtask;

/**
 * multipart 请求的一段: 文本 (name, value) 或文件 (name, file, metaData)
 */
public class FormPart {

    public String name;
    public String value;
    public String file;
    public String metaData;
    public HttpHeader header;

    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public FormPart(String name, String file, String metaData) {
        this.name = name;
        this.file = file;
        this.metaData = metaData;
    }
}
