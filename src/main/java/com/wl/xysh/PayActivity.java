/*
 * Lets the user pay for a package through WeChat and then confirms the order. A tap on the WeChat
 * row posts createOrder with the package id from the launching intent. That success callback
 * parses the payment fields from the response's data object, stores the returned order id and
 * hands a PayReq to the WeChat SDK on a background thread. A CheckOrder event received over
 * EventBus on the main thread then posts checkOrder with that stored id, and its success opens
 * PaySuccessActivity. Both requests share mLoading and report back through doneSuccess and
 * doneFailed, told apart by request code.
 */
package com.wl.xysh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wl.xysh.activty.PaySuccessActivity;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.CheckOrder;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    String TAG="PayActivity";
    private RelativeLayout rl_wx;
    /**
     * Package id taken from the "id" intent extra and sent as "packageid"; it is null if the extra
     * is absent.
     */
    private String id;
    /**
     * Stays null until a createOrder response is parsed; it is written on the worker thread in
     * doneSuccess and read by checkOrder on the main thread.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registration lets handleData receive CheckOrder events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra("id");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears sticky events on the whole default bus, not only those aimed at this
        // activity.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("支付");
        findViewById(R.id.iv_back).setOnClickListener((View v) -> {
            finish();
        });
        rl_wx = findViewById(R.id.rl_wx);
        rl_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx:
                createOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Being non-sticky, it gets only events posted while this activity is registered, delivered on
     * the main thread so the dialog and HTTP calls start there.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleData(CheckOrder checkOrder) {
        Log.e(TAG, "handleData: " );
        checkOrder();
    }

    public void checkOrder(){
        mLoading.setMessage("正在验证订单");
        mLoading.show();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("orderid",order_id);
            jsonObject.put("type","1");
            new HttpUtils(this,RequestConstant.CURL_CHECKORDER, Util.getModelUrl("checkOrder"),jsonObject.toString(),this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createOrder() {
        mLoading.setMessage("正在创建订单");
        mLoading.show();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("packageid",id);
            jsonObject.put("type","1");
            new HttpUtils(this,RequestConstant.CURL_CREATEORDER, Util.getModelUrl("createOrder"),jsonObject.toString(),this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        if(requestCode==RequestConstant.CURL_CREATEORDER){
            mLoading.dismiss();
            Log.e(TAG, "doneSuccess: "+response );
            // JSON parsing and the SDK calls run off the main thread; any missing field makes
            // getString throw before sendReq, so no payment is launched and order_id may stay
            // unset.
            new Thread(()-> {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject json = object.getJSONObject("data");
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.packageValue = json.getString("package");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");
                     order_id = json.getString("order_id");

                    // The app is registered with the appid from the response before the request is
                    // sent.
                    IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, null);
                    api.registerApp(req.appId);
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "e: 2222"+e.toString() );
                    T.showShort("无法唤起微信支付");
                }
            }).start();

        }else if(requestCode==RequestConstant.CURL_CHECKORDER){
            mLoading.dismiss();
            // Only a successful check leads here; this activity stays on the back stack beneath
            // the success screen.
            startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
        }
    }



    @Override
    public void doneFailed(int requestCode, String response) {
        // Failure of either request ends the same way: the dialog closes and the response text is
        // shown as a toast.
        mLoading.dismiss();
        T.showShort(response);
    }

}
