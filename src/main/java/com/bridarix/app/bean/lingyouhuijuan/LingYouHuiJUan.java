package com.bridarix.app.bean.lingyouhuijuan;

import java.util.List;

/**
 * Reply of the claimable-coupon list (status "1000" with the coupons), and of a claim, where only
 * the status is read.
 */
public class LingYouHuiJUan {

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

    /** A coupon to claim: usable on orders of at least limitmoney until couponEffdate (epoch ms). */
    public static class DataBean {
        private int couponId;
        private String couponName;
        private int limitmoney;
        private long couponEffdate;
        private int restNum;

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public int getLimitmoney() {
            return limitmoney;
        }

        public void setLimitmoney(int limitmoney) {
            this.limitmoney = limitmoney;
        }

        public long getCouponEffdate() {
            return couponEffdate;
        }

        public void setCouponEffdate(long couponEffdate) {
            this.couponEffdate = couponEffdate;
        }

        public int getRestNum() {
            return restNum;
        }

        public void setRestNum(int restNum) {
            this.restNum = restNum;
        }
    }
}
