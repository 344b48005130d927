/*
 * Declares a yes-or-no check of whether the item at a position counts as selected.
 */
package com.jalbevik.hapsbox.view.flowtaglayout;

public interface OnInitSelectedPosition {

    public boolean isSelectedPosition(int position);
}
