package com.calvomex.baselibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment base: onCreateView inflates getContentLayout() into mRootView, then runs
 * getIntentValue and bindView. Both run again each time the view is rebuilt.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected View mRootView;
    protected boolean hasInit;

    public abstract int getContentLayout();

    public abstract void bindView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentLayout(), container, false);
        getIntentValue();
        bindView(savedInstanceState);
        return mRootView;
    }

    /**
     * Reads getArguments() into fields before bindView.
     */
    protected void getIntentValue() {
    }
}
