/*
 * Backs a picture picker grid in which type 2 rows show a chosen image by URL with delete and tap
 * targets, and type 1 is the add button. The list passed in is also kept as data so the add
 * button's visibility can depend on its size, and a static helper decodes a local file path into a
 * Bitmap.
 */
package com.wl.xysh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.Sendbean;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class SendAdapter extends BaseMultiItemQuickAdapter<Sendbean, BaseViewHolder> {

    private final Context context;
    private final List<Sendbean> data;

    public SendAdapter(Context context, @Nullable List<Sendbean> data) {
        super(data);
        this.data = data;
        this.context = context;
        addItemType(2, R.layout.layout_send_image);
        addItemType(1, R.layout.layout_add);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Sendbean sendbean) {
        // Each click id registered here reaches the item-child click callback; item types other
        // than 1 and 2 bind nothing.
        switch (sendbean.getItemType()) {
            case 1:
                helper.addOnClickListener(R.id.iv_add);
                break;
            case 2:
                ImageView imageView = helper.getView(R.id.iv_icon);
                Glide.with(context).load(sendbean.getImagUrl()).into(imageView);
                helper.addOnClickListener(R.id.iv_del);
                helper.addOnClickListener(R.id.iv_icon);
                break;
        }
    }

    public static Bitmap getLocalBitmap(String url) {
        // try-with-resources closes the stream after decoding; a missing or unreadable file
        // returns null, and so does an undecodable one, since decodeStream then returns null.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setAddVisible(BaseViewHolder helper) {
        ImageView imageView = helper.getView(R.id.iv_add);
        // Four or more list entries hide the add button; an add row in the list counts toward that
        // size.
        if (data.size() >= 4) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
