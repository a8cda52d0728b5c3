/*
 * Stands in for the Captcha slide-verify view (a replacement written from RewardTask.kt and the layout
 * news_main_tips_dialog; no styleable attributes). The user drags the block onto the outlined target at a
 * random spot; letting go within a sixth of the block's size calls onAccess(ms since touch down), a miss
 * sends the block back and calls onFailed(misses); the 3rd miss also calls onMaxFailed() and moves the target.
 */
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class Captcha extends View {

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private static final int MAX_FAILED = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private CaptchaListener listener;
    private float target, pos, downX;
    private long downTime;
    private int failCount;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // 只有一种模式：直接拖动滑块
    public void setMode(int mode) {
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    private float size() {
        return Math.min(getHeight() * 0.6f, getWidth() / 4f);
    }

    private void newTarget() {
        float s = size();
        target = s * 2 + random.nextFloat() * Math.max(0, getWidth() - s * 3);
        pos = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        newTarget();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = size(), top = (getHeight() - s) / 2;
        canvas.drawColor(0xFFEEEEEE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 15);
        paint.setColor(0xFF888888);
        canvas.drawRect(target, top, target + s, top + s, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF09C768);
        canvas.drawRect(pos, top, pos + s, top + s, paint);
        if (pos == 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(s / 3);
            canvas.drawText("拖动方块到虚框内", (getWidth() + s) / 2, getHeight() - top / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX() - pos;
                downTime = System.currentTimeMillis();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                pos = Math.max(0, Math.min(getWidth() - size(), event.getX() - downX));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                check();
                break;
            case MotionEvent.ACTION_CANCEL:
                pos = 0;
                invalidate();
        }
        return true;
    }

    private void check() {
        if (Math.abs(pos - target) <= size() / 6) {
            // The String each listener method returns is dropped in this stub; in the library it
            // is shown as the result text.
            if (listener != null) listener.onAccess(System.currentTimeMillis() - downTime);
            return;
        }
        failCount++;
        pos = 0;
        invalidate();
        if (listener != null) listener.onFailed(failCount);
        if (failCount >= MAX_FAILED) {
            failCount = 0;
            newTarget();
            if (listener != null) listener.onMaxFailed();
        }
    }
}
