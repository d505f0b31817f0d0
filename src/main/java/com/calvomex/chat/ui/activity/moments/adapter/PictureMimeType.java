package com.calvomex.chat.ui.activity.moments.adapter;

/**
 * Media kinds of the moments album, by MIME type.
 */
public class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /**
     * The picture selector's choose mode for images and videos together.
     */
    public static int ofAll() {
        return com.luck.picture.lib.config.PictureMimeType.ofAll();
    }

    /**
     * TYPE_VIDEO for "video/...", TYPE_AUDIO for "audio/...", TYPE_IMAGE for anything else.
     */
    public static int isPictureType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        if (mimeType != null && mimeType.startsWith("audio")) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }
}
