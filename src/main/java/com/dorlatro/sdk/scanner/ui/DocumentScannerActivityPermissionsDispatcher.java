/*
 * Gates startCamera behind the camera runtime permission. startCameraWithCheck starts the camera
 * at once if the permission is held and otherwise requests it. onRequestPermissionsResult then
 * routes the answer to startCamera or to one of the two denial handlers, both of which finish with
 * RESULT_MANUAL_ENTRY.
 */
package com.dorlatro.sdk.scanner.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DocumentScannerActivityPermissionsDispatcher {

    /**
     * Request code that ties the answer to this request; other codes are ignored.
     */
    private static final int REQUEST_STARTCAMERA = 0;

    private static final String[] PERMISSION_STARTCAMERA = new String[]{Manifest.permission.CAMERA};

    private DocumentScannerActivityPermissionsDispatcher() {
    }

    static void startCameraWithCheck(DocumentScannerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
            target.startCamera();
        }
        else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    static void onRequestPermissionsResult(DocumentScannerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTCAMERA:
                // For a target SDK below 23, the grant array is not consulted; only whether the
                // permission is actually held counts.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERA)) {
                    target.onCameraPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                }
                else {
                    // A refusal for which no rationale should be shown is treated as
                    // never-ask-again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
                        target.onCameraPermissionNeverAskAgain();
                    }
                    else {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
