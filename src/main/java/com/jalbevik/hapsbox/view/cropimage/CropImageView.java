/*
 * An image cropper: layoutImage fits the drawable inside the view, centred with its aspect ratio
 * kept, and centres a crop frame on it, shrunk to the image where the image is smaller. Drags move
 * the frame without letting it leave the image. getCropImage draws the image off screen in the
 * same place and cuts out the frame, so the result is in view pixels, not in the source image's
 * pixels.
 */
package com.jalbevik.hapsbox.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片: shows the picture fitted to the view with a crop frame of the given size (dp) on it;
 * dragging moves the frame, getCropImage returns the part of the picture inside the frame
 */
public class CropImageView extends View {

    Drawable drawable;
    Rect imageRect = new Rect();//图片显示区域
    Rect frame = new Rect();//裁剪框
    int cropWidth, cropHeight;
    float lastX, lastY;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        float density = getResources().getDisplayMetrics().density;
        // The crop size arrives in dp and is stored in pixels; 300 dp at density 3 is 900 px.
        this.cropWidth = (int) (cropWidth * density);
        this.cropHeight = (int) (cropHeight * density);
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs again on every size change, which also puts the frame back in the centre.
        layoutImage();
    }

    //图片居中适配, 裁剪框居中且不超出图片
    void layoutImage() {
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A drawable without an intrinsic size counts as 1 px, so the scale below never divides by
        // zero or turns negative.
        int dw = Math.max(1, drawable.getIntrinsicWidth());
        int dh = Math.max(1, drawable.getIntrinsicHeight());
        float scale = Math.min(getWidth() * 1f / dw, getHeight() * 1f / dh);
        int w = (int) (dw * scale), h = (int) (dh * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        int fw = Math.min(cropWidth, w), fh = Math.min(cropHeight, h);
        int fl = imageRect.centerX() - fw / 2, ft = imageRect.centerY() - fh / 2;
        // Example: a 2000 x 1000 image in a 1080 x 1500 view scales by 0.54 to 1080 x 540 with top
        // 480; a 900 x 900 frame shrinks to 900 x 540 at (90, 480).
        frame.set(fl, ft, fl + fw, ft + fh);
    }

    public Bitmap getCropImage() {
        if (drawable == null || frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(imageRect);
        drawable.draw(canvas);
        // The frame is kept inside imageRect, which lies inside the view, so this cut stays within
        // the view-sized bitmap.
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(imageRect);
        drawable.draw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastX), dy = (int) (event.getY() - lastY);
                // Limits dx so the frame's left edge stops at the image's left and its right edge
                // at the image's right; with frame.left 90 and imageRect.left 0, a drag of -200
                // becomes -90.
                dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
                dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
                frame.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
