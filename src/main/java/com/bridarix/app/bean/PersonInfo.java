/*
 * Holds a one-record response made of status, message and time_stamp strings plus one nested
 * DataBean of customer fields, all reached through plain getters and setters. Nothing here checks
 * or converts values: whatever is set is returned as is, and unset references stay null. Both
 * classes implement Serializable, so a whole PersonInfo, nested record included, can be written
 * with Java serialization, as long as every value placed in the Object-typed fields is
 * serializable too.
 */
package com.bridarix.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and PersonInfo bytes written before that change can no longer be
 * read.
 */
public class PersonInfo implements Serializable {

    private String status;
    private String msg;
    private String time_stamp;
    /**
     * Stays null until setData is called, and nothing here creates a default record, so a call
     * such as getData().getCustId() must check for null first.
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

    /**
     * The accessor names keep the underscore, so bean introspection sees this property as
     * time_stamp rather than timeStamp.
     */
    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    /**
     * Returns the stored DataBean itself, so setters called on the result change this PersonInfo's
     * record directly.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * This static nested class can be built without a PersonInfo. SouSuo and RegisterInfo have
     * payload classes with the same name but different field types. It is Serializable too, so a
     * PersonInfo holding one can be passed between screens.
     */
    public static class DataBean implements Serializable {

        /**
         * Builds a one-line dump in field order. Only the three String fields are wrapped in
         * single quotes; for example, custId 7, custName "ab" and a null custPassword start
         * DataBean{custId=7, custName='ab', custPassword=null, and a null String shows as 'null'.
         * PersonInfo has no toString of its own, so only the nested record prints this way.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "custId=" + custId +
                    ", custName='" + custName + '\'' +
                    ", custPassword=" + custPassword +
                    ", custDegree=" + custDegree +
                    ", custSex=" + custSex +
                    ", custBirthday=" + custBirthday +
                    ", custPhone='" + custPhone + '\'' +
                    ", custImg='" + custImg + '\'' +
                    ", custEmail=" + custEmail +
                    ", regTime=" + regTime +
                    ", updateTime=" + updateTime +
                    '}';
        }

        /**
         * custId, custDegree and regTime are primitives that default to 0 and can never be null,
         * so an unset value looks the same as a real zero; the Object-typed fields accept any
         * value and start null.
         */
        private int custId;
        private String custName;
        private Object custPassword;
        private int custDegree;
        private Object custSex;
        private Object custBirthday;
        private String custPhone;
        private String custImg;
        private Object custEmail;
        private long regTime;
        private Object updateTime;

        public int getCustId() {
            return custId;
        }

        public void setCustId(int custId) {
            this.custId = custId;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public Object getCustPassword() {
            return custPassword;
        }

        public void setCustPassword(Object custPassword) {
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

        public String getCustPhone() {
            return custPhone;
        }

        public void setCustPhone(String custPhone) {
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

        /**
         * This is the only constructor, and it takes all eleven fields positionally in declaration
         * order. Adjacent same-typed parameters, such as custSex and custBirthday or custPhone and
         * custImg, still compile if they are swapped. Java deserialization of this class does not
         * run it.
         */
        public DataBean(int custId, String custName, Object custPassword, int custDegree, Object custSex, Object custBirthday, String custPhone, String custImg, Object custEmail, long regTime, Object updateTime) {
            this.custId = custId;
            this.custName = custName;
            this.custPassword = custPassword;
            this.custDegree = custDegree;
            this.custSex = custSex;
            this.custBirthday = custBirthday;
            this.custPhone = custPhone;
            this.custImg = custImg;
            this.custEmail = custEmail;
            this.regTime = regTime;
            this.updateTime = updateTime;
        }
    }
}
