/*
 * Runs the login screen: a username and password form plus two third-party logins, each gated on
 * an agreement flag stored by SPUtil under KEY_ISXIEYI. Password login posts to the "login" model
 * URL. The QQ path authorizes through the Tencent object, fetches the profile and posts to
 * "loginthird". The WX path only sends a SendAuth request, and continues when a WxLoginBean
 * reaches handleData over the EventBus, which this activity is registered on from onCreate to
 * onDestroy. Both server replies reach doneSuccess, which stores the user fields and opens either
 * the profile-completion screen or MainActivity as a fresh task.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wl.xysh.MainActivity;
import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.WxLoginBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the CallBackInterface for every HttpUtils
 * request it sends, so doneSuccess tells the two requests apart by type code while doneFailed
 * treats them alike.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    private Button mBt_login;
    private EditText et_user;
    private EditText et_pas;
    private TextView tv_reg;
    private TextView tv_yhxy;
    private TextView tv_xsxy;

    private ImageView mIv_qq, mIv_wx;
    private ImageView ivSelect;

    String TAG = "LoginActivity";
    String APP_ID = "YOUR_WX_APP_ID";
    private Tencent mTencent;
    private IWXAPI mApi;
    /**
     * Kept in a field because onActivityResult must hand the same listener to
     * Tencent.onActivityResultData; it is replaced on each QQ tap and stays null until the first
     * one.
     */
    private BaseUiListener mIUiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Paired with the unregister in onDestroy, so handleData can receive WxLoginBean events
        // only while this screen exists.
        EventBus.getDefault().register(this);

        // 第二个参数（context）建议你传入当前的Activity
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        mApi.registerApp(APP_ID);

        // initView has to run before checkSelect, since checkSelect writes to ivSelect, which
        // stays null until initView looks it up.
        initView();

        checkSelect();
    }

    /**
     * Reads the stored agreement flag (false when never set), sets the checkbox icon to match and
     * returns it; the click handlers use it as their gate, so the icon is resynced on every check.
     */
    private boolean checkSelect() {
        boolean isSelect = SPUtil.getBoolean(SpKey.KEY_ISXIEYI, false);

        if (isSelect) {
            ivSelect.setImageResource(R.mipmap.login_select);
        } else {
            ivSelect.setImageResource(R.mipmap.login_no_select);
        }

        return isSelect;
    }


    /**
     * Binds the views and makes this activity the click listener for all seven clickable ones:
     * login button, register link, the QQ and WX icons, the agreement checkbox and both agreement
     * links.
     */
    private void initView() {
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView tv = findViewById(R.id.tv_title);
        tv.setText("登录");
        mBt_login = findViewById(R.id.bt_login);
        mBt_login.setOnClickListener(this);

        et_user = findViewById(R.id.et_user);
        et_pas = findViewById(R.id.et_pas);

        tv_reg = findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(this);

        mIv_qq = findViewById(R.id.iv_qq);
        mIv_wx = findViewById(R.id.iv_wx);
        mIv_qq.setOnClickListener(this);
        mIv_wx.setOnClickListener(this);

        ivSelect = findViewById(R.id.iv_select);
        ivSelect.setOnClickListener(this);
        tv_yhxy = findViewById(R.id.tv_yhxy);
        tv_xsxy = findViewById(R.id.tv_xsxy);

        tv_yhxy.setOnClickListener(this);
        tv_xsxy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Login, QQ and WX taps each stop with a toast when the agreement flag is false. The
        // password path first requires a non-empty trimmed username and password, so a password of
        // only spaces is rejected before any request.
        switch (view.getId()) {
            case R.id.bt_login:
                String userName = et_user.getText().toString().trim();
                String userPas = et_pas.getText().toString().trim();

                if (userName.isEmpty()) {
                    T.showShort("请输入用户名");
                    return;
                }

                if (userPas.isEmpty()) {
                    T.showShort("请输入密码");
                    return;
                }

                boolean check = checkSelect();
                if (!check) {
                    T.showShort("登录前请阅读并同意 用户协议,隐私协议");
                    return;
                }

                startLogin(userName, userPas);
                break;

            case R.id.tv_reg:
                startActivity(new Intent(this, RegActivity.class));
                break;
            case R.id.iv_qq:
                boolean check_qq = checkSelect();
                if (!check_qq) {
                    T.showShort("登录前请阅读并同意 用户协议,隐私协议");
                    return;
                }
                startQQLogin();
                break;
            case R.id.iv_wx:
                boolean check_wx = checkSelect();
                if (!check_wx) {
                    T.showShort("登录前请阅读并同意 用户协议,隐私协议");
                    return;
                }
                startWXLogin();
                break;
            case R.id.iv_select:
                //取反
                boolean isSelect = SPUtil.getBoolean(SpKey.KEY_ISXIEYI, false);
                // Writes the flipped flag and sets the matching icon directly, so the next
                // checkSelect returns the new value without further work.
                if (isSelect) {
                    SPUtil.putBoolean(SpKey.KEY_ISXIEYI, false);

                    ivSelect.setImageResource(R.mipmap.login_no_select);
                } else {
                    SPUtil.putBoolean(SpKey.KEY_ISXIEYI, true);
                    ivSelect.setImageResource(R.mipmap.login_select);
                }

                break;
            case R.id.tv_yhxy:
                // Both agreement links open WebViewActivity, passing the page address in the "url"
                // extra.
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url", "http://file.example/upload/file/yhxi.html");
                startActivity(intent1);
                break;
            case R.id.tv_xsxy:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://file.example/upload/file/ysxy.html");
                startActivity(intent);
                break;
        }
    }


    private void startWXLogin() {
        // Without the client app only a toast is shown. Otherwise the request asks for the
        // snsapi_userinfo scope and returns at once; nothing here waits for the answer, and
        // handleData is what carries the flow on.
        if (!mApi.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mApi.sendReq(req);
        }
    }

    private void startQQLogin() {
        // A new listener per tap, stored so onActivityResult can route the authorization result to
        // it; the "all" scope is requested.
        mIUiListener = new BaseUiListener();
        mTencent.login(this, "all", mIUiListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login request code
        if (requestCode == 11101) {
            // Only this request code is forwarded, and always to the listener from the latest
            // startQQLogin; super runs for every code.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * On success it stores the openid and token on mTencent, which UserInfo then reads through
     * getQQToken, so setOpenId and setAccessToken must come before UserInfo is built.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            // The cast expects the success response to be a JSONObject. A missing openid,
            // access_token or expires_in key throws JSONException, which is only printed, so no
            // profile request is made.
            JSONObject obj = (JSONObject) response;
            try {
                final String openID = obj.getString("openid");
                final String accessToken = obj.getString("access_token");
                final String expires = obj.getString("expires_in");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                //设置监听，请求QQ接口

                QQToken qqToken = mTencent.getQQToken();
                final UserInfo info = new UserInfo(getApplicationContext(), qqToken);
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        Log.e(TAG, "登录成功" + response.toString());

                        try {
                            // The profile is reparsed from its string form. It is sent with
                            // thirdType "1" and the openid as the account; a missing nickname or
                            // figureurl_qq_2 ends the flow with only a stack trace.
                            JSONObject obj = new JSONObject(response.toString());
                            String nickname = obj.getString("nickname");
                            String figureurl_qq_2 = obj.getString("figureurl_qq_2");
                            Log.e(TAG, "figureurl_qq_2: " + figureurl_qq_2);
                            startLoginThird("1", openID, nickname, figureurl_qq_2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.e(TAG, "登录失败" + uiError.toString());
                        T.showShort("登录失败");
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "登录取消");
                        T.showShort("登录取消");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Sent as CURL_LOGIN, and the reply is handled in doneSuccess.
     */
    private void startLogin(String userName, String userPas) {
        // The body is a JSON object with username and password keys; the loader shown here is
        // dismissed in doneSuccess or doneFailed.
        mLoading.show();
        try {
            JSONObject object = new JSONObject();
            object.put("username", userName);
            object.put("password", userPas);
            new HttpUtils(this, RequestConstant.CURL_LOGIN, Util.getModelUrl("login"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void doneSuccess(int type, String response) {
        // CURL_LOGIN is password login and CURL_LOGINTHIRD is third-party login. Both replies share
        // one data shape and are handled alike.
        if (type == RequestConstant.CURL_LOGIN || type == RequestConstant.CURL_LOGINTHIRD) {
            mLoading.dismiss();
            JSONObject data = null;
            try {
                // Each field is read with getString or getBoolean, so any missing key throws and
                // stops the saving at that point; userid and fullname are saved before headimg, jf
                // and sing are even read.
                data = new JSONObject(response).getJSONObject("data");

                String userid = data.getString("userid");
                String fullname = data.getString("fullname");

                SPUtil.putString(SpKey.KEY_USERID, userid);
                SPUtil.putString(SpKey.KEY_FULLNAME, fullname);

                String headimg = data.getString("headimg");
                String jf = data.getString("jf");
                boolean sing = data.getBoolean("sing");

                SPUtil.putString(SpKey.KEY_HEADIMG, headimg);
                SPUtil.putString(SpKey.KEY_JF, jf);
                SPUtil.putBoolean(SpKey.KEY_SING, sing);

                String school = data.getString("school");
                // An empty school opens PerfectInfoActivity and leaves KEY_SCHOOL unset; otherwise
                // the school is stored and MainActivity opens. Both intents clear the task, so
                // this screen is gone from the back stack.
                if (school.isEmpty()) {
                    T.showShort("请完善信息");
                    Intent intent = new Intent(this, PerfectInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    T.showShort("登录成功");
                    SPUtil.putString(SpKey.KEY_SCHOOL, school);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    public void handleData(WxLoginBean event) {
        Log.e(TAG, "bean.getHeadimgurl(): " + event.getHeadimgurl());
        Log.e(TAG, "bean.getNickname(): " + event.getNickname());
        // Sends thirdType "2" with the event's access token as the account, where the QQ path
        // sends the openid.
        startLoginThird("2", event.getAccessToken(), event.getNickname(), event.getHeadimgurl());
    }

    /**
     * Third-party login sent as CURL_LOGINTHIRD, which doneSuccess handles like password login.
     */
    private void startLoginThird(String thirdType, String thirdAccount, String nickname, String headimg) {
        // Body keys are thirdType, thirdAccount, nickname and headimg; the reply type
        // CURL_LOGINTHIRD routes the answer into the shared branch of doneSuccess.
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            object.put("thirdType", thirdType);
            object.put("thirdAccount", thirdAccount);
            object.put("nickname", nickname);
            object.put("headimg", headimg);

            new HttpUtils(this, RequestConstant.CURL_LOGINTHIRD, Util.getModelUrl("loginthird"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doneFailed(int type, String errorString) {
        // Any failure of either request hides the loader and shows the error string as a toast.
        mLoading.dismiss();
        T.showShort(errorString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the register in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
