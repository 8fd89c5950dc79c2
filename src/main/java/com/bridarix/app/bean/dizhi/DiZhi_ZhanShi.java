/*
 * Holds the address-list reply as a list of addresses; unlike most replies here it has no status
 * field. Each address carries its id, contact, address text, coordinates as text and a default
 * flag. Only the flag can be changed after loading, so the default mark can be moved between
 * loaded addresses without a reload.
 */
package com.bridarix.app.bean.dizhi;

import java.io.Serializable;
import java.util.List;

/** The user's delivery addresses (url_zhanshi_adress), the default one first. */
public class DiZhi_ZhanShi implements Serializable {

    /**
     * Null until it is filled, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** One address; it travels in Intents, so it is Serializable. */
    public static class DataBean implements Serializable {

        private int aId;
        private String name;
        private String phone;
        private String addess;
        /**
         * Coordinates are strings; parse them before any numeric use, and expect
         * Double.parseDouble to throw on empty text.
         */
        private String addessLatitude;
        private String addessLongitude;
        /**
         * An int flag, and the only field with a setter on an address.
         */
        private int isdefault;

        public int getAId() {
            return aId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddess() {
            return addess;
        }

        public String getAddessLatitude() {
            return addessLatitude;
        }

        public String getAddessLongitude() {
            return addessLongitude;
        }

        public int getIsdefault() {
            return isdefault;
        }

        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }
    }
}
