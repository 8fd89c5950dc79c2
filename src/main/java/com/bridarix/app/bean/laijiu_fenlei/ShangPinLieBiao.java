/*
 * Models one page of the product list as nested holders: the outer status and msg, a data object,
 * and inside it the rows, one per product with its id, name, image url and market price. It is
 * plain state with getters and setters and no logic. A reply without data or rows leaves those
 * references null, so readers must check both before iterating.
 */
package com.bridarix.app.bean.laijiu_fenlei;

import java.util.List;

/**
 * Reply of /product/list: one page of products in data.rows.
 */
public class ShangPinLieBiao {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The page's products in reply order; null, not empty, when never set.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {
            /**
             * A primitive int, so a product without an id reads as 0 rather than null.
             */
            private int productId;
            private String productName;
            private String productImage;
            /**
             * A double, so a price like 19.9 may not be exact in binary; format it to two places
             * before showing it.
             */
            private double productMarketPrice;

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductImage() {
                return productImage;
            }

            public void setProductImage(String productImage) {
                this.productImage = productImage;
            }

            public double getProductMarketPrice() {
                return productMarketPrice;
            }

            public void setProductMarketPrice(double productMarketPrice) {
                this.productMarketPrice = productMarketPrice;
            }
        }
    }
}
