/*
 * Shows each AnnexBean's text in the tv_text view of item_annex_layout, one row per list entry,
 * while BaseQuickAdapter handles inflation and recycling.
 */
package com.wl.xysh.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.AnnexBean;

import java.util.List;

public class AnnexAdapter extends BaseQuickAdapter<AnnexBean, BaseViewHolder> {

    public AnnexAdapter(@Nullable List<AnnexBean> data) {
        super(R.layout.item_annex_layout, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, AnnexBean item) {
        // Null entries are skipped, so the row keeps its earlier text.
        if (item != null) {
            helper.setText(R.id.tv_text, item.getText());
        }
    }

}
