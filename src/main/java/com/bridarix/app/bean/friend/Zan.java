package com.bridarix.app.bean.friend;

/** The reply to liking a wine-friend post (/order/toPraise). */
public class Zan {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }
}
