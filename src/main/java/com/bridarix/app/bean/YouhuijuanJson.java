/*
 * Holds the coupon-list reply: a status string and a list of coupons, each with an id, an amount,
 * an end time and an integer status. Unlike the order replies it is not Serializable, so it cannot
 * be put into an Intent as a Serializable extra.
 */
package com.bridarix.app.bean;

import java.util.List;

/** Reply of /order/coupon/list: the account's coupons (status 0 usable). */
public class YouhuijuanJson {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A coupon: couponPrice off an order; couponEffdate is when it ends, in epoch milliseconds. */
    public static class DataBean {
        private int couponId;
        /**
         * A double, so adding several amounts can pick up rounding error; e.g. 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double couponPrice;
        /**
         * Compare it with System.currentTimeMillis(): the coupon has ended once this value is
         * smaller.
         */
        private long couponEffdate;
        /**
         * An int here, unlike the reply's outer status, which is text.
         */
        private int status;

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(double couponPrice) {
            this.couponPrice = couponPrice;
        }

        public long getCouponEffdate() {
            return couponEffdate;
        }

        public void setCouponEffdate(long couponEffdate) {
            this.couponEffdate = couponEffdate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
