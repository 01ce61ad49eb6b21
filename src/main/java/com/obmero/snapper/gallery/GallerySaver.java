/*
 * Copies an image file into the shared public Pictures directory under a timestamp name, asks the
 * media scanner to index the copy, and reports the outcome to a SaveResultListener. copyToGallery
 * first checks storage permission through PermissionHandler. If permission is missing, it requests
 * it and returns; the inner listener then either re-enters copyToGallery on grant or reports
 * DENIED. An exception while copying or scanning becomes a FAILED result rather than propagating.
 */
package com.obmero.snapper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.obmero.snapper.permission.PermissionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GallerySaver {
    private static final String TAG = "GallerySaver";
    private static final String DEFAULT_FILE_EXTENSION = ".jpg";
    private static final String ERROR_MESSAGE_FAILED_UNSPECIFIED = "An error occurred saving the file.";
    private static final String ERROR_MESSAGE_DENIED = "Permission is not granted to write to the library.";

    private final Activity mActivity;
    private final PermissionHandler mPermissionHandler;

    public GallerySaver(Activity activity, PermissionHandler permissionHandler) {
        mActivity = activity;
        mPermissionHandler = permissionHandler;
    }

    public void copyToGallery(String imageFilePath, SaveResultListener saveResultListener) {
        // The directory path ends with a separator because copyImage joins it directly to the file
        // name.
        String saveFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
        String saveFileExt = getFileExtension(imageFilePath, DEFAULT_FILE_EXTENSION);
        // The name is the current millisecond count followed by the source's extension, for
        // example a digit string ending in .png.
        String saveFileName = System.currentTimeMillis() + saveFileExt;

        // Without permission nothing is copied here; the request's callback repeats the whole
        // call, so the directory, extension and name are computed again at that point.
        if (!mPermissionHandler.hasStoragePermission()) {
            mPermissionHandler.requestStoragePermission(new PermissionResultListener(imageFilePath, saveResultListener));
            return;
        }

        SaveResult result;
        try {
            File savedFile = copyImage(imageFilePath, saveFileDir, saveFileName);
            triggerMediaScan(savedFile);
            result = SaveResult.success(imageFilePath);
        } catch (Exception e) {
            Log.e(TAG, "Error copying to gallery", e);
            String message = e.getMessage();
            if (message == null) {
                message = ERROR_MESSAGE_FAILED_UNSPECIFIED;
            }
            result = SaveResult.failed(message);
        }
            // This line is reached only when permission was already held, so on this path the
            // listener is called exactly once.
            saveResultListener.onSaveResult(result);
    }

    @VisibleForTesting
    static String getFileExtension(String fileName, String defaultExt) {
        String fileExt;
        int dotIndex = fileName.lastIndexOf(".");
        int slashIndex = fileName.lastIndexOf(File.separator);
        // The dot must come after the last separator so a dotted directory name is not taken as an
        // extension: "/a/b.png" gives ".png", while "/dir.v2/photo" (dot at 4, slash at 7) and a
        // name with no dot both give defaultExt. The result keeps its leading dot.
        if (dotIndex > -1 && dotIndex > slashIndex) {
            fileExt = fileName.substring(dotIndex);
        } else {
            fileExt = defaultExt;
        }
        return fileExt;
    }

    private File copyImage(String imageFilePath, String saveFileDir, String saveFileName) throws Exception {
        String saveFilePath = saveFileDir + saveFileName;
        File saveDir = new File(saveFileDir);
        // The result of mkdirs is not checked; if the directory cannot be created, opening the
        // output stream below throws and the caller reports FAILED.
        saveDir.mkdirs();

        // Try-with-resources closes both streams even if a read or write fails; a file already at
        // the target path is truncated.
        try (InputStream in = new FileInputStream(imageFilePath);
             OutputStream out = new FileOutputStream(saveFilePath)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }

        return new File(saveFilePath);
    }

    private void triggerMediaScan(File imageFile) {
        // Broadcasting the file URI asks the system media scanner to index the new copy so gallery
        // apps can show it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(imageFile));
        mActivity.sendBroadcast(mediaScanIntent);
    }

    /**
     * Carries the original arguments across the asynchronous permission request.
     */
    private class PermissionResultListener implements PermissionHandler.PermissionResultListener {
        private String mImageFilePath;
        private SaveResultListener mSaveResultListener;

        PermissionResultListener(String imageFilePath, SaveResultListener saveResultListener) {
            mImageFilePath = imageFilePath;
            mSaveResultListener = saveResultListener;
        }

        @Override
        public void onPermissionGranted() {
            // Starts over from the beginning; permission is now held, so the copy proceeds.
            copyToGallery(mImageFilePath, mSaveResultListener);
        }

        @Override
        public void onPermissionDenied() {
            SaveResult result = SaveResult.denied(ERROR_MESSAGE_DENIED);
            mSaveResultListener.onSaveResult(result);
        }
    }

}
