package com.jalbevik.hapsbox.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * VerticalViewPager 的翻页效果: each page cancels ViewPager's sideways slide and moves up or down
 * by the same fraction of its height instead.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // position 0.5 shifts the page left by half its width, cancelling the sideways slide, and
        // down by half its height.
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }
}
