/*
 * Holds a banner reply as plain getters and setters: a status, a message and a list of entries,
 * each with one picUrl string. Nothing here splits or checks the urls, so readers must split them
 * and check data for null themselves.
 */
package com.bridarix.app.bean.laijiu_fenlei;

import java.util.List;

/**
 * Reply of the banner requests: picUrl of the first entry holds the picture urls, comma-joined.
 */
public class LunBoInfo {

    private String status;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stays null unless set, so a reply without the key gives no urls at all.
         */
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
