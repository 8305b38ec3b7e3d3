package com.wl.xysh.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One tile of SendActivity's image row: type 1 is the add tile, type 2 a picked image (imagUrl is
 * its file path).
 */
public class Sendbean implements MultiItemEntity {
    int itemType;
    String imagUrl;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }
}
