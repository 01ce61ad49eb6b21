/*
 * Checks and requests the WRITE_EXTERNAL_STORAGE permission for one Activity and routes the answer
 * to a listener. requestStoragePermission stores the listener and starts the system request. The
 * Activity must forward its onRequestPermissionsResult call here; that call invokes the granted or
 * denied callback and then drops the listener.
 */
package com.obmero.snapper.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHandler {
    public interface PermissionResultListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Masking keeps the request code within the 16-bit range 0..65535.
     */
    private static int REQUEST_CODE = PermissionHandler.class.hashCode() & 0xffff;

    private final Activity mActivity;

    /**
     * Only one pending request is tracked, so a second request made before the result arrives
     * replaces the first listener.
     */
    private PermissionResultListener mResultListener;

    public PermissionHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(PermissionResultListener resultListener) {
        mResultListener = resultListener;
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are ignored when no request is pending, including a repeat delivery after the
        // listener was cleared.
        if (mResultListener == null)
            return;

        if (requestCode == REQUEST_CODE) {
            // Only the first entry is checked; an empty result array, as for an interrupted
            // request, counts as denied.
            if (grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mResultListener.onPermissionGranted();
            } else {
                mResultListener.onPermissionDenied();
            }

            // The listener is cleared so each request notifies it at most once.
            mResultListener = null;
        }
    }
}
