/*
 * Contract for a footer that can be shown, hidden, given states and margins.
 */
package com.calvomex.baselibrary.widget.refresh;

public interface IFooterListener {
    void show();

    void hide();

    void setState(int state);

    void setBottomMargin(int margin);

    int getBottomMargin();
}
