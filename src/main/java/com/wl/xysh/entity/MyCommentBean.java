/*
 * Groups seven public string fields for one comment, with no methods.
 */
package com.wl.xysh.entity;

//评论
public class MyCommentBean {
    public String id;
    public String title;
    public String time;
    public String content;
    public String pics;
    public String name;
    public String headimg;
}
