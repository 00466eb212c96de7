/*
 * Defines a logging request that sends a type flag and a ue string and expects no payload back.
 * Its result type is the plain BaseResult, the same class ProtocolMap registers for BUS_LOG.
 */
package com.lantalio.atom.bus.protocol;

import com.lantalio.atom.bus.protocol.base.BaseProtocol;
import com.lantalio.atom.bus.protocol.base.ProtocolMap;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;

public class LogProtocol extends BaseProtocol<LogProtocol.Param, BaseResult> {

    public static class Param extends BaseCommonParam {

        private static final long serialVersionUID = 1L;
        /**
         * Callers switch this to 1 for the encrypted path; left at 2 it uses the non-encrypted
         * one.
         */
        public int type = 2;// 1加密接口,2是非加密接口
        public String ue = "";
    }

    @Override
    protected IServiceMap getKey() {
        return ProtocolMap.BUS_LOG;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected BaseResult initResult() {
        // 无返回报文
        return new BaseResult();
    }
}
