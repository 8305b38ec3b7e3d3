/*
 * Collects feedback text and posts it as "content" to guestbookadd. On success it shows a toast,
 * returns result code 1002 with a "type" extra of "1" and closes. On failure it shows the server
 * message and stays open so the text can be sent again.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFeedbackActivity extends BaseActivity implements CallBackInterface,View.OnClickListener {

    private EditText mEt_text;
    private Button mBt_send;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            finish();
        });
        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setText("反馈");

        mEt_text = findViewById(R.id.et_text);
        mBt_send = findViewById(R.id.bt_send);
        mBt_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
     switch (v.getId()){
         case R.id.bt_send:
             // Trimming means input made only of whitespace counts as empty and is never sent.
             String text=mEt_text.getText().toString().trim();
             if(text.isEmpty()){
                 T.showShort("请输入反馈内容");
                 return;
             }
             guestbookadd(text);
     }
    }

    private void guestbookadd(String text) {
        // The dialog is shown before the request and closed in both callbacks, whichever one
        // fires.
        mLoading.show();
        JSONObject object=new JSONObject();
        try {
            object.put("content",text);
            // doneSuccess does not check the request code.
            new HttpUtils(this,RequestConstant.CURL_GUESTBOOKADD, Util.getModelUrl("guestbookadd"),object.toString(),this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doneSuccess(int requestCode, String response) {
        mLoading.dismiss();
        T.showShort("反馈成功");
        Intent intent = new Intent();
        intent.putExtra("type", "1");
        // The caller receives this code 1002 and the "type" extra "1" in its activity result; both
        // values must stay in step with that caller.
        setResult(1002, intent);
        finish();
    }

    @Override
    public void doneFailed(int requestCode, String response) {
        mLoading.dismiss();
        T.showShort(response);
    }
}
