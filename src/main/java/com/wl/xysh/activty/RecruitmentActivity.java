/*
 * Lists the articles of the classid passed in the Intent, loading them page by page from the
 * "article" endpoint. From the list the user can like, collect or share an article, open its
 * comments or details, or go to SendActivity. initData sends the current page. doneSuccess then
 * uses loadType to decide whether the parsed rows replace the list (refresh) or are appended
 * (load-more). The same bean objects go into mDataList and the adapter, so click positions index
 * the right bean, and a flag changed through mDataList shows after notifyDataSetChanged. Like and
 * collect flip the stored flag once the server answers. Share starts an ACTION_SEND intent
 * carrying text the server returns.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.R;
import com.wl.xysh.adapter.RecruitmentAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.RecruitmentBean;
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
 * Paged article list for one classid, with refresh, load-more, and like/share/collect actions.
 * Page loads use CURL_RECRUITMENT; every action uses CURL_HANDLE.
 */
public class RecruitmentActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, CallBackInterface, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    String TAG = "校园招聘";

    private RecyclerView mRv_recruitment;
    private RecruitmentAdapter mAdapter;
    private ArrayList<RecruitmentBean> mDataList = new ArrayList<>();
    private Button mBt_send;
    /**
     * Read from the "classid" extra before initView, which calls equals on it. The same value
     * picks the title, goes with every page request and is passed to SendActivity.
     */
    private String mClassid;
    private String mShowComment;
    private String mUploadComment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * All three actions share CURL_HANDLE, so this records which action the next CURL_HANDLE
     * response answers. It must be set before handle() is called.
     */
    int handle_status = 0;
    /**
     * These codes only choose the response branch. The type strings sent to the server are
     * different: like sends "1", collect "2" and share "3".
     */
    final int zan_handle = 1;
    final int share_handle = 2;
    final int collect_handle = 3;
    /**
     * The row a like or collect targets, read back when the CURL_HANDLE response arrives. Share
     * does not set it.
     */
    private int position;
    /**
     * Tells the pending page request apart: loadRefresh replaces the rows and loadMore appends
     * them. It must be set before every initData call; onCreate, onRefresh and onLoadMoreRequested
     * each do so.
     */
    int loadType = 0;
    int loadRefresh = 1;
    int loadMore = 2;
    /**
     * This is the page the next request asks for. It goes up by one on each successful
     * CURL_RECRUITMENT response and is reset to 1 by onRefresh. For example, the first load sends
     * page 1 and leaves 2; the next load-more sends page 2.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);
        mClassid = getIntent().getStringExtra("classid");
        initView();
        // The first load counts as a refresh, so its response goes through setNewData.
        loadType = loadRefresh;
        initData();
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.huang_s);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mBt_send = findViewById(R.id.bt_send);
        mBt_send.setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        // Only "1", "2" and "3" set a title; any other classid keeps whatever title the layout
        // has.
        if (mClassid.equals("1")) {
            tv_title.setText("爆笑一刻");
        } else if (mClassid.equals("2")) {
            tv_title.setText("信息速递");
        } else if (mClassid.equals("3")) {
            tv_title.setText("校园招聘");
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        mRv_recruitment = findViewById(R.id.rv_recruitment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRv_recruitment.setLayoutManager(linearLayoutManager);
        mAdapter = new RecruitmentAdapter(this, mDataList);
        // The adapter shows this view whenever its data is empty, for example after a refresh that
        // returns no rows or fails to parse.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        mRv_recruitment.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        // The load-more listener is bound to this RecyclerView; scrolling to its end calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRv_recruitment);
        String upload = SPUtil.getString(SpKey.KEY_UPLOAD);
        // The send button is shown only when the stored upload flag is exactly "1".
        if (upload.equals("1")) {
            mBt_send.setVisibility(View.VISIBLE);
        } else {
            mBt_send.setVisibility(View.GONE);
        }
    }

    private void initData() {
        mLoading.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classid", mClassid);
            // page is not advanced here; doneSuccess advances it when the response arrives.
            jsonObject.put("page", page);
            new HttpUtils(this, RequestConstant.CURL_RECRUITMENT, Util.getModelUrl("article"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 点赞 type  //收藏 type
    private void handle(String type, String articleid) {
        mLoading.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("articleid", articleid);
            new HttpUtils(this, RequestConstant.CURL_HANDLE, Util.getModelUrl("handle"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {

            case R.id.ll_zan: {
                this.position = position;
                handle_status = zan_handle;
                handle("1", mDataList.get(position).getId());
            }
            break;
            case R.id.ll_share: {
                // Share leaves position unchanged because its response edits no row.
                handle_status = share_handle;
                handle("3", mDataList.get(position).getId());
            }
            break;
            case R.id.ll_collect: {
                this.position = position;
                handle_status = collect_handle;
                handle("2", mDataList.get(position).getId());
            }
            break;
            case R.id.ll_comment: {
                //某个评论
                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra("article_id", mDataList.get(position).getId());
                startActivity(intent);

            }
            break;
            default:
                break;

        }
    }

    @Override
    public void doneSuccess(int mark, String result) {
        // The dialog is dismissed for every mark, including action responses.
        mLoading.dismiss();
        if (mark == RequestConstant.CURL_RECRUITMENT) {
            // page advances even when the body then fails to parse. A refresh sends page 1 and
            // leaves page at 2 whether or not the rows parse.
            page++;
            if (loadType == loadRefresh) {
                mDataList.clear();
            }
            ArrayList<RecruitmentBean> dataList = new ArrayList<>();
            // onRefresh disabled load-more while the refresh ran; it is turned back on here and
            // the refresh spinner is stopped.
            mAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.setRefreshing(false);

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray data = jsonObject.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    // Any missing field throws and abandons the whole page. Rows are gathered in
                    // the local dataList, so none of that page reaches mDataList or the adapter.
                    JSONObject jsonObject1 = data.getJSONObject(i);
                    String id = jsonObject1.getString("id");
                    String title = jsonObject1.getString("title");
                    String pinglun = jsonObject1.getString("pinglun");
                    String iszan = jsonObject1.getString("iszan");
                    String liulan = jsonObject1.getString("liulan");
                    String iscollect = jsonObject1.getString("iscollect");
                    String coverimg = jsonObject1.getString("coverimg");
                    String createtime = jsonObject1.getString("createtime");
                    ArrayList<String> images = new ArrayList<>();
                    JSONArray pics = jsonObject1.getJSONArray("pics");
                    for (int j = 0; j < pics.length(); j++) {
                        images.add(pics.getString(j));
                    }

                    RecruitmentBean recruitmentBean = new RecruitmentBean();
                    recruitmentBean.setId(id);
                    recruitmentBean.setIscollect(iscollect);
                    recruitmentBean.setCoverimg(coverimg);
                    recruitmentBean.setTitle(title);
                    recruitmentBean.setLiulan(liulan);
                    recruitmentBean.setPinglun(pinglun);
                    recruitmentBean.setIszan(iszan);
                    recruitmentBean.setPics(images);
                    recruitmentBean.setItemType(2);
                    recruitmentBean.setCreatetime(createtime);
                    dataList.add(recruitmentBean);
                }
                Log.e(TAG, "doneSuccess: " + dataList.size());
                // On refresh, mDataList, which was cleared above, receives the new rows and the
                // adapter is handed the same beans as its new data.
                if (loadType == loadRefresh) {
                    mDataList.addAll(dataList);
                    mAdapter.setNewData(dataList);
                } else if (loadType == loadMore) {
                    // An empty load-more page is taken as the end of the list. loadMoreEnd makes
                    // the adapter stop requesting further pages.
                    if (dataList.size() > 0) {
                        mAdapter.addData(dataList);
                        mDataList.addAll(dataList);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (loadType == loadRefresh) {
                    // mDataList was cleared above: the adapter shows no old rows either.
                    mAdapter.setNewData(new ArrayList<>());
                } else if (loadType == loadMore) {
                    mAdapter.loadMoreFail();
                }
            }

        } else if (mark == RequestConstant.CURL_HANDLE) {
            if (handle_status == zan_handle) {
                // The flag is toggled locally instead of being read back from the server. Any
                // value other than "1" becomes "1", and "1" becomes "0".
                if (mDataList.get(position).getIszan().equals("1")) {
                    mDataList.get(position).setIszan("0");
                } else {
                    mDataList.get(position).setIszan("1");
                }
                mAdapter.notifyDataSetChanged();
            } else if (handle_status == share_handle) {
                try {
                    // A share response is expected to carry the text in data.content. If it does
                    // not parse, nothing is shared and the error is only printed.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String content = data.getString("content");
                    shareIntentText(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (handle_status == collect_handle) {

                if (mDataList.get(position).getIscollect().equals("1")) {
                    mDataList.get(position).setIscollect("0");
                } else {
                    mDataList.get(position).setIscollect("1");
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void doneFailed(int mark, String result) {
        mLoading.dismiss();
        // Every failure stops the spinner and re-enables load-more. Only a failed load-more page
        // request also marks the footer as failed, and page stays unchanged, so the same page is
        // asked for again.
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        if (mark == RequestConstant.CURL_RECRUITMENT && loadType == loadMore) {
            mAdapter.loadMoreFail();
        }
        T.showShort(result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_send: {
                Intent intent = new Intent(this, SendActivity.class);
                intent.putExtra("classid", mClassid);
                startActivity(intent);
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("article_id", mDataList.get(position).getId());
        startActivity(intent);
    }


    private void shareIntentText(String shareContent) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        startActivity(intent);

    }

    @Override
    public void onRefresh() {
        // Load-more is disabled so no page request overlaps the refresh. Either callback
        // re-enables it.
        loadType = loadRefresh;
        page = 1;
        mAdapter.setEnableLoadMore(false);
        initData();

    }

    @Override
    public void onLoadMoreRequested() {
        Log.e(TAG, "page： " + page);
        // page is back at 1 only after a refresh that failed: that page replaces the rows.
        loadType = page == 1 ? loadRefresh : loadMore;
        initData();
    }
}
