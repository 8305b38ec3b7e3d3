/*
 * Plain holder for one tutoring class, filled through its setters; each field stays null until its
 * setter runs.
 */
package com.wl.xysh.entity;

/**
 * One tutoring class: id, name and icon url.
 */
public class PpBean {
    String id;
    String classname;
    String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
