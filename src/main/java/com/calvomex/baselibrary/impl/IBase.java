/*
 * Contract for a view-backed component that supplies a layout id and a presenter, creates its view
 * from an inflater and container, and binds state from a Bundle.
 */
package com.calvomex.baselibrary.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.baselibrary.base.BasePresenter;

public interface IBase {
    int getContentLayout();
    void bindView(Bundle bundle);
    BasePresenter getPresenter();
    View createView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    View getView();
}
