/*
 * Stand-in for com.xw.repo's BubbleSeekBar: a small working seek bar (no bubble). A touch sets the
 * progress, 0 to max, from its x; the listener hears each change, then the progress once the user
 * lets go and finally once more. setProgress tells the listener nothing.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {

    /** Progress listener: each change, then once the user lets go, then finally. */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);
    }

    public int max = 100;
    public int progress;
    public OnProgressChangedListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Layout attributes are not read, so max starts at 100 and progress at 0. The library reads
     * both, and its colours, from its bsb_ attributes.
     */
    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 32 dp; the library sizes itself from its thumb, text and bubble.
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float right = getWidth() - radius;
        float x = radius + (right - radius) * progress / max;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, y, right, y, paint);
        paint.setColor(isEnabled() ? 0xFFE91E63 : Color.GRAY);
        canvas.drawLine(radius, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float radius = getHeight() / 4f;
        int old = progress;
        setProgress(Math.round((event.getX() - radius) / (getWidth() - 2 * radius) * max));
        if (listener != null) {
            int action = event.getActionMasked();
            if (progress != old) listener.onProgressChanged(progress, progress);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.getProgressOnActionUp(progress, progress);
                listener.getProgressOnFinally(progress, progress);
            }
        }
        return true;
    }
}
