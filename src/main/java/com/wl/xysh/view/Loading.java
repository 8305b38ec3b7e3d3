package com.wl.xysh.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.wl.xysh.R;

/**
 * The loading dialog: a spinner with a message ("正在加载" until setMessage).
 */
public class Loading extends Dialog {

    private final TextView tv_message;

    public Loading(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading);
        tv_message = findViewById(R.id.tv_message);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }
}
