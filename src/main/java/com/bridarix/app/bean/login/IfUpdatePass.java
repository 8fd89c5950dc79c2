package com.bridarix.app.bean.login;

/**
 * Reply of /order/judge/isPassword: status "1000" when the account has a password to change, else a msg.
 */
public class IfUpdatePass {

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
