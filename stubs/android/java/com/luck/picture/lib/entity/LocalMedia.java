// Stand-in for PictureSelector: com.luck.picture.lib.entity.LocalMedia.
package com.luck.picture.lib.entity;

/**
 * One picked file. The stand-in does no cropping or compressing, so all three paths are the
 * picked file's path.
 */
public class LocalMedia {

    private final String path;
    private final boolean compressed;

    public LocalMedia(String path, boolean compressed) {
        this.path = path;
        this.compressed = compressed;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return path;
    }

    public String getCompressPath() {
        return path;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
