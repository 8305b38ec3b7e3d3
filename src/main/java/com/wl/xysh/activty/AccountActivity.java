/*
 * Shows a month's account ledger. On creation it requests the current month, and choosing another
 * month in a bottom time picker requests that one. Each request sends the month as yyyy-MM under
 * "time" and shows it in tv_data. The response's data object gives pay and income totals for
 * tv_message and a list of entries that become AccountBean rows. The single dataList is cleared
 * and refilled on each successful response, then handed to the adapter.
 */
package com.wl.xysh.activty;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.wl.xysh.R;
import com.wl.xysh.adapter.AccountAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.AccountBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements CallBackInterface, View.OnClickListener {

    private TextView tv_message;
    private RecyclerView rv_account;
    private RelativeLayout rl_data;
    private AccountAdapter accountAdapter;
    private TextView tv_data;
    private TimePickerView pvTime;
    /**
     * Reused for every month: cleared before each parse and then passed whole to setNewData.
     */
    private ArrayList<AccountBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initView();
        initTimePicker();
        // initView must run first because loadData writes to tv_data; the month string comes from
        // getTime, so today gives the current year and month.
        loadData(getTime(new Date(System.currentTimeMillis())));
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            finish();
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("账户");
        rl_data = findViewById(R.id.rl_data);
        rl_data.setOnClickListener(this);
        tv_data = findViewById(R.id.tv_data);
        tv_message = findViewById(R.id.tv_message);
        rv_account = findViewById(R.id.rv_account);
        rv_account.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data, so the empty layout shows until the first response
        // fills it.
        accountAdapter = new AccountAdapter(null);
        accountAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty, null));
        rv_account.setAdapter(accountAdapter);
    }

    private void loadData(String time){
        // The label changes before the request is sent, so it shows the chosen month even if the
        // request then fails.
        tv_data.setText(time);
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            object.put("time", time);
            new HttpUtils(this, RequestConstant.CURL_JIFEN, Util.getModelUrl("jifen"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_JIFEN) {
            // Clearing happens before parsing and setNewData sits outside the try, so a parse
            // error keeps only rows added so far: a failure at list index 2 still shows entries 0
            // and 1, while a missing "income" shows an empty list and leaves tv_message unchanged.
            dataList.clear();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject json = object.getJSONObject("data");
                String income = json.getString("income");
                String pay = json.getString("pay");
                tv_message.setText("支出：" + pay + "  收入：" + income);
                JSONArray jsonArray = json.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json1 = jsonArray.getJSONObject(i);
                    String num = json1.getString("changenum");
                    String type = json1.getString("type");
                    String createtime = json1.getString("createtime");
                    // Arguments follow the bean's constructor order: amount, type, then creation
                    // time.
                    AccountBean accountBean = new AccountBean(num, type, createtime);
                    dataList.add(accountBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            accountAdapter.setNewData(dataList);
        }
    }

    @Override
    public void doneFailed(int requestCode, String response) {
        mLoading.dismiss();
        T.showShort(response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_data:
                // The clicked view is passed along and comes back as the second argument of
                // onTimeSelect.
                pvTime.show(v);
                break;
            default:
                break;
        }
    }

    /**
     * The type flags turn on only the year and month columns, matching the yyyy-MM text that
     * getTime produces for loadData.
     */
    private void initTimePicker() {//Dialog 模式下,在底部弹出
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                loadData(getTime(date));
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .build();

        // The dialog is non-null because isDialog(true) was set; the full-width container with
        // zero side margins makes the picker span the screen bottom.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim of 0.1 darkens the screen behind the dialog only slightly.
                dialogWindow.setDimAmount(0.1f);
            }
        }

    }

    /**
     * The day and time are dropped: any date in the fifth month of a year formats as that year
     * followed by "-05", using the default locale and time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.e("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }
}
