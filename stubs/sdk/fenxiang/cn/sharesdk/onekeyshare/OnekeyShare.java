package fenxiang.cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's one-key share GUI (OnekeyShare, shipped as source with ShareSDK and not
 * served): it takes the title, text, image and links of a share and, on show, keeps itself as the
 * share last shown instead of opening the platform list. Only the members the app calls, plus
 * getters and {@link #lastShown} to read what was shared.
 */
public class OnekeyShare {

    /** The share last shown, or null. */
    public static OnekeyShare lastShown;

    private String title, titleUrl, text, imagePath, imageUrl, url, site, siteUrl;

    /** Nothing to turn off: the stand-in signs in to no platform. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        lastShown = this;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getSite() {
        return site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
