/*
 * Holds one icon URL string, read and written through a getter and setter.
 */
package com.wl.xysh.entity;

public class BendIconBean {
    String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
