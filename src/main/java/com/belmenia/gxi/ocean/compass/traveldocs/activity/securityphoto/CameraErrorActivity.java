/*
 * Explains why the camera cannot be used and offers ways forward. When launched with the
 * permission flag (true if the extra is missing), it shows a camera-access message and a link to
 * the app's system settings. Tapping that link sets a flag, so that on return onResume checks the
 * camera permission and, if it is now granted, opens CameraActivity and closes this screen. The
 * gallery icon opens an image picker, and a picked image's URI is sent to CameraActivity as intent
 * data. The screen closes at once if NetworkController holds no dashboard.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

public class CameraErrorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker; onActivityResult acts only on results carrying this
     * code.
     */
    public static final int SELECT_GALLERY_IMAGE = 1;
    TextView txtScreenTitle, txtCameraErrorTitle, txtCameraErrorMsg, txtCameraSetting;
    ImageView imgBack, imgCameraGallery;
    /**
     * Chooses between the layout's default texts and the access-required texts with the visible
     * settings link.
     */
    boolean isPermissionDenied;
    /**
     * Set only by tapping the settings link and never cleared, so onResume checks permission only
     * after a possible visit to system settings.
     */
    boolean isPhotoSettingClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_not_available_layout);
        showBottomLayout(false);
        // Without a loaded dashboard the screen finishes before any view is wired up or any
        // listener set.
        if (NetworkController.getInstance().getDashboard() == null) {
            finish();
            return;
        }
        if (getIntent() != null) {
            // A missing extra counts as true, so the access-required message shows unless the
            // caller passes false. A null intent leaves the field false.
            isPermissionDenied = getIntent().getBooleanExtra("Camera Permission", true);
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the user taps settings, grants the camera and comes back; onResume finds the
        // flag and the permission, opens CameraActivity and finishes. If access is still denied,
        // the screen stays.
        if (isPhotoSettingClicked) {
            if (checkCameraPermission()) {
                startActivity(new Intent(this, CameraActivity.class));
                finish();
            }
        }
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void init() {
        imgBack = findViewById(R.id.img_camera_error_back);
        txtScreenTitle = findViewById(R.id.txt_take_a_security_photo_title);
        txtCameraErrorTitle = findViewById(R.id.txt_camera_not_available);
        txtCameraErrorMsg = findViewById(R.id.txt_camera_not_available_msg);
        txtCameraSetting = findViewById(R.id.txt_camera_settings);
        imgCameraGallery = findViewById(R.id.img_gallery);

        imgCameraGallery.setOnClickListener(this);

        txtScreenTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        txtCameraErrorTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        txtCameraErrorMsg.setTypeface(GOTHAM_FONT_BOOK);
        txtCameraSetting.setTypeface(GOTHAM_FONT_MEDIUM);

        // Otherwise the layout's own texts stay, and the settings link keeps its layout
        // visibility.
        if (isPermissionDenied) {
            txtCameraErrorTitle.setText(getString(R.string.txt_camera_access_required_title));
            txtCameraErrorMsg.setText(getString(R.string.txt_camera_access_required_msg));
            txtCameraSetting.setVisibility(View.VISIBLE);
        }

        imgBack.setOnClickListener(this);
        txtCameraSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_camera_error_back) {
            finish();
        } else if (id == R.id.txt_camera_settings) {
            isPhotoSettingClicked = true;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The settings screen is started with FLAG_ACTIVITY_NEW_TASK, so it opens as its own
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.img_gallery) {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, SELECT_GALLERY_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or null data does nothing.
        if (requestCode == SELECT_GALLERY_IMAGE && resultCode == RESULT_OK && null != data) {
            try {
                Intent previewIntent = new Intent(this, CameraActivity.class);
                previewIntent.setData(data.getData());
                // Unlike the onResume path, this screen stays open beneath the camera screen.
                startActivity(previewIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
