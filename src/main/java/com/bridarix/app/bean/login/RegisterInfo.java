/*
 * Holds a response made of status, message and time_stamp strings plus one nested DataBean
 * customer record, all through plain getters and setters with no checks. The nested record shares
 * eleven field names with PersonInfo.DataBean and adds sysId, custNickname and four token fields.
 * Both classes implement Serializable, so values placed in the Object-typed fields must be
 * serializable too for the whole object to be written.
 */
package com.bridarix.app.bean.login;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

    private String status;
    private String msg;
    private String time_stamp;
    /**
     * Stays null until setData is called; getData returns this same reference, so edits made
     * through it change this object's record.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declares no constructor, so Java supplies a public no-arg one: every field starts at 0 or
     * null, and values arrive only through the setters. It has no toString override either, so,
     * unlike PersonInfo.DataBean, printing one gives the default class name and hash form.
     */
    public static class DataBean implements Serializable {

        private int custId;
        /**
         * custName is an Object here but a String in PersonInfo.DataBean, and custPassword is the
         * reverse; custPhone is also an Object here, so code copying values between the two
         * records needs casts or conversion.
         */
        private Object custName;
        private String custPassword;
        private int custDegree;
        private Object custSex;
        private Object custBirthday;
        private Object custPhone;
        private String custImg;
        private Object custEmail;
        /**
         * regTime is a long and custId and custDegree are ints, so all three read as 0 when unset.
         */
        private long regTime;
        private Object updateTime;
        /**
         * sysId and custNickname are, with custPassword and custImg, the only String fields, and
         * this field and the ones below it have no counterpart in PersonInfo.DataBean.
         */
        private String sysId;
        private String custNickname;
        /**
         * These four token fields are untyped Objects that accept any value and start null.
         */
        private Object qqtoken;
        private Object sinatoken;
        private Object alitoken;
        private Object wechattoken;

        public int getCustId() {
            return custId;
        }

        public void setCustId(int custId) {
            this.custId = custId;
        }

        public Object getCustName() {
            return custName;
        }

        public void setCustName(Object custName) {
            this.custName = custName;
        }

        public String getCustPassword() {
            return custPassword;
        }

        public void setCustPassword(String custPassword) {
            this.custPassword = custPassword;
        }

        public int getCustDegree() {
            return custDegree;
        }

        public void setCustDegree(int custDegree) {
            this.custDegree = custDegree;
        }

        public Object getCustSex() {
            return custSex;
        }

        public void setCustSex(Object custSex) {
            this.custSex = custSex;
        }

        public Object getCustBirthday() {
            return custBirthday;
        }

        public void setCustBirthday(Object custBirthday) {
            this.custBirthday = custBirthday;
        }

        public Object getCustPhone() {
            return custPhone;
        }

        public void setCustPhone(Object custPhone) {
            this.custPhone = custPhone;
        }

        public String getCustImg() {
            return custImg;
        }

        public void setCustImg(String custImg) {
            this.custImg = custImg;
        }

        public Object getCustEmail() {
            return custEmail;
        }

        public void setCustEmail(Object custEmail) {
            this.custEmail = custEmail;
        }

        public long getRegTime() {
            return regTime;
        }

        public void setRegTime(long regTime) {
            this.regTime = regTime;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public String getCustNickname() {
            return custNickname;
        }

        public void setCustNickname(String custNickname) {
            this.custNickname = custNickname;
        }

        public Object getQqtoken() {
            return qqtoken;
        }

        public void setQqtoken(Object qqtoken) {
            this.qqtoken = qqtoken;
        }

        public Object getSinatoken() {
            return sinatoken;
        }

        public void setSinatoken(Object sinatoken) {
            this.sinatoken = sinatoken;
        }

        public Object getAlitoken() {
            return alitoken;
        }

        public void setAlitoken(Object alitoken) {
            this.alitoken = alitoken;
        }

        public Object getWechattoken() {
            return wechattoken;
        }

        /**
         * Like every setter here, this overwrites the field without a check, so passing null
         * clears it.
         */
        public void setWechattoken(Object wechattoken) {
            this.wechattoken = wechattoken;
        }
    }
}
