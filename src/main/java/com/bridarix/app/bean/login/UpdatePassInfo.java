package com.bridarix.app.bean.login;

/**
 * Reply of /order/update/password: status "1000" when the password was changed, else a msg (e.g. a wrong old password).
 */
public class UpdatePassInfo {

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
