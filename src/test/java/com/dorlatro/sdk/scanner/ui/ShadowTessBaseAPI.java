package com.dorlatro.sdk.scanner.ui;

import android.graphics.Bitmap;

import com.googlecode.tesseract.android.TessBaseAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow for tess-two's TessBaseAPI, whose native OCR library is built for Android only and
 * cannot load on this JVM: it loads nothing, keeps the image it is given and answers with the text
 * the test says the MRZ crop reads.
 */
@Implements(TessBaseAPI.class)
public class ShadowTessBaseAPI {

    static String text = "";
    static Bitmap image;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected boolean init(String datapath, String language, int ocrEngineMode) {
        return true;
    }

    @Implementation
    protected void setDebug(boolean enabled) {
    }

    @Implementation
    protected boolean setVariable(String name, String value) {
        return true;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected String getUTF8Text() {
        return text;
    }

    @Implementation
    protected void clear() {
    }

    @Implementation
    protected void end() {
    }
}
