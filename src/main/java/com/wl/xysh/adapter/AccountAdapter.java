/*
 * Binds each AccountBean in a RecyclerView list to item_account_layout and shows its type,
 * creation time and change amount as text; BaseQuickAdapter inflates the row and calls convert
 * once for each bound position.
 */
package com.wl.xysh.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.AccountBean;

import java.util.List;

public class AccountAdapter extends BaseQuickAdapter<AccountBean, BaseViewHolder> {

    public AccountAdapter(@Nullable List<AccountBean> data) {
        super(R.layout.item_account_layout, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, AccountBean item) {
        // A null entry binds nothing, so the recycled row keeps whatever text it showed before.
        if (item != null) {
            helper.setText(R.id.tv_type, item.getType());
            helper.setText(R.id.tv_createtime, item.getCreatetime());
            helper.setText(R.id.tv_changenum, item.getChangenum());
        }
    }

}
