package com.wl.xysh.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wl.xysh.entity.BannerBean;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner's images with Glide. A BannerBean shows its img; any other item is taken as
 * the url itself.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof BannerBean) {
            Glide.with(context).load(((BannerBean) path).getImg()).into(imageView);
        } else {
            Glide.with(context).load(String.valueOf(path)).into(imageView);
        }
    }
}
