package com.calvomex.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folder for camera shots and video covers: its pictures folder on external storage,
 * or its internal files folder when there is no external storage.
 */
public class FileCache {

    public static File getStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir;
    }

    public static void createFileSaveDir(Context context) {
        File dir = getStorageDirectory(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Writes the bitmap as baseName.jpg in the storage folder and returns the file's path.
     */
    public static String saveBitmap(Context context, String baseName, Bitmap bitmap) throws IOException {
        createFileSaveDir(context);
        File file = new File(getStorageDirectory(context), baseName + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
