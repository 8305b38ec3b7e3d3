/*
 * Carries one article row through the list adapters: setters fill it while a reply is parsed, and
 * getItemType tells the multi-item adapter which row layout to use. The flags iszan and iscollect
 * are held as strings, not booleans.
 */
package com.wl.xysh.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * One article row. itemType 1 is a tutoring row (ppfd "1"), 2 a full article row; iszan and
 * iscollect are "1" or "0" text. showDel shows the delete control (own posts).
 */
public class RecruitmentBean implements MultiItemEntity {
    String id;
    String title;
    String iszan;
    String iscollect;
    String liulan;
    /**
     * pinglun and coverimg have setters only, so nothing in this class reads them back.
     */
    String pinglun;
    String coverimg;
    String createtime;
    /**
     * setPics stores the given list itself, not a copy, so later changes to that list show here.
     */
    ArrayList<String> pics;
    /**
     * Until setItemType is called this is 0, which is neither of the two row kinds.
     */
    int itemType;
    /**
     * Defaults to false, so the delete control stays hidden unless it is set.
     */
    boolean showDel;
    String ppfd;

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

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getLiulan() {
        return liulan;
    }

    public void setLiulan(String liulan) {
        this.liulan = liulan;
    }

    public void setPinglun(String pinglun) {
        this.pinglun = pinglun;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    /**
     * The multi-item adapter reads this to choose the layout for each row.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public String getPpfd() {
        return ppfd;
    }

    public void setPpfd(String ppfd) {
        this.ppfd = ppfd;
    }
}
