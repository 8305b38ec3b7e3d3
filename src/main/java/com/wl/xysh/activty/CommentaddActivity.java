/*
 * Takes comment text for one article and posts it with the article id to the comment-add endpoint.
 * Each exit sets result code 111 with an isRefresh extra: "1" after a successful post, "0" after
 * the back arrow or the back key. The comment list reloads only on "1".
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

/**
 * 添加评论
 */
public class CommentaddActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {
    String TAG = "添加评论";

    private EditText mEt_text;
    private Button mBt_comment;
    private String mArticle_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentadd);

        mArticle_id = getIntent().getStringExtra("article_id");
        Log.e(TAG, "mArticle_id: "+mArticle_id );
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", "0");
            setResult(111, intent);
            finish();
        });

        TextView title = findViewById(R.id.tv_title);
        title.setText("添加评论");

        mEt_text = findViewById(R.id.et_text);
        mBt_comment = findViewById(R.id.bt_comment);
        mBt_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_comment:
                // Trimming makes whitespace-only input count as empty, which is stopped with a
                // prompt and sends nothing.
                String text = mEt_text.getText().toString().trim();
                if (text.isEmpty()) {
                    T.showShort("请输入评论内容");
                    return;
                }
                commentadd(text);
                break;
        }
    }

    //评论发表
    private void commentadd(String text) {
        mLoading.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("article_id", mArticle_id);
            jsonObject.put("content", text);
            new HttpUtils(this, RequestConstant.CURL_COMMENTADD,
                    Util.getModelUrl("commentadd"), jsonObject.toString(), this).sendRequest();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneSuccess(int what, String response) {
        // The tag is not checked; this screen sends only the comment-add request, so any success
        // means the comment was posted.
        mLoading.dismiss();
        T.showShort("发表评论成功");

        Intent intent = new Intent();
        intent.putExtra("isRefresh", "1");
        setResult(111, intent);
        finish();
    }

    @Override
    public void doneFailed(int what, String response) {
        mLoading.dismiss();
        // On failure the screen stays open with the text kept, so the user can send again.
        T.showShort(response);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles the back key on its first event and returns true, so the default back handling
        // never runs and the caller gets isRefresh "0".
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isRefresh", "0");
            setResult(111, intent);
            finish();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
