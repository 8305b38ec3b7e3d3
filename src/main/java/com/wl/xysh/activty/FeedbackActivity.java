/*
 * Shows a paged list of feedback entries with pull-to-refresh and load-more, and a button that
 * opens the add-feedback screen. The "type" extra picks the mode: only "2" sets the title and
 * sends the guestbook request, and "1" does neither. The shared fields loadType and page steer
 * each cycle: a refresh sets loadRefresh and page 1 before guestbook(), and doneSuccess advances
 * page, then replaces the rows or appends to them.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.R;
import com.wl.xysh.adapter.FeedbackAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.FeedBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity
        implements CallBackInterface, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    String TAG = "FeedbackActivity";

    private Button bt_feed;
    private RecyclerView rv_feedback;
    private FeedbackAdapter feedbackAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Compared with equals in initView and guestbook, so the launching intent has to supply it.
     */
    private String type;

    private ArrayList<FeedBean> dataList = new ArrayList<>();
    /**
     * 0 only before the first request; after that it is loadRefresh (1) or loadMore (2).
     */
    int loadType = 0;
    int loadRefresh = 1;
    int loadMore = 2;
    /**
     * Next page to request, starting at 1 and advanced on each successful reply.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        type = getIntent().getStringExtra("type");


        initView();

        // The first load counts as a refresh, so its reply replaces the empty list.
        loadType = loadRefresh;
        guestbook();

    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        TextView title = findViewById(R.id.tv_title);

        if (type.equals("2")) {
            title.setText("反馈");
        } else if (type.equals("1")) {

        }

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.huang_s);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        rv_feedback = findViewById(R.id.rv_feedback);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_feedback.setLayoutManager(linearLayoutManager);
        // The adapter starts on dataList, but a refresh hands it a separate list, after which
        // dataList only mirrors the rows shown.
        feedbackAdapter = new FeedbackAdapter(this, dataList);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        feedbackAdapter.setEmptyView(emptyView);

        rv_feedback.setAdapter(feedbackAdapter);

        bt_feed = findViewById(R.id.bt_feed);
        bt_feed.setOnClickListener(this);

        // Load-more triggers when the list scrolls to its end.
        feedbackAdapter.setOnLoadMoreListener(this, rv_feedback);
    }

    private void guestbook() {
        mLoading.show();

        try {
            HttpUtils httpUtils = null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            // Only type "2" builds a request here. The page number is sent with it; other types
            // send nothing.
            if (type.equals("2")) {
                httpUtils = new HttpUtils(this, RequestConstant.CURL_GUESTBOOK,
                        Util.getModelUrl("guestbook"), jsonObject.toString(), this);
            } else if (type.equals("1")) {

            }
            if (httpUtils != null) {
                httpUtils.sendRequest();
            } else {
                // With no request sent, no callback will arrive, so the dialog and the spinner are
                // stopped here.
                mLoading.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void doneSuccess(int what, String response) {
        mLoading.dismiss();

        if (what == RequestConstant.CURL_GUESTBOOK) {
            // Advanced before parsing, so even a reply that fails to parse moves on a page: a
            // successful refresh of page 1 leaves page 2 for the next load-more.
            page++;

            if (loadType == loadRefresh) {
                dataList.clear();
            }

            ArrayList<FeedBean> newDataList = new ArrayList<>();

            // Re-enables load-more, which onRefresh and onActivityResult turn off while a refresh
            // runs.
            feedbackAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.setRefreshing(false);

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String id = jsonObject1.getString("id");
                    String userId = jsonObject1.getString("userid");
                    String content = jsonObject1.getString("content");
                    String createtime = jsonObject1.getString("createtime");
                    String reply = jsonObject1.getString("reply");
                    String relaytime = jsonObject1.getString("relaytime");

                    FeedBean feedBean = new FeedBean(id, userId, content, createtime, reply, relaytime);
                    newDataList.add(feedBean);
                }


                // A refresh sets the rows but leaves the load-more state unchanged.
                if (loadType == loadRefresh) {
                    dataList.addAll(newDataList);
                    feedbackAdapter.setNewData(newDataList);
                } else if (loadType == loadMore) {
                    if (newDataList.size() > 0) {
                        feedbackAdapter.addData(newDataList);
                        dataList.addAll(newDataList);
                    }
                    // 如果这一页的数量不超过20， 隐藏加载更多
                    if (newDataList.size() <= 20) {
                        // A page of exactly 20 rows counts as the last one; only 21 or more leave
                        // further pages loadable.
                        feedbackAdapter.loadMoreEnd();
                    } else {
                        feedbackAdapter.loadMoreComplete();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (loadType == loadRefresh) {
                    // dataList was cleared above: the adapter shows no old rows either.
                    feedbackAdapter.setNewData(new ArrayList<>());
                } else if (loadType == loadMore) {
                    feedbackAdapter.loadMoreFail();
                }
            }
        }
    }

    @Override
    public void doneFailed(int what, String response) {
        mLoading.dismiss();
        T.showShort(response);
        // page is not advanced on failure, so the next attempt asks for the same page again.
        feedbackAdapter.setEnableLoadMore(true);
        if (loadType == loadMore) {
            feedbackAdapter.loadMoreFail();
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_feed:
                Intent intent = new Intent(this, AddFeedbackActivity.class);
                startActivityForResult(intent, 1002);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, and the local type read from the result hides the field; "1"
        // from the add screen reloads from page 1.
        if (requestCode == 1002) {
            if (data == null) return;
            String type = data.getStringExtra("type");
            if (type.equals("1")) {
                loadType = loadRefresh;
                page = 1;
                feedbackAdapter.setEnableLoadMore(false);
                guestbook();
            }

        }
    }

    @Override
    public void onRefresh() {
        loadType = loadRefresh;
        page = 1;
        // Load-more is turned off so it cannot run during the refresh; doneSuccess or doneFailed
        // turns it back on.
        feedbackAdapter.setEnableLoadMore(false);
        guestbook();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is not reset, so the request continues from the page after the last one that
        // succeeded. It is back at 1 only after a refresh that failed: that page replaces the rows.
        loadType = page == 1 ? loadRefresh : loadMore;
        guestbook();
    }
}
