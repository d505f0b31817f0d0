package com.calvomex.chat.view.indicator.navigator;

/**
 * A tab title that shows whether its page is the selected one.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
