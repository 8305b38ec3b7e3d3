/*
 * Composes a post from text and up to three pictures picked through PictureSelector. The pictures
 * appear in a horizontal list that ends with an add tile (item type 1) after the picture tiles
 * (type 2). On send with no pictures, the text goes straight to HttpUtils. With pictures, each
 * file is uploaded by its own OkHttp call, signed with an MD5 of a timestamp. Each successful
 * response adds a url on the UI thread, and once the url count equals the selection size the post
 * is sent. HttpUtils reports back through doneSuccess and doneFailed, which dismiss mLoading, and
 * success closes the screen.
 */
package com.wl.xysh.activty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wl.xysh.R;
import com.wl.xysh.adapter.SendAdapter;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.entity.Sendbean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.GTCKey;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, CallBackInterface {
    /**
     * Every uploaded part is labelled with this type, whatever format the picked file has.
     */
    private static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
    private RecyclerView mRv_icon;
    private SendAdapter mSendAdapter;
    /**
     * These are the adapter rows: picture tiles first, then the add tile as the last row.
     */
    private List<Sendbean> dataList;
    /**
     * The current picker selection is handed back to the picker as its preselection, and each
     * picker result replaces it.
     */
    private List<LocalMedia> mImagePaths;
    private EditText mEt_text;
    String TAG = "SendActivity";
    private List<String> imageUrlList;//上传图片之后所得
    private String mClassid;
    private Button mBt_send;
    /**
     * This client serves only the picture uploads, with 5-second connect, read and write timeouts;
     * the post itself goes through HttpUtils.
     */
    private OkHttpClient client;
    private int themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        imageUrlList = new ArrayList<>();
        dataList = new ArrayList<>();
        mImagePaths = new ArrayList<>();
        themeId = R.style.picture_default_style;
        mClassid = getIntent().getStringExtra("classid");
        this.client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        initView();
    }

    private void initView(){
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("发布");
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        mBt_send = findViewById(R.id.bt_send);
        mBt_send.setOnClickListener(this);
        mEt_text = findViewById(R.id.et_text);
        showSoftInputFromWindow(mEt_text);
        mRv_icon = findViewById(R.id.rv_icon);
        // Nothing is selected yet, so the list starts with the add tile alone.
        Sendbean bean = new Sendbean();
        bean.setItemType(1);
        dataList.add(bean);
        mSendAdapter = new SendAdapter(this, dataList);
        mSendAdapter.setOnItemChildClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRv_icon.setLayoutManager(linearLayoutManager);
        mRv_icon.setAdapter(mSendAdapter);
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_add){
            // Opens the gallery with the current selection ticked, allowing 1 to 3 images cropped
            // to 1:1 and compressed when above 100 KB.
            PictureSelector.create(SendActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(3)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)//多选
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果
                    .enableCrop(true)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩
                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1,1)// int 裁剪比例
                    .hideBottomControls(false)// 是否隐藏 uCrop 工具栏 true or false
                    .isGif(false)// 是否显示 gif
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .showCropFrame(true)// 是否显示裁剪边框 true or false
                    .showCropGrid(false)// 是否显示裁剪矩阵网格 true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .selectionMedia(mImagePaths)// 传入已选图片 List<LocalMedia> list
                    .minimumCompressSize(100)// 小于多少 kb 图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调 onActivityResult code
        }else if (view.getId() == R.id.iv_del){
            // One position indexes the selection, the rows and the uploaded urls together. The
            // size check exists because urls are present only after an upload round, so that list
            // can be shorter.
            mImagePaths.remove(position);
            dataList.remove(position);
            if (position < imageUrlList.size()) {
                imageUrlList.remove(position);
            }
            mSendAdapter.notifyDataSetChanged();
        }else if (view.getId() == R.id.iv_icon){
            // 预览图片
            PictureSelector.create(SendActivity.this).themeStyle(themeId).openExternalPreview(position, mImagePaths);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code and leaves the selection and rows
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    if (data == null){
                        return;
                    }
                    // The new selection replaces the old one entirely, so rows are rebuilt and
                    // earlier urls dropped, since they no longer match the pictures.
                    dataList.clear();
                    imageUrlList.clear();
                    // 图片选择结果回调
                    mImagePaths = PictureSelector.obtainMultipleResult(data);
                    Log.e(TAG, "onActivityResult: " + mImagePaths.size());
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        String cutPath;
                        // The tile shows the compressed file when the picker produced one,
                        // otherwise the original path.
                        if (mImagePaths.get(i).isCompressed()){
                            cutPath = mImagePaths.get(i).getCompressPath();
                        }else {
                            cutPath = mImagePaths.get(i).getPath();
                        }
                        Log.e(TAG, "cutPath: " + cutPath);
                        Sendbean bean = new Sendbean();
                        bean.setImagUrl(cutPath);
                        bean.setItemType(2);
                        dataList.add(bean);
                    }
                    // The add tile is appended again so it stays after the pictures.
                    Sendbean bean = new Sendbean();
                    bean.setItemType(1);
                    dataList.add(bean);
                    mSendAdapter.setNewData(dataList);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_send){
            // The text is checked before any upload so pictures are not sent for a post that would
            // be refused.
            if (mEt_text.getText().toString().trim().isEmpty()){
                T.showShort("请输入内容");
                return;
            }
            if (mImagePaths.size() > 0){
                uploadImagePaths();
            }else {
                // true makes sendContent show mLoading itself; in the upload path uploadImagePaths
                // has already shown it, hence false there.
                sendContent(true);
            }
        }
    }

    private void uploadImagePaths(){
        mLoading.show();
        // Each round uploads every picture again, so the urls of an earlier round are dropped.
        imageUrlList.clear();
        Log.e(TAG, "mImagePaths.size(): " + mImagePaths.size());
        for (int i = 0; i < mImagePaths.size(); i++) {
            // Uploads send the cropped file from getCutPath, not the path shown on the tile.
            String path = mImagePaths.get(i).getCutPath();
            // Each call is enqueued independently, so urls land in imageUrlList in response order,
            // not selection order.
            imgupload(new File(path));
        }
    }

    /**
     * 上传图片
     */
    private void imgupload(File file) {
        // The whole file becomes the body of form field "upfile".
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_JPG, file);
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("upfile", file.getName(), fileBody)
                .build();

        long ts = System.currentTimeMillis();
        // The signature is the MD5 of the millisecond timestamp followed by "abcd". For example,
        // ts 1000 gives key "1000abcd", whose digest is sent uppercased along with ts in the
        // query.
        String key = ts + "abcd";
        String sign = md5Hex32(key);

        Request request = new Request.Builder()
                .url(Util.getModelUrl("imgupload") + "?sign=" + sign.toUpperCase() + "&ts=" +ts)
                .post(multipartBody).build();
        // OkHttp runs these callbacks off the main thread, which is why each one switches to
        // runOnUiThread before touching views or lists.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    mLoading.dismiss();
                    Log.e(TAG, "图片上传失败: ");
                    T.showShort("图片上传失败，请检查网络");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, because string() performs I/O.
                String result = response.body().string();
                runOnUiThread(()->{
                    // The response is decrypted by GTCKey.decryptParams before it is parsed as
                    // JSON.
                    String source =  GTCKey.decryptParams(result);
                    Log.e(TAG, "source: " + source);
                    try {
                        JSONObject jsonObject = new JSONObject(source);
                        int code = jsonObject.getInt("code");
                        // Code 0 carries the file url in data.url. Any other code stops the
                        // spinner and shows the server's message.
                        if (code == 0){
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            String img_url = dataJson.getString("url");
                            imageUrlList.add(img_url);
                        }else {
                            mLoading.dismiss();
                            T.showShort(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "imageUrlList.size(): " + imageUrlList.size());
                    Log.e(TAG, "mImagePaths.size(): " + mImagePaths.size());
                    // A failed upload keeps the count below the selection size, so nothing is
                    // posted until the user sends again and every picture is re-uploaded.
                    if (imageUrlList.size() == mImagePaths.size()){
                        sendContent(false);
                    }
                });
            }
        });
    }

    private void sendContent(boolean showLoading){
        String content = mEt_text.getText().toString().trim();
        if (content.isEmpty()){
            T.showShort("请输入内容");
            return;
        }
        if (showLoading) {
            mLoading.show();
        }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("classid", mClassid);
                jsonObject.put("content", content);
                // The urls are joined with ";" and the trailing separator is cut, so a and b
                // become "a;b;" and then "a;b". With no urls an empty string is sent.
                if (imageUrlList.size() > 0) {
                    StringBuilder pics = new StringBuilder();
                    for (int i = 0; i < imageUrlList.size(); i++) {
                        pics.append(imageUrlList.get(i)).append(";");
                    }
                    jsonObject.put("pics", pics.substring(0, pics.length() - 1));
                }else {
                    jsonObject.put("pics", "");
                }
                // The request code CURL_ARTICLE_ADD is how doneSuccess recognises this post when
                // the result comes back.
                new HttpUtils(SendActivity.this, RequestConstant.CURL_ARTICLE_ADD, Util.getModelUrl("article_add"), jsonObject.toString(), SendActivity.this).sendRequest();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * MD5 32位摘要
     */
    public String md5Hex32(String string) {
        byte[] hash;
        try {
            // The input is encoded as UTF-8 before hashing. Both checked exceptions are rethrown
            // unchecked, so callers need no try block.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The zero pad keeps each byte at two lowercase hex digits, so 0x0A gives "0a" and the
            // result is always 32 characters.
            if ((b & 0xFF) < 0x10){
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    // 将 Bitmap 以 PNG 格式转为字节数组
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    public void doneSuccess(int requestCode, String result) {
        // mLoading is dismissed for any request code, but the screen closes only for the article
        // post.
        mLoading.dismiss();
        if (requestCode == RequestConstant.CURL_ARTICLE_ADD){
            finish();
        }
    }

    @Override
    public void doneFailed(int requestCode, String result) {
        mLoading.dismiss();
        // The failure text from HttpUtils is shown as it is, and the screen stays open so the user
        // can retry.
        T.showShort(result);
    }
}
