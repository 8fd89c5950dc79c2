/*
 * Holds a delivery-tracking reply: a status, then a data object with the waybill number, the
 * courier's name and phone, and a list of timed steps. All three classes are Serializable and have
 * only getters, so their fields can be filled from outside only by code that writes fields
 * directly.
 */
package com.bridarix.app.bean.dingdan;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /order/waimai/list: the delivery record of an order, its steps newest first.
 */
public class ChaKanWuLiu implements Serializable {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** The waybill number. */
        private String baiduOrderId;
        private String delivery_name;
        private String delivery_phone;
        /**
         * Kept in reply order, so index 0 is the latest step; null when the reply carries no
         * steps.
         */
        private List<ContextBean> context;

        public String getBaiduOrderId() {
            return baiduOrderId;
        }

        public String getDelivery_name() {
            return delivery_name;
        }

        public String getDelivery_phone() {
            return delivery_phone;
        }

        public List<ContextBean> getContext() {
            return context;
        }

        /** One delivery step: when and what. */
        public static class ContextBean implements Serializable {
            /**
             * Both values are plain text; the time is shown as it is and never parsed into a date.
             */
            private String pickUpTime;
            private String logisticsInfo;

            public String getPickUpTime() {
                return pickUpTime;
            }

            public String getLogisticsInfo() {
                return logisticsInfo;
            }
        }
    }
}
