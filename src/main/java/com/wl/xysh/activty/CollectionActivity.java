/*
 * Builds the "my collection" screen: a vertical list with an adapter that starts without data
 * inside a coloured swipe-refresh layout, then sends one collection request. Both callbacks have
 * empty bodies, so the list keeps its initial state.
 */
package com.wl.xysh.activty;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wl.xysh.R;
import com.wl.xysh.adapter.CollectionAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.Util;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements CallBackInterface {

    private RecyclerView mRv_collection;
    /**
     * Only its colour is set; no refresh listener is attached, so a pull gesture starts no
     * request.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private CollectionAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        initView();
        initData();
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.huang_q));

        TextView title = findViewById(R.id.tv_title);
        title.setText("我的收藏");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        mRv_collection = findViewById(R.id.rv_collection);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        mRv_collection.setLayoutManager(layoutManager);
        // The adapter is created without data and nothing in this class gives it any.
        mAdapter = new CollectionAdapter(null);
        mRv_collection.setAdapter(mAdapter);
    }

    private void initData() {
        // Sends an empty body. The reply comes back to this activity's callbacks tagged
        // CURL_MYCOLLECTION, which leave the list and the screen unchanged.
        new HttpUtils(this, RequestConstant.CURL_MYCOLLECTION, Util.getModelUrl("mycollection"), "", this).sendRequest();
    }

    /**
     * Neither the success nor the failure reply is read.
     */
    @Override
    public void doneSuccess(int what, String response) {

    }

    @Override
    public void doneFailed(int what, String response) {

    }
}
