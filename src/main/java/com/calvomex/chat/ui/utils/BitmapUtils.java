/*
 * Bitmap helpers: one adds a fading mirrored strip under an image, and two take a frame near the
 * start of a video through MediaMetadataRetriever. Both video methods release the retriever in
 * finally through releaseQuietly. getVideoCover returns null on any failure, while
 * getNetVideoCover lets exceptions reach the caller.
 */
package com.calvomex.chat.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.util.HashMap;

public class BitmapUtils {

    /**
     * Example for a 200×200 input: rows 100 to 149 are flipped into a 200×50 strip, the result is
     * 200×300, the original fills rows 0 to 199, the strip fills rows 200 to 249, and the gradient
     * rectangle covers rows 200 to 299.
     */
    public static Bitmap getReverseBitmapById(Bitmap bitmap) {
        //图片的翻转矩阵
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);// 垂直翻转
        // 创建倒影图片
        Bitmap reverseBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 4, matrix, false);
        //创建最终的图片
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 100, bitmap.getConfig());
        //使用最终的创建画布
        Canvas canvas = new Canvas(finalBitmap);
        //将原图片画在上面
        canvas.drawBitmap(bitmap, 0, 0, null);
        //将倒影图片画在上面，这样组成了原图片+倒影的效果
        canvas.drawBitmap(reverseBitmap, 0, bitmap.getHeight(), null);
        //创建并设置画笔渐变
        Paint paint = new Paint();
        // The gradient runs from opaque black at the original's bottom edge to fully transparent
        // at the bottom of the result.
        LinearGradient linearGradient = new LinearGradient(0, bitmap.getHeight(), 0, finalBitmap.getHeight(), Color.BLACK, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        // DST_IN keeps the pixels already drawn and scales their alpha by the gradient's alpha, so
        // the reflection fades out going down.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        //在原先画布上画阴影
        canvas.drawRect(0, bitmap.getHeight(), bitmap.getWidth(), finalBitmap.getHeight(), paint);
        return finalBitmap;
    }

    public static Bitmap getVideoCover(String videoUri) {
        MediaMetadataRetriever metadataRetriever = null;
        Bitmap bitmap = null;
        try {
            metadataRetriever = new MediaMetadataRetriever();
            Log.e("check_path", "path:" + videoUri);
            metadataRetriever.setDataSource(videoUri);
            // The time is in microseconds, so 1 means the very start. OPTION_CLOSEST_SYNC returns
            // the nearest sync frame, which may not be at exactly that time.
            bitmap = metadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
        } finally {
            releaseQuietly(metadataRetriever);
        }
        return bitmap;
    }

    public static Bitmap getNetVideoCover(String videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Log.e("check_path", "path:" + videoUri);
            // The two-argument setDataSource takes request headers for network URIs; an empty map
            // adds none.
            retriever.setDataSource(videoUri, new HashMap());
            Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return bitmap;
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * Errors from release are swallowed so they cannot replace the returned frame or an exception
     * that is already propagating.
     */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }
    }
}
