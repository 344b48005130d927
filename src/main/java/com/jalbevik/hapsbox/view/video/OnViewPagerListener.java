/*
 * Callbacks for setup finishing, for a page at a position being released, and for a page at a
 * position being selected.
 */
package com.jalbevik.hapsbox.view.video;

public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 页面释放
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 页面选中
     */
    void onPageSelected(int position, boolean isBottom);

}
