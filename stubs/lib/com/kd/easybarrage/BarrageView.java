/*
 * Stand-in for com.kd.easybarrage.BarrageView of the easybarrage library, which no package
 * registry serves: only what the app calls, with fixed sizes and speed instead of the library's
 * XML attributes. (The first commit's com/kd/easybarrage/R.java is left as it is; this stand-in
 * does not read it.)
 */
package com.kd.easybarrage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕: the barrages' texts, one every INTERVAL ms in their order, each on a random row, move from
 * the right edge across to the left and are gone.
 */
public class BarrageView extends FrameLayout {

    private static final long INTERVAL = 800;
    /** 速度, dp per second */
    private static final int SPEED = 120;

    private List<Barrage> barrages = new ArrayList<>();
    private int next = 0;
    private int lineHeight;
    private Random random = new Random();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (next < barrages.size()) {
                show(barrages.get(next));
                next++;
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = (int) (30 * getResources().getDisplayMetrics().density);
    }

    /** 设置弹幕: these barrages, from the first, in place of any before */
    public void setBarrages(List<Barrage> list) {
        barrages = new ArrayList<>(list);
        next = 0;
        handler.removeCallbacks(showNext);
        handler.post(showNext);
    }

    /** 添加一条: shown after those still waiting */
    public void addBarrage(Barrage barrage) {
        barrages.add(barrage);
        handler.removeCallbacks(showNext);
        handler.post(showNext);
    }

    /** 停止并清空 */
    public void destroy() {
        handler.removeCallbacks(showNext);
        barrages.clear();
        next = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(showNext);
        super.onDetachedFromWindow();
    }

    private void show(Barrage barrage) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final TextView text = new TextView(getContext());
        text.setText(barrage.getContent());
        text.setTextColor(barrage.getColor() != 0 ? getResources().getColor(barrage.getColor()) : Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setSingleLine(true);
        text.setShadowLayer(2, 1, 1, Color.BLACK);
        int rows = Math.max(1, getHeight() / lineHeight);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, lineHeight, Gravity.TOP | Gravity.START);
        params.topMargin = random.nextInt(rows) * lineHeight;
        text.setGravity(Gravity.CENTER_VERTICAL);
        addView(text, params);

        text.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));
        int textWidth = text.getMeasuredWidth();
        float pxPerMs = SPEED * getResources().getDisplayMetrics().density / 1000f;
        text.setTranslationX(getWidth());
        text.animate().translationX(-textWidth)
                .setDuration((long) ((getWidth() + textWidth) / pxPerMs))
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(text);
                    }
                });
    }
}
