/*
 * Activity on a black background that takes one photo with SnapperCapture. The photo offsets come
 * from Intent extras. When the result arrives, it is serialized to JSON with Gson and passed to
 * the listener stored in UnityPhoto, and then the activity finishes.
 */
package com.solnevel.compass.unityphotolib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.obmero.snapper.permission.PermissionHandler;
import com.obmero.snapper.photo.PhotoResult;
import com.obmero.snapper.photo.PhotoResultListener;
import com.obmero.snapper.photo.SnapperCapture;

public class CameraActivity extends Activity {

    public static final String EXTRA_WIDTH = "WIDTH";
    public static final String EXTRA_HEIGHT = "HEIGHT";

    private SnapperCapture snapperCapture;
    private final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.black);

        PermissionHandler permissionHandler = new PermissionHandler(this);
        snapperCapture = new SnapperCapture(this, permissionHandler);
        
        Intent intent = getIntent();
        // Each offset is 0 when the launching Intent lacks the extra.
        int interactionHorizontalOffset = intent.getIntExtra(CameraActivity.EXTRA_WIDTH, 0);
        int interactionVerticalOffset = intent.getIntExtra(CameraActivity.EXTRA_HEIGHT, 0);

        snapperCapture.takePhoto(new PhotoResultListener() {
            @Override
            public void onPhotoResult(PhotoResult photoResult) {
                String json = gson.toJson(photoResult);
                // A listener must be registered through UnityPhoto.setPhotoResultListener before
                // the activity opens, or this call has no target.
                UnityPhoto.getPhotoResultListener().onPhotoResult(json);
                finish();
            }
        }, interactionHorizontalOffset, interactionVerticalOffset);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so SnapperCapture can complete the capture it started.
        snapperCapture.onActivityResult(requestCode, resultCode, data);
    }
}
