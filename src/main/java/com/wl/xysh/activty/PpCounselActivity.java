/*
 * Shows a vertical list of categories fetched once from the "dataclass" endpoint, and opens
 * KyXtActivity for the one tapped. onCreate builds the views first, then initData shows the
 * loading dialog and sends a CURL_PPCOUNSE request. doneSuccess parses the response's "data" array
 * into PpBean rows, appends them to dataList and notifies the adapter. dataList is the list object
 * handed to PpAdapter, and click positions index into it. A failed request dismisses the dialog
 * and shows the returned text in a toast.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.R;
import com.wl.xysh.adapter.PpAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.PpBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PpCounselActivity extends BaseActivity implements CallBackInterface, BaseQuickAdapter.OnItemClickListener {

    public static String TAG ="PpCounselActivity";
    private RecyclerView mRv_pp;
    private PpAdapter mPpAdapter;
    /**
     * Rows are kept in response order and are only appended to, never cleared. onItemClick reads a
     * row's id by adapter position, so this list and the adapter's rows must stay in the same
     * order.
     */
    ArrayList<PpBean> dataList = new ArrayList<PpBean>();
    private RelativeLayout mRl_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pp_counsel);
        initView();
        initEvent();

        // Runs after initView so mPpAdapter already exists when the asynchronous response calls
        // notifyDataSetChanged.
        initData();
    }

    private void initData() {
        mLoading.show();
        // CURL_PPCOUNSE tags this request so doneSuccess can tell its response apart; the body is
        // empty.
        new HttpUtils(PpCounselActivity.this, RequestConstant.CURL_PPCOUNSE, Util.getModelUrl("dataclass"), "", this).sendRequest();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("皮皮辅导");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        mRv_pp = findViewById(R.id.rv_pp);
        mPpAdapter = new PpAdapter(this, dataList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRv_pp.setLayoutManager(mLayoutManager);
        mRv_pp.setAdapter(mPpAdapter);

        mPpAdapter.setOnItemClickListener(this);

    }

    private void initEvent() {
    }

    @Override
    public void doneSuccess(int mark, String result) {
        // Only the CURL_PPCOUNSE response is handled. The dialog is dismissed before parsing, so
        // it closes even when the body fails to parse.
        if (mark == RequestConstant.CURL_PPCOUNSE) {
            mLoading.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing "data" array, or an item without "id", "classname" or "icon", throws
                // JSONException. That skips notifyDataSetChanged, although rows parsed before the
                // bad item are already in dataList.
                JSONArray data = jsonObject.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject1 = (JSONObject) data.get(i);
                    String id = jsonObject1.getString("id");
                    String classname = jsonObject1.getString("classname");
                    Log.e(TAG, "id: " + id);
                    Log.e(TAG, "classname: " + classname);
                    PpBean ppBean = new PpBean();
                    ppBean.setId(id);
                    ppBean.setClassname(classname);
                    ppBean.setIcon(jsonObject1.getString("icon"));
                    dataList.add(ppBean);

                }
                mPpAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int mark, String result) {
        mLoading.dismiss();
        T.showShort(result);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The category id reaches the next screen as the "classid" extra.
        String id = dataList.get(position).getId();
        Intent intent = new Intent(this, KyXtActivity.class);
        intent.putExtra("classid",id);
        startActivity(intent);
    }
}
