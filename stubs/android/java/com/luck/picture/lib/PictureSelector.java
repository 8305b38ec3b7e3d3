// Stand-in for PictureSelector: com.luck.picture.lib.PictureSelector.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the photo picker. Picking is handed to the device's picker (ACTION_GET_CONTENT,
 * image/*) and its result Intent is turned into LocalMedia by obtainMultipleResult.
 */
public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The stand-in has no screens of its own to style. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /** Opens the picture at position with the device's image viewer. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(medias.get(position).getPath())), "image/*");
        activity.startActivity(intent);
    }

    /**
     * The picked files of a picker result: every ClipData item, or else getData(), each a file://
     * Uri. Both callers ask for compression, so each media counts as compressed (the compress path
     * is the picked file itself).
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                result.add(new LocalMedia(clipData.getItemAt(i).getUri().getPath(), true));
            }
        } else if (data.getData() != null) {
            result.add(new LocalMedia(data.getData().getPath(), true));
        }
        return result;
    }
}
