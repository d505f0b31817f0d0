package com.calvomex.baselibrary.widget.spring;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Footer of a spring (over-scroll) view: its view, how far it may be dragged, and its start and
 * finish animations.
 */
public abstract class BaseFooter {

    public abstract View getView(LayoutInflater inflater, ViewGroup viewGroup);

    public abstract int getDragSpringHeight(View footerView);

    public abstract int getDragLimitHeight(View footerView);

    public abstract void onStartAnim();

    public abstract void onFinishAnim();
}
