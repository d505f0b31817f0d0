/*
 * Supplies a load-more footer: getView inflates it and caches its views, both drag heights come
 * from the footer layout's measured height, and the animation callbacks show a loading state or
 * hide the layout. getView must run first, since the other methods read the fields it fills.
 */
package com.calvomex.baselibrary.widget.spring;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.baselibrary.R;

public class AliFooter extends BaseFooter {

    private TextView mTextView;
    private View progressbar;
    private View bottom_view;
    private View vLeftLine;
    private View vRightLine;

    View view;
    private RelativeLayout footer_layout;

    @Override
    public View getView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns the parent viewGroup, so view is the container
        // and later lookups search within it.
        view = layoutInflater.inflate(R.layout.cube_views_load_more_default_footer, viewGroup, true);
        footer_layout = view.findViewById(R.id.footer_layout);
        // Hidden until a load starts.
        footer_layout.setVisibility(View.GONE);
        mTextView = view.findViewById(R.id.cube_views_load_more_default_footer_text_view);
        progressbar = view.findViewById(R.id.progressbar);
        bottom_view = view.findViewById(R.id.bottom_view);
        vLeftLine = view.findViewById(R.id.vLeftLine);
        vRightLine = view.findViewById(R.id.vRightLine);
        return view;
    }

    @Override
    public int getDragSpringHeight(View footerView) {
        // Spring and limit heights share this value; it reflects the last measure pass.
        return footer_layout.getMeasuredHeight();
    }

    @Override
    public int getDragLimitHeight(View footerView) {
        return footer_layout.getMeasuredHeight();
    }

    @Override
    public void onStartAnim() {
        view.setVisibility(View.VISIBLE);
        footer_layout.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_loading);
        progressbar.setVisibility(View.VISIBLE);
        vLeftLine.setVisibility(View.GONE);
        vRightLine.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);

    }

    @Override
    public void onFinishAnim() {
        // Only the layout is hidden; the text and progress bar are reset to the loading state for
        // the next start.
        footer_layout.setVisibility(View.GONE);
        mTextView.setText(R.string.cube_views_load_more_loading);
        progressbar.setVisibility(View.VISIBLE);
        vLeftLine.setVisibility(View.GONE);
        vRightLine.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);

    }
}
