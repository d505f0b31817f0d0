package com.calvomex.chat.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ContextUtils {
    /**
     * Not used by the inflate methods; each call takes an inflater from the context it is passed.
     */
    private static LayoutInflater inflater;

    public static View inflate(Context context, int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, null);
    }

    /**
     * The last flag goes to LayoutInflater as attachToRoot. When true, the view is added to root
     * and root is returned.
     */
    public static View inflate(Context context, int layout, ViewGroup root, boolean notInflate) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, root, notInflate);
    }
}
