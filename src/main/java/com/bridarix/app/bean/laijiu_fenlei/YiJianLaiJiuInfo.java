package com.bridarix.app.bean.laijiu_fenlei;

/**
 * The come-wine page's older data: casual, hot and recommended wines. Only its nested types are
 * named (by ComeWineFragment's fields and ComeWineAdapter); nothing requests it any more.
 */
public class YiJianLaiJiuInfo {

    public static class DataBean {

        public static class CasualBean {
            private String picUrl;
            private String productName;
            private String remark;
            private double unitPrice;

            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public void setUnitPrice(double unitPrice) {
                this.unitPrice = unitPrice;
            }
        }

        public static class HotBean {
        }

        public static class RecommendBean {
        }
    }
}
