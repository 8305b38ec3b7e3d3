/*
 * Edits one profile field and hands the value back to the screen that opened it. The launching
 * Intent supplies "type" and "text". Type 1 switches the box to phone entry and any other type to
 * plain text, and "text" becomes the hint. On confirm, the trimmed input and its type are returned
 * under result code 1212. Empty input is refused and the screen stays open.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.utils.T;

public class SaveMyInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_content;
    private ImageView mIv_close;
    private int mType;
    private String mText;
    private Button bt_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_my_info);
        // A missing "type" extra falls back to 1, so the phone keyboard is the default.
        mType = getIntent().getIntExtra("type", 1);
        mText = getIntent().getStringExtra("text");
        initView();
    }

    private void initView(){
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的");
        mEt_content = findViewById(R.id.et_content);
        if (mType == 1){
            mEt_content.setInputType(InputType.TYPE_CLASS_PHONE);
        }else {
            mEt_content.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        mIv_close = findViewById(R.id.iv_close);
        mIv_close.setOnClickListener(view -> {
            // Only the typed text is cleared; the hint set from "text" stays visible.
            mEt_content.setText("");
        });
        mEt_content.setHint(mText);
        showSoftInputFromWindow(mEt_content);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        bt_ok = findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
    }

    private void go2back(){
        String str = mEt_content.getText().toString().trim();
        // Because of trim, input made only of spaces counts as empty and nothing is returned.
        if (str.isEmpty()){
            T.showShort("请输入内容");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", mType);
        intent.putExtra("content", str);
        // The caller has to match result code 1212 rather than RESULT_OK to read "type" and
        // "content".
        this.setResult(1212, intent);
        finish();
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the keyboard once the focused box is on screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View view) {
        go2back();
    }
}
