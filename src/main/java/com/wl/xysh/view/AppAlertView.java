/*
 * Alert dialog built from layout_alertview: the constructor inflates the layout, looks up the
 * title, message and button views, and makes the back icon dismiss the dialog. Callers then fill
 * in text and buttons through setters before showing it, and passing a null listener to a button
 * or close setter hides or restyles controls instead. The cancelable flag is shared between
 * setCancelable and the root-view click handler, and setMessage defers its alignment choice until
 * the message view has been laid out.
 */
package com.wl.xysh.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.wl.xysh.R;

public class AppAlertView extends Dialog {

    private boolean cancelable = true;

    private TextView tv_message;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_ok;
    public AppAlertView(Context context) {
        super(context, R.style.loading_dialog);
        init();
    }

    private TextView topTitle;
    private ImageView ivBack;

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_alertview, null);
        setContentView(view);
        // Tapping anywhere on the root view dismisses the dialog only while cancelable is true,
        // matching whatever setCancelable last set.
        view.setOnClickListener(v -> {
            if (cancelable)
                dismiss();
        });

        tv_message = findViewById(R.id.tv_message);
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        topTitle = findViewById(R.id.topTitle);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view1 -> dismiss());
        getWindow().setWindowAnimations(R.style.DialogInAnimation1);
    }

    public void setCloseListener(View.OnClickListener listener) {
        if(listener!=null){
            // A non-null listener replaces the default dismiss handler on the back icon, so the
            // caller must dismiss the dialog itself if that is wanted.
            findViewById(R.id.iv_back).setOnClickListener(listener);
        }else {
            ivBack.setVisibility(View.GONE);
        }
    }

    public void showIcon(boolean flag){
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both title overloads write to topTitle, not tv_title.
        topTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setMessage(String message) {
        tv_message.setText(message);
        tvOverFlowed(tv_message);
    }

    public void setBtn_cancel(View.OnClickListener listener, String text) {
        if (listener == null) {
            tv_cancel.setVisibility(View.GONE);
            // With no cancel button, the ok button gets the alert_button_ok2 background instead.
            tv_ok.setBackground(getContext().getResources().getDrawable(R.drawable.alert_button_ok2));
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
            tv_cancel.setOnClickListener(listener);
            tv_cancel.setText(text);

        }
    }

    public void setBtn_ok(View.OnClickListener listener, String text) {
        if (listener == null) {
            tv_ok.setVisibility(View.GONE);
        } else {
            tv_ok.setVisibility(View.VISIBLE);
            tv_ok.setOnClickListener(listener);
            tv_ok.setText(text);
        }
    }

    /**
     * 当TextView中的内容一行放不下时，设置左对齐，否则居中对齐
     * @param textView
     */
    private void tvOverFlowed(final TextView textView) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so the check runs once per
                // setMessage call rather than on every later layout pass.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int viewHeight = textView.getHeight();
                double viewWidth = textView.getWidth();
                TextPaint paint = textView.getPaint();
                // 确定所有指定的文字在当前画笔下显示的宽度
                String text = textView.getText().toString();
                float measureTextWidth = paint.measureText(text);
                // Text whose single-line width is at least the view width would wrap: 300px of
                // text in a 250px view gets left alignment, while 200px gets centered.
                if (measureTextWidth >= viewWidth) {
                    // 一行放不下
                    textView.setGravity(Gravity.LEFT);
                } else {
                    // 一行放得下
                    textView.setGravity(Gravity.CENTER);
                }
            }
        });

    }

    public void setTitleVisible(boolean flag){
        // Passing false leaves tv_title's visibility unchanged.
        if(flag){
            tv_title.setVisibility(View.VISIBLE);
        }
    }
}
