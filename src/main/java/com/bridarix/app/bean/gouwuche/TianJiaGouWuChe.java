/*
 * Holds the add-to-cart reply as a single status string, with no message or data.
 */
package com.bridarix.app.bean.gouwuche;

/** Reply of /order/cart/addToCart. */
public class TianJiaGouWuChe {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
