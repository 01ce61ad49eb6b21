package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belmenia.gxi.ocean.compass.traveldocs.model.CompletionCount;

/**
 * Ring split into one arc per required task, clockwise from 12 o'clock. Completed tasks are drawn
 * in the segment colour, the rest in a faint tint of it, so a transparent colour hides the ring.
 */
public class SegmentedView extends View {

    private static final float STROKE_WIDTH_DP = 3f;
    private static final float GAP_DEGREES = 10f;
    private static final float REMAINING_ALPHA = 0.3f;

    private final Paint mSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private int mSegmentColor = 0xFFF7941D;
    private int mCompletedCount;
    private int mTotalCount;

    public SegmentedView(Context context) {
        super(context);
        init();
    }

    public SegmentedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSegmentPaint.setStyle(Paint.Style.STROKE);
        mSegmentPaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    public void setSegmentCount(CompletionCount completionCount) {
        mCompletedCount = completionCount.getCompletedCount();
        mTotalCount = completionCount.getTotalCount();
        invalidate();
    }

    public void setSegmentColor(int color) {
        mSegmentColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTotalCount <= 0) {
            return;
        }
        // The ring sits inside the view, half a stroke in from the shorter side.
        float inset = mSegmentPaint.getStrokeWidth() / 2f;
        float diameter = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - diameter) / 2f;
        float top = (getHeight() - diameter) / 2f;
        mRingBounds.set(left, top, left + diameter, top + diameter);

        int remainingColor = Color.argb((int) (Color.alpha(mSegmentColor) * REMAINING_ALPHA),
                Color.red(mSegmentColor), Color.green(mSegmentColor), Color.blue(mSegmentColor));
        float segmentSweep = 360f / mTotalCount;
        // A single task is a closed ring with no gap.
        float gap = mTotalCount > 1 ? GAP_DEGREES : 0f;
        for (int i = 0; i < mTotalCount; i++) {
            mSegmentPaint.setColor(i < mCompletedCount ? mSegmentColor : remainingColor);
            canvas.drawArc(mRingBounds, -90f + i * segmentSweep + gap / 2f, segmentSweep - gap,
                    false, mSegmentPaint);
        }
    }
}
