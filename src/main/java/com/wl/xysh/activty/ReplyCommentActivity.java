/*
 * Posts a reply to a comment. It reads fullname, relayid and article_id from the Intent and shows
 * "回复" + fullname as the input hint. On confirm it sends the trimmed, non-empty text with both ids
 * to the "commentadd" endpoint. A CURL_COMMENTADD success returns result code 1112 with isRefresh
 * "1" and closes the screen, so the caller can reload its comments. A failure shows the returned
 * text and keeps the screen open so the text can be sent again.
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

public class ReplyCommentActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    private String fullname;
    /**
     * Sent unchanged as "relayid" with the new comment.
     */
    private String relayid;
    private String article_id;
    private EditText et_content;
    private Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_comment);
        fullname = getIntent().getStringExtra("fullname");
        relayid = getIntent().getStringExtra("relayid");
        article_id = getIntent().getStringExtra("article_id");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我要评论");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        et_content = findViewById(R.id.et_content);
        // When the extra is absent, string concatenation puts "null" into the hint.
        et_content.setHint("回复" + fullname + ":");
        bt_ok = findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:
                String txt = et_content.getText().toString().trim();
                // Because the text is trimmed, input that is only whitespace is rejected like
                // empty input.
                if (txt.isEmpty()) {
                    T.showShort("内容不能为空");
                    return;
                } else {
                    loadCommentAdd(txt);
                }
                break;
            default:
                break;
        }

    }

    private void loadCommentAdd(String txt) {
        mLoading.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("article_id", article_id);
            jsonObject.put("relayid", relayid);
            jsonObject.put("content", txt);
            new HttpUtils(this, RequestConstant.CURL_COMMENTADD, Util.getModelUrl("commentadd"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void doneSuccess(int mark, String result) {
        mLoading.dismiss();
        if (mark == RequestConstant.CURL_COMMENTADD) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh","1");
            // The caller must check for 1112, since this is not RESULT_OK (-1). The extra
            // "isRefresh" is always "1" here.
            setResult(1112,intent);
            finish();
        }

    }

    @Override
    public void doneFailed(int mark, String result) {
        mLoading.dismiss();
        T.showShort(result);
    }
}
