/*
 * Holds one page of an order-list reply: a status and a list of orders, each with its state code,
 * outer order id, count, total and product lines. Every level is Serializable, so an order can
 * travel in an Intent. Only the order's status has a setter, so its state can be changed in place
 * after loading.
 */
package com.bridarix.app.bean.dingdan;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /order/orderList: one page of the account's orders of a state, each with its lines.
 */
public class QuanBuDingDan implements Serializable {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** 1 unpaid, 16 paid, 101 refund in progress, 32 shipped, 128 done. */
        private int status;
        private String outOrderId;
        /**
         * num and totalFee belong to the whole order, while each ListBean carries its own num and
         * price; a line's amount is price × num, e.g. 148.0 × 2 = 296.0.
         */
        private int num;
        /**
         * A double, so display code must format it itself; 296.0 prints as "296.0", not "296.00".
         */
        private double totalFee;
        private List<ListBean> list;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public int getNum() {
            return num;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One product line of the order. */
        public static class ListBean implements Serializable {
            /**
             * The line repeats its order's outOrderId, so a line alone is enough to find its
             * order.
             */
            private String outOrderId;
            private String producttitle;
            private double price;
            private int num;
            private String image;

            public String getOutOrderId() {
                return outOrderId;
            }

            public String getProducttitle() {
                return producttitle;
            }

            public double getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
