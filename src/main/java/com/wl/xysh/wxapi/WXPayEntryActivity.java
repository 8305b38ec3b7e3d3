package com.wl.xysh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wl.xysh.entity.CheckOrder;
import com.wl.xysh.utils.T;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat answers after a payment started by PayActivity. A paid answer posts a
 * CheckOrder, so PayActivity checks the order with the server; otherwise it says why and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made without an app id, as PayActivity does: the id comes with each order.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new CheckOrder());
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort("支付取消");
            } else {
                T.showShort("支付失败");
            }
        }
        finish();
    }
}
