/*
 * Contract for region decoding: init prepares from a Uri and returns a Point, decodeRegion decodes
 * a Rect at a sample size, and there are readiness and recycle calls.
 */
package com.calvomex.chat.ui.activity.moments.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {
    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect rect, int sampleSize);

    boolean isReady();

    void recycle();
}
