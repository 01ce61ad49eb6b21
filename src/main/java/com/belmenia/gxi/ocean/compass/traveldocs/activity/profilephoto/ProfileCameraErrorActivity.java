/*
 * Shows the camera error screen of the profile photo flow. When the launching intent reports a
 * denied camera permission, it switches to camera-access-required wording and a settings link. The
 * user can go back, open this app's system settings page, or pick an image from the gallery, whose
 * URI is then forwarded to ProfileCameraActivity. After a settings visit, onResume checks the
 * camera permission again and, once it is granted, opens ProfileCameraActivity and closes this
 * screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

/**
 * Use this class to show a error message when camera is not available or required access.
 *
 */
public class ProfileCameraErrorActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code passed to startActivityForResult for the gallery picker and matched again in
     * onActivityResult.
     */
    public static final int SELECT_GALLERY_IMAGE = 1;
    ImageView imgBack, imgCameraGallery;
    TextView txtScreenTitle, txtCameraErrorTitle, txtCameraErrorMsg, txtCameraSetting;

    /**
     * isPermissionDenied picks the wording that init shows; isPhotoSettingClicked is set only when
     * settings are opened, so onResume retries the camera only after such a visit.
     */
    boolean isPermissionDenied, isPhotoSettingClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_not_available_layout);

        showBottomLayout(false);

        // Without dashboard data the screen closes before init runs, so no views or listeners are
        // bound.
        if (NetworkController.getInstance().getDashboard() == null) {
            finish();
            return;
        }

        if (getIntent() != null) {
            // A missing extra defaults to true, so the permission-required wording and settings
            // link appear unless the caller explicitly passes false.
            isPermissionDenied = getIntent().getBooleanExtra("Camera Permission", true);
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both checks are needed: returning from the gallery picker also triggers onResume but
        // leaves the flag false, and returning from settings without granting access keeps the
        // user here with the flag still set, so a later resume can still proceed.
        if (isPhotoSettingClicked && checkCameraPermission()) {
            Intent intent = new Intent(this, ProfileCameraActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private boolean checkCameraPermission() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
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

        // When false, the layout's own text and the settings link's layout visibility are kept.
        if (isPermissionDenied) {
            txtScreenTitle.setText(getString(R.string.txt_take_a_profile_photo_title));
            txtCameraErrorTitle.setText(getString(R.string.txt_camera_access_required_title));
            txtCameraErrorMsg.setText(getString(R.string.txt_camera_access_required_msg));
            txtCameraSetting.setVisibility(View.VISIBLE);
        }

        imgBack.setOnClickListener(this);
        txtCameraSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_camera_error_back:
                finish();
                break;

            case R.id.txt_camera_settings:
                isPhotoSettingClicked = true;
                // Opens this app's details page in system settings, where the camera permission
                // can be granted; the result is picked up in onResume.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:"+getPackageName()));
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;

            case R.id.img_gallery:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,SELECT_GALLERY_IMAGE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // A cancelled pick or one without data leaves the user on this screen.
        if (requestCode == SELECT_GALLERY_IMAGE && responseCode == RESULT_OK && intent != null) {

            try {
                // This screen is not finished here, so backing out of ProfileCameraActivity
                // returns to it.
                Intent mProfileIntent = new Intent(this, ProfileCameraActivity.class);
                Uri uri = intent.getData();
                mProfileIntent.setData(uri);
                startActivity(mProfileIntent);
            } catch (Exception e) {
                // Failures are only printed to the log; the user stays on this screen.
                e.printStackTrace();
            }
        }
    }
}
