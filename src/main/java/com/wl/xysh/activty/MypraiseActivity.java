/*
 * Shows one of three article lists chosen by the "type" extra ("1" my collections, "2" my likes,
 * "3" my posts), paged from the server with pull-to-refresh and load-more. initData sends the page
 * request, and doneSuccess parses it into RecruitmentBean rows, feeding both the adapter and the
 * index-aligned mDataList. Row taps for like, collect, share and delete go out through handle or
 * articledel. The tapped index is kept in position and handle_status, which the later response
 * reads to update or remove the matching row.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.R;
import com.wl.xysh.adapter.RecruitmentAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.RecruitmentBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MypraiseActivity extends BaseActivity implements CallBackInterface, BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    String TAG = "MypraiseActivity";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecruitmentAdapter mAdapter;
    /**
     * Kept in step with the adapter's rows, index for index. On refresh it holds the same bean
     * objects the adapter shows, so flipping a flag here and calling notifyDataSetChanged updates
     * the visible row. Click handlers read ids from here by adapter position.
     */
    ArrayList<RecruitmentBean> mDataList = new ArrayList<>();
    /**
     * One request code (CURL_HANDLE) serves like, share and collect, so this field records which
     * action the next CURL_HANDLE response belongs to.
     */
    int handle_status = 0;//1-点赞 2-分享 3-收藏
    final int zan_handle = 1;
    final int share_handle = 2;
    final int collect_handle = 3;
    private RecyclerView rv_praise;
    /**
     * Tells doneSuccess whether a list response replaces the rows (loadRefresh) or appends to them
     * (loadMore).
     */
    int loadType = 0;
    int loadRefresh = 1;
    int loadMore = 2;
    private String mType;
    /**
     * Next page to request, starting at 1. It is reset by onRefresh and advanced after every
     * successful list response.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypraise);
        // Selects the title, the list endpoint, the JSON key for pictures and whether rows get the
        // delete flag.
        mType = getIntent().getStringExtra("type");
        initView();
        loadType = loadRefresh;
        initData();
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.huang_q));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        TextView tv_title = findViewById(R.id.tv_title);
        if (mType.equals("1")) {
            tv_title.setText("我的收藏");
        } else if (mType.equals("2")) {
            tv_title.setText("我的点赞");
        } else if (mType.equals("3")) {
            tv_title.setText("我的发布");
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        rv_praise = findViewById(R.id.rv_praise);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_praise.setLayoutManager(manager);
        // Starts with no data, so the empty layout shows until the first page arrives.
        mAdapter = new RecruitmentAdapter(this, null);
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        rv_praise.setAdapter(mAdapter);

        mAdapter.setEnableLoadMore(true);
        // Load-more fires when rv_praise scrolls to the end and calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, rv_praise);
    }


    private void initData() {
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            // Only the page number is sent; the endpoint alone decides which list comes back.
            object.put("page", page);
            HttpUtils utils = null;
            if (mType.equals("1")) {
                // All three list endpoints share request code CURL_MYPRAISE, so doneSuccess parses
                // them in one branch.
                utils = new HttpUtils(this, RequestConstant.CURL_MYPRAISE, Util.getModelUrl("mycollection"), object.toString(), this);
            } else if (mType.equals("2")) {
                utils = new HttpUtils(this, RequestConstant.CURL_MYPRAISE, Util.getModelUrl("mypraise"), object.toString(), this);
            } else if (mType.equals("3")) {
                utils = new HttpUtils(this, RequestConstant.CURL_MYPRAISE, Util.getModelUrl("mypublish"), object.toString(), this);
            }
            utils.sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 招聘 文章删除
     *
     * @param article_id
     */
    private void articledel(String article_id) {
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            object.put("id", article_id);
            new HttpUtils(this, RequestConstant.CURL_ARTICLEDEL, Util.getModelUrl("articledel"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doneSuccess(int requestCode, String response) {
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_MYPRAISE) {
            // Advanced for refresh responses too. A refresh asks for page 1 and leaves page at 2,
            // so the next load-more asks for page 2.
            page++;
            mSwipeRefreshLayout.setRefreshing(false);
            // onRefresh turns load-more off while a refresh is in flight; it is turned back on
            // here.
            mAdapter.setEnableLoadMore(true);
            try {
                if (loadType == loadRefresh) {
                    // Cleared before parsing, so a refresh that fails to parse leaves no stale
                    // rows.
                    mDataList.clear();
                }
                ArrayList<RecruitmentBean> articleBeans = new ArrayList<>();
                JSONObject object = new JSONObject(response);
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // Each getString throws if its key is absent, which abandons the whole page
                    // through the catch below.
                    String id = item.getString("id");
                    String title = item.getString("title");
                    String iszan = item.getString("iszan");
                    String iscollect = item.getString("iscollect");
                    String liulan = item.getString("liulan");
                    // Rows without "ppfd" count as "2", the ordinary article layout and detail
                    // screen.
                    String ppfd = "2";
                    if (item.has("ppfd")) {
                        ppfd = item.getString("ppfd");
                    }
                    ArrayList<String> pics = new ArrayList<>();
                    JSONArray pics_data = null;
                    // Collections and likes carry pictures under "imgurl"; posts carry them under
                    // "pics".
                    if (mType.equals("1") || mType.equals("2")) {
                        pics_data = item.getJSONArray("imgurl");
                    } else {
                        pics_data = item.getJSONArray("pics");
                    }
                    for (int j = 0; j < pics_data.length(); j++) {
                        pics.add(pics_data.getString(j));
                    }
                    RecruitmentBean bean = new RecruitmentBean();
                    bean.setId(id);
                    // Only the "My posts" list marks rows as deletable.
                    if (mType.equals("3")) {
                        bean.setShowDel(true);
                    } else {
                        bean.setShowDel(false);
                    }
                    // ppfd "1" gives item type 1; any other value gives 2. onItemClick uses the
                    // same test to choose the detail screen.
                    if (ppfd.equals("1")) {
                        bean.setItemType(1);
                    } else {
                        bean.setItemType(2);
                    }
                    bean.setTitle(title);
                    bean.setIszan(iszan);
                    bean.setIscollect(iscollect);
                    bean.setLiulan(liulan);
                    bean.setPics(pics);
                    bean.setPpfd(ppfd);
                    articleBeans.add(bean);
                }
                Log.e(TAG, "doneSuccess: " + articleBeans.size());
                // The adapter takes articleBeans itself, while mDataList gets the same beans, so
                // both lists start aligned.
                if (loadType == loadRefresh) {
                    mDataList.addAll(articleBeans);
                    mAdapter.setNewData(articleBeans);
                } else if (loadType == loadMore) {
                    // An empty page adds nothing but still ends load-more below.
                    if (articleBeans.size() > 0) {
                        mAdapter.addData(articleBeans);
                        mDataList.addAll(articleBeans);
                    }
                    //20条之内获取完成
                    if (articleBeans.size() <= 20) {
                        // For example, 20 rows or fewer ends load-more for good, while 21 rows
                        // calls loadMoreComplete and allows another request.
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Refresh parse failure: the adapter is emptied to match the cleared mDataList.
                if (loadType == loadRefresh) {
                    // mDataList was cleared above: the adapter shows no old rows either.
                    mAdapter.setNewData(new ArrayList<>());
                } else if (loadType == loadMore) {
                    // Load-more parse failure lets the user retry from the footer; page has
                    // already advanced, so the retry asks for the next page.
                    mAdapter.loadMoreFail();
                }
            }
        } else if (requestCode == RequestConstant.CURL_HANDLE) {
            // handle_status was set by the tap that sent this request, so the response is matched
            // to like, share or collect.
            if (handle_status == zan_handle) {
                // The flag flips only after the server answers. "1" becomes "0", and any other
                // value becomes "1".
                if (mDataList.get(position).getIszan().equals("1")) {
                    mDataList.get(position).setIszan("0");
                } else {
                    mDataList.get(position).setIszan("1");
                }
                mAdapter.notifyDataSetChanged();
            } else if (handle_status == share_handle) {
                try {
                    // The share response's data.content is handed unchanged to the system share
                    // sheet.
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    String content = data.getString("content");
                    shareIntentText(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (handle_status == collect_handle) {
                // Same flip as the like flag, applied to the collect flag of the tapped row.
                if (mDataList.get(position).getIscollect().equals("1")) {
                    mDataList.get(position).setIscollect("0");
                } else {
                    mDataList.get(position).setIscollect("1");
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == RequestConstant.CURL_ARTICLEDEL) {

            // position still holds the row tapped for delete, as long as no other tap changed it
            // before the response.
            mAdapter.remove(position);
            // keep the local list aligned with the adapter positions
            mDataList.remove(position);
        }
    }

    @Override
    public void doneFailed(int requestCode, String msg) {
        mLoading.dismiss();
        // Clears the refresh spinner and turns load-more back on whichever request failed.
        mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a failed load-more needs its footer switched to the retry state.
        if (requestCode == RequestConstant.CURL_MYPRAISE && loadType == loadMore) {
            mAdapter.loadMoreFail();
        }
        T.showShort(msg);
    }

    /**
     * Row index of the last collect, like or delete tap, read by the matching response in
     * doneSuccess. The share tap does not set it.
     */
    private int position;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_collect:
                this.position = position;
                //1-点赞 2-收藏 3-分享
                handle_status = collect_handle;
                // The server's type codes (2 collect, 1 like, 3 share) differ from the
                // handle_status values (3, 1, 2).
                handle("2", mDataList.get(position).getId());
                break;
            case R.id.ll_zan:
            case R.id.ll_zan_ky:
                this.position = position;
                handle_status = zan_handle;
                handle("1", mDataList.get(position).getId());
                break;
            case R.id.ll_share:
                handle_status = share_handle;
                handle("3", mDataList.get(position).getId());
                break;
            case R.id.ll_comment:
                // The comment list is opened for the article id; nothing is sent to the server
                // here.
                Intent intent = new Intent(MypraiseActivity.this, CommentListActivity.class);
                intent.putExtra("article_id", mDataList.get(position).getId());
                startActivity(intent);
                break;

            case R.id.ll_del:
                this.position = position;
                articledel(mDataList.get(position).getId());
                break;

        }
    }

    /**
     * @param type      1-点赞 2-收藏 3-分享
     * @param article_id
     */
    private void handle(String type, String article_id) {
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            //1-点赞 2-收藏 3-分享
            object.put("type", type);
            object.put("articleid", article_id);
            new HttpUtils(this, RequestConstant.CURL_HANDLE, Util.getModelUrl("handle"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system chooser for plain text; the receiving app decides what to do with the
     * content.
     */
    private void shareIntentText(String s) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        // 添加分享内容
        share_intent.putExtra(Intent.EXTRA_TEXT, s);
        startActivity(share_intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // ppfd "1" rows open AnnexActivity; all others open ArticleDetailActivity, both keyed by
        // the article id.
        if (mDataList.get(position).getPpfd().equals("1")) {
            Intent intent = new Intent(MypraiseActivity.this, AnnexActivity.class);
            intent.putExtra("article_id", mDataList.get(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(MypraiseActivity.this, ArticleDetailActivity.class);
            intent.putExtra("article_id", mDataList.get(position).getId());
            startActivity(intent);
        }

    }

    @Override
    public void onRefresh() {
        loadType = loadRefresh;
        // Page 1 is requested, and load-more is disabled so a scroll cannot append while the list
        // is being replaced.
        page = 1;
        mAdapter.setEnableLoadMore(false);
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current page, already advanced by the last successful response. It is back at 1
        // only after a refresh that failed: that page replaces the rows.
        loadType = page == 1 ? loadRefresh : loadMore;
        Log.e(TAG, "page: " + page);
        initData();
    }


}
