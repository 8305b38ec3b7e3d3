package com.wl.xysh.entity;

/**
 * One attachment of an article: the label shown and the file url.
 */
public class AnnexBean {
    String text;
    String url;

    public AnnexBean(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
