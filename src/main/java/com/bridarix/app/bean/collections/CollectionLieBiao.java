/*
 * Holds the favourites reply: a status string and a list of collected products. Each product
 * carries text for its picture, name and price plus two integer counts. Neither class is
 * Serializable, so the list cannot travel in an Intent as it is.
 */
package com.bridarix.app.bean.collections;

import java.util.List;

/** Reply of the favourites list: status "1000" with the products the account has collected. */
public class CollectionLieBiao {

    private String status;
    /**
     * Null until it is set; callers have to tell a missing list apart from an empty one.
     */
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

    /** A collected product: picture url, name, price, bottles per case and stock. */
    public static class DataBean {
        private String productImage;
        private String productName;
        /**
         * The price is text, so it can be shown as it is but must be parsed before any arithmetic;
         * Double.parseDouble throws on null or malformed text.
         */
        private String productMoney;
        /**
         * Both counts are ints and stay 0 until they are set, so a 0 can mean either an unset
         * field or a real zero.
         */
        private int productUnit;
        private int productNum;

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductMoney() {
            return productMoney;
        }

        public void setProductMoney(String productMoney) {
            this.productMoney = productMoney;
        }

        public int getProductUnit() {
            return productUnit;
        }

        public void setProductUnit(int productUnit) {
            this.productUnit = productUnit;
        }

        public int getProductNum() {
            return productNum;
        }

        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }
    }
}
