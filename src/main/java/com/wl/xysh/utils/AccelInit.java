package com.wl.xysh.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for helpers that have no context of their own (T, Util).
 */
public class AccelInit {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }
}
