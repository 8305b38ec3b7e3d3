/*
 * Lists the comments of one article and leads to adding a comment or replying to one. Two stored
 * flags read in onCreate set the behaviour: the upload flag turns the add button on or off, and
 * the show flag decides whether initData fetches anything. initData posts the article id to the
 * comment-list endpoint, and doneSuccess rebuilds dataList and hands it to the adapter.
 * Pull-to-refresh, and a return from the add (111) or reply (1112) screen carrying isRefresh "1",
 * each call initData again.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.wl.xysh.adapter.CommentAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.CommentBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        CallBackInterface, SwipeRefreshLayout.OnRefreshListener {
    String TAG = "评论列表";

    private RecyclerView mRv_comment;
    private Button mBt_comment;
    private CommentAdapter mAdapter;
    private String mArticle_id;
    private String mUploadComment;
    private String mShowComment;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list for both the adapter and onItemClick: the same instance is passed to
     * setNewData, so adapter positions index into it directly.
     */
    ArrayList<CommentBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        mArticle_id = getIntent().getStringExtra("article_id");

        // Both flags are read before initView, because initView uses mUploadComment to style the
        // button.
        mUploadComment = SPUtil.getString(SpKey.KEY_COMMENTUPLOAD);
        mShowComment = SPUtil.getString(SpKey.KEY_COMMENTSHOW);

        initView();
        initData();
    }

    private void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setText("评论列表");
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.huang_s);
        swipeRefreshLayout.setOnRefreshListener(this);

        mRv_comment = findViewById(R.id.rv_comment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv_comment.setLayoutManager(layoutManager);
        mAdapter = new CommentAdapter(this, null);
        // Shown while the adapter has no rows, including when comment display is off.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        mAdapter.setEmptyView(emptyView);
        mRv_comment.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mBt_comment = findViewById(R.id.bt_comment);
        mBt_comment.setOnClickListener(v -> {
            Intent intent = new Intent(this, CommentaddActivity.class);
            intent.putExtra("article_id", mArticle_id);
            Log.e(TAG, "mArticle_id: "+mArticle_id );
            // Request code 111 is matched in onActivityResult; the add screen returns isRefresh
            // "1" only after a successful post.
            startActivityForResult(intent, 111);
        });

        // setOnClickListener above makes the button clickable, so setClickable(false) has to come
        // after it to disable the button when uploads are off.
        if (mUploadComment.equals("1")) {
            mBt_comment.setClickable(true);
            mBt_comment.setBackground(getResources().getDrawable(R.drawable.selector_releae_bt));
        } else {
            mBt_comment.setClickable(false);
            mBt_comment.setBackground(getResources().getDrawable(R.drawable.no_selector_releae_bt));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; only the request code and the isRefresh extra decide
        // whether to reload.
        if (requestCode == 111) {
            if (data == null) return;
            String isRefresh = data.getStringExtra("isRefresh");
            if (isRefresh.equals("1")) {
                initData();
            }

        } else if (requestCode == 1112) {
            if (data == null) return;
            String isRefresh = data.getStringExtra("isRefresh");
            if (isRefresh.equals("1")) {
                initData();
            }

        }
    }

    private void initData() {
        // When showing comments is off, no request is sent and the list keeps its empty view; a
        // pull-to-refresh ends at once.
        if (!mShowComment.equals("1")) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        mLoading.show();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("article_id", mArticle_id);
            new HttpUtils(this, RequestConstant.CURL_COMMENTLIST, Util.getModelUrl("commentlist"), jsonObject.toString(), this).sendRequest();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions match dataList because the adapter shows this same list.
        String commentid = dataList.get(position).getId();
        String name = dataList.get(position).getName();

        Intent intent = new Intent(this, ReplyCommentActivity.class);
        intent.putExtra("fullname", name);
        intent.putExtra("relayid", commentid);
        intent.putExtra("article_id", mArticle_id);
        // Request code 1112 reloads the list on return when the reply screen reports isRefresh
        // "1".
        startActivityForResult(intent, 1112);
    }

    @Override
    public void doneSuccess(int what, String response) {
        mLoading.dismiss();

        if (what == RequestConstant.CURL_COMMENTLIST) {
            // Stops the pull-to-refresh spinner on success, whether or not the parse below works.
            swipeRefreshLayout.setRefreshing(false);

            try {
                // The adapter holds this same list, so clearing it also empties the adapter's data
                // until setNewData notifies it.
                dataList.clear();
                JSONObject jsonObject = new JSONObject(response);
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    String id = jsonObject1.getString("id");
                    String headimg = jsonObject1.getString("headimg");
                    String fullname = jsonObject1.getString("fullname");
                    String content = jsonObject1.getString("content");
                    String time = jsonObject1.getString("time");

                    CommentBean commentBean = new CommentBean(id, headimg, fullname, content, time);
                    dataList.add(commentBean);
                }

                mAdapter.setNewData(dataList);

            } catch (JSONException e) {
                e.printStackTrace();
                // The list was cleared above: show what was read before the error.
                mAdapter.setNewData(dataList);
            }

        }

    }

    @Override
    public void doneFailed(int what, String response) {
        mLoading.dismiss();
        // The spinner is reset on failure too, or a failed pull would keep spinning.
        swipeRefreshLayout.setRefreshing(false);
        T.showShort(response);
    }

    @Override
    public void onRefresh() {
        initData();
    }
}
