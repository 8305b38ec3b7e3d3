/*
 * Numbers the server requests from 1 to 32 with no gaps, and each constant names one endpoint
 * call.
 */
package com.wl.xysh.constant;

/**
 * Request codes handed to HttpUtils and passed back to doneSuccess/doneFailed, so one callback can
 * tell responses apart. Values must stay unique.
 */
public class RequestConstant {
    /**
     * Callbacks switch on these values; for example, MainFragment checks CURL_SLIDER (4) before it
     * parses slider data.
     */
    public static final int CURL_GETURL = 1;
    public static final int CURL_LOGIN = 2;
    public static final int CURL_REG = 3;

    public static final int CURL_SLIDER=4;
    /**
     * MeFragment sends this code (5) when it refreshes the stored profile, and it acts only on
     * replies that carry it.
     */
    public static final int CURL_USERINFO=5;
    public static final int CURL_RECRUITMENT=6;

    public static final int CURL_PPCOUNSE=7;
    public static final int CURL_PPDETAILS=8;
    public static final int CURL_MYINFO=9;
    public static final int CURL_SAVEMYINFO=10;
    public static final int CURL_MYCOLLECTION=11;
    public static final int CURL_MYPRAISE=12;
    public static final int CURL_ARTICLE_ADD=13;

    public static final int CURL_LOGINTHIRD=14;//第三方登录
    public static final int CURL_GUESTBOOKADD=15;
    public static final int CURL_IMGUPLOAD=16;

    public static final int CURL_CONFIG=17;
    public static final int CURL_PACKAGE=18;
    public static final int CURL_HANDLE=19;
    public static final int CURL_COMMENTLIST=20;
    public static final int CURL_COMMENTADD=21;
    public static final int CURL_ARTICLEDETAIL=22;
    public static final int CURL_JIFEN=23;
    public static final int CURL_CREATEORDER=24;
    public static final int CURL_LOCAL=25;
    public static final int CURL_SIGN=26;
    public static final int CURL_GUESTBOOK=27;
    public static final int CURL_LOCALSCHOOL=28;
    public static final int CURL_MYCOMMENT=29;
    public static final int CURL_CHECKORDER=30;
    public static final int CURL_LOADUPDATA=31;
    /**
     * This is the highest value, so a new request code can take 33 and keep the set unique.
     */
    public static final int CURL_ARTICLEDEL=32;

}
