/*
 * Pairs two strings, url and zhuangtai, which are both set through the only constructor; with url
 * a and zhuangtai b, toString prints XIangChe{url='a', zhuangtai='b'}.
 */
package com.bridarix.app.bean.XiangChe;

import java.io.Serializable;

public class XIangChe implements Serializable {
    private String url;
    private String zhuangtai;

    @Override
    public String toString() {
        return "XIangChe{" +
                "url='" + url + '\'' +
                ", zhuangtai='" + zhuangtai + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    /**
     * Because no no-arg constructor exists, every instance starts with both values given, and
     * either may be null.
     */
    public XIangChe(String url, String zhuangtai) {
        this.url = url;
        this.zhuangtai = zhuangtai;
    }
}
