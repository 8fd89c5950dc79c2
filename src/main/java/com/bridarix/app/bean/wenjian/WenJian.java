package com.bridarix.app.bean.wenjian;

/** The reply to an upload (/file/upload): data.url holds the stored files' urls joined with ",". */
public class WenJian {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
