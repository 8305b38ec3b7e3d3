/*
 * Shows one article: the id passed in the launching intent is posted as JSON to the article-detail
 * endpoint, and the reply fills the text view and up to three image views. The request tag
 * CURL_ARTICLEDETAIL links the request sent in initData to the parsing in doneSuccess. The loading
 * dialog shown before the request is dismissed in both callbacks. Views are bound before the
 * request is sent, so the callbacks can use them.
 */
package com.wl.xysh.activty;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseActivity implements CallBackInterface {

    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private TextView mTv_message;
    private String mArticle_id;
    /**
     * URLs parsed from the last reply, in response order; index 0 goes to iv_1, 1 to iv_2 and 2 to
     * iv_3.
     */
    private ArrayList<String> imageUrlList = new ArrayList<>();
    /**
     * Container of the image views; its height is chosen from the number of images.
     */
    private LinearLayout ll_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        mArticle_id = getIntent().getStringExtra("article_id");

        initView();
        initData();
    }

    private void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setText("文章详情");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);

        mTv_message = findViewById(R.id.tv_message);

        ll_top = findViewById(R.id.ll_top);
    }


    private void initData() {
        mLoading.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mArticle_id);

            new HttpUtils(this, RequestConstant.CURL_ARTICLEDETAIL, Util.getModelUrl("articledetail"), jsonObject.toString(), this).sendRequest();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void doneSuccess(int what, String response) {
        mLoading.dismiss();

        if (what == RequestConstant.CURL_ARTICLEDETAIL) {

            try {
                imageUrlList.clear();

                JSONObject jsonObject = new JSONObject(response);
                // A missing "data" object, "content" or image array throws JSONException, which
                // skips the rest of the parse, so text or images stay as they were.
                JSONObject data = jsonObject.getJSONObject("data");
                // the id is not used, but its absence still aborts parsing
                data.getString("id");
                String message = data.getString("content");
                mTv_message.setText(message);

                JSONArray imgArray = data.getJSONArray("data");
                for (int j = 0; j < imgArray.length(); j++) {
                    String path = imgArray.getString(j);
                    imageUrlList.add(path);
                }

                // The cast holds only while ll_top sits directly inside a LinearLayout in the
                // layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_top.getLayoutParams();

                // Fewer images get taller rows: 1 image gives 200dp, 2 give 150dp, 3 give 100dp.
                // With 0 or more than 3 URLs no branch runs, so visibility and height keep their
                // layout values.
                if (imageUrlList.size() == 1) {
                    iv_1.setVisibility(View.VISIBLE);
                    iv_2.setVisibility(View.GONE);
                    iv_3.setVisibility(View.GONE);

                    Glide.with(this).load(imageUrlList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv_1);

                    params.height = dip2px(200f);
                } else if (imageUrlList.size() == 2) {
                    params.height = dip2px(150f);
                    iv_1.setVisibility(View.VISIBLE);
                    iv_2.setVisibility(View.VISIBLE);
                    iv_3.setVisibility(View.GONE);

                    Glide.with(this).load(imageUrlList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv_1);
                    Glide.with(this).load(imageUrlList.get(1)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv_2);

                } else if (imageUrlList.size() == 3) {
                    params.height = dip2px(100f);
                    iv_1.setVisibility(View.VISIBLE);
                    iv_2.setVisibility(View.VISIBLE);
                    iv_3.setVisibility(View.VISIBLE);

                    Glide.with(this).load(imageUrlList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv_1);
                    Glide.with(this).load(imageUrlList.get(1)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv_2);
                    Glide.with(this).load(imageUrlList.get(2)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv_3);
                }

                // Setting the params again makes the new height take effect on the next layout
                // pass.
                ll_top.setLayoutParams(params);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void doneFailed(int what, String response) {
        mLoading.dismiss();
        // The failure text from the HTTP layer is shown as it is.
        T.showShort(response);
    }

    /**
     * Converts dp to pixels with the screen density, then truncates; for example 150dp at density
     * 2.75 gives 412.5, stored as 412.
     */
    private int dip2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
