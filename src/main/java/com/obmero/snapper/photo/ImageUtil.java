/*
 * Produces a downscaled, upright JPEG copy of an image for display and returns its path and size.
 * The image is decoded twice: first for bounds only, to pick a power-of-two sample size, then for
 * pixels. The decoded bitmap is rotated by its EXIF orientation and written next to the source.
 */
package com.obmero.snapper.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static ImageInfo createDisplayImage(ImageInfo imageInfo) throws IOException {
        // Resize for display
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageInfo.filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // imageInfo.width and height are the target size and must be nonzero because they divide
        // below. Example: 4000x3000 toward 1000x750 gives ratio min(4, 4) = 4 and sample 2.0, so
        // the loop stops at inSampleSize 2 and decodes 2000x1500.
        if (height > imageInfo.height || width > imageInfo.width) {
            int ratio = Math.min(height / imageInfo.height, width / imageInfo.width);
            double sample = ratio * 0.5;
            // Doubling keeps inSampleSize a power of two.
            while (inSampleSize < sample) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageInfo.filePath, options);

        // Apply EXIF rotation, then save the sampled image
        ExifInterface exif = new ExifInterface(imageInfo.filePath);
        int orientation = rotationForOrientation(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // createBitmap may return the same object when no new bitmap is needed, so the source
            // is recycled only when a different bitmap comes back.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        // Every ".jpg" in the path is replaced, so /x/IMG_1.jpg becomes /x/IMG_1_resized.jpg.
        String displayImagePath = imageInfo.filePath.replace(".jpg", "_resized.jpg");
        // Dimensions are read after rotation, so a 90 or 270 degree turn swaps width and height.
        ImageInfo newInfo = new ImageInfo(displayImagePath, bitmap.getWidth(), bitmap.getHeight());

        File outputFile = new File(displayImagePath);
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            // JPEG at quality 100; the bitmap is recycled once written and must not be used
            // afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            bitmap.recycle();
        }

        return newInfo;
    }

    private static int rotationForOrientation(String orientation) {
        // Images without an orientation tag need no rotation
        if (orientation == null) {
            return 0;
        }
        // A non-numeric tag throws NumberFormatException out of createDisplayImage; mirrored and
        // all other orientations fall through to 0.
        switch (Integer.valueOf(orientation)){
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }
}
