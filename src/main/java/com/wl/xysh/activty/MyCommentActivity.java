/*
 * Shows a paged list of the user's comments, each tied to an article, with pull-to-refresh and
 * load-more. Both gestures set loadType and call initData, which posts the current page to the
 * "mycomment" model URL. doneSuccess advances page, turns each entry into a MyCommentBean and
 * either replaces or appends the adapter's rows according to loadType. dataList mirrors those rows
 * so a tap can find the article id and open ArticleDetailActivity.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.R;
import com.wl.xysh.adapter.MyCommentAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.MyCommentBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseActivity implements CallBackInterface, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rv_comment;
    private MyCommentAdapter myCommentAdapter;
    /**
     * Runs parallel to the adapter's rows: onItemClick indexes into it, so it is cleared on
     * refresh and appended in the same order as the adapter.
     */
    ArrayList<MyCommentBean> dataList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds loadRefresh or loadMore; it starts at 0 but is set before every request is sent.
     */
    int loadType = 0;
    int loadRefresh = 1;
    int loadMore = 2;
    /**
     * Next page to request, starting at 1; incremented on each successful reply and reset by
     * onRefresh.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initView();

        loadType = loadRefresh;
        initData();
    }

    private void initData() {
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            // The body holds only the page number; the CURL_MYCOMMENT type routes the reply to
            // doneSuccess.
            object.put("page", page);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpUtils(this, RequestConstant.CURL_MYCOMMENT, Util.getModelUrl("mycomment"), object.toString(), this).sendRequest();
    }

    private void initView() {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText("我的评论");
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.huang_s);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        rv_comment = findViewById(R.id.rv_commect);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; the first setNewData fills it.
        myCommentAdapter = new MyCommentAdapter(this, null);
        myCommentAdapter.setOnItemClickListener(this);
        rv_comment.setAdapter(myCommentAdapter);

        myCommentAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void doneSuccess(int type, String response) {
        mLoading.dismiss();
        //我的评论
        if (type == RequestConstant.CURL_MYCOMMENT) {
            // page advances before parsing, so it moves on even when parsing fails. Example: a
            // refresh sends page 1, the reply arrives, page becomes 2 and the next load-more asks
            // for 2.
            page++;
            if (loadType == loadRefresh) {
                dataList.clear();
            }
            ArrayList<MyCommentBean> arrayList = new ArrayList<>();
            // Load-more is re-enabled here because onRefresh turns it off for the duration of a
            // refresh; the spinner stops for either load type.
            myCommentAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                JSONArray datas = new JSONObject(response).getJSONArray("data");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject data = datas.getJSONObject(i);
                    String content = data.getString("content");
                    String headimg = data.getString("headimg");
                    String title = data.getString("title");
                    String time = data.getString("time");
                    // The nested object under "artile" supplies the article title, id and
                    // pictures, while the outer title becomes the item's name.
                    JSONObject article = data.getJSONObject("artile");
                    String atitle = article.getString("title");
                    String id = article.getString("id");
                    JSONArray ps = article.getJSONArray("pics");
                    // Only the article's first picture is kept for the list item; none gives "".
                    String pics = ps.optString(0);
                    MyCommentBean comment = new MyCommentBean();
                    comment.headimg = headimg;
                    comment.name = title;
                    comment.id = id;
                    comment.title = atitle;
                    comment.pics = pics;
                    comment.time = time;
                    comment.content = content;
                    arrayList.add(comment);
                }

                // A refresh hands the new list to setNewData. A load-more appends, then ends
                // loading when the page held 20 items or fewer: 20 rows ends it, 21 leaves it
                // open.
                if (loadType == loadRefresh) {
                    dataList.addAll(arrayList);
                    myCommentAdapter.setNewData(arrayList);
                } else if (loadType == loadMore) {
                    if (arrayList.size() > 0) {
                        myCommentAdapter.addData(arrayList);
                        dataList.addAll(arrayList);
                    }
                    if (arrayList.size() <= 20) {
                        myCommentAdapter.loadMoreEnd();
                    } else {
                        myCommentAdapter.loadMoreComplete();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (loadType == loadRefresh) {
                    // dataList was cleared above: the adapter shows no old items either.
                    myCommentAdapter.setNewData(new ArrayList<>());
                } else if (loadType == loadMore) {
                    myCommentAdapter.loadMoreFail();
                }
            }
        }
    }

    @Override
    public void doneFailed(int type, String errorString) {
        mLoading.dismiss();
        T.showShort(errorString);

        myCommentAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a load-more has adapter state to mark failed; a failed refresh just stops the
        // spinner and keeps the old rows.
        if (loadType == loadMore) {
            myCommentAdapter.loadMoreFail();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads dataList rather than the adapter, so the position is right only while both hold
        // the same rows in the same order.
        String id = dataList.get(position).id;
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("article_id", id);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadType = loadRefresh;
        page = 1;
        // Load-more is switched off so the adapter does not ask for more while page 1 is
        // reloading; doneSuccess or doneFailed turns it back on.
        myCommentAdapter.setEnableLoadMore(false);
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the current value of page, which the last successful reply already advanced. It
        // is back at 1 only after a refresh that failed: that page replaces the rows.
        loadType = page == 1 ? loadRefresh : loadMore;
        initData();
    }
}
