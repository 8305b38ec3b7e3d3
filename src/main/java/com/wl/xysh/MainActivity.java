/*
 * Main screen with a tab bar kept in step with a pager, a side drawer with profile, account,
 * message and logout entries, and a toolbar toggle that opens the drawer. onCreate binds views,
 * builds tabs, views and drawer in that order, then sends a config request and an update check.
 * Every HTTP reply returns through doneSuccess or doneFailed and is told apart by its
 * RequestConstant id. Accepting an update starts UpdateService, and a broadcast receiver
 * registered in initView closes the loading dialog when that service reports completion or
 * failure. Stored preferences supply the avatar, name and school label.
 */
package com.wl.xysh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nineoldandroids.view.ViewHelper;
import com.wl.xysh.activty.AccountActivity;
import com.wl.xysh.activty.LoginActivity;
import com.wl.xysh.activty.MyInfoActivity;
import com.wl.xysh.activty.SwitchSchoolActivity;
import com.wl.xysh.adapter.GankAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.Actions;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.TabEntity;
import com.wl.xysh.fragment.MainFragment;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.service.UpdateService;
import com.wl.xysh.utils.CircleImageView;
import com.wl.xysh.utils.Constant;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;
import com.wl.xysh.view.AppAlertView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {
    private RelativeLayout rl_exit;
    private AppAlertView appAlertView;

    String TAG = "MainActivity";
    private CircleImageView iv_head;
    private Toolbar toolbar;
    private ViewPager mVpMain;
    private DrawerLayout drawerLayout;
    private FrameLayout mContent_frame;
    private CommonTabLayout common_tab;
    private MainFragment mMainFragment;
    private TextView tv_location;
    private RelativeLayout mRl_mmessage;
    private TextView tv_sign;
    private RelativeLayout rl_account;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Indexed in step with Constant.sTabTitles; each array has two entries, so the tab bar can
     * hold at most two tabs.
     */
    private int[] mIconUnselectIds = {R.mipmap.main_unselect, R.mipmap.me_unselect};
    private int[] mIconSelectIds = {R.mipmap.main_select, R.mipmap.me_select};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mVpMain = findViewById(R.id.vp_main);
        mContent_frame = findViewById(R.id.content_frame);
        // rl_exit and toolbar are looked up here because initView sets a listener on rl_exit and
        // hands toolbar to the drawer toggle.
        rl_exit = findViewById(R.id.rl_exit);
        drawerLayout = findViewById(R.id.drawer_layout);
        common_tab = findViewById(R.id.common_tab);
        toolbar = findViewById(R.id.toolbar);
        rl_account = findViewById(R.id.rl_account);
        rl_account.setOnClickListener(this);
        // Order matters: initView assigns iv_head, which the listener added in initDrawer loads
        // the avatar into when the drawer opens.
        initCommonTab();
        initView();
        initDrawer();
        // Both requests pass this activity as the callback, so their replies arrive in doneSuccess
        // or doneFailed under CURL_CONFIG and CURL_LOADUPDATA.
        loadConfig();
        loadUpdata();
    }

    /**
     * 检查更新
     */
    private void loadUpdata() {
        new HttpUtils(this, RequestConstant.CURL_LOADUPDATA, Util.getModelUrl("upgrade"), "", this).sendRequest();
    }

    private void loadConfig() {
        new HttpUtils(this, RequestConstant.CURL_CONFIG, Util.getModelUrl("config"), "", this).sendRequest();
    }

    private void initDrawer() {
        drawerLayout.setScrimColor(getResources().getColor(R.color.colorGray));
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is the main content. It is shifted by the drawer's
                // revealed width, so content and drawer move together; for example, a 600 px
                // drawer at slideOffset 0.5 moves the content 300 px.
                View mContent=drawerLayout.getChildAt(0);
                // Logged at error level on every slide frame.
                Log.e(TAG,"onDrawerSlide"+drawerView.getMeasuredWidth() * slideOffset);
                //设置内容的动画效果
                ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * slideOffset);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The avatar is re-read on every opening, so a value stored since the last opening
                // is shown. The tx image is used while loading and if the load fails.
                String headImg = SPUtil.getString(SpKey.KEY_HEADIMG);
                Glide.with(MainActivity.this).load(headImg)
                        .placeholder(R.mipmap.tx).error(R.mipmap.tx)
                        .into(iv_head);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void initView() {
        appAlertView = new AppAlertView(this);
        // The dialog can't be dismissed with back or by an outside touch, so a mandatory update,
        // which gets no cancel button, can only be closed through its OK button.
        appAlertView.setCancelable(false);
        tv_sign = findViewById(R.id.tv_sign);
        tv_sign.setOnClickListener(this);
        mRl_mmessage = findViewById(R.id.rl_mmessage);
        mRl_mmessage.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        // Must run before getSupportActionBar, which would otherwise return null here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //初始化ToolBar
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        tv_location = findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        iv_head = findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        String headImg = SPUtil.getString(SpKey.KEY_HEADIMG);
        Glide.with(this).load(headImg)
                .placeholder(R.mipmap.tx).error(R.mipmap.tx)
                .into(iv_head);
        TextView tv_head = findViewById(R.id.tv_head);
        String fullname = SPUtil.getString(SpKey.KEY_FULLNAME);
        tv_head.setText(fullname);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Actions.ACTION_DOWNCOMPLETE);
        filter.addAction(Actions.ACTION_DOWNFAIL);
        // Registered once here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(receiver, filter);
    }

    /**
     * Initialized with the instance, so it is already non-null when initView registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only these two actions, so getAction is non-null here.
            if (action.equals(Actions.ACTION_DOWNCOMPLETE)) {
                mLoading.dismiss();
            } else if (action.equals(Actions.ACTION_DOWNFAIL)) {
                mLoading.dismiss();
                T.showShort("下载失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a school chosen in SwitchSchoolActivity shows on return.
        String school = SPUtil.getString(SpKey.KEY_SCHOOL);
        tv_location.setText(school);
    }

    private void initCommonTab() {
        GankAdapter mAdapter = new GankAdapter(getSupportFragmentManager());
        // The cast needs the adapter's item 0 to be a MainFragment, or a ClassCastException is
        // thrown.
        mMainFragment = (MainFragment) mAdapter.getItem(0);
        mVpMain.setAdapter(mAdapter);
        //初始化tab数据
        for (int i = 0; i < Constant.sTabTitles.length; i++) {
            // A third title in sTabTitles would overrun the two-entry icon arrays and throw
            // ArrayIndexOutOfBoundsException.
            mTabEntities.add(new TabEntity(Constant.sTabTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        common_tab.setTabData(mTabEntities);
        // Tab taps drive the pager, and the page listener below drives the tab bar back. Both hide
        // the toolbar only at position 1.
        common_tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mVpMain.setCurrentItem(position);
                if (position == 1) {
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mVpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                common_tab.setCurrentTab(position);
                if (position == 1) {
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign:
                startSignIn();
                break;
            case R.id.tv_location:
                Intent intent = new Intent(this, SwitchSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mmessage:
                startActivity(new Intent(this, MyInfoActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.iv_head:
                startActivity(new Intent(MainActivity.this, MyInfoActivity.class));
                drawerLayout.closeDrawers();
                break;
            case R.id.rl_exit:
                // Only the user id is removed; every other stored key stays.
                SPUtil.remove(SpKey.KEY_USERID);
                Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the current task, so pressing back from
                // login does not return to this screen.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
            case R.id.rl_account:
                startActivity(new Intent(MainActivity.this, AccountActivity.class));
                drawerLayout.closeDrawers();
                break;
            default:
                break;
        }
    }

    /**
     * 签到操作
     */
    private void startSignIn() {
        // Dismissed either in doneSuccess under CURL_SIGN or in doneFailed.
        mLoading.show();
        new HttpUtils(this, RequestConstant.CURL_SIGN, Util.getModelUrl("sign"), "", this).sendRequest();
    }

    @Override
    public void doneSuccess(int service_id, String content) {
        if (service_id == RequestConstant.CURL_SIGN) {
            mLoading.dismiss();
            T.showShort("签到成功");
        } else if (service_id == RequestConstant.CURL_CONFIG) {
            try {
                // Expects data.article.upload, data.comment.upload and data.comment.show. A
                // missing key throws a JSONException, which is caught below; if that happens, the
                // article upload value already saved stays stored.
                JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
                String upload = jsonObject.getJSONObject("article").getString("upload");
                SPUtil.putString(SpKey.KEY_UPLOAD, upload);
                JSONObject comment = jsonObject.getJSONObject("comment");
                String commentUpload = comment.getString("upload");
                String show = comment.getString("show");
                SPUtil.putString(SpKey.KEY_COMMENTUPLOAD, commentUpload);
                SPUtil.putString(SpKey.KEY_COMMENTSHOW, show);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (service_id == RequestConstant.CURL_LOADUPDATA) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String up = jsonObject.getJSONObject("data").getString("up");
                String must;//1必须，0可选
                String apkurl;
                // "0" means there is no update and no dialog; any other value opens the dialog.
                if (!up.equals("0")) {
                    must = jsonObject.getJSONObject("data").getString("must");
                    apkurl = jsonObject.getJSONObject("data").getString("url");
                    // "1" removes the cancel button, so the update is mandatory; any other value
                    // adds a cancel button that only dismisses the dialog.
                    if (must.equals("1")) {
                        appAlertView.setBtn_cancel(null, "");
                    } else {
                        appAlertView.setBtn_cancel(v -> appAlertView.dismiss(), "取消");
                    }
                    appAlertView.setMessage(jsonObject.getJSONObject("data").getString("content"));
                    appAlertView.setBtn_ok(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appAlertView.dismiss();
                            Intent intent = new Intent(MainActivity.this, UpdateService.class);
                            // apkurl is assigned exactly once above, which lets this listener
                            // capture it.
                            intent.putExtra("url", apkurl);
                            startService(intent);
                            // The loading dialog stays up until the receiver gets
                            // ACTION_DOWNCOMPLETE or ACTION_DOWNFAIL.
                            mLoading.setMessage("正在下载");
                            mLoading.show();
                        }
                    }, "升级");
                    appAlertView.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int service_id, String content) {
        // Runs for every request id, so a failed config or update call also dismisses the loading
        // dialog and shows the returned content as a toast.
        mLoading.dismiss();
        T.showShort(content);
    }
}
