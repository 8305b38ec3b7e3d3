/*
 * Shows a feedback history: each row carries the current user's avatar, read from shared
 * preferences under KEY_HEADIMG, along with the feedback's time, its content and an optional reply
 * block. Glide loads the avatar with the stored Context, using the tx mipmap both while loading
 * and on failure.
 */
package com.wl.xysh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.entity.FeedBean;
import com.wl.xysh.utils.SPUtil;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<FeedBean, BaseViewHolder> {

    private final Context context;

    public FeedbackAdapter(Context context, @Nullable List<FeedBean> data) {
        super(R.layout.item_feed_layout, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, FeedBean item) {
        if (helper != null) {
            ImageView imageView = helper.getView(R.id.iv_head);
            // The same stored avatar is read for every row and is not taken from the FeedBean.
            String headimg = SPUtil.getString(SpKey.KEY_HEADIMG);
            Glide.with(context).load(headimg).placeholder(R.mipmap.tx).error(R.mipmap.tx).into(imageView);
            helper.setText(R.id.tv_createtime, item.getCreatetime());
            helper.setText(R.id.tv_content, item.getContent());
            LinearLayout ll_reply = helper.getView(R.id.ll_reply);
            // An empty reply hides ll_reply, but the texts below are still set, so the hidden
            // block holds "回复：" with nothing after it. getReply must not be null, because isEmpty
            // is called on it.
            if (item.getReply().isEmpty()) {
                ll_reply.setVisibility(View.GONE);
            } else {
                ll_reply.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_reply, "回复：" + item.getReply());
            helper.setText(R.id.tv_relaytime, item.getRelaytime());
        }
    }

}
