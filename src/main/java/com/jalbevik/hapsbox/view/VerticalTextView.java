/*
 * Draws a single string along a vertical line, reading either bottom to top or top to bottom.
 * Callers set the intended size with setVerticalTextViewSize and then call setVerticalText, which
 * measures the text, enlarges the view when needed, replaces its layout params and rebuilds the
 * path that onDraw follows. The size setter does not relayout by itself, so it must come before
 * the text call to take effect.
 */
package com.jalbevik.hapsbox.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class VerticalTextView extends View
{
	private static final String TAG = "VerticalTextView";
	private static final boolean DEBUG = true;
	private static final int GRAVITY_LEFT = 0;
	private static final int GRAVITY_RIGHT = 1;
	private static final int GRAVITY_TOP = 2;
	private static final int GRAVITY_BOTTOM = 3;
	private static final int GRAVITY_CENTER = 4;
	private static final int DEFAULT_VERTICAL_OFFSET = 20;
	private static final int DEFAULT_HORIZONTAL_OFFSET = 20;

	private String verticalText = "";
	private Path vt_TextPath = new Path();// 文本的走向路径
	private Paint vt_TextPaint = new Paint();// 文本画笔
	private int vt_ViewWidth = 0;
	private int vt_ViewHeight = 0;
	private int vt_ViewGravity = GRAVITY_CENTER;
	private boolean isAsc = true;
	private Rect vt_TextRect = new Rect();

	public VerticalTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public void setVerticalText(String text, float textSize, boolean asc,
			Typeface davidFont)
	{
		this.verticalText = text;

		if (textSize > 0)
		{
			vt_TextPaint.setTextSize(textSize);
		}

		this.isAsc = asc;
		if (davidFont != null)
		{
			vt_TextPaint.setTypeface(davidFont);
		}
		reLayoutView();

	}

	public void setTextColor(int color)
	{
		vt_TextPaint.setColor(color);
		invalidate();
	}

	private void setTextSize(float size)
	{
		vt_TextPaint.setTextSize(size);
		reLayoutView();
	}

	public void setVerticalTextViewSize(int viewWidth, int viewHeight)
	{
		this.vt_ViewHeight = viewHeight;
		this.vt_ViewWidth = viewWidth;
	}

	public void reLayoutView()
	{
		// The text runs vertically, so the height of the bounds becomes the needed view width and
		// their width the needed view height; the debug log prints them swapped the same way.
		vt_TextPaint.getTextBounds(verticalText, 0, verticalText.length(),
				vt_TextRect);
		if (DEBUG)
		{
			Log.d(TAG, "=====================Rect=====================");
			Log.d(TAG, "width: " + vt_TextRect.height() + "=="
					+ "height: " + vt_TextRect.width());
			Log.d(TAG, "==============================================");
		}

		int dx = vt_ViewWidth - vt_TextRect.height();
		int dy = vt_ViewHeight - vt_TextRect.width();

		/**
		 * 默认宽度与高度小于DEFAULT_VERTICAL_OFFSET时， 采用DEFAULT_VERTICAL_OFFSET作为偏移量
		 */
		int vt_TextOffsetX = Math.max(dx, DEFAULT_VERTICAL_OFFSET);
		// Example: a 100x50 request with text bounds 80 wide and 30 high gives dx 70 and dy -30,
		// so offsets 70 and 20 and a final 100x100 view. Calling again with the same text keeps
		// that size, since the offsets then equal the spare space.
		int vt_TextOffsetY = Math.max(dy, DEFAULT_HORIZONTAL_OFFSET);
		vt_ViewWidth = vt_TextOffsetX + vt_TextRect.height();
		vt_ViewHeight = vt_TextOffsetY + vt_TextRect.width();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(vt_ViewWidth,
				vt_ViewHeight);
		this.setLayoutParams(layoutParams);

		int vt_center_x = vt_ViewWidth / 2;

		vt_TextPath.reset();
		if (isAsc == true)// 从下至上绘制
		{
			// The path starts half the vertical offset in from the bottom and ends at the top
			// edge; its control points coincide with the start, so it is a straight vertical line
			// through the centre.
			vt_TextPath.moveTo(vt_center_x, vt_ViewHeight - vt_TextOffsetY / 2);
			vt_TextPath.cubicTo(vt_center_x, vt_ViewHeight - vt_TextOffsetY
					/ 2, vt_center_x, vt_ViewHeight - vt_TextOffsetY / 2,
					vt_center_x, 0);
		} else
		{
			vt_TextPath.moveTo(vt_center_x, vt_TextOffsetY / 2);
			vt_TextPath.cubicTo(vt_center_x, vt_TextOffsetY / 2, vt_center_x,
					vt_TextOffsetY / 2, vt_center_x, vt_ViewHeight);
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(DEBUG)	Log.d(TAG, "VerticalTextView onDraw(), verticalText: " + verticalText);
		if (!verticalText.equals(""))
		{
			// The vertical offset of half the measured text height shifts the glyphs sideways off
			// the path line.
			canvas.drawTextOnPath(verticalText, vt_TextPath, 0,
					vt_TextRect.height() / 2, vt_TextPaint);
		}

	}

}
