/*
 * Contract for decoding a full Bitmap from a Uri, which may throw any Exception.
 */
package com.calvomex.chat.ui.activity.moments.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
