package com.bridarix.app.bean.friend;

/** The reply to publishing or reposting a wine-friend post (/order/createWineCircle). */
public class FaBu_Friend {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }
}
