package com.wl.xysh.http;

/**
 * Result of a HttpUtils request. Both methods run on the main thread; requestCode is the one
 * given to HttpUtils, so one screen can tell its requests apart.
 */
public interface CallBackInterface {

    /**
     * @param response the whole reply JSON text, {"code":0,"message":..,"data":..}
     */
    void doneSuccess(int requestCode, String response);

    /**
     * @param message the server's message, or a short text when the request itself failed
     */
    void doneFailed(int requestCode, String message);
}
