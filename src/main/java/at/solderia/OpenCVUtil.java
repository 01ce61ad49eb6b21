/*
 * Crops a bitmap to the target aspect ratio by removing rows from its top, keeping the bottom
 * part. It then scales the result uniformly so its width equals trgWidth.
 */
package at.solderia;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class OpenCVUtil {

    public static Bitmap cropOnTopAndScaleToFit(Bitmap source, float trgHeight, float trgWidth) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        //first scale the bitmap to match the target width
        float scale = trgWidth / srcWidth;

        // Rows beyond the target ratio. Example: a 1000x1000 source with a 500x250 target gives
        // ratio 2, so 1000 - 500 = 500 rows are dropped; scaling by 0.5 then yields 500x250.
        int rowsToDrop = (int) (srcHeight - (srcWidth / (trgWidth / trgHeight)));
        int dy = (rowsToDrop < 0) ? 0 : rowsToDrop;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(source, 0, dy, srcWidth, srcHeight - dy, matrix, false);
    }

}
