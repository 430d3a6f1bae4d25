/*
 * Draws a horizontal progress bar on one line in three parts: a thick reached segment from the
 * left padding, the integer percentage, then a thin unreached segment to the right padding. setMax
 * and setProgress change the state and ask for a redraw. onDraw works out every position again
 * from the current size and text width.
 */
package com.example.jindulib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分数的进度条：已完成的一段，数字，未完成的一段
 */
public class NumberProgressBar extends View
{
	private int mMax = 100;
	private int mProgress = 0;
	private Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Sizes are set in dp and scaled by screen density, so at density 2 the reached line is 8
		// px thick and the text is 24 px.
		float density = getResources().getDisplayMetrics().density;
		mReachedPaint.setColor(Color.rgb(46, 125, 50));
		mReachedPaint.setStrokeWidth(4 * density);
		mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
		mUnreachedPaint.setStrokeWidth(2 * density);
		mTextPaint.setColor(Color.rgb(46, 125, 50));
		mTextPaint.setTextSize(12 * density);
	}

	public void setMax(int max)
	{
		// Zero or negative values are ignored, which keeps mMax positive for the divisions in
		// getText and onDraw.
		if (max > 0)
		{
			mMax = max;
			invalidate();
		}
	}

	public void setProgress(int progress)
	{
		// Clamps to 0..mMax using the max in effect at this call, so a later setMax does not clamp
		// again.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	private String getText()
	{
		// Integer division truncates, so 1 of 3 gives 33%.
		return mProgress * 100 / mMax + "%";
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		String text = getText();
		float textWidth = mTextPaint.measureText(text);
		float gap = textWidth / 4;
		float y = getHeight() / 2f;
		// The bar length leaves out the text and a gap of a quarter text width on each side. With
		// width 400, no padding and text 40 wide, the gap is 10 and the length 340, so 50% puts
		// the reached end at 170, the text from 180 to 220 and the unreached line from 230 to 400.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * gap;
		float reached = getPaddingLeft() + width * mProgress / mMax;
		canvas.drawLine(getPaddingLeft(), y, reached, y, mReachedPaint);
		// Subtracting half of descent plus ascent (ascent is negative) shifts the baseline so the
		// text is centred on the line.
		canvas.drawText(text, reached + gap, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		canvas.drawLine(reached + textWidth + 2 * gap, y, getWidth() - getPaddingRight(), y, mUnreachedPaint);
	}
}
