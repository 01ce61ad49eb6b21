package com.dorlatro.sdk.scanner.camera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a half-transparent box over one rectangle. The rectangle stays in its own coordinates and
 * is mapped through translateX/translateY on every draw.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {

    private final Paint rectPaint;

    // Corresponding rectangle boundary coordinates of the graphic.
    private final RectF rect;

    // Id of the graphic
    private int mId;

    public OcrGraphic(GraphicOverlay overlay, RectF rect, int color) {
        super(overlay);
        this.rect = rect;
        rectPaint = new Paint();
        // color is passed straight to Paint.setColor, so it must be an ARGB color value, not a
        // resource id.
        rectPaint.setColor(color);
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // This must follow setColor, which would otherwise overwrite the alpha with the color's
        // own.
        rectPaint.setAlpha(128);
        rectPaint.setStrokeWidth(4.0f);

        postInvalidate();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public void draw(Canvas canvas) {
        float left = translateX(rect.left);
        float top = translateY(rect.top);
        float right = translateX(rect.right);
        float bottom = translateY(rect.bottom);
        canvas.drawRect(new RectF(left, top, right, bottom), rectPaint);
    }
}
