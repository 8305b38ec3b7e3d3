// Stand-in for the QQ open SDK: com.tencent.connect.UserInfo.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile of the signed-in QQ account. The stand-in has no QQ server: it answers with the
 * nickname and avatar that the QQ sign-in result for the same openid carried.
 */
public class UserInfo {

    private static final Map<String, JSONObject> KNOWN = new HashMap<>();

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Called by Tencent.onActivityResultData with the profile fields of a sign-in result. */
    public static void remember(String openId, String nickname, String figureurlQq2) {
        JSONObject info = new JSONObject();
        try {
            info.put("nickname", nickname);
            info.put("figureurl_qq_2", figureurlQq2);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        KNOWN.put(openId, info);
    }

    /** Answers at once, on the caller's thread. */
    public void getUserInfo(IUiListener listener) {
        JSONObject info = KNOWN.get(token.getOpenId());
        if (info == null) {
            listener.onError(new UiError(-1, "no user info for openid " + token.getOpenId(), null));
        } else {
            listener.onComplete(info);
        }
    }
}
