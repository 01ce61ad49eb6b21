/*
 * Draws a circular progress ring by hand on top of ProgressBar. While not ready, it draws a grey
 * full ring and then a shadowed blue arc that starts at the top and sweeps by the progress value.
 * Once setOceanReady(true) is called, it draws a filled oval in the segment colour instead. init
 * prepares the paints and picks a stroke width from screen density. onMeasure forces a square size
 * and fills the shared bounds rect that onDraw reads. setProgress and setOceanReady store state
 * and then invalidate so the next draw reflects it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.belmenia.gxi.ocean.compass.traveldocs.R;

public class OceanReadyProgress extends ProgressBar {

    /**
     * Oval bounds shared by both draw branches; only onMeasure sets them, so nothing visible is
     * drawn before the first measure.
     */
    private final RectF mCircleBounds = new RectF();

    private final Paint mProgressForeGround = new Paint();
    private final Paint mProgressBackground = new Paint();
    private final Paint mGreenPaint = new Paint();
    private Resources mResource = getResources();
    /**
     * Sweep angle in degrees for the blue arc, taken straight from the last setProgress argument.
     */
    private int progressCount = 0;
    boolean isOceanReady = false;

    public OceanReadyProgress(Context context) {
        super(context);
        init();
    }

    public OceanReadyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OceanReadyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Software rendering is used so that the setShadowLayer applied to the arc in onDraw is
        // actually drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mProgressForeGround.setColor(mResource.getColor(R.color.blue_new_scheme));
        mProgressBackground.setColor(mResource.getColor(R.color.grey_new_scheme));
        int strokeWidth=10;
        float density = getResources().getDisplayMetrics().density;
        // Density picks the stroke width: 2.0 gives 20, 1.5 or 1.3 gives 15, other values above
        // 1.0 give 15, and 1.0 or below keeps 10.
        if (density>=1.8){
            strokeWidth=20;
        }else if (density==1.5 || density==1.3){
            strokeWidth=15;
        }
        else if (density>1.0){
            strokeWidth=15;
        }
        mProgressForeGround.setAntiAlias(true);
        mProgressForeGround.setStyle(Paint.Style.STROKE);
        mProgressForeGround.setStrokeWidth(strokeWidth);
        mProgressForeGround.setStrokeCap(Paint.Cap.ROUND);

        mProgressBackground.setAntiAlias(true);
        mProgressBackground.setStyle(Paint.Style.STROKE);
        mProgressBackground.setStrokeWidth(strokeWidth);
    }

    public synchronized void setOceanReady(boolean mOceanReady) {
        isOceanReady = mOceanReady;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isOceanReady) {
            // Colours are reset on every draw because this branch makes the ring paints
            // transparent, and the else branch must restore them.
            mProgressForeGround.setColor(Color.TRANSPARENT);
            mProgressBackground.setColor(Color.TRANSPARENT);
            mGreenPaint.setColor(mResource.getColor(R.color.segment_color));
            mGreenPaint.setAntiAlias(true);
            canvas.drawOval(mCircleBounds, mGreenPaint);
        } else {
            mProgressForeGround.setColor(mResource.getColor(R.color.blue_new_scheme));
            mProgressBackground.setColor(mResource.getColor(R.color.grey_new_scheme));
            mGreenPaint.setColor(Color.TRANSPARENT);

            canvas.drawArc(mCircleBounds, 0, 360, false, mProgressBackground);
            mProgressForeGround.setShadowLayer(3, 0, 1, Color.GRAY);
            // Start angle 270 is the top of the oval, and the sweep runs clockwise. For example,
            // progress 90 draws a quarter ring and 360 draws a full ring.
            canvas.drawArc(mCircleBounds, 270,progressCount, false, mProgressForeGround);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(measuredWidth, measuredHeight);
        // The view is made 20 px larger than the smaller spec size, and the bounds are inset 10 px
        // on each side. For example, 200x300 becomes 220x220 with bounds from 10 to 210.
        min = min + 20;
        setMeasuredDimension(min, min);
        mCircleBounds.set(10, 10, min - 10, min - 10);
    }

    @Override
    public void setProgress(int progress) {
        // The raw argument drives the arc, while super.setProgress keeps ProgressBar's own value.
        progressCount = progress;
        super.setProgress(progress);
        invalidate();
    }
}
