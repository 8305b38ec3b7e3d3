/*
 * Sends each request in two stages. sendRequest merges the caller's fields over the common ones
 * and enqueues the post on OkHttp's own thread. The callback then opens the reply and moves the
 * result to the main thread through a Handler, passing the requestCode back unchanged.
 */
package com.wl.xysh.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wl.xysh.utils.GTCKey;
import com.wl.xysh.utils.Util;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one JSON request: the common fields of Util.baseParams() plus the fields of content.
 * The sealed reply is opened with GTCKey; code 0 goes to doneSuccess, anything else to doneFailed.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every instance, so all requests use one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final int requestCode;
    private final String url;
    private final String content;
    private final CallBackInterface callBack;
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though OkHttp answers on
     * its own thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param content a JSON object text with the request's own fields, or "" for none
     */
    public HttpUtils(Context context, int requestCode, String url, String content, CallBackInterface callBack) {
        this.requestCode = requestCode;
        this.url = url;
        this.content = content;
        this.callBack = callBack;
    }

    public void sendRequest() {
        JSONObject params = Util.baseParams();
        try {
            if (!content.isEmpty()) {
                JSONObject own = new JSONObject(content);
                Iterator<String> keys = own.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // put replaces a key already present, so a caller's field wins over a common
                    // field with the same name.
                    params.put(key, own.get(key));
                }
            }
        } catch (JSONException e) {
            // Malformed content is only logged: fields merged before the error stay, and the
            // request is still sent.
            e.printStackTrace();
        }
        Log.e(TAG, url + " " + params);
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, params.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.post(() -> callBack.doneFailed(requestCode, "网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked here; any body that comes back goes through
                // GTCKey and the code test.
                String source = GTCKey.decryptParams(response.body().string());
                Log.e(TAG, "source: " + source);
                try {
                    JSONObject json = new JSONObject(source);
                    // A missing code or a non-JSON text throws, and the catch below reports it.
                    if (json.getInt("code") == 0) {
                        handler.post(() -> callBack.doneSuccess(requestCode, source));
                    } else {
                        // A reply without "message" also throws here, and it is reported with the
                        // parse-failure text.
                        String message = json.getString("message");
                        handler.post(() -> callBack.doneFailed(requestCode, message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> callBack.doneFailed(requestCode, "数据解析失败"));
                }
            }
        });
    }
}
