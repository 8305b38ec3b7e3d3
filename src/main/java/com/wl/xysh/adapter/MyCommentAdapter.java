/*
 * Binds each MyCommentBean to one item_comment_layout_1 row. BaseQuickAdapter calls convert once
 * per bound row: the avatar and right-hand picture load through Glide with the stored context, and
 * the name, content and time go to the text views.
 */
package com.wl.xysh.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.MyCommentBean;

import java.util.List;

public class MyCommentAdapter extends BaseQuickAdapter<MyCommentBean, BaseViewHolder> {

    /**
     * Kept for Glide.with, so each image load follows the lifecycle of this context.
     */
    private final Context context;

    public MyCommentAdapter(Context context, @Nullable List<MyCommentBean> data) {
        super(R.layout.item_comment_layout_1, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyCommentBean item) {
        // Reads public fields directly, not through getters.
        if (item != null) {
            ImageView headimg = helper.getView(R.id.iv_head);
            ImageView ivRight = helper.getView(R.id.iv_right);
            // The avatar falls back to R.mipmap.tx. The pics image goes to the right-hand view,
            // with error_pp as both placeholder and fallback.
            Glide.with(context).load(item.headimg).placeholder(R.mipmap.tx).error(R.mipmap.tx).into(headimg);
            Glide.with(context).load(item.pics).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(ivRight);
            // A null field reaches setText as it is, and a TextView given null shows empty text.
            helper.setText(R.id.tv_message, item.content);
            helper.setText(R.id.tv_time, item.time);
            helper.setText(R.id.tv_name, item.name);
        }
    }

}
