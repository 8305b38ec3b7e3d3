/*
 * Shows PpBean categories, each with its classname as text and an icon that Glide loads from the
 * bean's icon URL into the iv view.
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
import com.wl.xysh.entity.PpBean;

import java.util.List;

public class PpAdapter extends BaseQuickAdapter<PpBean, BaseViewHolder> {

    private final Context context;

    public PpAdapter(Context context, @Nullable List<PpBean> data) {
        super(R.layout.item_pp, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, PpBean item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item.getClassname());
            ImageView imageView = helper.getView(R.id.iv);
            // No placeholder or error image is set, so the view stays blank while the icon loads
            // and stays blank if the load fails.
            Glide.with(context).load(item.getIcon()).into(imageView);
        }
    }

}
