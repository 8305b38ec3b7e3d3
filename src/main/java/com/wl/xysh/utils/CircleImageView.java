package com.wl.xysh.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar view used in the layouts; drawing is de.hdodenhof's CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
