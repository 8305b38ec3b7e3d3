/*
 * Lists the articles of the class id passed in the intent, one page at a time from the "article"
 * endpoint. page holds the next page to ask for, and loadType decides whether that reply replaces
 * the rows or adds to them. Pull-to-refresh restarts at page 1, and reaching the end of the list
 * fetches the next page. The like, share and collect taps send a CURL_HANDLE request.
 * handle_status, set just before each of those requests, decides how the reply is used: it toggles
 * the like, opens a text share, or reloads the list. Comment taps and item taps open other screens
 * without any request.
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
import com.wl.xysh.adapter.KyAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.KyBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * annotation : 移动端-文章列表 接口
 */
public class KyXtActivity extends BaseActivity implements CallBackInterface, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /*******变量*************** */
    String TAG = "KyXtActivity";
    /**
     * Records which action the pending CURL_HANDLE request belongs to; the response is dispatched
     * on it, so a second action tapped before the first reply takes over the first reply too.
     */
    int handle_status = 0 ;
    /**
     * These values only tag the pending action locally. The type strings sent to the server are
     * numbered differently: like "1", collect "2", share "3".
     */
    final int zan_handle = 1 ;
    final int share_handle = 2;
    final int collect_handle = 3;

    /**
     * Decides whether a CURL_PPDETAILS response replaces the list (loadRefresh) or appends to it
     * (loadMore).
     */
    int loadType = 0;
    int loadRefresh = 1;
    int loadMore = 2;
    /**
     * This is 1-based. It goes up on every successful list reply. Example: after the first page
     * loads it is 2, and that is what the next load-more sends.
     */
    int page = 1;
    /*******控件************** */
    private RecyclerView mRv_ky;
    private SwipeRefreshLayout mSwipeRefreshLayout_ky;

    /*******数据实例************* */
    private ArrayList<KyBean> mData;
    /**
     * Only a like tap sets this, so it names the row whose like state is flipped when the reply
     * comes back.
     */
    protected int position;
    private KyAdapter mAdapter;
    private String mClassid;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ky_xt);
        mClassid = getIntent().getStringExtra("classid");
        initView();
        // This is set before the first request, so the first reply fills the list rather than
        // appending to an empty one.
        loadType = loadRefresh;
        initData();
    }

    private void initView() {

        mSwipeRefreshLayout_ky = findViewById(R.id.swipeRefreshLayout_ky);
        //设置颜色
        mSwipeRefreshLayout_ky.setColorSchemeResources(R.color.huang_s);
        //设置监听
        mSwipeRefreshLayout_ky.setOnRefreshListener(this);

        mData = new ArrayList<>();
        ((TextView) findViewById(R.id.tv_title)).setText("皮皮辅导");
        findViewById(R.id.iv_back).setOnClickListener( v->{
            finish();
        } );

        mRv_ky = findViewById(R.id.rv_ky);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRv_ky.setLayoutManager(manager);

        mAdapter = new KyAdapter(this, mData);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        // The adapter shows this layout while mData has no rows.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        mRv_ky.setAdapter(mAdapter);

        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRv_ky);
    }


    private void initData() {
        mLoading.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classid", mClassid);
            jsonObject.put("page", page);
            new HttpUtils(this, RequestConstant.CURL_PPDETAILS, Util.getModelUrl("article"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneSuccess(int handlerType, String response) {
        mLoading.dismiss();
        if (handlerType == RequestConstant.CURL_PPDETAILS) {
            // This is counted before parsing. A reply that fails to parse still moves on to the
            // next page.
            page++;

            if (loadType == loadRefresh) {
                // mData is the list given to the adapter, so clearing it also empties what is on
                // screen.
                mData.clear();
            }

            try {
                ArrayList<KyBean> newMData = new ArrayList<>();
                // This turns loading more back on after onRefresh turned it off, and it stops the
                // pull-to-refresh spinner.
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout_ky.setRefreshing(false);

                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    String id = itemJson.getString("id");
                    String title = itemJson.getString("title");
                    String pinglun = itemJson.getString("pinglun");
                    String liulan = itemJson.getString("liulan");
                    String iszan = itemJson.getString("iszan");
                    String coverimg = itemJson.getString("coverimg");
                    String iscollect = itemJson.getString("iscollect");

                    // The picture array is kept in the bean as its JSON text.
                    JSONArray pics = itemJson.getJSONArray("pics");

                    newMData.add(new KyBean(id, title, pinglun, liulan, iszan, coverimg, pics.toString(), iscollect));
                }

                //如果是加载刷新
                if (loadType == loadRefresh) {
                    mData.addAll(newMData);
                    // The adapter gets back the same list object it already holds.
                    mAdapter.setNewData(mData);
                } else if (loadType == loadMore) {
                    //判断数据是否为空
                    if (newMData.size() > 0) {
                        mAdapter.addData(newMData);
                        //设置加载完成
                        mAdapter.loadMoreComplete();
                    } else {
                        // An empty page tells the adapter there is nothing more to load.
                        mAdapter.loadMoreEnd();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (loadType == loadRefresh) {
                    // mData, the adapter's list, was cleared above.
                    mAdapter.notifyDataSetChanged();
                } else if (loadType == loadMore) {
                    mAdapter.loadMoreFail();
                }
            }
        } else if (handlerType == RequestConstant.CURL_HANDLE) {
            if (handle_status==zan_handle){
                // The like state is flipped locally and the reply body is not read. Example: "1"
                // becomes "0", and any other value becomes "1".
                if (mData.get(position).getIszan().equals("1")) {
                    mData.get(position).setIszan("0");
                }else {
                    mData.get(position).setIszan("1");
                }
                mAdapter.notifyDataSetChanged();
            }else if (handle_status==share_handle){

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String content = jsonObject.getJSONObject("data").getString("content");
                    shareIntentText(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(handle_status==collect_handle){
                // After a collect, the list reloads from page 1 so that every row's iscollect
                // state comes from the server.
                onRefresh();
            }
        }
    }

    //分享文本
    private void shareIntentText(String shareText) {
        // The send intent is started directly, with no chooser built around it.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(shareIntent);
    }

    @Override
    public void doneFailed( int handlerType, String response ) {
        mLoading.dismiss();
        T.showShort(response);
        if (handlerType == RequestConstant.CURL_PPDETAILS) {
            // The page is unchanged, so paging or a refresh asks for the same page again.
            mAdapter.setEnableLoadMore(true);
            mSwipeRefreshLayout_ky.setRefreshing(false);
            // Marking the load as failed lets the adapter offer another try at the same page.
            if (loadType == loadMore) {
                mAdapter.loadMoreFail();
            }
        }
        if (handlerType == RequestConstant.CURL_HANDLE){
            if (handle_status==zan_handle){
                T.showShort(response);
            }else if (handle_status==share_handle){
                T.showShort("分享失败");
            }
        }
    }

    @Override
    public void onItemChildClick( BaseQuickAdapter adapter, View view, int position ) {

        switch (view.getId()) {
            case R.id.ll_zan_ky:
                // Share and collect pass the id straight to handle. Only like needs the row again
                // when the reply arrives.
                this.position = position;
                Log.e(TAG, "ll_zan: ");
                handle_status = zan_handle;
                handle("1", mData.get(position).getId());
                break;

            case R.id.ll_comment:
                Log.e(TAG, "ll_comment: ");
                Intent intent = new Intent(this, CommentListActivity.class);
                // Comments open on their own screen, keyed by the article id, with no request made
                // here.
                intent.putExtra("article_id", mData.get(position).getId());
                startActivity(intent);
                break;

            case R.id.ll_share:
                handle_status = share_handle;
                Log.e(TAG, "ll_share: ");
                handle("3", mData.get(position).getId());
                break;

            case R.id.ll_collect:
                handle_status = collect_handle;
                handle("2",mData.get(position).getId());
                break;

        }
    }

    /**
     * Sends one article action with CURL_HANDLE; what happens on the reply depends on
     * handle_status at that time.
     */
    private void handle( String type, String id ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("articleid", id);
            new HttpUtils(this, RequestConstant.CURL_HANDLE, Util.getModelUrl("handle"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {

        // A tap on the item body opens the article's attachments by its id.
        KyBean kyBean = mData.get(position);
        Intent intent = new Intent(this, AnnexActivity.class);
        intent.putExtra("article_id", kyBean.getId());

        startActivity(intent);
    }

    @Override
    public void onRefresh( ) {
        loadType = loadRefresh;
        // Paging starts again, and the first reply clears the rows. Loading more is turned off
        // until that reply arrives, because a load-more request sent now would change the shared
        // loadType that the refresh relies on.
        page = 1;
        mAdapter.setEnableLoadMore(false);
        initData();
    }

    @Override
    public void onLoadMoreRequested( ) {
        Log.e(TAG, "page： " +page );
        // Uses the current page, which the last successful response already advanced. It is back
        // at 1 only after a refresh that failed: that page replaces the rows.
        loadType = page == 1 ? loadRefresh : loadMore;
        initData();
    }
}
