/*
 * Shows the points packages in a two-column grid and sends the chosen one to payment. initData
 * asks the "package" endpoint, and doneSuccess turns each "data" entry into an Integralbean with
 * id, money and jifen. setSelectIndex keeps selectIndex and the beans' select flags in step, so a
 * tap on a cell changes the highlight. The recharge button reads the bean at selectIndex and opens
 * PayActivity with its id. The rules text under the grid is fixed in initView.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wl.xysh.PayActivity;
import com.wl.xysh.R;
import com.wl.xysh.adapter.IntegralAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.Integralbean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.FullyGridLayoutManager;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, CallBackInterface {

    /*******变量*************** */
    String TAG = "IntegralActivity";
    /*******控件************** */
    private RecyclerView mRv_integral;
    private IntegralAdapter mAdapter;
    private Button mBt_recharge;
    private TextView tv_tips;
    /**
     * Index of the selected package. It starts at 0, but the list is empty until the reply
     * arrives, and the recharge click checks it against the list size.
     */
    int selectIndex=0;

    /*******数据实例************* */
    private ArrayList<Integralbean> mDataList = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_integral);
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("积分");
        findViewById(R.id.iv_back).setOnClickListener( v->{
            finish();
        } );

        mRv_integral = findViewById(R.id.rv_integral);
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setText("积分规则\n\n" +
                "获得积分途径：用户每天签到获得5积分；用户每上传每条信息获得5积分；用户每发表一条评论获得3积分。\n" +"" +
                "减掉积分途径：用户阅读皮皮辅导的每项学习资料扣除1积分\n" +
                "望同学们熟悉了解积分的使用规则，最终解释权归晨星学习平台所有。");

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 2);
        mRv_integral.setLayoutManager(manager);

        // Built with no data. The packages reach the adapter later, through setNewData in
        // doneSuccess.
        mAdapter = new IntegralAdapter(this,null);
        mRv_integral.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);

        mBt_recharge = findViewById(R.id.bt_recharge);
        mBt_recharge.setOnClickListener( this );

    }

    private void initData() {
        mLoading.show();
        // The request body is empty.
        new HttpUtils(this, RequestConstant.CURL_PACKAGE, Util.getModelUrl("package"),
                "", this).sendRequest();
    }

    @Override
    public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {

        Log.e(TAG, "position: "+position );
        setSelectIndex(position);
    }

    /**
     * Only the bean at position is flagged, every other bean is cleared, and then the whole grid
     * is redrawn. Example: with 3 packages and position 1 the flags become false, true, false. If
     * position is past the end, no bean is flagged but selectIndex still keeps that value.
     */
    void setSelectIndex(int position ){
        selectIndex = position;
        Log.e(TAG, "mDataList.size(): "+mDataList.size() );
        for (int i = 0; i < mDataList.size(); i++) {
            if (i==position){
                mDataList.get(i).setSelect(true);
            }else {
                mDataList.get(i).setSelect(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick( View v ) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_recharge:
                //套餐未加载时不跳转
                if (selectIndex >= mDataList.size()) {
                    break;
                }
               // The selected package's id is the only thing PayActivity is given.
               String id = mDataList.get(selectIndex).getId();
                intent = new Intent(this, PayActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

                break;

        }
    }

    @Override
    public void doneSuccess( int requestCode, String response ) {
        mLoading.dismiss();
        if (requestCode==RequestConstant.CURL_PACKAGE){
            // The old packages are dropped first, so a second reply replaces the list instead of
            // adding to it.
            mDataList.clear();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    String idIntegral = itemJson.getString("id");
                    String moneyIntegral = itemJson.getString("money");
                    String jifenIntegral = itemJson.getString("jifen");


                    Integralbean integralbean = new Integralbean();
                    // The points value is stored as display text with the unit added. Example:
                    // "100" becomes "100积分", so it can no longer be read as a number.
                    integralbean.setJifen(jifenIntegral+"积分");
                    integralbean.setId(idIntegral);
                    integralbean.setMoney(moneyIntegral);

                    mDataList.add(integralbean);
                }
                // The adapter gets mDataList itself, so the later flag changes in setSelectIndex
                // show up on notifyDataSetChanged. Preselecting index 0 lets recharge work without
                // a tap. If the reply is empty, no bean is flagged.
                mAdapter.setNewData(mDataList);
                setSelectIndex(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed( int requestCode, String response ) {
        mLoading.dismiss();
        // The server's failure text is shown as a short toast.
        T.showShort(response);
    }
}
