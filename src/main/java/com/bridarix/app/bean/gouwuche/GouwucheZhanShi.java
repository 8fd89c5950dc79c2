/*
 * Holds the cart reply: a status string and a list of cart lines. Each line is Serializable but
 * the outer reply is not, so single lines, not the whole reply, can go into an Intent. A line
 * mixes values from the reply with ck_xuanzhong, which code sets on its own, and with num, which
 * can be changed in place. The full constructor lets a line be built outside any reply.
 */
package com.bridarix.app.bean.gouwuche;

import java.io.Serializable;
import java.util.List;

/** Reply of /order/cart/getcart: the account's cart lines. */
public class GouwucheZhanShi {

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

    /**
     * One cart line (num bottles of a product at its per-bottle market price). It also carries a
     * "buy now" line to the order screen. ck_xuanzhong is the screen's own mark: "1" selected,
     * "2" not.
     */
    public static class DataBean implements Serializable {
        private String cartId;
        /**
         * Null on a line built by the empty constructor or left unset, which is neither "1" nor
         * "2"; compare it as "1".equals(ck_xuanzhong) so null counts as not selected.
         */
        private String ck_xuanzhong;
        private String custPhone;
        private long insertTime;
        /**
         * setNum changes only num, and totalPrice stays as it was built; after a change the amount
         * is num × productMarketPrice, e.g. 3 × 98.0 = 294.0.
         */
        private int num;
        private int productId;
        private String productImg;
        /**
         * Both prices are doubles, but only the market price has a getter.
         */
        private double productMarketPrice;
        private String productName;
        private double productRebatePrice;
        private double totalPrice;

        /**
         * Leaves every field at its default: strings null, numbers 0.
         */
        public DataBean() {
        }

        /**
         * Takes all eleven values in this order. productMarketPrice and productRebatePrice are
         * both doubles, so swapping them still compiles.
         */
        public DataBean(String cartId, String ck_xuanzhong, String custPhone, long insertTime, int num,
                        int productId, String productImg, double productMarketPrice, String productName,
                        double productRebatePrice, double totalPrice) {
            this.cartId = cartId;
            this.ck_xuanzhong = ck_xuanzhong;
            this.custPhone = custPhone;
            this.insertTime = insertTime;
            this.num = num;
            this.productId = productId;
            this.productImg = productImg;
            this.productMarketPrice = productMarketPrice;
            this.productName = productName;
            this.productRebatePrice = productRebatePrice;
            this.totalPrice = totalPrice;
        }

        public String getCartId() {
            return cartId;
        }

        public String getCk_xuanzhong() {
            return ck_xuanzhong;
        }

        public void setCk_xuanzhong(String ck_xuanzhong) {
            this.ck_xuanzhong = ck_xuanzhong;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductImg() {
            return productImg;
        }

        public double getProductMarketPrice() {
            return productMarketPrice;
        }

        public String getProductName() {
            return productName;
        }
    }
}
