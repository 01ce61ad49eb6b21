/*
 * Shows a camera preview, a chosen image or the current photo so the user can capture, pick from
 * the gallery, or keep a profile photo for the companion selected in NetworkController's
 * dashboard, then uploads it. onCreate picks the start mode from the launching intent: an image
 * URI goes straight to preview, the edit flag loads the current photo through Volley's
 * ImageLoader, and otherwise the surface callback is registered. When the surface is created, the
 * camera permission is checked, then openCamera opens and orients the camera, starts the preview
 * and schedules repeated autofocus. A capture plays a click sound, and takePicture hands JPEG
 * bytes to onPictureTaken, where TakePicAsyncTask releases the camera, then rotates and crops the
 * image off the main thread into capturedBitmap. Confirm either returns to ProfilePhotoActivity
 * unchanged or uploads capturedBitmap, and a successful upload marks the companion's photo ready.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click listener, surface callback, JPEG picture callback, network response
 * listener and autofocus callback, so every event comes back to the methods below.
 */
public class ProfileCameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        Camera.PictureCallback, ActivityResponseListener, Camera.AutoFocusCallback {

    /**
     * Degree values used both for the display orientation in setUpCamera and for rotating the
     * captured bitmap in TakePicAsyncTask.
     */
    private static final int ROTATE_0 = 0;
    private static final int ROTATE_90 = 90;
    private static final int ROTATE_180 = 180;
    private static final int ROTATE_270 = 270;
    private static final int ROTATE_360 = 360;
    /**
     * Request code for the gallery pick; onActivityResult handles only this code.
     */
    public static final int SELECT_GALLERY_IMAGE = 1;
    private static final String CAMERA_CLICK = "file:///system/media/audio/ui/camera_click.ogg"; // path from where to load camera click sound
    private SurfaceView surfaceView;
    private ImageView imgBackButton;
    private ImageView imgTakePicture;
    private ImageView imgFlipCamera;
    private Camera camera;
    /**
     * The image that confirm uploads; set from the intent URI, the ImageLoader cache, the gallery
     * result or TakePicAsyncTask.
     */
    private Bitmap capturedBitmap;
    private CircularImageView imgPhotoCaptured;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Always equal to CAMERA_FLIP_INFO after openCamera; passed to Camera.open and
     * Camera.getCameraInfo.
     */
    private int cameraId;
    private RelativeLayout cameraButtonLayout;
    private TextView txtTitle;
    private Button btnRetake;
    private Button btnConfirm;
    /**
     * Id of the last camera opened (0 or 1 as set in openCamera); the flip button toggles it, and
     * TakePicAsyncTask picks a 90 or 270 degree rotation from it.
     */
    private int CAMERA_FLIP_INFO;
    private String LOG_TAG = ProfileCameraActivity.class.getSimpleName();
    private Companion mSelectedCompanion;
    private NetworkController networkController;
    /**
     * Created on the UI thread, so the autofocus runnable runs there too; releaseCamera removes
     * mRunnable from it.
     */
    private Handler mHandler = new Handler();
    Runnable mRunnable;
    private boolean isProfilePhotoEdit;
    /**
     * Written by the background decode when it fails, read and reset in onPostExecute.
     */
    private boolean isCaptureFailed = false;
    /**
     * Only the flip button sets it to true, so every other openCamera call (the first open, after
     * retake) shows the info popup again.
     */
    protected boolean isPopupDisplayed; // to check for camera Flip info popup is displayed for not

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_layout);
        showBottomLayout(false);
        networkController = NetworkController.getInstance();
        // Without a dashboard the selected companion cannot be looked up, so the activity closes
        // before any view is bound.
        if (networkController.getDashboard() == null) {

            finish();
            return;
        }
        // Used only in the edit branch below to load the companion's current photo.
        ImageLoader mImageLoader = BitmapImageCache.getInstance(this).getImageLoader();

        init();

        // The companion later passed to the upload call and marked ready in
        // showProfilePhotoLandingScreen.
        mSelectedCompanion = networkController.getDashboard().getJourneyCompanionList()
                .get(networkController.getSelectedCompanionPosition());

        if (getIntent() != null) {
            Uri profileImgUri = getIntent().getData();
            isProfilePhotoEdit = getIntent().getBooleanExtra("Edit Profile Photo", false);
            // A supplied image skips the camera: it is decoded on the main thread and shown in
            // preview mode; if decoding fails, the camera path is used instead.
            if (profileImgUri != null) {
                try {
                    capturedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),
                            profileImgUri);
                    showPhotoPreviewLayout(false);
                    imgPhotoCaptured.setImageBitmap(capturedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    callCameraView();
                }
            } else if (mSelectedCompanion != null && isProfilePhotoEdit) {
                // The "keep as is" label is what onClick later tests to skip the upload, so this
                // text doubles as state.
                txtTitle.setText(getString(R.string.txt_edit_your_profile_photo_title));
                btnConfirm.setText(getString(R.string.txt_keep_as_it_caps));
                showPhotoPreviewLayout(false);
                // getBitmap returns a bitmap only when the image is already cached; the listener
                // paints imgPhotoCaptured either way, with the unknown image as default and on
                // error.
                capturedBitmap = mImageLoader
                        .get(networkController.getXOSGuestProfileImageUrl(mSelectedCompanion.getGuestId()),
                                ImageLoader.getImageListener(imgPhotoCaptured, R.drawable.image_unknown,
                                        R.drawable.image_unknown))
                        .getBitmap();
            } else {
                // Only registers the surface callback; the camera opens once surfaceCreated fires.
                callCameraView();
            }
        } else {
            callCameraView();
        }
    }

    /**
     * Binds views and listeners; the gallery icon and frame overlay are locals because nothing
     * touches them later, and the overlay is always hidden.
     */
    private void init() {
        surfaceView = findViewById(R.id.cameraSurfaceView);
        txtTitle = findViewById(R.id.txt_take_security_photo_title);
        imgBackButton = findViewById(R.id.img_camera_back);
        imgTakePicture = findViewById(R.id.img_camera_capture);
        ImageView gallaryImage = findViewById(R.id.img_gallery);
        imgFlipCamera = findViewById(R.id.img_flip);
        ImageView imgCameraFrame = findViewById(R.id.img_camera_frame_overlay);
        imgPhotoCaptured = findViewById(R.id.img_captured_security_photo);
        cameraButtonLayout = findViewById(R.id.camera_button_layout);
        btnRetake = findViewById(R.id.btn_retake_photo);
        btnConfirm = findViewById(R.id.btn_confirm_photo);

        imgBackButton.setOnClickListener(this);
        imgTakePicture.setOnClickListener(this);
        gallaryImage.setOnClickListener(this);
        imgFlipCamera.setOnClickListener(this);
        btnRetake.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        txtTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        btnRetake.setTypeface(GOTHAM_FONT_MEDIUM);
        btnConfirm.setTypeface(GOTHAM_FONT_MEDIUM);

        imgCameraFrame.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for all registered views; surfaceView is also registered in
        // callCameraView but matches no branch, so taps on it do nothing.
        int id = v.getId();
        if (id == R.id.img_camera_back) {
            releaseCamera();
            finish();
        } else if (id == R.id.img_flip) {
            isPopupDisplayed = true;
            // Toggles between ids 0 and 1, e.g. CAMERA_FLIP_INFO 1 opens 0; openCamera still
            // overrides the id on a device reporting a single camera.
            openCamera(CAMERA_FLIP_INFO == 0 ? 1 : 0);
        } else if (id == R.id.img_camera_capture) {
            // No camera is open when permission was denied or it was released already, so a
            // capture tap is ignored.
            if (camera == null) {
                return;
            }
            // Disabled until onPictureTaken so a second tap cannot call takePicture while the
            // first is in progress.
            imgTakePicture.setEnabled(false);
            shootSound();
            camera.takePicture(null, null, this);
        } else if (id == R.id.btn_retake_photo) {
            // Making the surface view visible again recreates its surface, and surfaceCreated then
            // checks permission and reopens the camera.
            showPhotoPreviewLayout(true);
            callCameraView();
        } else if (id == R.id.img_gallery) {
            checkReadPermission();
        } else if (id == R.id.btn_confirm_photo) {
            // Skips the upload only in edit mode while the button still reads "keep as is";
            // callCameraView and a gallery pick reset the text, so any new photo gets uploaded.
            if (isProfilePhotoEdit && btnConfirm.getText().toString().equals(getString(R.string.txt_keep_as_it_caps))) {

                showProfilePhotoLandingScreen();
            } else {
                // The activity is both context and response listener, so the result arrives in
                // onSuccess or onError.
                networkController.callProfilePhotoUploadApi(this, this, mSelectedCompanion, capturedBitmap);
            }
        }
    }


    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        // Logs the analytics event first, then updates the model, then navigates; the request code
        // is not checked here.
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                AnalyticsHelper.logEvent("", "oceanready/update-profile-photo", "oceanready/update-profile-photo", "app",
                        "transition", "button", "content_selection", 0, "", "0", "oceanready/update-profile-photo", "oceanready/update-profile-photo"));
        updateSelectedCompanion();
        showProfilePhotoLandingScreen();
    }

    @Override
    public void onError(int requestCode, int errorCode) {

        // Only SAVE_GUEST_PROFILE_PHOTO_REQUEST_CODE shows an error dialog. Every other failure
        // code is silently ignored.
        if (requestCode == NetworkController.SAVE_GUEST_PROFILE_PHOTO_REQUEST_CODE) {
            // Records an incident event carrying errorCode before the dialog is shown.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(
                    getString(R.string.txt_content_unavailable_msg), "oceanready/update-profile-photo", "oceanready/update-profile-photo", "app",
                    "transition", "button", "incident", errorCode, getString(R.string.txt_content_unavailable_title), "0", "oceanready/update-profile-photo", "oceanready/update-profile-photo"));

            Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
        }

    }


    /**
     * Reached both after upload and for "keep as is"; CLEAR_TOP reuses a ProfilePhotoActivity
     * already in the task and finishes the activities above it.
     */
    private void showProfilePhotoLandingScreen() {
        mSelectedCompanion.setProfilePhotoReady(true);
        Intent intent = new Intent(this, ProfilePhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Update selected companion profile photo status
     */
    private void updateSelectedCompanion() {
        // Sets the flag on the held reference and on the list entry at the selected position,
        // which is the same object unless the list changed after onCreate.
        mSelectedCompanion.setProfilePhotoReady(true);
        ArrayList<Companion> mCompanionList = networkController.getDashboard().getJourneyCompanionList();
        // Guards against a missing or empty list before indexing.
        if (mCompanionList != null && mCompanionList.size() > 0) {
            int selectedCompanionPosition = networkController.getSelectedCompanionPosition();
            mCompanionList.get(selectedCompanionPosition).setProfilePhotoReady(true);
        }
    }

    private void callCameraView() {
        // Resets the title and confirm label for capture mode, which also disarms the "keep as is"
        // branch in onClick.
        txtTitle.setText(getString(R.string.txt_take_profile_photo_title));
        btnConfirm.setText(getString(R.string.txt_confirm_caps));
        mSurfaceHolder = surfaceView.getHolder();
        // surfaceCreated on this activity starts the permission check and camera open.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnClickListener(this);
    }

    private void updateFlipButtonView(boolean status) {
        // A disabled flip button is drawn at half opacity.
        imgFlipCamera.setEnabled(status);
        imgFlipCamera.setAlpha(status ? 1.0f : 0.5f);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is held only while the activity is visible; leaving releases it and stops the
        // autofocus loop.
        releaseCamera();
    }

    private void releaseCamera() {
        // Stops the autofocus loop first so it cannot call autoFocus on a released camera.
        mHandler.removeCallbacks(mRunnable);
        // If stopping or releasing throws, the field is still cleared so later code treats the
        // camera as closed; with a null camera the call only removes callbacks.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
        }
    }

    /**
     * No preview restart on size changes; the camera is set up once in openCamera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Nothing is released here; onStop, the back button and TakePicAsyncTask release the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    //Ask for storage read permission
    void checkReadPermission() {

        // Opens the gallery when read access is granted, otherwise requests it with request code
        // 1.
        if (Utility.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    //Ask for camera permission
    void checkCameraPermission() {

        if (Utility.checkPermission(this, Manifest.permission.CAMERA)) {
            // Starts with camera id 1; openCamera may replace it when only one camera is reported.
            openCamera(1);
        } else {
            requestPermission(Manifest.permission.CAMERA);
        }
    }

    /**
     * Used to show the permission popup
     *
     * @param permission permission to request
     */
    private void requestPermission(String permission) {
        // Request code 0 means camera and 1 any other permission; onRequestPermissionsResult
        // branches on exactly these.
        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            Utility.checkRequestedPermission(this, permission, 0);
        } else {
            Utility.checkRequestedPermission(this, permission, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 0 is the camera request from requestPermission.
        if (requestCode == 0) {
            Log.i(LOG_TAG, "Received response for Camera permission.");
            // Needs exactly one granted result; a denial or an empty array from a cancelled dialog
            // leads to the error screen.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /* success. */
                Log.i(LOG_TAG, "Received response for Camera permission request...1.");
                openCamera(1);
            } else {
                openCameraErrorScreen(true);
            }
        } else if (requestCode == 1) {
            // Denying gallery access shows a toast and closes the whole activity, not just the
            // pick.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, getString(R.string.gallery_access_required), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * The extra tells the error screen whether permission was refused (true) or the camera failed
     * to open (false); finishing keeps back from returning here.
     */
    private void openCameraErrorScreen(boolean isCameraPermission) {
        Intent intent = new Intent(this, ProfileCameraErrorActivity.class);
        intent.putExtra("Camera Permission", isCameraPermission);
        startActivity(intent);
        finish();
    }

    /**
     * Chooses the camera id, reopens the camera, orients it and starts the preview, e.g. a device
     * reporting only the back camera always gets CAMERA_FACING_BACK (0) with flipping disabled.
     */
    private void openCamera(int _no) {

        boolean isFlipOptionEnable = true;
        // Set Camera Id based on camera availability
        if (Utility.isDeviceHasCamera(this) && !Utility.isDeviceHasFrontCamera(this)) {
            CAMERA_FLIP_INFO = cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            isFlipOptionEnable = false;
        } else if (Utility.isDeviceHasFrontCamera(this) && !Utility.isDeviceHasCamera(this)) {
            CAMERA_FLIP_INFO = cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            isFlipOptionEnable = false;
        } else {
            CAMERA_FLIP_INFO = cameraId = _no;
        }

        // Any earlier camera and its autofocus loop are released before a new open, since the new
        // camera is held in the same field.
        releaseCamera();
        updateFlipButtonView(isFlipOptionEnable);
        try {
            // An open failure, such as the camera being in use, sends the user to the error screen
            // and ends this method.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            openCameraErrorScreen(false);
            return;
        }

        if (camera != null) {
            try {
                setUpCamera(camera);
                camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {

                    }
                });
                // The preview is drawn into the holder stored by callCameraView; an IOException
                // here releases the camera without showing the error screen.
                camera.setPreviewDisplay(mSurfaceHolder);
                camera.startPreview();
                Camera.Parameters cameraParameters = camera.getParameters();
                // The autofocus loop is scheduled only when FOCUS_MODE_AUTO is supported.
                List arr = cameraParameters.getSupportedFocusModes();
                if (arr != null) {
                    if (arr.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        autoFocusFor5Sec();
                    }
                }

                // The info popup is shown only after the preview has started.
                if (!isPopupDisplayed) {
                    openCameraInfoPopup();
                }
            } catch (IOException e) {
                e.printStackTrace();
                releaseCamera();
            }
        } else {
            openCameraErrorScreen(false);
        }
    }

    /**
     * Triggers autofocus repeatedly, every 3.5 seconds
     */
    private void autoFocusFor5Sec() {

        // Each run re-checks the camera and surface because it can fire after the camera is
        // released or the surface is gone.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (camera != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                    try {
                        // Autofocus errors are caught so the loop keeps going; the result comes to
                        // onAutoFocus.
                        camera.autoFocus(ProfileCameraActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The runnable reposts itself on every run until releaseCamera removes it.
                mHandler.postDelayed(this, 3500);
            }
        };

        // The first run comes after the same 3500 ms delay as later runs.
        mHandler.postDelayed(mRunnable, 3500);
    }

    /**
     * Computes the display orientation from the sensor mounting and screen rotation, e.g. a back
     * camera at 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and a front camera at 270
     * gives (270 + 0) % 360 = 270, mirrored to (360 - 270) % 360 = 90.
     */
    private void setUpCamera(Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // An unmatched rotation leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = ROTATE_0;
                break;
            case Surface.ROTATION_90:
                degrees = ROTATE_90;
                break;
            case Surface.ROTATION_180:
                degrees = ROTATE_180;
                break;
            case Surface.ROTATION_270:
                degrees = ROTATE_270;
                break;
        }

        Log.i(LOG_TAG, rotation + "@@" + "Degree value" + degrees);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % ROTATE_360;
            result = (ROTATE_360 - result) % ROTATE_360; //compensate the mirror
        } else {
            result = (info.orientation - degrees + ROTATE_360) % ROTATE_360;
        }

        camera.setDisplayOrientation(result);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(result);
        parameters.setPreviewSize(800, 600);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // data is the JPEG passed as the third takePicture callback; the switch to preview mode
        // happens at once while the task's progress dialog covers the decode.
        imgTakePicture.setEnabled(true);
        TakePicAsyncTask takePicAsyncTask = new TakePicAsyncTask(data);
        takePicAsyncTask.execute();
        showPhotoPreviewLayout(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Every surface creation, first display or after retake, goes through the permission check
        // before the camera opens.
        checkCameraPermission();
    }

    /**
     * true shows the camera mode and false the preview mode; the title is always set to the edit
     * title here, and callCameraView overrides it for capture.
     */
    private void showPhotoPreviewLayout(boolean status) {
        cameraButtonLayout.setVisibility(status ? View.VISIBLE : View.GONE);
        surfaceView.setVisibility(status ? View.VISIBLE : View.GONE);
        txtTitle.setText(getString(R.string.txt_edit_your_profile_photo_title));
        btnRetake.setVisibility(status ? View.GONE : View.VISIBLE);
        btnConfirm.setVisibility(status ? View.GONE : View.VISIBLE);
        imgPhotoCaptured.setVisibility(status ? View.GONE : View.VISIBLE);
        // The white back arrow and title sit over the camera preview, the darker ones over the
        // photo preview.
        imgBackButton.setImageResource(status ? R.drawable.back_arrow_white : R.drawable.back_arrow);
        txtTitle.setTextColor(status ? getResources().getColor(R.color.white) :
                getResources().getColor(R.color.label_text_color));
    }

    /**
     * Play camera click sound
     */
    public void shootSound() {
        // The click plays only when the notification stream volume is not zero.
        AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            // MediaPlayer.create returns null if the sound cannot be loaded, which skips the
            // sound; the player releases itself once playback completes.
            MediaPlayer mp = MediaPlayer.create(this, Uri.parse(CAMERA_CLICK));
            if (mp != null) {
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only gallery picks are handled; a cancelled pick or null data leaves the current
            // state unchanged.
            case SELECT_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            capturedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),
                                    data.getData());
                            // Gallery images are compressed with the same quality constant as
                            // captured photos.
                            capturedBitmap = Utility.compressBitmap(capturedBitmap, Constants.BITMAP_COMPRESS_QUALITY);
                            showPhotoPreviewLayout(false);
                            imgPhotoCaptured.setImageBitmap(capturedBitmap);
                            // Resets the label so confirm uploads the picked image even in edit
                            // mode.
                            btnConfirm.setText(getString(R.string.txt_confirm_caps));

                        } catch (IOException e) {
                            e.printStackTrace();
                            Utility.showToast(ProfileCameraActivity.this, getString(R.string.capture_error));
                        }
                    }
                }
                break;
        }
    }

    private void openCameraInfoPopup() {
        int[] location = new int[2];
        // Reads the button layout's screen position into a Point for showPopup.
        cameraButtonLayout.getLocationOnScreen(location); //get the location of cameraButtonLayout
        Point p = new Point();
        p.x = location[0];
        p.y = location[1];
        showPopup(p);
    }

    private void showPopup(Point p) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.profile_photo_popup_layout, null);
        PopupWindow popUp = new PopupWindow(this);
        popUp.setContentView(layout);
        popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setFocusable(true);
        int OFFSET_Y = getResources().getDimensionPixelSize(R.dimen.profile_camera_info_offset_y);

        popUp.setBackgroundDrawable(new BitmapDrawable());
        // Anchored at the top and centred horizontally, with the y offset equal to the button
        // layout's bottom minus the dimension resource.
        popUp.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, cameraButtonLayout.getBottom() - OFFSET_Y); //show the popup at bottom of the anchor view
    }

    private void openGallery() {
        // The result returns to onActivityResult under SELECT_GALLERY_IMAGE.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_GALLERY_IMAGE);
    }

    /**
     * Non-static inner class, so it holds the activity and writes capturedBitmap and
     * isCaptureFailed directly.
     */
    @SuppressLint("StaticFieldLeak")
    class TakePicAsyncTask extends AsyncTask<Void, Void, Void> {

        byte[] aData;
        Dialog dialog;

        TakePicAsyncTask(byte[] data) {
            aData = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The camera is released before decoding, so a retake must reopen it through surface
            // recreation.
            releaseCamera();
            // Clears the shared static dialog before creating a new one; onPostExecute clears it
            // again after dismissal.
            Utility.progressDialog = null;
            dialog = Utility.getProgressDialog(ProfileCameraActivity.this, getString(R.string.loading), "");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // decodeByteArray returns null on undecodable data; the next call then throws, and
                // the catch below records the failure.
                bitmap = BitmapFactory.decodeByteArray(aData, 0, aData.length, options);
                bitmap = Utility.compressBitmap(bitmap, Constants.BITMAP_COMPRESS_QUALITY);
                Matrix matrix = new Matrix();

                // Camera id 0 is rotated 90 degrees and any other id 270 degrees.
                if (CAMERA_FLIP_INFO == 0) {
                    matrix.postRotate(ROTATE_90);
                } else {
                    matrix.postRotate(ROTATE_270);
                }
                // Half the width/height difference is the offset that centres a square crop, e.g.
                // 4000x3000 gives 500: the else branch rotates to 3000x4000, then takes a
                // 3000x3000 square starting at y = 500.
                int diffWidthHeight = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                //crop the rotated image to a square
                if (diffWidthHeight < 0) {
                    // For a taller-than-wide bitmap, e.g. 3000x4000 with offset -500, a 3000x3000
                    // square is taken from y = 500 before rotating.
                    bitmap = Bitmap.createBitmap(bitmap, 0, Math.abs(diffWidthHeight), bitmap.getWidth(), bitmap.getWidth());
                    capturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                } else {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    capturedBitmap = Bitmap.createBitmap(bitmap, 0, diffWidthHeight, bitmap.getWidth(), bitmap.getWidth());
                }
                // Frees the intermediate bitmap; capturedBitmap holds the final cropped copy.
                bitmap.recycle();
            } catch (OutOfMemoryError | Exception e) {
                isCaptureFailed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // On failure the user sees a toast, the flag is reset for the next capture, and
            // capture mode is restored.
            if (isCaptureFailed) {
                Utility.showToast(ProfileCameraActivity.this, getString(R.string.capture_error));
                isCaptureFailed = false;
                showPhotoPreviewLayout(true);
                callCameraView();
            }
            // On failure this view is hidden again, as the camera layout is back.
            imgPhotoCaptured.setImageBitmap(capturedBitmap);
            // The dialog is dismissed on success and failure alike.
            dialog.dismiss();
            Utility.progressDialog = null;
        }
    }

    /**
     * The focus result is ignored; the handler loop retriggers autofocus every 3500 ms anyway.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {


    }
}
