/*
 * Clips the ImageView's normal drawing to a circle: onSizeChanged rebuilds the circle path for
 * each new size, and onDraw draws the image inside it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cut to the largest circle centred in the view.
 */
public class CircularImageView extends ImageView {

    private final Path mCirclePath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCirclePath.reset();
        // The centre is the view's middle and the radius is half the shorter side, e.g. 200 by 120
        // gives radius 60 at (100, 60).
        mCirclePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving before the clip and restoring to that count afterwards means that later drawing
        // on the canvas is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(mCirclePath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
