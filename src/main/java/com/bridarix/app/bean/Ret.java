package com.bridarix.app.bean;

/** A reply read for its status ("1000" ok, "1002" unknown token, others failed) and msg. */
public class Ret {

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
