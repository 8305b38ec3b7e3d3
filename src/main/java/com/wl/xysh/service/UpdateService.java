/*
 * Handles one queued intent at a time on the IntentService worker thread. The body is streamed
 * into a fixed file, and then either the failure or the completion broadcast goes out. The
 * installer starts only after completion.
 */
package com.wl.xysh.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.wl.xysh.constant.Actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK at the "url" extra, tells MainActivity by broadcast, and hands the file to
 * the system installer. A failed download broadcasts ACTION_DOWNFAIL instead.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        // The same file name is used every time, so a new download overwrites the previous one.
        File file = new File(getExternalFilesDir(null), "update.apk");
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes an IOException, so it takes the same failure path as a
                // network error.
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(file)) {
                // Copies 8 KB at a time until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            sendBroadcast(new Intent(Actions.ACTION_DOWNFAIL));
            return;
        }
        sendBroadcast(new Intent(Actions.ACTION_DOWNCOMPLETE));
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the activity is started from a service, which has no task of its own.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
