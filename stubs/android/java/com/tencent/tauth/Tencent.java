// Stand-in for the QQ open SDK: com.tencent.tauth.Tencent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in. login() hands over to the QQ app (action "com.tencent.qq.action.AUTH", request code
 * 11101); onActivityResultData() turns its result into an IUiListener call.
 */
public class Tencent {

    private static final int REQUEST_LOGIN = 11101;

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The result comes back through the activity's onActivityResult. */
    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent("com.tencent.qq.action.AUTH"), REQUEST_LOGIN);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken);
    }

    /**
     * Cancelled or no data: onCancel. Missing openid / access_token / expires_in: onError.
     * Otherwise onComplete with a JSONObject of those three, and the result's nickname and
     * figureurl_qq_2 are kept for UserInfo of that openid.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return;
        }
        String openId = data.getStringExtra("openid");
        String accessToken = data.getStringExtra("access_token");
        String expiresIn = data.getStringExtra("expires_in");
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn)) {
            listener.onError(new UiError(-1, "missing openid, access_token or expires_in", null));
            return;
        }
        String nickname = data.getStringExtra("nickname");
        if (nickname != null) {
            UserInfo.remember(openId, nickname, data.getStringExtra("figureurl_qq_2"));
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", expiresIn);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
    }
}
