/*
 * Receives WeChat's answer to a sign-in request and turns it into the signed-in user's profile.
 * onCreate and onNewIntent both hand the delivered intent to the IWXAPI, which calls onResp back.
 * A successful sign-in answer starts a worker thread that trades the one-time code for an access
 * token and openid, fetches the nickname and avatar with them, and posts a WxLoginBean on the
 * default EventBus. Every other answer finishes the screen at once, and the worker finishes it on
 * the UI thread after success or a caught failure.
 */
package com.wl.xysh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wl.xysh.R;
import com.wl.xysh.entity.WxLoginBean;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen WeChat answers after sign-in (LoginActivity's SendAuth.Req). On success it trades the
 * code for an access token, reads the nickname and avatar, and posts a WxLoginBean for
 * LoginActivity. Any other answer just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent reuses this api, so it is built before the first intent is handled.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return the newest delivery rather than
        // the one the screen was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Both checks are needed: a cancelled or denied sign-in, or an answer of another type,
        // carries no usable code.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) baseResp).code;
            // Android refuses network calls on the main thread, so both requests run on a new
            // thread while the screen stays open.
            new Thread(() -> getUserInfo(code)).start();
        } else {
            finish();
        }
    }

    /**
     * Runs off the main thread. Errors are only logged; the screen closes either way.
     */
    private void getUserInfo(String code) {
        String wxApiUrl = getString(R.string.wx_api_url);
        OkHttpClient client = new OkHttpClient();
        try {
            // The code is single-use; getString throws JSONException when the reply lacks
            // access_token or openid, as an error reply does, and the catch below takes it.
            JSONObject token = get(client, wxApiUrl + "oauth2/access_token?appid=" + APP_ID
                    + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code");
            String accessToken = token.getString("access_token");
            String openid = token.getString("openid");
            // The profile request needs both the token and the openid from the first reply.
            JSONObject user = get(client, wxApiUrl + "userinfo?access_token=" + accessToken + "&openid=" + openid);
            EventBus.getDefault().post(new WxLoginBean(accessToken, user.getString("nickname"), user.getString("headimgurl")));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "getUserInfo: " + e);
        }
        runOnUiThread(this::finish);
    }

    private JSONObject get(OkHttpClient client, String url) throws IOException, JSONException {
        // try-with-resources closes the response after its body has been read fully into a string.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
