package com.calvomex.chat.ui.activity.moments.adapter;

public class PictureMimeType {

    /**
     * 图片和视频都可选
     */
    public static int ofAll() {
        return com.luck.picture.lib.config.PictureMimeType.ofAll();
    }

    /**
     * 按 mimeType 分类:1 图片,2 视频,3 音频
     */
    public static int isPictureType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return 2;
        }
        if (mimeType != null && mimeType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
