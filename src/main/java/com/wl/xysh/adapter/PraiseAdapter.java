/*
 * Lists liked posts, each row showing the post title and up to three of the post's images. convert
 * logs the title and the image count, sets the visibility of iv_1, iv_2 and iv_3 from the list
 * size, and then loads pictures with Glide into the visible views.
 */
package com.wl.xysh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.MypraiseBean;

import java.util.ArrayList;
import java.util.List;

public class PraiseAdapter extends BaseQuickAdapter<MypraiseBean, BaseViewHolder> {

    private final Context context;

    public PraiseAdapter(Context context, @Nullable List<MypraiseBean> data) {
        super(R.layout.item_praise_layout, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, MypraiseBean item) {
        if (item != null) {
            // Log.e writes at error level under the adapter's TAG on every bind, so scrolling adds
            // one log line per row.
            Log.e(TAG, "item.getTitle(): " + item.getTitle());
            helper.setText(R.id.tv_message, item.getTitle());
            // The raw ArrayList is cast to String element by element when loading, so a non-String
            // element throws ClassCastException there; getImgurlList must not be null, since size
            // is called on it.
            ArrayList picsList = item.getImgurlList();
            Log.e(TAG, "picsList size: " + picsList.size());
            ImageView iv1 = helper.getView(R.id.iv_1);
            ImageView iv2 = helper.getView(R.id.iv_2);
            ImageView iv3 = helper.getView(R.id.iv_3);
            // Up to three images show, loaded in list order starting with iv1; an empty list hides
            // all three, so a recycled row keeps none of its last pictures.
            if (picsList.size() == 1) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                // Glide cancels any earlier request on the same view before it starts this one, so
                // a recycled row does not later show an image from its previous item.
                Glide.with(context).load((String) picsList.get(0)).into(iv1);
            } else if (picsList.size() == 2) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.GONE);
                Glide.with(context).load((String) picsList.get(0)).into(iv1);
                Glide.with(context).load((String) picsList.get(1)).into(iv2);
            } else if (picsList.size() >= 3) {
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
                Glide.with(context).load((String) picsList.get(0)).into(iv1);
                Glide.with(context).load((String) picsList.get(1)).into(iv2);
                Glide.with(context).load((String) picsList.get(2)).into(iv3);
            } else {
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
            }
        }
    }

}
