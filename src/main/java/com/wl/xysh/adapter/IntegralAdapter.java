/*
 * Draws selectable point packages: each row shows a jifen value as its title and a money value as
 * its message, and its look follows the bean's select flag. The selection lives in the beans, so
 * code that changes a flag must refresh the adapter before the rows redraw.
 */
package com.wl.xysh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.xysh.R;
import com.wl.xysh.entity.Integralbean;

import java.util.List;

public class IntegralAdapter extends BaseQuickAdapter<Integralbean, BaseViewHolder> {

    private final Context context;

    public IntegralAdapter(Context context, @Nullable List<Integralbean> data) {
        super(R.layout.item_integral_layout, data);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integralbean item) {
        if (item != null) {
            helper.setText(R.id.tv_title, item.getJifen());
            helper.setText(R.id.tv_message, item.getMoney());
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_message = helper.getView(R.id.tv_message);
            // Both branches set the background and both text colours, so a recycled row never
            // keeps another row's styling: selected rows get shape_integral_select_bg with white
            // text, and the others get shape_integral_bg with a text333 title and a huang_s
            // message.
            if (item.isSelect()) {
                helper.getView(R.id.rl_root).setBackgroundResource(R.drawable.shape_integral_select_bg);
                tv_title.setTextColor(Color.WHITE);
                tv_message.setTextColor(Color.WHITE);
            } else {
                helper.getView(R.id.rl_root).setBackgroundResource(R.drawable.shape_integral_bg);
                tv_title.setTextColor(context.getResources().getColor(R.color.text333));
                tv_message.setTextColor(context.getResources().getColor(R.color.huang_s));
            }
        }
    }

}
