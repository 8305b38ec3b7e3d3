package com.wl.xysh.entity;

/**
 * One comment of an article's comment list.
 */
public class CommentBean {
    String id;
    String imageUrl;
    String name;
    String message;
    String time;

    /**
     * Argument order is id, headimg, fullname, content, time, as the server names them.
     */
    public CommentBean(String id, String headimg, String fullname, String content, String time) {
        this.id = id;
        this.imageUrl = headimg;
        this.name = fullname;
        this.message = content;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
