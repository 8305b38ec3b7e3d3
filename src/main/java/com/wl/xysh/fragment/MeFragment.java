/*
 * Builds the profile screen: it shows the stored name and avatar, and its rows open
 * MypraiseActivity, MyCommentActivity, IntegralActivity, MyInfoActivity, AboveActivity and
 * FeedbackActivity. The view is inflated once and kept in a field, so setup and the network call
 * run only on the first onCreateView. loadUserInfo asks the server for user info only while the
 * KEY_UPDATAUSERINFO flag is true. doneSuccess saves userid, fullname, headimg, jf and sing
 * through SPUtil, updates the name and avatar, and clears the flag. Later visits then use the
 * stored values until the flag is set again.
 */
package com.wl.xysh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.wl.xysh.R;
import com.wl.xysh.activty.AboveActivity;
import com.wl.xysh.activty.FeedbackActivity;
import com.wl.xysh.activty.IntegralActivity;
import com.wl.xysh.activty.MyCommentActivity;
import com.wl.xysh.activty.MyInfoActivity;
import com.wl.xysh.activty.MypraiseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.CircleImageView;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener, CallBackInterface {
    View view;
    private RelativeLayout mRl_1;
    private RelativeLayout mRl_3;
    private RelativeLayout mRl_5;
    private CircleImageView mIv_tx;
    private RelativeLayout mRl_mypraise;
    private RelativeLayout mRl_above;
    private RelativeLayout mRl_feedback;
    private TextView mTv_name;
    private RelativeLayout rl_4;

    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.layout_me_fragment, container, false);
            // initView fills name and avatar from stored values first. loadUserInfo may later
            // replace both once the server replies.
            initView();
            initEvent();
            loadUserInfo();
        }

        return view;
    }


    private void loadUserInfo() {
        // When the flag is false no request is sent, and the screen keeps only what initView read
        // from storage.
        boolean isupdataUserInfo = SPUtil.getBoolean(SpKey.KEY_UPDATAUSERINFO);
        if (isupdataUserInfo) {
            new HttpUtils(getActivity(), RequestConstant.CURL_USERINFO, Util.getModelUrl("userinfo"), "", this).sendRequest();
        }
    }

    private void initEvent() {
        mRl_1.setOnClickListener(this);
        mRl_3.setOnClickListener(this);
        mRl_5.setOnClickListener(this);
        mIv_tx.setOnClickListener(this);
        mRl_mypraise.setOnClickListener(this);
        mRl_above.setOnClickListener(this);
        mRl_feedback.setOnClickListener(this);
        rl_4.setOnClickListener(this);
    }

    private void initView() {
        mRl_1 = view.findViewById(R.id.rl_1);
        mRl_mypraise = view.findViewById(R.id.rl_mypraise);
        mRl_5 = view.findViewById(R.id.rl_5);
        mTv_name = view.findViewById(R.id.tv_name);
        String fullname = SPUtil.getString(SpKey.KEY_FULLNAME);
        mTv_name.setText(fullname);
        mIv_tx = view.findViewById(R.id.iv_tx);
        String headimg = SPUtil.getString(SpKey.KEY_HEADIMG);
        // The tx mipmap is shown while the image loads, and also when loading fails.
        Glide.with(getActivity()).load(headimg).placeholder(R.mipmap.tx).error(R.mipmap.tx).into(mIv_tx);
        mRl_above = view.findViewById(R.id.rl_above);
        mRl_feedback = view.findViewById(R.id.rl_feedback);
        mRl_3 = view.findViewById(R.id.rl_3);
        rl_4 = view.findViewById(R.id.rl_4);
    }

    @Override
    public void onClick(View v) {
        // MypraiseActivity serves three rows, told apart by the type extra: rl_1 sends "1",
        // rl_mypraise "2" and rl_4 "3". The other cases build their own intents.
        Intent intent = new Intent(getContext(), MypraiseActivity.class);
        switch (v.getId()) {
            case R.id.rl_1:
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            //我的评论
            case R.id.rl_3:
                startActivity(new Intent(getContext(), MyCommentActivity.class));
                break;
            //我的积分
            case R.id.rl_5:
                startActivity(new Intent(getContext(), IntegralActivity.class));
                break;
            //头像
            case R.id.iv_tx:
                startActivity(new Intent(getContext(), MyInfoActivity.class));
                break;
            //我的点赞
            case R.id.rl_mypraise:
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            //关于我们
            case R.id.rl_above:
                startActivity(new Intent(getContext(), AboveActivity.class));
                break;
            case R.id.rl_feedback:
                // FeedbackActivity also receives type "2", through a separate intent.
                Intent intent1 = new Intent(getContext(), FeedbackActivity.class);
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            case R.id.rl_4:
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void doneSuccess(int requestCode, String result) {
        // Replies with other request codes have no effect.
        if (requestCode == RequestConstant.CURL_USERINFO) {
            try {
                // Expects a data object with userid, fullname, headimg and jf as strings and sing
                // as a boolean. A missing or mistyped key throws before anything is saved, so the
                // stored values and the flag stay unchanged and a later loadUserInfo call sends
                // the request again.
                JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                String userid = jsonObject.getString("userid");
                String fullname = jsonObject.getString("fullname");
                String headimg = jsonObject.getString("headimg");
                String jf = jsonObject.getString("jf");
                boolean sing = jsonObject.getBoolean("sing");
                SPUtil.putString(SpKey.KEY_HEADIMG, headimg);
                SPUtil.putString(SpKey.KEY_JF, jf);
                SPUtil.putBoolean(SpKey.KEY_SING, sing);
                SPUtil.putString(SpKey.KEY_USERID, userid);
                SPUtil.putString(SpKey.KEY_FULLNAME, fullname);
                // The new name and avatar are shown on screen.
                mTv_name.setText(fullname);
                Glide.with(getActivity()).load(headimg).placeholder(R.mipmap.tx).error(R.mipmap.tx).into(mIv_tx);
                // The flag is cleared only after every field has been parsed and stored.
                SPUtil.putBoolean(SpKey.KEY_UPDATAUSERINFO, false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are ignored: no message is shown and KEY_UPDATAUSERINFO stays true, so the next
     * loadUserInfo call asks again.
     */
    @Override
    public void doneFailed(int requestCode, String result) {

    }



}
