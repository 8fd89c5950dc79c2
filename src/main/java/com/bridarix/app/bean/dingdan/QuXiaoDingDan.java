package com.bridarix.app.bean.dingdan;

import java.io.Serializable;

/**
 * Reply of /order/deleteById (cancel an unpaid order): status "1000" ok, "1002" unknown token.
 */
public class QuXiaoDingDan implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }
}
