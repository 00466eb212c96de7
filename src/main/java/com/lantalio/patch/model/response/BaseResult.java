package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * 所有返回结果的基类: bstatus.code 为 0 表示成功, des 是给用户看的说明
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public BStatus bstatus = new BStatus();

    public static class BStatus implements Serializable {

        private static final long serialVersionUID = 1L;

        public int code;

        public String des;
    }

    /**
     * 各结果的 data 部分
     */
    public interface BaseData extends Serializable {
    }
}
