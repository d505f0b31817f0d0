package com.calvomex.chat.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContextUtils {
    /**
     * Created from the first context passed in and reused for every later call, whatever context
     * those calls pass.
     */
    private static LayoutInflater inflater;

    public static View inflate(Context context, int layout) {
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, null);
    }

    /**
     * The last flag goes to LayoutInflater as attachToRoot. When true, the view is added to root
     * and root is returned.
     */
    public static View inflate(Context context, int layout, ViewGroup root, boolean notInflate) {
        if (inflater == null)
            inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, root, notInflate);
    }
}
