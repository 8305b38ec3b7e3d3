/*
 * Static helpers for request building and device checks: reading a per-key URL from JSON stored
 * under SpKey.KEY_GETURL, detecting an on-screen navigation bar, assembling common request
 * parameters, and validating mobile numbers. Exceptions are caught and turned into defaults ("",
 * false or null) rather than thrown.
 */
package com.wl.xysh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wl.xysh.constant.SpKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /*
     * 获取key对应的url
     * */
    public static String getModelUrl(String key){
        // The stored value is parsed as a JSON object on each call; a parse error or an absent key
        // lands in the catch and yields an empty string.
        String json= SPUtil.getString(SpKey.KEY_GETURL);
        try {
            return new JSONObject(json).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 判断是否存在虚拟导航栏（真实高度与可用高度不同）
     * @param activity
     * @return
     */
    public static boolean hasNavigationBar(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            // 通过反射调用 getRealMetrics 获取真实屏幕尺寸
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(d, realDisplayMetrics);
            // A bar is assumed when the full physical height differs from the height reported for
            // the usable area; any reflection failure reports false.
            return realDisplayMetrics.heightPixels != windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取请求的公共参数
     * @param
     * @return
     */
    public static JSONObject baseParams() {
        try {
            // Package info supplies versionCode, and userid falls back to an empty string when
            // nothing is stored.
            PackageInfo packageInfo = getPackageInfo(AccelInit.getContext());
            String userId = SPUtil.getString(SpKey.KEY_USERID,"");
            JSONObject json=new JSONObject();
            json.put("userid", userId);
            // The timestamp is taken fresh on each call, so every request body carries the current
            // time in milliseconds.
            json.put("timestamp", System.currentTimeMillis());
            json.put("version", packageInfo.versionCode);
            json.put("sysversion",Build.VERSION.RELEASE);
            json.put("city", SPUtil.getString(SpKey.KEY_CITY));
            json.put("school", SPUtil.getString(SpKey.KEY_SCHOOL));
            json.put("system", "1");
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断一个字符串是不是手机号
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        if(TextUtils.isEmpty(mobiles)){
            return false;
        }
        // Eleven digits in total, a three-digit prefix from the listed groups plus eight digits:
        // 13812345678 matches via 13[0-9], while 12345678901 fails on its prefix.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[579])|(15[^4])|(18[0-9])|(17[0135678]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }


    /** 获取当前应用的版本信息 */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo ret = null;
        try {
            // Flags 0 requests no extra data; if the package cannot be found, null is returned.
            ret = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
