// Stand-in for Android-PickerView: com.bigkoo.pickerview.view.TimePickerView.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Year / month picker in a Dialog: two NumberPickers (shown per the builder's type flags) under a
 * row with "取消" and "确定". Confirm reports the first day of the chosen month and closes.
 */
public class TimePickerView {

    private final Dialog dialog;
    private final LinearLayout contentContainer;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final OnTimeSelectListener timeSelectListener;
    private View clickView;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        this.timeSelectListener = listener;
        Calendar now = Calendar.getInstance();

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(now.get(Calendar.YEAR));
        // Only type[0] and type[1] are read. The library also shows day and time wheels for the
        // later flags, which this stub ignores.
        yearPicker.setVisibility(type[0] ? View.VISIBLE : View.GONE);
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(now.get(Calendar.MONTH) + 1);
        monthPicker.setVisibility(type[1] ? View.VISIBLE : View.GONE);

        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setPadding(40, 30, 40, 30);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tvSubmit = new TextView(context);
        tvSubmit.setText("确定");
        tvSubmit.setPadding(40, 30, 40, 30);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // clear() zeroes every other field, so the date is always day 1 of the chosen
                // month at midnight. The library also reports the chosen day and time.
                calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
                dialog.dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(tvCancel);
        buttons.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(tvSubmit);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The container sits in a FrameLayout, so callers may give it FrameLayout.LayoutParams.
        FrameLayout root = new FrameLayout(context);
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    /** v is handed back as the last argument of onTimeSelect. */
    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    /**
     * Never null here, since this stub always builds a dialog. In the library one exists only
     * after isDialog(true).
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
