/*
 * Holds the about-us reply: a status string and one data object with three text values. Every
 * value can be read and written through its getter and setter.
 */
package com.bridarix.app.bean.guanyu;

/**
 * Reply of /user/getus (关于我们): status "1000" with the shop's description, WeChat account and
 * ICP licence number, "1002" when the token is not known.
 */
public class GuanYu {

    private String status;
    /**
     * Null until it is set; getData() must be checked before reading getWechat() or any other
     * value from it.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String describeUs;
        private String wechat;
        /**
         * Plain text, shown as it is.
         */
        private String icp;

        public String getDescribeUs() {
            return describeUs;
        }

        public void setDescribeUs(String describeUs) {
            this.describeUs = describeUs;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getIcp() {
            return icp;
        }

        public void setIcp(String icp) {
            this.icp = icp;
        }
    }
}
