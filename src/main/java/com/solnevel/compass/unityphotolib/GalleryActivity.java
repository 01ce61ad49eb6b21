/*
 * Activity on a black background that picks a photo from the gallery. It first asks for storage
 * permission through a PermissionHandler, and only then asks SnapperCapture for the photo. Either
 * path, the chosen photo or a denied result, is serialized to JSON with Gson and handed to the
 * listener stored in UnityPhoto before the activity finishes. System callbacks for activity and
 * permission results are forwarded to the capture and permission helpers.
 */
package com.solnevel.compass.unityphotolib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.obmero.snapper.permission.PermissionHandler;
import com.obmero.snapper.photo.PhotoResult;
import com.obmero.snapper.photo.PhotoResultListener;
import com.obmero.snapper.photo.SnapperCapture;

public class GalleryActivity extends Activity {

    public static final String EXTRA_WIDTH = "WIDTH";
    public static final String EXTRA_HEIGHT = "HEIGHT";

    private final Gson gson = new Gson();
    private SnapperCapture snapperCapture;
    /**
     * Created during construction, before onCreate, with this activity as its host. The same
     * instance receives the forwarded permission results.
     */
    private final PermissionHandler permissionHandler = new PermissionHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.black);

        // Shares the permission handler created above.
        snapperCapture = new SnapperCapture(this, permissionHandler);

        Intent intent = getIntent();
        // Each offset is 0 when the launching Intent lacks the extra.
        int interactionHorizontalOffset = intent.getIntExtra(GalleryActivity.EXTRA_WIDTH, 0);
        int interactionVerticalOffset = intent.getIntExtra(GalleryActivity.EXTRA_HEIGHT, 0);

        // The picker opens only after permission is granted. On denial the Unity listener gets the
        // DENIED result and the activity finishes.
        permissionHandler.requestStoragePermission(new PermissionHandler.PermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                snapperCapture.choosePhotoFromGallery(new PhotoResultListener() {
                    @Override
                    public void onPhotoResult(PhotoResult photoResult) {
                        // The result goes out as JSON, so the receiving side only has to handle
                        // strings.
                        String json = gson.toJson(photoResult);
                        UnityPhoto.getPhotoResultListener().onPhotoResult(json);
                        finish();
                    }
                }, interactionHorizontalOffset, interactionVerticalOffset);
            }

            @Override
            public void onPermissionDenied() {
                // The denial is sent in the same JSON form as a photo result, so the receiver
                // handles both outcomes through one callback.
                UnityPhoto.getPhotoResultListener().onPhotoResult(gson.toJson(PhotoResult.denied("Permission is not granted to access storage.")));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets SnapperCapture complete the gallery pick it started.
        snapperCapture.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system permission answer to the handler, which holds the listener registered
        // in onCreate.
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
