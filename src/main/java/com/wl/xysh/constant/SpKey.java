/*
 * Names the keys under which SPUtil stores user and app values, such as userid, fullname, headimg,
 * jf and sing.
 */
package com.wl.xysh.constant;

public class SpKey {
    /**
     * The fields are not final, so assigning one changes the key used for reading and writing
     * everywhere.
     */
    public static String KEY_USERID = "key.userid";
    public static String KEY_FULLNAME="key.fullname";
     public static String KEY_HEADIMG = "key.headimg";
    public static String KEY_JF = "key.jf";
    public static String KEY_SING = "key.sing";
    public static String KEY_ISXIEYI="key.isxieyi";
    public static String KEY_UPLOAD="key.upload";
    /**
     * MeFragment asks for user info only while this flag is true, and clears it after a successful
     * refresh.
     */
    public static String KEY_UPDATAUSERINFO="key.updataUserInfo";
    public static String KEY_GETURL="key.geturl";
    public static String KEY_PROVINCE="key.province";
    public static String KEY_CITY="key.city";
    public static String KEY_COMMENTUPLOAD="key.commentUpload";
    public static String KEY_COMMENTSHOW="key.commentShow";
    public static String KEY_LATITUDE="key.latitude";
    public static String KEY_LONGITUDE="key.longitude";
    public static String KEY_SCHOOL="key.school";
    public static String KEY_REALNAME="key.realname";

}
