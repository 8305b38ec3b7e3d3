// Stand-in for Android-PickerView: com.bigkoo.pickerview.view.OptionsPickerView.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-level options picker shown in a Dialog. Its content is the caller's layout; the
 * choices are a single-choice ListView added to the layout's container with id "optionspicker".
 * returnData() reports the checked index to the select listener.
 */
public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final ListView listView;
    private final OnOptionsSelectListener optionsSelectListener;
    private View clickView;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        this.optionsSelectListener = listener;
        View root = LayoutInflater.from(context).inflate(layoutRes, null);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int containerId = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
        ViewGroup container = root.findViewById(containerId);
        container.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        customListener.customLayout(root);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    /** Shows each item's toString(); the first one starts checked. */
    public void setPicker(List<T> optionsItems) {
        List<String> labels = new ArrayList<>();
        for (T item : optionsItems) {
            labels.add(String.valueOf(item));
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(),
                android.R.layout.simple_list_item_single_choice, labels));
        listView.setItemChecked(0, true);
    }

    /** v is handed back as the last argument of onOptionsSelect. */
    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    public void returnData() {
        optionsSelectListener.onOptionsSelect(listView.getCheckedItemPosition(), 0, 0, clickView);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
