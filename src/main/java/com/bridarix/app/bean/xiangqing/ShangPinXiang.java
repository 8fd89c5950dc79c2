/*
 * Models the product-detail reply: a status and one data object with the product's id, name, two
 * prices, intro, origin, material, volume, bottles per box and picture urls. It holds state only,
 * with a getter and setter per field. The numeric fields are primitives and read as 0 when unset,
 * while the strings read as null. productImages must be split on commas by whatever shows the
 * gallery.
 */
package com.bridarix.app.bean.xiangqing;

/**
 * Reply of /product/getdetail: one product, its price per bottle and bottles per box, and its
 * pictures as one comma-separated string of urls.
 */
public class ShangPinXiang {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int productId;
        private String productName;
        /**
         * A double like every price here, so sums over many bottles should be rounded before
         * display.
         */
        private double productMarketPrice;
        /**
         * A second price next to the market one; which one a screen shows is up to that screen.
         */
        private double productRebatePrice;
        private String productIntro;
        private String productOrigin;
        private String material;
        /**
         * Kept as text, so any unit stays as the reply wrote it.
         */
        private String productVol;
        /**
         * Bottles per box; times a per-bottle price it gives a box price, e.g. 6 × 58.0 = 348.0.
         * Reads as 0 when unset, which would make such a product zero.
         */
        private int productBoxNum;
        /**
         * One string such as "a.jpg,b.jpg"; splitting it on "," yields the separate urls, here
         * two.
         */
        private String productImages;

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

        public String getProductIntro() {
            return productIntro;
        }

        public void setProductIntro(String productIntro) {
            this.productIntro = productIntro;
        }

        public String getProductOrigin() {
            return productOrigin;
        }

        public void setProductOrigin(String productOrigin) {
            this.productOrigin = productOrigin;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public String getProductVol() {
            return productVol;
        }

        public void setProductVol(String productVol) {
            this.productVol = productVol;
        }

        public int getProductBoxNum() {
            return productBoxNum;
        }

        public void setProductBoxNum(int productBoxNum) {
            this.productBoxNum = productBoxNum;
        }

        public String getProductImages() {
            return productImages;
        }

        public void setProductImages(String productImages) {
            this.productImages = productImages;
        }
    }
}
