/*
 * Confirmation screen after payment. On creation it fetches the user profile once and caches
 * userid, fullname, head image, jf and the sing flag in SPUtil, so later screens read fresh
 * values. Its only way out is the button that restarts MainActivity in a cleared task, since the
 * back arrow is hidden.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wl.xysh.MainActivity;
import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity implements CallBackInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
        loadUserInfo();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("支付成功");
        // The toolbar back arrow is hidden; leaving goes through bt_back.
        findViewById(R.id.iv_back).setVisibility(View.GONE);

        findViewById(R.id.bt_back).setOnClickListener(view -> {
            Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, including the payment
            // flow, before MainActivity opens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }


    private void loadUserInfo() {
        mLoading.show();
        // Sent with an empty body.
        new HttpUtils(PaySuccessActivity.this, RequestConstant.CURL_USERINFO, Util.getModelUrl("userinfo"), "", this).sendRequest();
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        // Only the profile request is handled; the dialog is dismissed inside this branch.
        if (requestCode == RequestConstant.CURL_USERINFO) {
            mLoading.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("data");
                //"userid", "fullname", "headimg", "jf", "sing"
                String userid = data.getString("userid");
                String fullname = data.getString("fullname");
                String headimg = data.getString("headimg");
                String jf = data.getString("jf");
                // getBoolean accepts a JSON boolean or the strings "true"/"false"; anything else
                // throws and skips all the caching below.
                boolean sing = data.getBoolean("sing");
                SPUtil.putString(SpKey.KEY_HEADIMG, headimg);
                SPUtil.putString(SpKey.KEY_JF, jf);
                SPUtil.putBoolean(SpKey.KEY_SING, sing);
                SPUtil.putString(SpKey.KEY_USERID, userid);
                SPUtil.putString(SpKey.KEY_FULLNAME, fullname);
                SPUtil.putString(SpKey.KEY_HEADIMG, headimg);
                SPUtil.putString(SpKey.KEY_JF, jf);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int requestCode, String msg) {
        // A failure is only shown as a toast; the cached profile keeps its previous values.
        mLoading.dismiss();
        T.showShort(msg);
    }
}
