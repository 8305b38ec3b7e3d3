/*
 * Shows and edits the signed-in user's profile: on creation it requests the profile and a school
 * list, fills the text rows from the replies, and lets the user change each row before saving.
 * Text rows are edited in SaveMyInfoActivity and come back through onActivityResult under request
 * code 1212. The school is chosen from a picker that is built once the school list arrives. The
 * avatar is chosen through an image picker and sent by a separate OkHttp multipart upload. Replies
 * to the profile, save and school requests all arrive in doneSuccess or doneFailed, told apart by
 * request code, and headimgUrlList carries the avatar URL from the profile reply or upload into
 * the save request.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wl.xysh.MainActivity;
import com.wl.xysh.R;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.CircleImageView;
import com.wl.xysh.utils.GTCKey;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简介  我的
 */
public class MyInfoActivity extends BaseActivity implements CallBackInterface, View.OnClickListener {
    /**
     * Log tag for the raw and decoded upload reply.
     */
    String TAG = "MyInfoActivity";
    private TextView mTv_fullname, mTv_mobile, tv_city, mTv_school, mTv_major, tv_jf, tv_realname;
    private RelativeLayout mRl_mobile, mRl_fullname, mRl_address, rl_head,
            mRl_school, mRl_major, rl_realname;
    private Button mBt_send;
    private CircleImageView iv_head;
    /**
     * Holds the avatar URL sent on save; every writer clears it before adding one entry, so it has
     * zero or one element, and while empty saveInfo sends an empty headimg.
     */
    ArrayList<String> headimgUrlList;
    /**
     * Built only in initCustomOptionPicker after the school list reply arrives, so it is null
     * before then.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Used only for the avatar upload; the other requests go through HttpUtils.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * School names in reply order; a picker position is used directly as an index here.
     */
    private ArrayList<String> schoolList = new ArrayList<>();
    /**
     * 格式为jpg
     */
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Created before any request is sent so the reply handlers can clear and fill it.
        headimgUrlList = new ArrayList<>();
        // Views must be found before initEvent attaches listeners and before any reply writes into
        // them.
        initView();
        initEvent();
        // The profile and school requests are sent back to back; each reply is routed by its
        // request code in doneSuccess or doneFailed.
        initData();
        loadLocalschool();
    }

    private void initEvent() {
        mRl_mobile.setOnClickListener(this);
        mRl_fullname.setOnClickListener(this);
        mRl_address.setOnClickListener(this);
        mRl_school.setOnClickListener(this);
        mRl_major.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_realname.setOnClickListener(this);
        mBt_send.setOnClickListener(this);
    }

    private void initView() {
        // The back arrow closes the screen without saving any edits.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("我的");
        mTv_fullname = findViewById(R.id.tv_fullname);
        mTv_mobile = findViewById(R.id.tv_mobile);
        tv_city = findViewById(R.id.tv_city);
        mTv_school = findViewById(R.id.tv_school);
        mTv_major = findViewById(R.id.tv_major);
        mRl_mobile = findViewById(R.id.rl_mobile);
        mRl_fullname = findViewById(R.id.rl_fullname);
        mRl_address = findViewById(R.id.rl_address);
        mRl_school = findViewById(R.id.rl_school);
        mRl_major = findViewById(R.id.rl_major);
        iv_head = findViewById(R.id.iv_head);
        rl_head = findViewById(R.id.rl_head);
        tv_realname = findViewById(R.id.tv_realname);
        rl_realname = findViewById(R.id.rl_realname);

        // Shows the school cached by the last successful save until the profile reply overwrites
        // the row.
        String school = SPUtil.getString(SpKey.KEY_SCHOOL);
        mTv_school.setText(school);
        mBt_send = findViewById(R.id.bt_send);
        tv_jf = findViewById(R.id.tv_jf);
    }

    private void initData() {
        mLoading.show();
        // Empty body; the reply is handled under CURL_MYINFO.
        new HttpUtils(this, RequestConstant.CURL_MYINFO, Util.getModelUrl("myinfo"), "", this).sendRequest();
    }

    @Override
    public void doneSuccess(int requestCode, String result) {
        // Dismissed for every reply, including the school list, which is sent without showing the
        // loading view.
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_MYINFO) {
            try {
                headimgUrlList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");

                // All fields are read before any view is set, so one missing key throws
                // JSONException and leaves every row unchanged.
                String fullname = data.getString("fullname");
                String mobile = data.getString("mobile");
                String city = data.getString("city");
                String school = data.getString("school");
                String major = data.getString("major");
                String jf = data.getString("jf");
                String headimg = data.getString("headimg");
                String realname = data.getString("realname");
                // The server's avatar URL is what saveInfo sends unless a later upload replaces
                // it.
                headimgUrlList.add(headimg);

                tv_realname.setText(realname);
                mTv_fullname.setText(fullname);
                mTv_mobile.setText(mobile);
                tv_city.setText(city);
                mTv_school.setText(school);
                mTv_major.setText(major);
                tv_jf.setText(jf);
                // The tx image is shown while loading and when the URL fails.
                Glide.with(this)
                        .load(headimg) //设置图片路径
                        .error(R.mipmap.tx)//设置错误图片
                        .placeholder(R.mipmap.tx)//设置占位图片
                        .into(iv_head);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == RequestConstant.CURL_SAVEMYINFO) {
            // Set as soon as the save reply succeeds, before its data is parsed.
            SPUtil.putBoolean(SpKey.KEY_UPDATAUSERINFO, true);
            T.showShort("保存成功");
            // Returned fields are cached in preferences; a parse failure is only printed, and the
            // restart below still runs.
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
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
                SPUtil.putString(SpKey.KEY_SCHOOL, school);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it, so
            // MainActivity starts as the only activity and back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (requestCode == RequestConstant.CURL_LOCALSCHOOL) {
            try {
                // Cleared first so a repeated reply replaces the list instead of appending
                // duplicates.
                schoolList.clear();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray list = data.getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    String school = list.getString(j);
                    schoolList.add(school);
                }
                // The picker is built only here, after the list is filled.
                initCustomOptionPicker();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int requestCode, String result) {
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_SAVEMYINFO) {
            T.showShort(result);
        } else if (requestCode == RequestConstant.CURL_MYINFO) {
            T.showShort(result);
        } else if (requestCode == RequestConstant.CURL_LOCALSCHOOL) {
            // The placeholder makes the school row non-empty, so the send check passes; saveInfo
            // then turns it back into an empty school.
            mTv_school.setText("暂无学校信息");
        }
    }

    @Override
    public void onClick(View view) {
        // One intent serves every text row; cases tag it with type 1 for tv_mobile, 2 for
        // tv_fullname, 3 for tv_city, 5 for tv_major and 6 for tv_realname, and onActivityResult
        // maps the same numbers back.
        Intent intent = new Intent(this, SaveMyInfoActivity.class);
        String text;
        switch (view.getId()) {
            case R.id.bt_send:
                // Values come from the rows, not the last reply, so edits returned by the editor
                // screen are what gets sent.
                String mobile = mTv_mobile.getText().toString().trim();
                String realname = tv_realname.getText().toString().trim();
                String fullname = mTv_fullname.getText().toString().trim();
                String city = tv_city.getText().toString().trim();
                String school = mTv_school.getText().toString().trim();
                String major = mTv_major.getText().toString().trim();
                // Checks stop at the first failure in this order: mobile present, mobile format
                // per Util.isMobileNO, real name, school; tv_fullname, city and major may be
                // empty.
                if (mobile.isEmpty()) {
                    T.showShort("请输入手机号码");
                    return;
                }
                if (!Util.isMobileNO(mobile)) {
                    T.showShort("请输入正确格式手机号");
                    return;
                }
                if (realname.isEmpty()) {
                    T.showShort("请输入真实姓名");
                    return;
                }
                if (school.isEmpty()) {
                    T.showShort("请选择学校");
                    return;
                }
                saveInfo(mobile, realname, fullname, city, school, major);
                break;
            case R.id.rl_mobile:
                intent.putExtra("type", 1);
                text = mTv_mobile.getText().toString().trim();
                intent.putExtra("text", text);
                // Every text row shares request code 1212; the returned type extra picks the row.
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_fullname:
                intent.putExtra("type", 2);
                text = mTv_fullname.getText().toString().trim();
                intent.putExtra("text", text);
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_address:
                intent.putExtra("type", 3);
                text = tv_city.getText().toString().trim();
                intent.putExtra("text", text);
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_school:
                // schoolList is filled only in the reply branch that goes on to build the picker;
                // with an empty list the tap does nothing.
                if (schoolList.size() != 0) {
                    // 弹出选择器
                    pvCustomOptions.show(view);
                }
                break;
            case R.id.rl_major:
                intent.putExtra("type", 5);
                text = mTv_major.getText().toString().trim();
                intent.putExtra("text", text);
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_realname:
                intent.putExtra("type", 6);
                text = tv_realname.getText().toString().trim();
                intent.putExtra("text", text);
                startActivityForResult(intent, 1212);
                break;
            case R.id.rl_head:
                showPhoto();
                break;
        }
    }

    /**
     * Opens the gallery with a camera button for one image, crops it in a 1:1 frame with a
     * circular dimmed layer and compresses it; the result returns under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void showPhoto() {
        //参数很多，根据需要添加
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//相册
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)//是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1) //比例
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1212) {
            // The editor closing without setting a result gives a null intent, which leaves the
            // rows as they were.
            if (data == null) {
                return;
            }
            // A missing type falls back to 1 and writes into the mobile row; type 4 writes the
            // school row.
            int type = data.getIntExtra("type", 1);
            String content = data.getStringExtra("content");
            if (type == 1) {
                mTv_mobile.setText(content);
            } else if (type == 2) {
                mTv_fullname.setText(content);
            } else if (type == 3) {
                tv_city.setText(content);
            } else if (type == 4) {
                mTv_school.setText(content);
            } else if (type == 5) {
                mTv_major.setText(content);
            } else if (type == 6) {
                tv_realname.setText(content);
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data == null) {
                return;
            }
            // Only the first item is read, matching the single-selection mode set in showPhoto.
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            String newPath;
            // The compressed file is preferred; otherwise the cropped file is used, since cropping
            // is always on.
            if (images.get(0).isCompressed()) {
                newPath = images.get(0).getCompressPath();//压缩后的新路径
            } else {
                newPath = images.get(0).getCutPath();//裁剪后的新路径
            }
            // The local file is shown at once, before the upload finishes; headimgUrlList changes
            // only when the upload reply gives a URL.
            Glide.with(this)
                    .load(newPath) //设置图片路径
                    .error(R.mipmap.tx)//设置错误图片
                    .placeholder(R.mipmap.tx)//设置占位图片
                    .into(iv_head);
            // 图片上传
            imgupload(new File(newPath));
        }
    }

    /**
     * Sends the JSON body under CURL_SAVEMYINFO; on success doneSuccess caches the reply and
     * restarts MainActivity.
     */
    private void saveInfo(String mobile, String realname, String fullname, String city, String school, String major) {
        mLoading.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fullname", fullname);
            jsonObject.put("mobile", mobile);
            // The placeholder text is never sent as a school name: if the school list failed and
            // the row shows 暂无学校信息, the body gets school "".
            if (school.equals("暂无学校信息")) {
                jsonObject.put("school", "");
            } else {
                jsonObject.put("school", school);
            }
            jsonObject.put("major", major);
            jsonObject.put("city", city);
            // An empty list, as before the profile reply or after it failed, sends an empty
            // headimg.
            if (headimgUrlList.size() == 0) {
                jsonObject.put("headimg", "");
            } else {
                jsonObject.put("headimg", headimgUrlList.get(0));
            }
            jsonObject.put("realname", realname);
            new HttpUtils(this, RequestConstant.CURL_SAVEMYINFO, Util.getModelUrl("savemyinfo"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadLocalschool() {
        // Coordinates are read from preferences as strings and sent unchanged; the reply's
        // data.list is taken as school names.
        String longitude = SPUtil.getString(SpKey.KEY_LONGITUDE);
        String latitude = SPUtil.getString(SpKey.KEY_LATITUDE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            new HttpUtils(this, RequestConstant.CURL_LOCALSCHOOL, Util.getModelUrl("localschool"), jsonObject.toString(), this).sendRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // The listener receives picker positions; only the first column is used, as an index into
        // schoolList.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mTv_school.setText(schoolList.get(options1));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own finish and cancel views in place of
                        // the library's buttons.
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires the select listener with the current position
                                // before the dialog closes, so the school row is updated first.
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
                .setOutSideCancelable(true)
                .build();
        // An empty list puts the placeholder in the school row and gives the picker no data.
        if (schoolList.size() == 0) {
            mTv_school.setText("暂无学校信息");
        } else {
            pvCustomOptions.setPicker(schoolList);
        }
    }

    private void imgupload(File file) {
        mLoading.show();
        // Sent with type image/jpg whatever the file's real format, as form part upfile under the
        // file's own name.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPG, file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upfile", file.getName(), fileBody)
                .build();
        // ts is epoch milliseconds; sign is the MD5 hex of ts followed by a fixed suffix,
        // uppercased in the URL. Example: ts 12345 hashes the string 12345abcd.
        long ts = System.currentTimeMillis();
        String sign = md5Hex32(ts + "abcd");

        Request request = new Request.Builder()
                .url(Util.getModelUrl("imgupload") + "?sign=" + sign.toUpperCase() + "&ts=" + ts)
                .post(multipartBody).build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the main thread, so the loading view and messages are
                // posted with runOnUiThread.
                runOnUiThread(() -> {
                    mLoading.dismiss();
                    T.showShort("上传失败");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(() -> mLoading.dismiss());
                // The body is read once on the callback thread; only the resulting string is
                // passed into the UI-thread block.
                String result = response.body().string();
                Log.e(TAG, "result" + result);
                runOnUiThread(() -> {
                    // The raw body goes through GTCKey.decryptParams before being parsed, and the
                    // new URL is read from data.url.
                    String source = GTCKey.decryptParams(result);
                    Log.e(TAG, "source: " + source);
                    JSONObject data;
                    try {
                        JSONObject jsonObject = new JSONObject(source);
                        data = jsonObject.getJSONObject("data");
                        String headimg = data.getString("url");
                        // Replaced only by a new url, so a failed upload keeps the old avatar.
                        headimgUrlList.clear();
                        headimgUrlList.add(headimg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        };
        // enqueue returns at once; the callbacks above run when the call completes.
        client.newCall(request).enqueue(callback);
    }

    //32bit
    public String md5Hex32(String content) {
        // Returns the 32-character lowercase hex of the MD5 digest of the UTF-8 bytes; both
        // checked exceptions are rethrown unchecked, since MD5 and UTF-8 are required on every
        // Java platform.
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF maps signed bytes to 0..255, and values below 16 get a leading
            // zero so each byte yields two digits. Example: byte -1 gives ff, byte 10 gives a,
            // padded to 0a.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}
