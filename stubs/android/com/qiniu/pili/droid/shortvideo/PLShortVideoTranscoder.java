// Stand-in for Qiniu short video's PLShortVideoTranscoder (a native transcoder, no served package):
// "transcoding" copies the source file to the destination on a background thread and reports success
// with the destination path; size, bitrate and reverse are not applied.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {

    /** The source and destination paths are the same. */
    private static final int ERROR_SRC_DST_SAME_FILE_PATH = 14;
    /** Reading the source or writing the destination failed. */
    private static final int ERROR_IO = -1;

    private final String src;
    private final String dst;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public boolean transcode(int width, int height, int bitrate, boolean reverse, final PLVideoSaveListener listener) {
        if (new File(src).getAbsoluteFile().equals(new File(dst).getAbsoluteFile())) {
            listener.onSaveVideoFailed(ERROR_SRC_DST_SAME_FILE_PATH);
            return false;
        }
        new Thread(() -> {
            File out = new File(dst);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } catch (Exception e) {
                listener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(dst);
        }, "video-transcode").start();
        return true;
    }
}
