/*
 * Holds one feedback entry as the server gives it. The constructor sets all six values once, and
 * only content, createtime, reply and relaytime are read back.
 */
package com.wl.xysh.entity;

/**
 * One feedback message with the reply to it; reply is "" while unanswered.
 */
public class FeedBean {
    String id;
    String userid;
    String content;
    String createtime;
    String reply;
    String relaytime;

    /**
     * Arguments follow field order; swapping content and reply would show the message as the
     * answer.
     */
    public FeedBean(String id, String userid, String content, String createtime, String reply, String relaytime) {
        this.id = id;
        this.userid = userid;
        this.content = content;
        this.createtime = createtime;
        this.reply = reply;
        this.relaytime = relaytime;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getReply() {
        return reply;
    }

    public String getRelaytime() {
        return relaytime;
    }
}
