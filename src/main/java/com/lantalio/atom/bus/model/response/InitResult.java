/*
 * Holds the startup reply: the session ids, the service phone, the holiday data version and the
 * client upgrade information. Every nested object and string starts non-null, so a sparse reply
 * still gives readable defaults.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 启动
 *
 */
public class InitResult extends BaseResult {

    private static final long serialVersionUID = 1L;
    /**
     * Created eagerly, so callers can read data even before it is filled in.
     */
    public InitData data = new InitData();

    public static class InitData implements BaseData {
        private static final long serialVersionUID = 1L;

        public String guid = "";
        public boolean serverCreateGid;// 是否服务端创建gid
        public boolean serverCreateSid;// 是否服务端创建sid
        public String customerPhone = ""; // 客服电话
        public int holidayVersion;// 节假日版本

        public ClientUpgradeInfo clientUpgradeInfo = new ClientUpgradeInfo(); // 升级信息
        public String sid = "";
        /**
         * LinkedHashMap keeps entries in insertion order when it is iterated.
         */
        public LinkedHashMap<String, Integer> regularMap = new LinkedHashMap<String, Integer>();
    }

    // 升级信息
    public static class ClientUpgradeInfo implements BaseData {
        private static final long serialVersionUID = 1L;

        /**
         * When this is false, no upgrade is offered, and the other fields carry only their
         * defaults.
         */
        public boolean upgradeFlag; // 服务端是否发现需要更新,false:无更新
        public boolean forceUpgradeFlag; // 是否强制更新
        public String upgradeNote = "";// 版本描述
        public List<String> upgradeAddress = new ArrayList<String>();// 版本升级地址
        /**
         * The default of "1001" applies when the reply leaves this field out.
         */
        public String version = "1001";// 客户端版本号
    }
}
