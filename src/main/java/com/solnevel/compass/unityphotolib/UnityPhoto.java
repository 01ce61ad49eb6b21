/*
 * Static entry points that open the camera or gallery activity with the given offsets as Intent
 * extras. It also holds the single result listener that both activities call with each JSON
 * result. The listener has to be set before either activity delivers its result.
 */
package com.solnevel.compass.unityphotolib;

import android.app.Activity;
import android.content.Intent;

public class UnityPhoto
{

    /**
     * Shared by both activities. Each set replaces the previous listener.
     */
    private static UnityPhotoResultListener photoResultListener;

    public static void setPhotoResultListener(UnityPhotoResultListener photoResultListener) {
        UnityPhoto.photoResultListener = photoResultListener;
    }

    /**
     * Package-private, so it is reachable only from the photo activities here.
     */
    static UnityPhotoResultListener getPhotoResultListener() {
        return photoResultListener;
    }

    public static void openCamera(final Activity activity, int interactionHorizontalOffset, int interactionVerticalOffset) {
        Intent intent = new Intent(activity, CameraActivity.class);
        // Offsets travel under the WIDTH and HEIGHT keys that CameraActivity reads.
        intent.putExtra(CameraActivity.EXTRA_WIDTH, interactionHorizontalOffset);
        intent.putExtra(CameraActivity.EXTRA_HEIGHT, interactionVerticalOffset);
        activity.startActivity(intent);
    }


    public static void openGallery(final Activity activity, int interactionHorizontalOffset, int interactionVerticalOffset) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        // Uses GalleryActivity's keys, which have the same values as CameraActivity's.
        intent.putExtra(GalleryActivity.EXTRA_WIDTH, interactionHorizontalOffset);
        intent.putExtra(GalleryActivity.EXTRA_HEIGHT, interactionVerticalOffset);
        activity.startActivity(intent);
    }
}
