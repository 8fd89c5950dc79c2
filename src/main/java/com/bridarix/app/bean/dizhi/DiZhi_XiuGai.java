package com.bridarix.app.bean.dizhi;

/** The reply to adding or editing an address (url_tianjia_adress, url_xiugai_shouhuodizhi). */
public class DiZhi_XiuGai {

    private String status;
    private String msg;
    private Object data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
