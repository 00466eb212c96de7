/*
 * Order submission payload: agent and coach from earlier results, the ticket holder, the
 * passengers, an optional delivery receiver, two consent flags and user identity. Passenger also
 * carries client-only fields whose accessors are annotated for fastjson to keep them out of the
 * JSON.
 */
package com.lantalio.atom.bus.model.param;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.patch.model.param.BaseCommonParam;

import java.io.Serializable;
import java.util.List;

/**
 * 订单提交
 */
public class BusOrderSubmitParam extends BaseCommonParam {
    
    private static final long serialVersionUID = 1L;

    public BusOrderBookingResult.Agent agent;
    public BusOrderSubmitResult.Coach coach;
    public Passenger ticketPerson;
    public List<Passenger> passengers;
    
    /**
     * Int flag that stays 0 until set.
     */
    public int acceptInsuranceGift;
    /**
     * 是否同意可选班次
     * 0 1
     */
    public int agreeOptionalCoach;
    /**
     * Stays null unless tickets are delivered; its addressPairs list holds name/code pairs for the
     * address regions.
     */
    public Receiver receiver;

    public String extParam;

    public String userid;
    public String username;
    public String uuid;
    /**
     * 地址对
     *
     */
    public static class AddressPair implements Serializable{

        private static final long serialVersionUID = 1L;
        public String name;
        public String code;

    }

    /**
     * usage: 收货人
     */
    public static class Receiver implements Serializable{

        private static final long serialVersionUID = 1L;
        public String        name;        //  收货人姓名
        public String        phone;        //  收货人电话
        public String        zipCode;        //  收货人邮编
        public String        streetAddress;        //  收货人地址
        public List<AddressPair> addressPairs;        //  收货人地址区划
    }

    /**
     * usage: 取票人
     */
    public static class Passenger implements Serializable {

        private static final long serialVersionUID = 1L;
        public String            name               = "";    // 姓名
        public int               certType           = 0;    // 证件类型
        public String            certNo             = "";    // 证件号
        public String            phone              = "";    // 电话号码
        public int               passengerType      = 1;    // 类型
        public int               insuranceIndex     = 1;
        public BusOrderBookingResult.Insurance insurance;
        public boolean isCheck;
        //只用于客户端，标识这个旅客在用户输入的旅客列表中的位置
        public int positionInList;

        /**
         * isCheck只用于客户端，不参与序列化
         */
        @JSONField(serialize = false)
        public boolean isCheck(){
            return isCheck;
        }
        @JSONField(serialize = false)
        public void setCheck(boolean check){
            isCheck = check;
        }

        @JSONField(deserialize = false, serialize = false)
        public int getPositionInList() {
            return positionInList;
        }
        @JSONField(deserialize = false, serialize = false)
        public void setPositionInList(int positionInList) {
            this.positionInList = positionInList;
        }

        /**
         * 重写equals和hashcode，如果只有姓名和身份证都相同才视为同一个人
         */
        @Override
        public boolean equals(Object obj) {
            // The same instance always equals itself. Otherwise both names and both certNos must
            // be non-empty and match, so two separate passengers with the same name and an empty
            // certNo are still unequal.
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            Passenger p = (Passenger) obj;
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(p.name) ||
                    TextUtils.isEmpty(certNo) || TextUtils.isEmpty(p.certNo))
                return false;
            return name.equals(p.name) && certNo.equals(p.certNo);
        }

        @Override
        public int hashCode() {
            // Combines name and certNo with the usual multiplier of 31 and treats null as 0, so
            // passengers that equals accepts always share a hash.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (certNo != null ? certNo.hashCode() : 0);
            return result;
        }
    }
    
}
