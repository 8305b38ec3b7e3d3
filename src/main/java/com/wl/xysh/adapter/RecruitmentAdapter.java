/*
 * Feeds a mixed list of RecruitmentBean entries, where each bean's item type picks both the layout
 * and the binder. Type 1 uses item_ky_layout with a single thumbnail; type 2 uses
 * item_recruitment_layout with text, up to three pictures and a top block sized by picture count.
 * Both binders set the like and collect icons from string flags and register child click ids, so
 * taps arrive through BaseQuickAdapter's item-child click callback. The Activity is held for Glide
 * and for reading display metrics in dip2px.
 */
package com.wl.xysh.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.RecruitmentBean;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentAdapter extends BaseMultiItemQuickAdapter<RecruitmentBean, BaseViewHolder> {

    private final Activity context;

    public RecruitmentAdapter(Activity context, @Nullable List<RecruitmentBean> data) {
        super(data);
        this.context = context;
        // These type numbers must match what the beans return from getItemType, because the switch
        // in convert handles only 1 and 2.
        addItemType(2, R.layout.item_recruitment_layout);
        addItemType(1, R.layout.item_ky_layout);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecruitmentBean item) {
        if (item != null) {
            // Item types other than 1 and 2 bind nothing.
            switch (item.getItemType()) {
                case 1:
                    ppfdUpdateUi(helper,item);
                    break;
                case 2:
                    daUpdateUi(helper, item);
                    break;
            }
        }


    }

    /**
     * Expects at least one picture: the first one is the thumbnail, and get(0) on an empty list
     * throws. The like icon shows iszan; collect is set with "1" meaning collected.
     */
    private void ppfdUpdateUi(BaseViewHolder helper, RecruitmentBean item){
        helper.setText(R.id.tv_title, item.getTitle());
        ArrayList picsList = item.getPics();
        ImageView imageView = helper.getView(R.id.iv_left);
        Glide.with(context).load((String) picsList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(imageView);
        helper.setText(R.id.tv_liulan, item.getLiulan());
        // In the type 1 layout the like area's id is ll_zan_ky, while the type 2 binder registers
        // ll_zan.
        helper.addOnClickListener(R.id.ll_zan_ky, R.id.ll_share, R.id.ll_comment, R.id.ll_collect);
        ImageView zan = helper.getView(R.id.iv_zan);
        zan.setImageResource(item.getIszan().equals("0") ? R.mipmap.zhan : R.mipmap.zhan_on);
        ImageView collect = helper.getView(R.id.iv_collect);
        if (item.getIscollect().equals("1")) {
            collect.setImageResource(R.mipmap.pp_collect_on);
        } else {
            collect.setImageResource(R.mipmap.pp_collect);
        }

    }

    private void daUpdateUi(BaseViewHolder helper, RecruitmentBean item){
        helper.setText(R.id.tv_message, item.getTitle());
        helper.setText(R.id.tv_pageviews, item.getLiulan());
        helper.setText(R.id.tv_createtime, item.getCreatetime());
        ImageView zan = helper.getView(R.id.iv_zan);
        ImageView collect = helper.getView(R.id.iv_collect);
        LinearLayout ll_top = helper.getView(R.id.ll_top);
        LinearLayout ll_del = helper.getView(R.id.ll_del);
        // showDel only toggles visibility; ll_del is still registered for clicks below, but a GONE
        // view receives no taps.
        if (item.isShowDel()) {
            ll_del.setVisibility(View.VISIBLE);
        } else {
            ll_del.setVisibility(View.GONE);
        }
        if (item.getIszan().equals("0")) {
            zan.setImageResource(R.mipmap.zhan);
        } else {
            zan.setImageResource(R.mipmap.zhan_on);
        }
        // In this row collect shows as off only for exactly "0" and on for any other value,
        // whereas the type 1 row needs "1" to show it as on.
        if (item.getIscollect().equals("0")) {
            collect.setImageResource(R.mipmap.pp_collect);
        } else {
            collect.setImageResource(R.mipmap.pp_collect_on);
        }

        helper.addOnClickListener(R.id.ll_zan, R.id.ll_share, R.id.ll_comment, R.id.ll_collect, R.id.ll_del);
        ArrayList picsList = item.getPics();
        // This logs at error level on every bind, under the adapter's TAG.
        Log.e(TAG, "picsList size: " + picsList.size());
        ImageView iv1 = helper.getView(R.id.iv_1);
        ImageView iv2 = helper.getView(R.id.iv_2);
        ImageView iv3 = helper.getView(R.id.iv_3);
        // The cast requires ll_top's parent in item_recruitment_layout to be a RelativeLayout; any
        // other parent type makes it throw ClassCastException.
        RelativeLayout.LayoutParams ll_topParams = (RelativeLayout.LayoutParams) ll_top.getLayoutParams();
        // Fewer images get a taller top block: 1 → 200 dp, 2 → 150 dp, 3 or more → 100 dp (the
        // first three shown). None hides the images and closes the block.
        if (picsList.size() == 1) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            Glide.with(context).load((String) picsList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv1);
            ll_topParams.height = dip2px(200);
        } else if (picsList.size() == 2) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.GONE);
            Glide.with(context).load((String) picsList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv1);
            Glide.with(context).load((String) picsList.get(1)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv2);
            ll_topParams.height = dip2px(150);
        } else if (picsList.size() >= 3) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            iv3.setVisibility(View.VISIBLE);
            Glide.with(context).load((String) picsList.get(0)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv1);
            Glide.with(context).load((String) picsList.get(1)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv2);
            Glide.with(context).load((String) picsList.get(2)).placeholder(R.mipmap.error_pp).error(R.mipmap.error_pp).into(iv3);
            ll_topParams.height = dip2px(100);
        } else {
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            iv3.setVisibility(View.GONE);
            ll_topParams.height = 0;
        }
        // Passing the params back makes the view request a new layout, which is what applies the
        // height changed above.
        ll_top.setLayoutParams(ll_topParams);
    }

    /**
     * Converts dp to whole pixels using the screen density: applyDimension multiplies the value by
     * the density, and the int cast drops the fraction, so at density 2.625 a value of 150 dp
     * gives 393.75 and returns 393.
     */
    private int dip2px(float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }

}
