/*
 * Holds two intent action strings named for download failure and completion.
 */
package com.wl.xysh.constant;

public class Actions {
    public static final String ACTION_DOWNFAIL = "com.accel.fastlink.gl.action.downfail";
    public static final String ACTION_DOWNCOMPLETE = "com.accel.video.action.downcomplete";
}
