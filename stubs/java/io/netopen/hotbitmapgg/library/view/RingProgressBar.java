/*
 * Stores any progress, such as 101; the library clamps values above max and rejects negatives.
 */
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for RingProgressBar, which no registry serves here: a grey ring whose green arc shows
 * the progress out of 100; values past 100 draw a full ring.
 */
public class RingProgressBar extends View {
    private static final int MAX = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private volatile int mProgress;

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(Color.GRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.GREEN);
        canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, MAX) / MAX, false, mPaint);
    }
}
