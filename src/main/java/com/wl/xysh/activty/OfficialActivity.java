/*
 * Shows a static page whose title and image depend on the "type" extra. Type "1" is the
 * official-site screen, showing the site address as text that opens it in WebViewActivity. Any
 * other value is the about page with that text hidden.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.utils.Util;

public class OfficialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official);
        String type = getIntent().getStringExtra("type");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_text = findViewById(R.id.tv_text);
        ImageView iv = findViewById(R.id.iv);
        // type is compared with "1" directly; anything else, including an unexpected value,
        // selects the about page.
        if (type.equals("1")) {
            tv_text.setVisibility(View.VISIBLE);
            tv_title.setText("官网");
            tv_text.setText(Util.getModelUrl("website"));
            iv.setImageResource(R.mipmap.officical);
        } else {
            tv_title.setText("关于我们");
            // GONE hides the text view, so its click listener below cannot fire on the about page.
            tv_text.setVisibility(View.GONE);
            iv.setImageResource(R.mipmap.above);
        }

        tv_text.setOnClickListener(v -> {
            Intent intent = new Intent(OfficialActivity.this, WebViewActivity.class);
            intent.putExtra("url", Util.getModelUrl("website"));
            startActivity(intent);
        });
    }
}
