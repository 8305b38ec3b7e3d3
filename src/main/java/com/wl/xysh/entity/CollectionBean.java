/*
 * Wraps a single text string behind a plain getter and setter.
 */
package com.wl.xysh.entity;

public class CollectionBean {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
