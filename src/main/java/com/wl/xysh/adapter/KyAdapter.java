/*
 * Binds KyBean posts with a title, a view count and a Glide thumbnail, and picks the like and
 * collect icons from string flags. Taps on the like, share, comment and collect areas come back
 * through BaseQuickAdapter's item-child click callback, not through a whole-row click.
 */
package com.wl.xysh.adapter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.KyBean;

import java.util.List;

public class KyAdapter extends BaseQuickAdapter<KyBean, BaseViewHolder> {

    private final Activity context;

    public KyAdapter(Activity context, @Nullable List<KyBean> data) {
        super(R.layout.item_ky_layout, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, KyBean item) {
        if (item != null) {
            helper.setText(R.id.tv_title, item.getTitle());
            ImageView imageView = helper.getView(R.id.iv_left);
            // The error_pp mipmap shows while the image loads and if the load fails.
            Glide.with(context).load(item.getUrl()).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(imageView);
            helper.setText(R.id.tv_liulan, item.getLiulan());
            helper.addOnClickListener(R.id.ll_zan_ky, R.id.ll_share, R.id.ll_comment, R.id.ll_collect);
            ImageView zan = helper.getView(R.id.iv_zan);
            ImageView collect = helper.getView(R.id.iv_collect);
            // Any iszan other than "0" counts as liked, while collect needs exactly "1"; both
            // getters must return non-null values, since equals is called on them.
            if (item.getIszan().equals("0")) {
                zan.setImageResource(R.mipmap.zhan);
            } else {
                zan.setImageResource(R.mipmap.zhan_on);
            }
            if (item.getIscollect().equals("1")) {
                collect.setImageResource(R.mipmap.pp_collect_on);
            } else {
                collect.setImageResource(R.mipmap.pp_collect);
            }
        }
    }

}
