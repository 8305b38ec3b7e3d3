package com.wl.xysh.entity;

/**
 * One points change of the account list: amount, kind and time, all as text.
 */
public class AccountBean {
    String changenum;
    String type;
    String createtime;

    public AccountBean(String changenum, String type, String createtime) {
        this.changenum = changenum;
        this.type = type;
        this.createtime = createtime;
    }

    public String getChangenum() {
        return changenum;
    }

    public String getType() {
        return type;
    }

    public String getCreatetime() {
        return createtime;
    }
}
