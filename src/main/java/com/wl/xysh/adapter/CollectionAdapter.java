/*
 * Lists CollectionBean entries and writes each one's text into tv_message of
 * item_collection_layout; BaseQuickAdapter inflates the rows and calls convert for each position.
 */
package com.wl.xysh.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.CollectionBean;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    public CollectionAdapter(@Nullable List<CollectionBean> data) {
        super(R.layout.item_collection_layout, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CollectionBean item) {
        // A null item binds nothing and leaves the row's previous text in place.
        if (item != null) {
            helper.setText(R.id.tv_message, item.getText());
        }
    }

}
