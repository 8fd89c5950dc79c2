/*
 * Holds the shop-list reply: a status string and a list of shops, each made only of string
 * properties. Both the outer class and DataBean implement Serializable, and every field is a
 * String or a list of DataBean, so the shops can be put into an Intent and read back on another
 * screen. Any field added later must stay serializable, or that hand-off fails at runtime.
 */
package com.bridarix.app.bean;

import java.io.Serializable;
import java.util.List;

/** Reply of /shop/display: status "1000" with the shops. Its list travels in Intents. */
public class ShopJson implements Serializable {

    private String status;
    /**
     * Stays null until it is set, so callers check it before iterating.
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

    /**
     * A shop: name, address, phone, manager, its pictures (comma-separated urls), the picture of
     * its current activity, and where it lies (degrees, as text).
     */
    public static class DataBean implements Serializable {
        private String shopName;
        private String shopAddess;
        private String shopPhone;
        private String shopManager;
        /**
         * One string holding several urls; e.g. "a.jpg,b.jpg".split(",") yields two pictures, and
         * an empty string yields one empty entry.
         */
        private String shopImages;
        private String shopActivityImg;
        /**
         * Latitude and longitude are text. They must be parsed, e.g. with Double.parseDouble,
         * before any numeric use, and that call throws on an empty or malformed value.
         */
        private String shopLatitude;
        private String shopLongitude;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopAddess() {
            return shopAddess;
        }

        public void setShopAddess(String shopAddess) {
            this.shopAddess = shopAddess;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public void setShopPhone(String shopPhone) {
            this.shopPhone = shopPhone;
        }

        public String getShopManager() {
            return shopManager;
        }

        public void setShopManager(String shopManager) {
            this.shopManager = shopManager;
        }

        public String getShopImages() {
            return shopImages;
        }

        public void setShopImages(String shopImages) {
            this.shopImages = shopImages;
        }

        public String getShopActivityImg() {
            return shopActivityImg;
        }

        public void setShopActivityImg(String shopActivityImg) {
            this.shopActivityImg = shopActivityImg;
        }

        public String getShopLatitude() {
            return shopLatitude;
        }

        public void setShopLatitude(String shopLatitude) {
            this.shopLatitude = shopLatitude;
        }

        public String getShopLongitude() {
            return shopLongitude;
        }

        public void setShopLongitude(String shopLongitude) {
            this.shopLongitude = shopLongitude;
        }
    }
}
