package com.bridarix.app.bean.login;

import java.io.Serializable;

/**
 * Reply of /register/code: status and msg; the code itself goes to the phone by SMS.
 */
public class ZhuCeYanZhengMaInfo implements Serializable {

    private String status;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
