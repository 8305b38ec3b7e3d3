/*
 * Shows toast messages through static helpers, each building a new Toast from the context returned
 * by AccelInit.getContext(), with either a long or a short display duration.
 */
package com.wl.xysh.utils;

import android.widget.Toast;

/**
 * ClassName:T
 * Function: 显示toast的工具类
 */
public final class T {

    private static Toast toast;

    private static long oneTime=0;
    private static long twoTime=0;
    private static String oldMsg;

    /**
     * 显示时间较长的toast信息
     * @param msg
     */
    public static void showLong(String msg){
        Toast.makeText(AccelInit.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示时间较短的toast信息
     * @param msg
     */
    public static void showShort(String msg){
        Toast.makeText(AccelInit.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
