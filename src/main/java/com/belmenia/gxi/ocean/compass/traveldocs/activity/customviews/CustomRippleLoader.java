package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Loading indicator: rings that grow from the centre and fade out, drawn behind the children of
 * this layout (the wait message).
 */
public class CustomRippleLoader extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION_MS = 2400;
    private static final int RIPPLE_COLOR = 0xFF1B75BB;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;
    private boolean mRippleStarted;

    public CustomRippleLoader(Context context) {
        super(context);
        init();
    }

    public CustomRippleLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRippleLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A layout draws nothing of its own unless told to.
        setWillNotDraw(false);
        mRipplePaint.setStyle(Paint.Style.FILL);
        mRipplePaint.setColor(RIPPLE_COLOR);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void startRippleAnimation() {
        mRippleStarted = true;
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    /**
     * The ripple only runs while the view is on screen; a dialog shown again restarts it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRippleStarted && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRippleStarted) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The rings are evenly spaced in time: each one is a fraction of a cycle ahead of the last.
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            float progress = (mPhase + (float) i / RIPPLE_COUNT) % 1f;
            mRipplePaint.setAlpha((int) (255 * 0.6f * (1f - progress)));
            canvas.drawCircle(centerX, centerY, maxRadius * progress, mRipplePaint);
        }
    }
}
