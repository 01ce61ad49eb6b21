/*
 * Lazily created singleton for writing bitmaps to disk, plus a static square-crop helper.
 * saveFullImage writes the bitmap as JPEG to the given path. It prints any error instead of
 * throwing, so callers get no signal of success or failure. cropToSquare takes a centred square
 * from any bitmap and is independent of the singleton.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Writer;

public class FileUtility {

    private static FileUtility mFileUtility;
    private FileOutputStream fos;
    private Writer writer;

    public static FileUtility getInstance(){
        if(mFileUtility == null){
            mFileUtility = new FileUtility();
        }
        return mFileUtility;
    }

    public void saveFullImage(final String fileName, final Bitmap image) {
        try {
            File file = new File(fileName);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // Quality 65 out of 100. The finally block closes the stream even if compress
                    // throws.
                    image.compress(Bitmap.CompressFormat.JPEG, 65, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crop the given bitmap to a square.
     * @param bitmap To crop
     * @return The new bitmap.
     */
    public static Bitmap cropToSquare(Bitmap bitmap){
        int width  = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The square's side is the shorter dimension, and the offsets centre it. For example,
        // 400x300 gives newWidth 300, newHeight 300, cropW 50 and cropH 0 (clamped from -50);
        // 300x400 gives cropW 0 and cropH 50.
        int newWidth = (height > width) ? width : height;
        int newHeight = (height > width)? height - ( height - width) : height;
        int cropW = (width - height) / 2;
        cropW = (cropW < 0)? 0: cropW;
        int cropH = (height - width) / 2;
        cropH = (cropH < 0)? 0: cropH;
        return Bitmap.createBitmap(bitmap, cropW, cropH, newWidth, newHeight);
    }

}
