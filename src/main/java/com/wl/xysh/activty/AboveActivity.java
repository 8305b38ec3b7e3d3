/*
 * Shows an about screen whose five rows share one click handler. Two rows open OfficialActivity
 * and differ only in the "type" extra, "1" for the website row and "2" for rl_above. The other
 * three open WebViewActivity with a fixed document URL passed in the "url" extra.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;

public class AboveActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_website;
    private RelativeLayout rl_xieyi;
    private RelativeLayout rl_yinsi;
    private RelativeLayout rl_gongyue;
    private RelativeLayout rl_above;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_above);
        initView();
    }

    private void initView() {
        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            finish();
        });
        rl_website = findViewById(R.id.rl_website);
        rl_xieyi = findViewById(R.id.rl_xieyi);
        rl_yinsi = findViewById(R.id.rl_yinsi);
        rl_gongyue = findViewById(R.id.rl_gongyue);
        rl_above = findViewById(R.id.rl_above);

        rl_website.setOnClickListener(this);
        rl_xieyi.setOnClickListener(this);
        rl_yinsi.setOnClickListener(this);
        rl_gongyue.setOnClickListener(this);
        rl_above.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Built on every click, but only the three web-document rows use it; the other two build
        // their own intents.
        Intent intent = new Intent(AboveActivity.this, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.rl_website:
                // The value "1" marks the website row; the rl_above row below sends "2" to the
                // same screen.
                Intent in=new Intent(AboveActivity.this, OfficialActivity.class);
                in.putExtra("type","1");
                startActivity(in);
                break;
            case R.id.rl_above:
                Intent intent2=new Intent(AboveActivity.this, OfficialActivity.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;
            case R.id.rl_xieyi:
                // Each document row differs only in the URL placed in this same extra key.
                intent.putExtra("url","http://file.company.example/upload/file/yhxi.html");
                startActivity(intent);
                break;
            case R.id.rl_yinsi:
                intent.putExtra("url","http://file.company.example/upload/file/ysxy.html");
                startActivity(intent);
                break;
            case R.id.rl_gongyue:
                intent.putExtra("url","http://file.company.example/upload/file/sqgy.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
