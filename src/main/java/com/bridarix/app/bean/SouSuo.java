/*
 * Holds a list response made of status, message and time_stamp strings plus a List of product
 * records, each a nested DataBean of 24 fields that includes six doubles, several ints and longs,
 * Strings and untyped Objects. Access is through plain getters and setters with no checks or
 * conversion. Both the outer and nested classes implement Serializable, so the whole result can be
 * written with Java serialization, provided the list implementation and every value put in the
 * Object-typed fields are serializable as well.
 */
package com.bridarix.app.bean;

import java.io.Serializable;
import java.util.List;

public class SouSuo implements Serializable {

    private String status;
    private String msg;
    private String time_stamp;
    /**
     * Declared as the List interface, so the concrete list type comes from whoever calls setData.
     * A null list and an empty list are different states here, and code iterating getData() must
     * handle both.
     */
    private List<DataBean> data;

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

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    /**
     * Returns the stored list reference itself, so adding, removing or reordering through the
     * result changes this object's contents directly.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the given list without copying it, so any later change the caller makes to that list
     * shows up here.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Unlike the outer class, which gets Java's implicit no-arg constructor, this record can only
     * be built through the 24-argument constructor below or through deserialization.
     */
    public static class DataBean implements Serializable {

        /**
         * Lists every field in declaration order. productName, productImage, productOrigin,
         * productVol, productCapacity and material appear in single quotes. The doubles use Java's
         * default double formatting, so a price of 12.5 prints as productPrice=12.5 and a price of
         * 10 prints as productPrice=10.0. Object fields print through their own toString, or as
         * null when unset. productImage is quoted but productImages, an Object, is not.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "productId=" + productId +
                    ", productName='" + productName + '\'' +
                    ", productPrice=" + productPrice +
                    ", productMarketPrice=" + productMarketPrice +
                    ", productRebatePrice=" + productRebatePrice +
                    ", productVipPrice=" + productVipPrice +
                    ", productJoinPrice=" + productJoinPrice +
                    ", productGroupPrice=" + productGroupPrice +
                    ", productImage='" + productImage + '\'' +
                    ", categoryId=" + categoryId +
                    ", countryId=" + countryId +
                    ", productIntro=" + productIntro +
                    ", productOrigin='" + productOrigin + '\'' +
                    ", productVol='" + productVol + '\'' +
                    ", productCapacity='" + productCapacity + '\'' +
                    ", material='" + material + '\'' +
                    ", productBoxNum=" + productBoxNum +
                    ", isRebate=" + isRebate +
                    ", isState=" + isState +
                    ", productBarCode=" + productBarCode +
                    ", productProCode=" + productProCode +
                    ", addDate=" + addDate +
                    ", num=" + num +
                    ", productImages=" + productImages +
                    '}';
        }

        /**
         * productId, categoryId, countryId, productBoxNum and num are ints that default to 0 when
         * never set, so callers cannot tell zero from absent.
         */
        private int productId;
        private String productName;
        /**
         * The six double fields hold binary floating-point values, so decimal amounts are stored
         * as the nearest double; for example, 0.1 plus 0.2 gives 0.30000000000000004 rather than
         * an exact 0.3 if prices are summed.
         */
        private double productPrice;
        private double productMarketPrice;
        private double productRebatePrice;
        private double productVipPrice;
        private double productJoinPrice;
        private double productGroupPrice;
        private String productImage;
        private int categoryId;
        private int countryId;
        /**
         * Object-typed fields such as this one accept any value without checking and start null;
         * whatever is stored must be Serializable for Java serialization of the record to succeed.
         */
        private Object productIntro;
        private String productOrigin;
        private String productVol;
        private String productCapacity;
        private String material;
        private int productBoxNum;
        private Object isRebate;
        private Object isState;
        private Object productBarCode;
        private Object productProCode;
        /**
         * A long, so it can hold values beyond the int range; nothing here checks or converts it.
         */
        private long addDate;
        private int num;
        /**
         * This field is separate from productImage despite the similar name: it is an untyped
         * Object rather than a String, and it is set and read independently.
         */
        private Object productImages;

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

        /**
         * Returns 0.0 when never set, because a primitive double cannot be null.
         */
        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        public double getProductMarketPrice() {
            return productMarketPrice;
        }

        public void setProductMarketPrice(double productMarketPrice) {
            this.productMarketPrice = productMarketPrice;
        }

        public double getProductRebatePrice() {
            return productRebatePrice;
        }

        public void setProductRebatePrice(double productRebatePrice) {
            this.productRebatePrice = productRebatePrice;
        }

        public double getProductVipPrice() {
            return productVipPrice;
        }

        public void setProductVipPrice(double productVipPrice) {
            this.productVipPrice = productVipPrice;
        }

        public double getProductJoinPrice() {
            return productJoinPrice;
        }

        public void setProductJoinPrice(double productJoinPrice) {
            this.productJoinPrice = productJoinPrice;
        }

        public double getProductGroupPrice() {
            return productGroupPrice;
        }

        public void setProductGroupPrice(double productGroupPrice) {
            this.productGroupPrice = productGroupPrice;
        }

        public String getProductImage() {
            return productImage;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public int getCountryId() {
            return countryId;
        }

        public void setCountryId(int countryId) {
            this.countryId = countryId;
        }

        public Object getProductIntro() {
            return productIntro;
        }

        public void setProductIntro(Object productIntro) {
            this.productIntro = productIntro;
        }

        public String getProductOrigin() {
            return productOrigin;
        }

        public void setProductOrigin(String productOrigin) {
            this.productOrigin = productOrigin;
        }

        public String getProductVol() {
            return productVol;
        }

        public void setProductVol(String productVol) {
            this.productVol = productVol;
        }

        public String getProductCapacity() {
            return productCapacity;
        }

        public void setProductCapacity(String productCapacity) {
            this.productCapacity = productCapacity;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public int getProductBoxNum() {
            return productBoxNum;
        }

        public void setProductBoxNum(int productBoxNum) {
            this.productBoxNum = productBoxNum;
        }

        /**
         * Because the getter is named getIsRebate, bean introspection sees the property as
         * isRebate; getIsState follows the same pattern.
         */
        public Object getIsRebate() {
            return isRebate;
        }

        public void setIsRebate(Object isRebate) {
            this.isRebate = isRebate;
        }

        public Object getIsState() {
            return isState;
        }

        public void setIsState(Object isState) {
            this.isState = isState;
        }

        public Object getProductBarCode() {
            return productBarCode;
        }

        public void setProductBarCode(Object productBarCode) {
            this.productBarCode = productBarCode;
        }

        public Object getProductProCode() {
            return productProCode;
        }

        public void setProductProCode(Object productProCode) {
            this.productProCode = productProCode;
        }

        public long getAddDate() {
            return addDate;
        }

        public void setAddDate(long addDate) {
            this.addDate = addDate;
        }

        /**
         * num is a plain int with no range check, so negative values are stored as given.
         */
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public Object getProductImages() {
            return productImages;
        }

        public void setProductImages(Object productImages) {
            this.productImages = productImages;
        }

        /**
         * Takes all 24 fields positionally in declaration order. Runs of same-typed parameters
         * still compile if arguments are swapped: the six doubles, categoryId and countryId, the
         * four Strings from productOrigin to material, and the four Objects from isRebate to
         * productProCode. Java deserialization of this class does not call it.
         */
        public DataBean(int productId, String productName, double productPrice, double productMarketPrice, double productRebatePrice, double productVipPrice, double productJoinPrice, double productGroupPrice, String productImage, int categoryId, int countryId, Object productIntro, String productOrigin, String productVol, String productCapacity, String material, int productBoxNum, Object isRebate, Object isState, Object productBarCode, Object productProCode, long addDate, int num, Object productImages) {
            this.productId = productId;
            this.productName = productName;
            this.productPrice = productPrice;
            this.productMarketPrice = productMarketPrice;
            this.productRebatePrice = productRebatePrice;
            this.productVipPrice = productVipPrice;
            this.productJoinPrice = productJoinPrice;
            this.productGroupPrice = productGroupPrice;
            this.productImage = productImage;
            this.categoryId = categoryId;
            this.countryId = countryId;
            this.productIntro = productIntro;
            this.productOrigin = productOrigin;
            this.productVol = productVol;
            this.productCapacity = productCapacity;
            this.material = material;
            this.productBoxNum = productBoxNum;
            this.isRebate = isRebate;
            this.isState = isState;
            this.productBarCode = productBarCode;
            this.productProCode = productProCode;
            this.addDate = addDate;
            this.num = num;
            this.productImages = productImages;
        }
    }
}
