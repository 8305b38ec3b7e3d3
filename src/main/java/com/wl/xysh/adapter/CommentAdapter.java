/*
 * Renders comment rows with the name, message and time as text and an avatar that Glide loads from
 * the bean's image URL. The stored Context is used only to start the Glide requests.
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
import com.wl.xysh.entity.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    private final Context context;

    public CommentAdapter(Context context, @Nullable List<CommentBean> data) {
        super(R.layout.item_comment_layout, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommentBean item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_message, item.getMessage());
            helper.setText(R.id.tv_time, item.getTime());
            ImageView imageView = helper.getView(R.id.iv_head);
            // Glide loads asynchronously into the ImageView; if the load fails or the URL is null,
            // the tx mipmap is shown instead.
            Glide.with(context).load(item.getImageUrl()).error(R.mipmap.tx).into(imageView);
        }
    }

}
