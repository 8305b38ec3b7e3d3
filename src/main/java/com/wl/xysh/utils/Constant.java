package com.wl.xysh.utils;

public class Constant {
    /**
     * MainActivity's tab titles, in page order: home, me.
     */
    public static final String[] sTabTitles = {"首页", "我的"};
}
