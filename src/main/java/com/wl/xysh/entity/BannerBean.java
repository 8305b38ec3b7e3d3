package com.wl.xysh.entity;

/**
 * One banner slide: the image url and the page opened on tap.
 */
public class BannerBean {
    String img;
    String url;

    public BannerBean(String img, String url) {
        this.img = img;
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public String getJumpUrl() {
        return url;
    }
}
