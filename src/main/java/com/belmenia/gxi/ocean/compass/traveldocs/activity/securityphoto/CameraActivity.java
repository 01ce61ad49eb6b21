/*
 * Captures or picks a square security photo for the selected journey companion and uploads it.
 * onCreate picks the starting screen: a photo passed as intent data, or the existing guest image
 * in edit mode, goes straight to the preview; otherwise callCameraView registers the surface
 * callback, and surfaceCreated then runs the permission check and openCamera. A capture reaches
 * onPictureTaken, which releases the camera and hands the JPEG bytes to TakePicAsyncTask, which
 * crops and rotates them into capturedBitmap off the main thread. capturedBitmap, camera and
 * CAMERA_FLIP_INFO are the state these steps share. Confirm either uploads capturedBitmap through
 * NetworkController, whose onSuccess or onError lands here, or returns to the landing screen
 * without uploading.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto;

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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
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
 * The activity is its own click listener, surface callback, picture and autofocus callback and
 * network listener, so every event of the screen is routed to methods on this one instance.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PictureCallback, ActivityResponseListener, Camera.AutoFocusCallback {
    /**
     * ROTATE_360 is the modulus in setUpCamera, and ROTATE_90 and ROTATE_270 are the turns
     * TakePicAsyncTask applies to back and front captures.
     */
    private static final int ROTATE_90 = 90;
    private static final int ROTATE_180 = 180;
    private static final int ROTATE_270 = 270;
    private static final int ROTATE_360 = 360;
    private static final int ROTATE_0 = 0;
    /**
     * Request code passed to startActivityForResult in openGallery and matched again in
     * onActivityResult.
     */
    public static final int SELECT_GALLERY_IMAGE = 1;
    private ImageView imgBackButton, imgTakePicture, imgFlipCamera, imgCameraFrame;
    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera camera;
    private ImageLoader.ImageContainer imageContainer;
    private NetworkController networkController;
    private String LOG_TAG = CameraActivity.class.getSimpleName();
    /**
     * Screen size in pixels, read in onCreate before init so that init can size the square frame
     * overlay from it.
     */
    private int deviceWidth;
    private int deviceHeight;
    /**
     * The photo shown in the preview and sent on confirm; set from the intent URI, the image
     * loader, TakePicAsyncTask or a gallery pick.
     */
    private Bitmap capturedBitmap;
    private CircularImageView imgPhotoCaptured;
    private RelativeLayout cameraButtonLayout;
    private Button btnRetake, btnConfirm;
    private TextView txtTitle;
    private Companion mSelectedCompanion;
    private boolean isSecurityPhotoEdit;
    /**
     * 0 or 1, passed to Camera.open and getCameraInfo; CAMERA_FLIP_INFO mirrors it and is read by
     * the flip button and by TakePicAsyncTask to choose the rotation.
     */
    private int cameraId;
    private int CAMERA_FLIP_INFO;
    /**
     * Stays false until the flip button is pressed, so the info popup shows on each openCamera
     * before the first flip and never after it.
     */
    protected boolean isPopupDisplayed;
    private Handler mHandler = new Handler();
    /**
     * The repeating autofocus task; releaseCamera removes it from mHandler so it stops with the
     * camera.
     */
    Runnable mRunnable;
    /**
     * Written by doInBackground on the worker thread, then read and reset by onPostExecute on the
     * main thread.
     */
    private boolean isCaptureFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_layout);
        showBottomLayout(false);
        networkController = NetworkController.getInstance();
        // Finishing and returning here keeps the code below from calling getJourneyCompanionList
        // on a null dashboard.
        if (networkController.getDashboard() == null) {
            finish();
            return;
        }
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        deviceWidth = defaultDisplay.getWidth();
        deviceHeight = defaultDisplay.getHeight();
        ImageLoader imageLoader = BitmapImageCache.getInstance(this).getImageLoader();
        init();
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            // The companion comes from the dashboard list at the position stored in
            // NetworkController, so that position must be a valid index into the list.
            mSelectedCompanion = networkController.getDashboard().getJourneyCompanionList().get(networkController.getSelectedCompanionPosition());
            isSecurityPhotoEdit = getIntent().getBooleanExtra("Edit Security Photo", false);

            if (uri != null) {
                try {
                    // A photo passed as intent data goes straight to the preview. The surface
                    // callback is registered only if the photo cannot be loaded.
                    capturedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uri);
                    showPhotoPreviewLayout(false);
                    imgPhotoCaptured.setImageBitmap(capturedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    callCameraView();
                }
            } else {
                // In edit mode the confirm button gets the keep-as-is label; onClick compares the
                // button text against that same string to choose between the landing screen and an
                // upload.
                if (mSelectedCompanion != null && isSecurityPhotoEdit) {
                    txtTitle.setText(getString(R.string.txt_edit_your_security_photo_title));
                    btnConfirm.setText(getString(R.string.txt_keep_as_it_caps));
                    showPhotoPreviewLayout(false);
                    imageContainer = imageLoader.get(networkController.getXOSGuestImageUrl(mSelectedCompanion.getGuestId()), ImageLoader.getImageListener(imgPhotoCaptured, R.drawable.image_unknown, R.drawable.image_unknown));
                    // getBitmap returns the image only if the loader already has it at this
                    // moment; otherwise the listener draws it into imgPhotoCaptured once the load
                    // ends, and capturedBitmap keeps what was returned here.
                    capturedBitmap = imageContainer.getBitmap();
                } else {
                    // open camera
                    callCameraView();
                }
            }
        } else {
            // open camera
            callCameraView();
        }
    }

    /**
     * Initialize the screen components
     */
    private void init() {
        surfaceView = findViewById(R.id.cameraSurfaceView);
        txtTitle = findViewById(R.id.txt_take_security_photo_title);
        imgBackButton = findViewById(R.id.img_camera_back);
        imgTakePicture = findViewById(R.id.img_camera_capture);
        ImageView imgGallery = findViewById(R.id.img_gallery);
        imgFlipCamera = findViewById(R.id.img_flip);
        imgCameraFrame = findViewById(R.id.img_camera_frame_overlay);
        imgPhotoCaptured = findViewById(R.id.img_captured_security_photo);
        cameraButtonLayout = findViewById(R.id.camera_button_layout);
        btnRetake = findViewById(R.id.btn_retake_photo);
        btnConfirm = findViewById(R.id.btn_confirm_photo);
        // Every clickable view sends its taps to onClick on this activity, which branches on the
        // view id.
        imgBackButton.setOnClickListener(this);
        imgTakePicture.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgFlipCamera.setOnClickListener(this);
        btnRetake.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        txtTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        btnRetake.setTypeface(GOTHAM_FONT_MEDIUM);
        btnConfirm.setTypeface(GOTHAM_FONT_MEDIUM);
        //Set the frame to overlap camera
        RelativeLayout.LayoutParams imgFrameLP = new RelativeLayout.LayoutParams(deviceWidth, deviceWidth);
        imgFrameLP.setMargins(0, (deviceHeight - deviceWidth) / 2, 0, 0);
        imgCameraFrame.setLayoutParams(imgFrameLP);
    }

    /**
     * Does not open the camera itself: adding the callback makes surfaceCreated run
     * checkCameraPermission once the surface exists, which is how the first launch, a retake and a
     * failed capture all reach openCamera.
     */
    private void callCameraView() {
        txtTitle.setText(getString(R.string.txt_take_security_photo_title));
        btnConfirm.setText(getString(R.string.txt_confirm_caps));
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // deprecated setting
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.setOnClickListener(this);

    }

    /**
     * Update the flip button enable or disable state
     *
     * @param isEnable true for enable
     */
    private void updateFlipButtonView(boolean isEnable) {
        imgFlipCamera.setEnabled(isEnable);
        // Half alpha shows the disabled state, since setEnabled alone leaves the icon unchanged.
        imgFlipCamera.setAlpha(isEnable ? 1f : 0.5f);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing in onStop gives up the device camera and stops the focus loop while the
        // activity is not visible.
        releaseCamera();
    }

    /**
     * Release the camera
     */
    private void releaseCamera() {
        try {
            // The focus loop is removed first so it cannot post again against a camera that is
            // being released.
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }
            if (camera != null) {
                // Callbacks are cleared before stopPreview and release, and camera is set to null
                // so the capture click and the focus loop see that no camera is open.
                camera.setPreviewCallback(null);
                camera.setErrorCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Even when release throws, the reference is dropped so no later call reuses a
            // half-released camera.
            camera = null;
        }
    }

    /**
     * If read permission granted open gallery
     * else request for Read permission
     */
    void checkReadPermission() {
        // When access is granted the gallery opens at once; otherwise the request result comes
        // back through onRequestPermissionsResult with request code 1.
        if (Utility.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * If camera permission granted open camera
     * else request for camera permission
     */
    void checkCameraPermission() {
        if (Utility.checkPermission(this, Manifest.permission.CAMERA)) {
            // With access granted the front camera (id 1) is asked for first; openCamera may
            // change that when only one camera exists.
            openCamera(1);
        } else {
            requestPermission(Manifest.permission.CAMERA);
        }
    }

    /**
     * Request for camera or gallery permission
     *
     * @param permissionName name of the permission
     */

    private void requestPermission(String permissionName) {
        // Request code 0 means camera and 1 means any other permission; onRequestPermissionsResult
        // relies on this mapping.
        if (permissionName.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            Utility.checkRequestedPermission(this, permissionName, 0);
        } else {
            Utility.checkRequestedPermission(this, permissionName, 1);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /**
         * Camera permission
         */
        if (requestCode == 0) {
            Log.i(LOG_TAG, "Received response for Camera permission.");
            // One permission is requested, so exactly one result is expected; an empty result
            // array counts as denied and leads to the error screen.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(LOG_TAG, "Received response for Camera permission request...1.");
                openCamera(1);
            } else {
                // open camera error activity
                openCameraErrorScreen(true);
            }
        } else if (requestCode == 1) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                // Refusing gallery access closes this screen as well, not only the gallery
                // request.
                Toast.makeText(CameraActivity.this, getString(R.string.gallery_access_required), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * open the photo gallery to query image
     */
    private void openGallery() {
        // ACTION_PICK on external images; the chosen item returns to onActivityResult under
        // SELECT_GALLERY_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_GALLERY_IMAGE);
    }

    /**
     * Open the camera error screen
     *
     * @param isCameraPermission true for camera permission denied
     */
    private void openCameraErrorScreen(boolean isCameraPermission) {
        // The error screen gets true when camera access was refused and false when the camera
        // could not be opened; finish stops back navigation from returning here.
        Intent intent = new Intent(this, CameraErrorActivity.class);
        intent.putExtra("Camera Permission", isCameraPermission);
        startActivity(intent);
        finish();
    }

    /**
     * Open the required camera
     *
     * @param cameraInfo 0 for back camera, 1 for front camera
     */
    private void openCamera(int cameraInfo) {
        //check for any camera available or only front camera available
        boolean isFlipEnabled = true;
        // If Utility reports a back camera but no front one, id 0 is forced and flipping is
        // disabled; front only forces id 1; every other case keeps the requested id with flipping
        // enabled.
        if (Utility.isDeviceHasCamera(this) && !Utility.isDeviceHasFrontCamera(this)) {
            cameraId = 0;
            CAMERA_FLIP_INFO = cameraId;
            isFlipEnabled = false;
        } else if (Utility.isDeviceHasFrontCamera(this) && !Utility.isDeviceHasCamera(this)) {
            cameraId = 1;
            CAMERA_FLIP_INFO = cameraId;
            isFlipEnabled = false;
        } else {
            cameraId = cameraInfo;
            CAMERA_FLIP_INFO = cameraId;
        }
        // Any open camera and its focus loop are released before opening, so a flip does not try
        // to open the new id while the old one is still held.
        releaseCamera();

        updateFlipButtonView(isFlipEnabled);
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; that
            // case goes to the error screen with the permission flag false.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            openCameraErrorScreen(false);
            return;
        }

        if (camera != null) {
            try {
                /*
                 * Rotate the camera view
                 */
                setUpCamera(camera);

                camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                    }
                });
                //Set the camera view on the surface
                camera.setPreviewDisplay(mSurfaceHolder);
                //Start the camera view
                camera.startPreview();

                Camera.Parameters params = camera.getParameters();
                List<String> focusModes = params.getSupportedFocusModes();
                // The repeating autofocus loop starts only when the camera lists FOCUS_MODE_AUTO
                // among its supported modes.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    // set the focus mode
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    autoFocusFor5Sec();
                }
                if (!isPopupDisplayed) {
                    openCameraInfoPopup();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // destroy the camera instance for safety.
                releaseCamera();
            }
        } else {
            openCameraErrorScreen(false);
        }
    }

    /**
     * Auto focus triggered every 3.5 seconds
     */
    private void autoFocusFor5Sec() {
        // openCamera's releaseCamera has removed any earlier loop before this runs, so only one
        // autofocus loop is posted at a time.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        // The focus result goes to onAutoFocus; a failing call, such as while no
                        // preview is running, is caught so the loop keeps going.
                        camera.autoFocus(CameraActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The runnable reposts itself every 3500 ms until releaseCamera removes it. It
                // skips the focus call while camera is null.
                mHandler.postDelayed(this, 3500L);
            }
        };
        mHandler.postDelayed(mRunnable, 3500L);
    }

    /**
     * Rotate the camera view based on the front orientation
     *
     * @param camera camera instance
     */
    private void setUpCamera(Camera camera) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int currentRotation = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Maps the display rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                currentRotation = 0;
                break;
            case Surface.ROTATION_90:
                currentRotation = 90;
                break;
            case Surface.ROTATION_180:
                currentRotation = 180;
                break;
            case Surface.ROTATION_270:
                currentRotation = 270;
                break;
        }
        Log.i(LOG_TAG, rotation + "@@Degree value" + currentRotation);
        int result;
        // Front camera: orientation 270 at rotation 0 gives (270 + 0) % 360 = 270, then (360 -
        // 270) % 360 = 90. Back camera: orientation 90 at rotation 90 gives (90 - 90 + 360) % 360
        // = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            result = (info.orientation + currentRotation) % 360;
            result = (ROTATE_360 - result) % ROTATE_360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - currentRotation + ROTATE_360) % ROTATE_360;
        }
        // Sets only how the preview is drawn on screen, not the bytes later handed to
        // onPictureTaken.
        camera.setDisplayOrientation(result);

        Camera.Parameters params = camera.getParameters();
        params.setRotation(result);
        params.setPreviewSize(800, 600);
    }

    /**
     * Picture once captured, this callback method will invoke
     *
     * @param data   byte data of the image
     * @param camera camera instance
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The camera is released right after the shot, so a later retake must go back through
        // callCameraView and surfaceCreated to get a new one.
        releaseCamera();
        // The capture button was disabled in onClick; turning it back on here readies it for the
        // next camera session.
        imgTakePicture.setEnabled(true);
        showPhotoPreviewLayout(false);
        new TakePicAsyncTask(data).execute();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens only once the surface exists, because setPreviewDisplay needs a live
        // surface.
        checkCameraPermission();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Method that will show the bitmap preview screen
     *
     * @param isCameraLayout false for show captured photo layout, true for camera layout
     */
    private void showPhotoPreviewLayout(boolean isCameraLayout) {
        // true shows the live camera, frame and capture controls with a white back arrow and
        // title; false hides them and shows the captured image with retake and confirm. Making
        // surfaceView visible again lets its surface be created, which fires surfaceCreated.
        cameraButtonLayout.setVisibility(isCameraLayout ? View.VISIBLE : View.GONE);
        surfaceView.setVisibility(isCameraLayout ? View.VISIBLE : View.GONE);
        imgCameraFrame.setVisibility(isCameraLayout ? View.VISIBLE : View.GONE);
        btnRetake.setVisibility(isCameraLayout ? View.GONE : View.VISIBLE);
        btnConfirm.setVisibility(isCameraLayout ? View.GONE : View.VISIBLE);
        imgPhotoCaptured.setVisibility(isCameraLayout ? View.GONE : View.VISIBLE);
        imgBackButton.setImageResource(isCameraLayout ? R.drawable.back_arrow_white : R.drawable.back_arrow);
        txtTitle.setTextColor(isCameraLayout ? getResources().getColor(R.color.white) : getResources().getColor(R.color.label_text_color));


    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        if (viewID == R.id.img_camera_back) {
            releaseCamera();
            finish();
        } else if (viewID == R.id.img_flip) {
            // flip the camera
            isPopupDisplayed = true;
            // Switches between ids 0 and 1 based on the last opened id, and marks the popup as
            // shown so the flip does not show it again.
            int cameraId = CAMERA_FLIP_INFO == 0 ? 1 : 0;
            openCamera(cameraId);
        } else if (viewID == R.id.img_camera_capture) {
            // A tap with no open camera, for example after it was released, is ignored.
            if (camera == null) {
                return;
            }
            // Stays disabled until onPictureTaken, so a second takePicture cannot start while one
            // is still in progress.
            imgTakePicture.setEnabled(false);
            shootSound();
            // Only the JPEG callback is passed; shutter and raw are null, so shootSound supplies
            // the click sound.
            camera.takePicture(null, null, this);
        } else if (viewID == R.id.btn_retake_photo) {
            // Retake switches to the camera layout and registers the surface callback again, and
            // surfaceCreated then reopens the camera.
            showPhotoPreviewLayout(true);
            callCameraView();
        } else if (viewID == R.id.img_gallery) {
            checkReadPermission();
        } else if (viewID == R.id.btn_confirm_photo) {
            // track the confirm click
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/security-photo", "oceanready/security-photo", "app", "transition", "button", "content_selection", 0, "", "0", "oceanready/security-photo", "oceanready/security-photo"));
            // Keep-as-is applies only in edit mode while the button still shows that label; a
            // gallery pick or a retake sets the label back to confirm, which leads to an upload.
            if (isSecurityPhotoEdit && btnConfirm.getText().toString().equals(getString(R.string.txt_keep_as_it_caps))) {
                showSecurityPhotoLandingScreen();
            } else {
                // This activity is passed in both places, and the upload result comes back through
                // onSuccess or onError below.
                networkController.callSecurityPhotoUploadApi(this, this, mSelectedCompanion, capturedBitmap);
            }
        }
    }

    /**
     * A sound will play like mobile camera click
     */
    public void shootSound() {
        // Uses the notification stream volume; when it is zero no sound is played.
        AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            // MediaPlayer.create returns null when the file cannot be opened, hence the check;
            // each player releases itself when playback completes.
            MediaPlayer _shootMP = MediaPlayer.create(CameraActivity.this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (_shootMP != null) {
                _shootMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                _shootMP.start();
            }
        }
    }

    /**
     * Decodes the JPEG bytes on a worker thread and crops and rotates them into a square, writing
     * the result to the outer capturedBitmap; onPostExecute then shows it or goes back to the
     * camera.
     */
    @SuppressLint("StaticFieldLeak")
    class TakePicAsyncTask extends AsyncTask<Void, Void, Void> {
        byte[] aData;
        Dialog dialog;

        TakePicAsyncTask(byte[] data) {
            this.aData = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utility.progressDialog = null;
            dialog = Utility.getProgressDialog(CameraActivity.this, getString(R.string.loading), "");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 decodes at full color depth with four bytes per pixel, the largest
                // memory cost, which is why OutOfMemoryError is caught below.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap b = BitmapFactory.decodeByteArray(aData, 0, aData.length, options);
                b = Utility.compressBitmap(b, Constants.BITMAP_COMPRESS_QUALITY);
                Matrix m = new Matrix();
                // check front or back camera
                if (CAMERA_FLIP_INFO == 0) {
                    m.postRotate(ROTATE_90);
                } else {
                    m.postRotate(ROTATE_270);
                }

                // offset is half the gap between width and height. Portrait 3000 by 4000 gives
                // -500, so a 3000 square is cut from y = 500 and then rotated. Landscape 4000 by
                // 3000 gives 500, so the image is rotated to 3000 by 4000 and a 3000 square is cut
                // from y = 500, keeping the center.
                int offset = (b.getWidth() - b.getHeight()) / 2;
                if (offset < 0) {
                    Bitmap tmpBitmap = Bitmap.createBitmap(b, 0, Math.abs(offset), b.getWidth(), b.getWidth());
                    capturedBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
                    // The intermediate bitmap is recycled once the final one has been created from
                    // it.
                    tmpBitmap.recycle();
                } else {
                    Bitmap tmpBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                    capturedBitmap = Bitmap.createBitmap(tmpBitmap, 0, offset, tmpBitmap.getWidth(), tmpBitmap.getWidth());
                    tmpBitmap.recycle();
                }
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. On
                // failure onPostExecute returns to the camera layout instead of the preview.
                isCaptureFailed = true;
                e.printStackTrace();
            } catch (Exception ex) {
                isCaptureFailed = true;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On failure a toast is shown, the flag is reset for the next attempt and the screen
            // returns to the camera layout, whose surface callback reopens the camera.
            if (isCaptureFailed) {
                Utility.showToast(CameraActivity.this, getString(R.string.capture_error));
                isCaptureFailed = false;
                showPhotoPreviewLayout(true);
                callCameraView();
            }
            imgPhotoCaptured.setImageBitmap(capturedBitmap);
            // The progress dialog opened in onPreExecute is closed on both the success path and
            // the failure path.
            dialog.dismiss();
            Utility.progressDialog = null;
        }
    }

    /**
     * Autofocus results are ignored; the repeating loop triggers focus again whatever the outcome.
     */
    @Override
    public void onAutoFocus(boolean b, Camera camera) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves the screen unchanged.
        if (requestCode == SELECT_GALLERY_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // set the selected image
                capturedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                // Gallery images get the same compression as camera shots but no square crop or
                // rotation; the confirm label is reset so that confirming uploads, even in edit
                // mode.
                capturedBitmap = Utility.compressBitmap(capturedBitmap, Constants.BITMAP_COMPRESS_QUALITY);
                showPhotoPreviewLayout(false);
                imgPhotoCaptured.setImageBitmap(capturedBitmap);
                btnConfirm.setText(getString(R.string.txt_confirm_caps));
            } catch (IOException e) {
                e.printStackTrace();
                Utility.showToast(CameraActivity.this, getString(R.string.capture_error));
            }
        }

    }

    /**
     * Open Camera information pop message screen
     */
    private void openCameraInfoPopup() {
        // Reads the button layout's position on screen; showPopup places the popup relative to
        // that layout's bottom edge.
        int parentLoc[] = new int[2];
        cameraButtonLayout.getLocationOnScreen(parentLoc);
        Point p = new Point();
        p.x = parentLoc[0];
        p.y = parentLoc[1];
        showPopup(p);
    }

    private void showPopup(Point point) { // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.security_photo_popup_layout, null);
        // Creating the PopupWindow
        PopupWindow popup = new PopupWindow(this);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        int offset_y = getResources().getDimensionPixelSize(R.dimen.camera_info_offset_y);


        popup.setBackgroundDrawable(new BitmapDrawable());

        // Shown centered at the top of the window, vertically at the button layout's bottom minus
        // the camera_info_offset_y dimension.
        popup.showAtLocation(layout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, cameraButtonLayout.getBottom() - offset_y);
    }


    /**
     * Remove back stack data to redirect security photo landing page with previous activities clear
     */
    private void showSecurityPhotoLandingScreen() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing SecurityPhotoActivity to the front and closes
        // the activities above it, and the extra tells it the photo is done.
        mSelectedCompanion.setSecurityPhotoReady(true);
        Intent secPhotoIntent = new Intent(this, SecurityPhotoActivity.class);
        secPhotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        secPhotoIntent.putExtra("Completed Security Photo", true);
        startActivity(secPhotoIntent);
    }

    /**
     * The success path marks the companion ready before leaving, so the landing screen sees the
     * updated state.
     */
    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        // update the security photo ready in the selected companion
        updateSelectedCompanion();
        // redirect user to security photo landing page
        showSecurityPhotoLandingScreen();
    }

    /**
     * Update selected companion security photo ready
     */
    private void updateSelectedCompanion() {
        mSelectedCompanion.setSecurityPhotoReady(true);
        ArrayList<Companion> companionList = networkController.getDashboard().getJourneyCompanionList();
        // A null or empty list is skipped; otherwise the entry at the stored position is marked
        // ready too, so the dashboard data matches.
        if (companionList != null && companionList.size() > 0) {
            // update the companion in the dashboard list
            companionList.get(networkController.getSelectedCompanionPosition()).setSecurityPhotoReady(true);
        }
    }

    @Override
    public void onError(int requestId, int errorCode) {
        // Only SAVE_GUEST_SECURITY_PHOTO_REQUEST_CODE produces an error dialog. Any other failed
        // request shows nothing.
        if (requestId == NetworkController.SAVE_GUEST_SECURITY_PHOTO_REQUEST_CODE) {
            Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
        }
    }
}
