package com.bridarix.app.bean;

/** A reply read only for its status ("1000" ok, "1002" unknown token, others failed). */
public class Ret {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
