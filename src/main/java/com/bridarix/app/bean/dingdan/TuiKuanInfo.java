package com.bridarix.app.bean.dingdan;

import java.io.Serializable;

/**
 * Reply of /order/refund (ask for a refund of a paid order): status "1000" ok, "1002" unknown
 * token, with a msg to show.
 */
public class TuiKuanInfo implements Serializable {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
