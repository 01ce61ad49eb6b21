package com.dorlatro.sdk.scanner.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow for OpenCV's Utils.matToBitmap, whose native part writes into an Android bitmap and
 * exists only in OpenCV's Android library: copies the grey crop's pixels into the bitmap.
 */
@Implements(Utils.class)
public class ShadowUtils {

    @Implementation
    protected static void matToBitmap(Mat mat, Bitmap bitmap) {
        byte[] grey = new byte[mat.rows() * mat.cols()];
        mat.get(0, 0, grey);
        int[] pixels = new int[grey.length];
        for (int i = 0; i < grey.length; i++) {
            int value = grey[i] & 0xff;
            pixels[i] = Color.rgb(value, value, value);
        }
        bitmap.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
