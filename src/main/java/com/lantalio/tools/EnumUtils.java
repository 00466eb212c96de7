package com.lantalio.tools;

public class EnumUtils {

    public interface ITypeCode {
        int getCode();
    }

    public interface IType extends ITypeCode {
        String getDesc();
    }
}
