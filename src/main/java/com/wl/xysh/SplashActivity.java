package com.wl.xysh;

import android.content.Intent;
import android.os.Bundle;

import com.wl.xysh.activty.LoginActivity;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Fetches the url table (key -> url) that Util.getModelUrl reads for every request, then
 * opens MainActivity for a signed-in user, LoginActivity otherwise.
 */
public class SplashActivity extends BaseActivity implements CallBackInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HttpUtils(this, RequestConstant.CURL_GETURL, getString(R.string.base_url) + "geturl", "", this).sendRequest();
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            SPUtil.putString(SpKey.KEY_GETURL, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SPUtil.getString(SpKey.KEY_USERID).isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void doneFailed(int requestCode, String message) {
        T.showShort(message);
    }
}
