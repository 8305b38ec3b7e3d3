/*
 * Holds one item's data as eight strings, all set together by the constructor. Each string can be
 * read and replaced through its own getter and setter.
 */
package com.wl.xysh.entity;

public class KyBean {
 String id;
 String  title;
 String pinglun;
 String liulan;
 /**
  * iszan and iscollect are Strings like the other fields, so any flag meaning depends on how
  * callers read their text.
  */
 String  iszan;
 String  url;
 String pics;
String iscollect;

    /**
     * Every parameter is a String, so swapping two of them still compiles but stores the values in
     * the wrong fields. pinglun and liulan are one example.
     */
    public KyBean(String id, String title, String pinglun, String liulan, String iszan, String url,String pics,String iscollect) {
        this.id = id;
        this.title = title;
        this.pinglun = pinglun;
        this.liulan = liulan;
        this.iszan = iszan;
        this.url = url;
        this.pics=pics;
        this.iscollect=iscollect;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPinglun() {
        return pinglun;
    }

    public void setPinglun(String pinglun) {
        this.pinglun = pinglun;
    }

    public String getLiulan() {
        return liulan;
    }

    public void setLiulan(String liulan) {
        this.liulan = liulan;
    }

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
