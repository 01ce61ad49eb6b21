/*
 * Checks OpenCVUtil.cropOnTopAndScaleToFit with Robolectric's native graphics mode, so the bitmaps
 * hold real pixels that getPixel can read. The target height is passed before the width.
 */
package at.solderia;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenCVUtilTest {

    @Test
    public void cropsRowsFromTheTopThenScalesToTheTargetWidth() {
        // 1000x800 into 500x250: the top 300 rows (red) go, 1000x500 is kept and halved
        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 1000, 300, red);

        Bitmap fitted = OpenCVUtil.cropOnTopAndScaleToFit(photo, 250, 500);
        assertEquals(500, fitted.getWidth());
        assertEquals(250, fitted.getHeight());
        // Row 0 of the result comes from source row 300, the first blue row. A red pixel here
        // would mean the crop kept the top rather than removing it.
        assertEquals(Color.BLUE, fitted.getPixel(250, 0));

        // already wider than the target: nothing is cropped, only scaled
        Bitmap wide = OpenCVUtil.cropOnTopAndScaleToFit(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888), 250, 500);
        assertEquals(500, wide.getWidth());
        // 1000x400 is 2.5:1, wider than the 2:1 target, so the halving width sets the scale: 400 ×
        // 0.5 = 200, short of the 250 target.
        assertEquals(200, wide.getHeight());
    }
}
