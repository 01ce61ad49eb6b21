/*
 * Draws a white stroked arc, starting at the top of a square view, whose sweep angle in degrees
 * comes from getDrawView. onMeasure makes the view square, onSizeChanged derives the radius from
 * that size, and onDraw places the arc inside a rect inset by a third of the radius.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundedCircleView extends View {

    /**
     * The stroke width is given in dp and is scaled by density in initPaints. For example, density
     * 3 gives a 12 px stroke.
     */
    final private int STROKE_WIDTH = 4;
    private Paint mCircle;
    private float mRadius;
    private RectF mArcBounds;
    private float circleDrawLevel=0;

    public RoundedCircleView(Context context) {
        super(context);
        initPaints();
        mArcBounds = new RectF();
    }

    public RoundedCircleView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
        mArcBounds = new RectF();
    }

    public RoundedCircleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        mArcBounds = new RectF();
    }

    /**
     * Only stores the sweep and does not invalidate, so the arc changes only when the view is next
     * redrawn.
     */
    public void getDrawView(float progress){
        circleDrawLevel=progress;
    }
    private void initPaints() {
        mCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircle.setStyle(Paint.Style.FILL);
        mCircle.setColor(Color.YELLOW);
        mCircle.setStyle(Paint.Style.STROKE);
        mCircle.setStrokeWidth(STROKE_WIDTH * getResources()
                .getDisplayMetrics().density);
        mCircle.setStrokeCap(Paint.Cap.SQUARE);
        // After both calls above, the final paint is a white stroke; the earlier fill style and
        // yellow colour are overwritten.
        mCircle.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half of the shorter side. For example, an 180x240 size gives a radius of 90.
        mRadius = Math.min(w, h) / 2f ;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        final int minSpecSize = Math.min(widthSpecSize, heightSpecSize);
        // Takes the smaller raw spec size regardless of spec mode, so the view is always square.
        setMeasuredDimension(minSpecSize, minSpecSize);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // With radius 90, the bounds span 30 to 150, which gives a 120 px circle centred in the
        // 180 px view.
        mArcBounds.set((mRadius/3), (mRadius/3),  (mRadius*2) - (mRadius/3), (mRadius*2) - (mRadius/3));

        canvas.drawArc(mArcBounds, 270,
                circleDrawLevel, false, mCircle);
    }

}
