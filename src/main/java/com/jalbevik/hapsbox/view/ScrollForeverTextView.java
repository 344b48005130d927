/*
 * Reports focus at all times so that a marquee line keeps scrolling even when the view does not
 * really hold focus; the constructors only forward to TextView.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终报告已获得焦点，使跑马灯文字持续滚动
 */
public class ScrollForeverTextView extends TextView{

    public ScrollForeverTextView(Context context){
        super(context);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Always true, whatever the real focus state, which keeps marquee scrolling running.
     */
    @Override
    public boolean isFocused(){
        return true;
    }
}
