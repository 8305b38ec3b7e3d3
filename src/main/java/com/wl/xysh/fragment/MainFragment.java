/*
 * Builds the home screen: a banner carousel filled from a slider request, and four image buttons
 * that open other screens. The view is inflated once and kept in a field, so later onCreateView
 * calls reuse it and skip the request. loadSlider shows a loading dialog and sends the request,
 * with this fragment as the callback. doneSuccess turns each data entry into a BannerBean, stores
 * it in mBannerList and passes the list to the banner. A banner click opens the matching entry's
 * jump URL in WebViewActivity with the stored user id appended.
 */
package com.wl.xysh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wl.xysh.R;
import com.wl.xysh.activty.PpCounselActivity;
import com.wl.xysh.activty.RecruitmentActivity;
import com.wl.xysh.activty.WebViewActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.BannerBean;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.GlideImageLoader;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;
import com.wl.xysh.utils.Util;
import com.wl.xysh.view.Loading;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener, CallBackInterface, OnBannerListener {
    View view;
    private Banner mBanner;
    private Loading mLoading;
    private ImageView mIv_recruitment;
    private ImageView mIv_pp;
    private ImageView mIv_message_courier;
    private ImageView mIv_laugh;
    /**
     * doneSuccess refills this list, and OnBannerClick indexes it by the clicked banner position.
     */
    ArrayList<BannerBean> mBannerList = new ArrayList<>();


    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_main_fragment, container, false);
            // initView must run first: loadSlider shows the mLoading it creates, and initEvent uses
            // the image views it finds.
            initView();
            loadSlider();
            initEvent();
        }

        return view;
    }

    private void initEvent() {
        mIv_recruitment.setOnClickListener(this);
        mIv_pp.setOnClickListener(this);
        mIv_message_courier.setOnClickListener(this);
        mIv_laugh.setOnClickListener(this);
    }

    private void initView() {

        // The dialog cannot be cancelled by the user, so it stays up until doneSuccess or
        // doneFailed dismisses it.
        mLoading = new Loading(getActivity());
        mLoading.setMessage("正在加载");
        //设置是否点击外部关闭
        mLoading.setCancelable(false);
        mBanner = view.findViewById(R.id.banner);
        mBanner.setOnBannerListener(this);
        mIv_recruitment = view.findViewById(R.id.iv_recruitment);
        mIv_pp = view.findViewById(R.id.iv_pp);
        mIv_message_courier = view.findViewById(R.id.iv_message_courier);
        mIv_laugh = view.findViewById(R.id.iv_laugh);
    }

    /**
     * Takes banner images from the url4 string array resource instead of the server. It copies the
     * fixed-size Arrays.asList view into an ArrayList before passing it on.
     */
    private void setBanner() {
        String[] stringArray = getResources().getStringArray(R.array.url4);
        List<String> list = Arrays.asList(stringArray);
        ArrayList<String> mDatas = new ArrayList<String>(list);
        mBanner.setImages(mDatas)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play resumes each time the fragment starts and pauses in onStop.
        mBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        // One RecruitmentActivity intent serves three buttons, which differ only in the classid
        // extra: iv_laugh sends "1", iv_message_courier "2" and iv_recruitment "3". iv_pp ignores
        // this intent and opens PpCounselActivity.
        Intent intent = new Intent(getContext(), RecruitmentActivity.class);
        switch (v.getId()) {

            case R.id.iv_recruitment:
                intent.putExtra("classid", "3");
                startActivity(intent);
                break;
            case R.id.iv_pp:
                startActivity(new Intent(getContext(), PpCounselActivity.class));
                break;
            case R.id.iv_message_courier:
                intent.putExtra("classid", "2");
                startActivity(intent);
                break;
            case R.id.iv_laugh:

                intent.putExtra("classid", "1");
                startActivity(intent);
                break;

        }
    }

    //获取轮播图数据
    private void loadSlider() {
        mLoading.show();
        // The reply comes back through doneSuccess or doneFailed, tagged with CURL_SLIDER.
        new HttpUtils(getActivity(), RequestConstant.CURL_SLIDER, Util.getModelUrl("slider"), "", this).sendRequest();
    }

    @Override
    public void doneSuccess(int requestCode, String result) {
        // Replies with other request codes are ignored here, so only the slider reply touches the
        // banner.
        if (requestCode == RequestConstant.CURL_SLIDER) {
            // Clearing first keeps a repeated reply from adding duplicate entries. The dialog is
            // dismissed before parsing, so it closes even when the JSON is bad.
            mBannerList.clear();
            mLoading.dismiss();
            try {
                // Expects {"data":[{"img":...,"url":...}]}. A missing key throws JSONException,
                // which is only logged, so mBannerList keeps the entries parsed so far and the
                // banner is not updated.
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    String img = jsonObject.getString("img");
                    String url = jsonObject.getString("url");
                    BannerBean bannerBean = new BannerBean(img, url);
                    mBannerList.add(bannerBean);
                }

                mBanner.setImages(mBannerList)
                        .setImageLoader(new GlideImageLoader())
                        .start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void doneFailed(int requestCode, String result) {
        // Any failed request dismisses the dialog and passes the returned text to T.showShort,
        // whatever the request code.
        mLoading.dismiss();
        T.showShort(result);
    }

    //轮播图点击事件监听
    @Override
    public void OnBannerClick(int position) {
        // position indexes mBannerList, so the list must match the images last given to the
        // banner.
        BannerBean bannerBean = mBannerList.get(position);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        String userid = SPUtil.getString(SpKey.KEY_USERID);
        String jumpUrl = bannerBean.getJumpUrl();
        // Adds userid as a query parameter, with & when the URL already has a query: "a.html?x=1"
        // becomes "a.html?x=1&userid=7", and "a.html" becomes "a.html?userid=7".
        if (jumpUrl.contains("?")) {
            intent.putExtra("url", jumpUrl + "&userid=" + userid);
        } else {
            intent.putExtra("url", jumpUrl + "?userid=" + userid);
        }

        startActivity(intent);
    }
}
