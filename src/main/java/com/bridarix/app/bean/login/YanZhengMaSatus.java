package com.bridarix.app.bean.login;

import java.io.Serializable;

/**
 * Reply of /user/getCode (the SMS code request): status and the msg shown either way.
 */
public class YanZhengMaSatus implements Serializable {

    private String status;
    private String msg;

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
}
