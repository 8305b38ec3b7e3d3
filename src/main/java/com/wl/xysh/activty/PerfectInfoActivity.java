/*
 * Profile-completion form for mobile number, real name and school. onCreate asks "localschool" for
 * schools near the cached longitude and latitude; the answer fills schoolList and builds the
 * school picker. Mobile and name are edited in SaveMyInfoActivity, which returns text under
 * request code 1212. Submitting validates the three fields and sends "savemyinfo". Its success
 * fetches "myinfo" to cache the profile and restarts MainActivity in a cleared task.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.wl.xysh.MainActivity;
import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    private RelativeLayout rl_mobile, rl_realname, rl_school;
    private Button bt_send;
    private TextView tv_school, tv_mobile, tv_realname;
    /**
     * Null until initCustomOptionPicker runs; the rl_school handler returns early while schoolList
     * is empty, so it never shows a null picker.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Filled only from the localschool response; onOptionsSelect indexes it with the picked
     * option.
     */
    private ArrayList<String> schoolList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        initView();
        loadLocalschool();
    }

    /**
     * 获取学校资料
     */
    private void loadLocalschool() {
        // Coordinates come from SPUtil as stored strings and are sent unchanged.
        String longitude = SPUtil.getString(SpKey.KEY_LONGITUDE);
        String latitude = SPUtil.getString(SpKey.KEY_LATITUDE);
        JSONObject object = new JSONObject();
        try {
            object.put("longitude", longitude);
            object.put("latitude", latitude);
            new HttpUtils(this, RequestConstant.CURL_LOCALSCHOOL, Util.getModelUrl("localschool"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("完善信息");
        // The back arrow is hidden; the screen is left only after a successful save.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        rl_mobile = findViewById(R.id.rl_mobile);
        rl_realname = findViewById(R.id.rl_realname);
        rl_school = findViewById(R.id.rl_school);
        bt_send = findViewById(R.id.bt_send);

        rl_mobile.setOnClickListener(this);
        rl_realname.setOnClickListener(this);
        rl_school.setOnClickListener(this);
        bt_send.setOnClickListener(this);

        tv_school = findViewById(R.id.tv_school);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_realname = findViewById(R.id.tv_realname);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1212 is the request code shared by the mobile and real-name edits; the returned "type"
        // tells them apart.
        if (requestCode == 1212) {
            // data is null when SaveMyInfoActivity finishes without a result, and then the fields
            // stay unchanged.
            if (data == null) {
                return;
            }
            // A missing "type" defaults to 1 and is treated as a mobile edit.
            int type = data.getIntExtra("type", 1);
            String content = data.getStringExtra("content");
            if (type == 1) {
                tv_mobile.setText(content);
            } else if (type == 6) {
                tv_realname.setText(content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Built for every tap but used only by the two edit rows.
        Intent intent = new Intent(this, SaveMyInfoActivity.class);
        switch (v.getId()) {
            case R.id.rl_mobile:
                // Type 1 edits the mobile number and type 6 the real name, matching the values
                // checked in onActivityResult.
                intent.putExtra("type", 1);
                intent.putExtra("text", tv_mobile.getText().toString().trim());
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_realname:
                intent.putExtra("type", 6);
                intent.putExtra("text", tv_realname.getText().toString().trim());
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_school:
                // No schools loaded, or the request failed, so there is no picker to show.
                if (schoolList.size() == 0) {
                    return;
                }
                pvCustomOptions.show(v);
                break;
            case R.id.bt_send:
                String mobile = tv_mobile.getText().toString().trim();
                String realname = tv_realname.getText().toString().trim();
                String school = tv_school.getText().toString().trim();

                // Checks run in order: mobile present, mobile format from Util.isMobileNO, name
                // present, school present. The first failure shows a toast and stops.
                if (mobile.isEmpty()) {
                    T.showShort("请输入手机号码");
                    return;
                }
                if (!Util.isMobileNO(mobile)) {
                    T.showShort("请输入正确格式手机号");
                    return;
                }
                if (realname.isEmpty()) {
                    T.showShort("真实姓名");
                    return;
                }
                // The "no school info" placeholder counts as non-empty and passes; saveInfo turns
                // it into an empty school.
                if (school.isEmpty()) {
                    T.showShort("请选择学校");
                    return;
                }
                saveInfo(mobile, realname, school);
                break;
        }

    }

    /**
     * 个人资料
     */
    private void loadInfo() {
        mLoading.show();
        new HttpUtils(this, RequestConstant.CURL_MYINFO, Util.getModelUrl("myinfo"), "", this).sendRequest();
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_LOCALSCHOOL) {
            try {
                schoolList.clear();
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    String item = list.getString(i);
                    schoolList.add(item);
                }
                initCustomOptionPicker();
            } catch (JSONException e) {
                e.printStackTrace();
                // The schools read so far, or the placeholder when there are none.
                initCustomOptionPicker();
            }
        } else if (requestCode == RequestConstant.CURL_SAVEMYINFO) {
            // The CURL_MYINFO profile request starts before MainActivity is opened; its response
            // caches the profile.
            loadInfo();
            // NEW_TASK with CLEAR_TASK removes this form from the back stack.
            Intent intent = new Intent(PerfectInfoActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (requestCode == RequestConstant.CURL_MYINFO) {
            // The cached profile comes from the server's answer rather than from the form fields.
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("data");
                String userid = data.getString("userid");
                String fullname = data.getString("fullname");
                String school = data.getString("school");
                String jf = data.getString("jf");
                String headimg = data.getString("headimg");
                SPUtil.putString(SpKey.KEY_SCHOOL, school);
                SPUtil.putString(SpKey.KEY_HEADIMG, headimg);
                SPUtil.putString(SpKey.KEY_JF, jf);
                SPUtil.putString(SpKey.KEY_USERID, userid);

                SPUtil.putString(SpKey.KEY_FULLNAME, fullname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int requestCode, String msg) {
        mLoading.dismiss();
        T.showShort(msg);
        // Without a school list, the field shows the placeholder text so the form can still be
        // submitted.
        if (requestCode == RequestConstant.CURL_LOCALSCHOOL) {
            tv_school.setText("暂无学校信息");
        }
    }

    private void initCustomOptionPicker() {

        // Picking a row writes schoolList[options1] into tv_school; only the first column is used.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_school.setText(schoolList.get(options1));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        final TextView tv_finish = v.findViewById(R.id.tv_finish);
                        final TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current selection to onOptionsSelect
                                // above; cancel only dismisses.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(true)
                .build();
        // The picker is built even when empty but gets no data, and rl_school refuses to open it
        // while the list is empty.
        if (schoolList.size() == 0) {
            tv_school.setText("暂无学校信息");
        } else {
            pvCustomOptions.setPicker(schoolList);
        }
    }

    private void saveInfo(String mobile, String realname, String school) {
        mLoading.show();
        JSONObject object = new JSONObject();
        try {
            // fullname, major, city and headimg are sent as empty strings; only mobile, realname
            // and school carry form values.
            object.put("fullname", "");
            object.put("mobile", mobile);
            // The placeholder shown when no schools loaded is sent as an empty school. For
            // example, a failed school request submits school "".
            if (school.equals("暂无学校信息")) {
                object.put("school", "");
            } else {
                object.put("school", school);
            }
            object.put("major", "");
            object.put("city", "");
            object.put("headimg", "");
            object.put("realname", realname);
            new HttpUtils(PerfectInfoActivity.this, RequestConstant.CURL_SAVEMYINFO, Util.getModelUrl("savemyinfo"), object.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
