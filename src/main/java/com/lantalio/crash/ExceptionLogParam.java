/*
 * Parameter object, built on BaseParam, that carries an error string in a public field and a file
 * name through a getter and setter.
 */
package com.lantalio.crash;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 上传 crash 日志的参数
 */
public class ExceptionLogParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public String error;

    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
