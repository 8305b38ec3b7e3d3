/*
 * Lists an article's attachments. The article id from the "article_id" extra is sent as "id" to
 * articledetail. Each string in the response's data.data array becomes an AnnexBean labelled with
 * a 1-based number and holding that URL. The adapter and the item click handler share dataList, so
 * a tapped position indexes it directly, and the URL at that position is opened in TbsActivity.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.R;
import com.wl.xysh.TbsActivity;
import com.wl.xysh.adapter.AnnexAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.AnnexBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnexActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, CallBackInterface {

    String TAG="AnnexActivity";
    String mArticle_id;
    private RecyclerView rv_annex;
    private AnnexAdapter annexAdapter;
    /**
     * The adapter is built on this list and onItemClick indexes it; entries are only appended,
     * never cleared.
     */
    ArrayList<AnnexBean> dataList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annex);
        mArticle_id = getIntent().getStringExtra("article_id");
        initView();
        loadArticledetail();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("附件");
        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            finish();
        });
        rv_annex = findViewById(R.id.rv_annex);
        rv_annex.setLayoutManager(new LinearLayoutManager(this));
        annexAdapter = new AnnexAdapter(dataList);
        annexAdapter.setOnItemClickListener(this);
        rv_annex.setAdapter(annexAdapter);
        // The empty layout shows until the response adds attachments or if the array is empty.
        annexAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
    }

    private void loadArticledetail() {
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
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps straight onto dataList because the adapter was given this same list in
        // initView and again in setNewData.
        String url = dataList.get(position).getUrl();
        Intent intent = new Intent(AnnexActivity.this, TbsActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_ARTICLEDETAIL) {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject json = object.getJSONObject("data");
                // Both values are discarded, but getString still throws if either key is absent,
                // which skips the whole attachment list.
                json.getString("id");
                json.getString("content");
                JSONArray jsonArray = json.getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++){
                    String url = jsonArray.getString(i);
                    // The label number is the index plus one, so index 0 becomes "附件 1" and index
                    // 2 becomes "附件 3".
                    AnnexBean annexBean=new AnnexBean("附件 "+(i+1),url);
                    dataList.add(annexBean);
                }
                Log.e(TAG, "initData: "+dataList.size() );
                annexAdapter.setNewData(dataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int requestCode, String response) {
        mLoading.dismiss();
        T.showShort(response);
    }
}
