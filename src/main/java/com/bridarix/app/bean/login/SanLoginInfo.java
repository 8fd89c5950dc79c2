/*
 * Carries the third-party login reply as two strings with getters and setters. data holds the
 * token only when status is "1000", and stays null if never set.
 */
package com.bridarix.app.bean.login;

import java.io.Serializable;

/**
 * Reply of /third/login: status "1000" with the token in data.
 */
public class SanLoginInfo implements Serializable {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
