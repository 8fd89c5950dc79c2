package com.bridarix.app.bean;

/** The reply of the profile update: status "1000" when saved. */
public class UpdatePersonJson {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
