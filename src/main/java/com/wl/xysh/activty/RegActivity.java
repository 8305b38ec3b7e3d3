/*
 * Registers an account. onCreate builds the views and at once asks the "localschool" endpoint for
 * schools near the coordinates saved in preferences. That CURL_LOCALSCHOOL response fills
 * schoolList and builds a one-level options picker, and choosing an entry writes it into the
 * school text view. The register button checks the inputs locally, then sends username, password
 * and school. A CURL_REG success stores the returned profile fields through SPUtil and starts
 * MainActivity in a fresh task. The school row opens the picker only once schoolList is non-empty,
 * so taps before the school response arrives do nothing.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class RegActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    private Button bt_reg;
    private EditText et_pas_1;
    private EditText et_pas;
    private EditText et_user;
    private RelativeLayout mRl_school;
    private TextView mTv_school;
    /**
     * Built only in initCustomOptionPicker after the school response, so it is null before then.
     * The rl_school click checks schoolList before touching it.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * The picker's only level: the picker's first index, options1, indexes straight into this
     * list.
     */
    private ArrayList<String> schoolList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        initView();
        loadLocalschool();
    }

    /**
     * The request sends the coordinates saved in preferences; its CURL_LOCALSCHOOL response fills
     * schoolList and builds the picker.
     */
    private void loadLocalschool() {
        String lon = SPUtil.getString(SpKey.KEY_LONGITUDE);
        String lat = SPUtil.getString(SpKey.KEY_LATITUDE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", lon);
            jsonObject.put("latitude", lat);
            new HttpUtils(this, RequestConstant.CURL_LOCALSCHOOL, Util.getModelUrl("localschool"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        et_user = findViewById(R.id.et_user);
        et_pas = findViewById(R.id.et_pas);
        et_pas_1 = findViewById(R.id.et_pas_1);

        bt_reg = findViewById(R.id.bt_reg);
        bt_reg.setOnClickListener(this);
        mRl_school = findViewById(R.id.rl_school);
        mRl_school.setOnClickListener(this);
        mTv_school = findViewById(R.id.tv_school);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_reg: {
                // All inputs are trimmed, so " abc" and "abc" count as matching passwords. Checks
                // run in order and the first one that fails shows its toast and stops
                // registration.
                String user = et_user.getText().toString().trim();
                String pas = et_pas.getText().toString().trim();
                String pas_1 = et_pas_1.getText().toString().trim();
                String school = mTv_school.getText().toString().trim();
                if (user.isEmpty()) {
                    T.showShort("请输入用户名");
                    return;
                }
                if (pas.isEmpty()) {
                    T.showShort("请输入密码");
                    return;
                }
                if (pas_1.isEmpty()) {
                    T.showShort("请输入确认密码");
                    return;
                }
                if (!pas.equals(pas_1)) {
                    T.showShort("俩次密码输入不一致");
                    return;
                }
                // School text still equal to this prompt string counts as no school chosen; a
                // picker selection replaces it.
                if (school.equals("请选择学校")) {
                    T.showShort("请选择学校");
                    return;
                }
                startReg(user, pas, school);

            }

            break;

            case R.id.rl_school: {
                if (schoolList.size() != 0) {
                    pvCustomOptions.show(view);
                }
                break;
            }

            default:
                break;
        }

    }

    private void startReg(String user, String pas, String school) {
        mLoading.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", user);
            jsonObject.put("password", pas);
            jsonObject.put("school", school);
            new HttpUtils(this, RequestConstant.CURL_REG, Util.getModelUrl("reg"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void doneSuccess(int mark, String result) {
        if (mark == RequestConstant.CURL_REG) {
            // Only the registration response dismisses the dialog; the school request never showed
            // it.
            mLoading.dismiss();
            // The toast and the move to MainActivity happen even when the body fails to parse. A
            // failure partway leaves only the fields stored before it in preferences.
            T.showShort("注册成功");
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                String userid = data.getString("userid");
                String fullname = data.getString("fullname");
                String school = data.getString("school");
                SPUtil.putString(SpKey.KEY_SCHOOL, school);
                SPUtil.putString(SpKey.KEY_USERID, userid);
                SPUtil.putString(SpKey.KEY_FULLNAME, fullname);
                String headimg = data.getString("headimg");
                String jf = data.getString("jf");
                // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
                // value throws and skips the remaining stores.
                boolean sing = data.getBoolean("sing");
                SPUtil.putString(SpKey.KEY_HEADIMG, headimg);
                SPUtil.putString(SpKey.KEY_JF, jf);
                SPUtil.putBoolean(SpKey.KEY_SING, sing);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this screen and the ones below it, so Back
            // from MainActivity cannot return to registration.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else if (mark == RequestConstant.CURL_LOCALSCHOOL) {
            try {
                // The list is cleared before refilling, so a repeated response does not duplicate
                // schools in the picker.
                schoolList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    String school = list.getString(i);
                    schoolList.add(school);
                }
                // The picker is built only after every school parsed. A parse error leaves it
                // unbuilt.
                initCustomOptionPicker();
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

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局

        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String school = schoolList.get(options1);
                mTv_school.setText(school);
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the wheel's current index to onOptionsSelect, which
                        // sets the school text; cancel only dismisses, so the text stays as it
                        // was.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });

            }
        })
                .setOutSideCancelable(false)
                .build();
        // A single list gives a one-level picker; option2 and options3 go unused in the select
        // callback.
        pvCustomOptions.setPicker(schoolList);//添加数据

    }
}
