/*
 * Holds an order-detail reply in three parts under data: the order itself, its delivery address
 * and its product lines. Every class is Serializable with getters only, so the whole detail can be
 * handed to another screen in an Intent. Money here is text, unlike the order list, where prices
 * and totals are doubles.
 */
package com.bridarix.app.bean.dingdan;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /order/orderDetail: the order, its delivery address (null when none) and its products.
 */
public class WeiFuKuanInfo implements Serializable {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private OrderBean order;
        /**
         * Any chained call such as getAddess().getName() needs a null check on this value first.
         */
        private AddessBean addess;
        private List<OrderProductBean> orderProduct;

        public OrderBean getOrder() {
            return order;
        }

        public AddessBean getAddess() {
            return addess;
        }

        public List<OrderProductBean> getOrderProduct() {
            return orderProduct;
        }

        public static class OrderBean implements Serializable {
            /** Epoch milliseconds. */
            private long createTime;
            /** The total as text, e.g. "296.00"; handed on to payment as it is. */
            private String totalFee;
            /** The coupon's amount, or null when no coupon was used. */
            private String couponPrice;
            private int status;

            public long getCreateTime() {
                return createTime;
            }

            public String getTotalFee() {
                return totalFee;
            }

            public String getCouponPrice() {
                return couponPrice;
            }

            public int getStatus() {
                return status;
            }
        }

        public static class AddessBean implements Serializable {
            private String name;
            private String phone;
            private String addess;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getAddess() {
                return addess;
            }
        }

        public static class OrderProductBean implements Serializable {
            private String producttitle;
            /**
             * Text here, so a line amount needs parsing first: Double.parseDouble("148.00") * 2
             * gives 296.0.
             */
            private String price;
            private int num;
            private String image;

            public String getProducttitle() {
                return producttitle;
            }

            public String getPrice() {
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
