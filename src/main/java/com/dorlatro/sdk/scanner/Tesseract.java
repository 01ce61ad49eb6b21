/*
 * Wraps a Tesseract OCR engine that is restricted to MRZ characters. The constructor makes sure
 * the English trained data exists under the app's external files directory, copying it from assets
 * if it is missing, and then initializes the engine. decodeText runs OCR on one bitmap, and
 * onDestroy frees the engine. If any setup step fails, the engine stays null and decodeText
 * returns an empty string.
 */
package com.dorlatro.sdk.scanner;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.dorlatro.sdk.scanner.util.FileUtil;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class Tesseract {

    private final Context context;
    private TessBaseAPI tessBaseAPI;
    private static final String trainedDataFolderName = "tessdata/";
    private static final String trainedDataFileName = "eng.traineddata";

    public Tesseract(Context context) {
        this.context = context;
        initTesseract();
    }

    private void initTesseract() {
        final File folder = context.getExternalFilesDir(null);
        File tesseractFolder = new File(folder, trainedDataFolderName);
        File tesseractFile = new File(tesseractFolder, trainedDataFileName);
        // Copying happens only when the file is absent, so an existing file is reused as it is.
        if (!tesseractFile.exists()){
            // try to copy from assets folder
            try {
                FileUtil.inputStreamToFile(context.getAssets().open(trainedDataFolderName + trainedDataFileName), tesseractFolder, trainedDataFileName);
            } catch (IOException e) {
                Timber.e(e, "Could not copy the trained data from assets to app folder");
            }
        }
        if (tesseractFolder.exists() && tesseractFile.exists()) {
            tessBaseAPI = new TessBaseAPI();
            // De-activate some spam output
            tessBaseAPI.setDebug(false);
            // The library expects the given path to contain a tessdata folder, so the parent
            // folder is passed rather than tesseractFolder.
            if (!tessBaseAPI.init(folder.getAbsolutePath(), "eng", TessBaseAPI.OEM_DEFAULT)) {
                Timber.e("Could not initialize tesseract with %s", tesseractFile.getAbsolutePath());
                tessBaseAPI.end();
                tessBaseAPI = null;
                return;
            }
            // restrict the OCR to the MRZ character set
            tessBaseAPI.setVariable("tessedit_char_whitelist", "<0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            tessBaseAPI.setVariable("tessedit_char_blacklist", " ");
            // These settings turn off the dictionary word lists and the associator, so recognition
            // is not steered toward English words.
            tessBaseAPI.setVariable("load_system_dawg", "F");
            tessBaseAPI.setVariable("load_freq_dawg", "F");
            tessBaseAPI.setVariable("load_unambig_dawg", "F");
            tessBaseAPI.setVariable("load_number_dawg", "F");
            tessBaseAPI.setVariable("load_fixed_length_dawgs", "F");
            tessBaseAPI.setVariable("load_bigram_dawg", "F");
            tessBaseAPI.setVariable("wordrec_enable_assoc", "F");
        } else {
            Timber.e("Trained data folder not found in %s", tesseractFile.getAbsolutePath());
        }
    }
    // returns the raw OCR text
    public String decodeText(Bitmap sourceBitmap){
        if (tessBaseAPI == null) {
            Timber.e("Tesseract not initialized correctly!");
            return "";
        }
        tessBaseAPI.setImage(sourceBitmap);
        String tesseractResult = tessBaseAPI.getUTF8Text();

        // Clearing drops the image and results so that the next call starts fresh.
        tessBaseAPI.clear();

        return tesseractResult;
    }

    /**
     * Returns null when initialization failed.
     */
    @Nullable
    public TessBaseAPI getTessBaseAPI() {
        return tessBaseAPI;
    }



    /**
     * Call when the engine is no longer needed; clear drops pending results and end frees the
     * native engine.
     */
    public void onDestroy() {
        Timber.d("Stopping tesseract");
        // completely free tesseract resources
        if (tessBaseAPI != null) {
            tessBaseAPI.clear();
            tessBaseAPI.end();
        }
    }

}
