/*
 * Carries the WeChat sign-in result. The constructor sets the token, nickname and avatar url, and
 * no setter changes them afterwards.
 */
package com.wl.xysh.entity;

/**
 * WeChat sign-in result that WXEntryActivity posts on EventBus for LoginActivity.
 */
public class WxLoginBean {
    String accessToken;
    String nickname;
    String headimgurl;

    /**
     * All three arguments are stored as given, null included.
     */
    public WxLoginBean(String accessToken, String nickname, String headimgurl) {
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
