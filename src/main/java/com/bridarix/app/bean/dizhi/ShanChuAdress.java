package com.bridarix.app.bean.dizhi;

/** The reply to deleting an address (url_shanchu_shouhuodizhi); status "200" is success. */
public class ShanChuAdress {

    private String status;

    public String getStatus() {
        return status;
    }
}
