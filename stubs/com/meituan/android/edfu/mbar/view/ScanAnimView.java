/** Stand-in for the maker's QR scanner: the scan frame's moving line, which runs down the frame and starts again at its top. */
package com.meituan.android.edfu.mbar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ScanAnimView extends View {
    /** The line's offset from the frame's top, in pixels. */
    public int position;
    private final Paint paint = new Paint();
    private ValueAnimator animator;

    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (animator != null) {
            animator.cancel();
        }
        if (h <= 0) {
            return;
        }
        Rect bounds = new Rect(0, 0, w, h);
        animator = ValueAnimator.ofInt(0, h);
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ScanAnimUpdateListener(this, bounds));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, position, getWidth(), position, paint);
    }
}
