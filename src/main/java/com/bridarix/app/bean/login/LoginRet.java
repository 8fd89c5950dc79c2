package com.bridarix.app.bean.login;

import java.io.Serializable;

/**
 * Reply of /user/tologin and /user/login: status "1000" with the new token in data, else a msg.
 */
public class LoginRet implements Serializable {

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
