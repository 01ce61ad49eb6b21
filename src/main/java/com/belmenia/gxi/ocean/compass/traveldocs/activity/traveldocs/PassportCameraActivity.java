/*
 * Runs a full-screen camera screen that captures a passport photo, saves it as a compressed JPEG
 * in the cache directory and hands its path to the selected companion's travel-document dashboard.
 * The surface callback starts the camera: surfaceCreated checks the camera permission, then
 * openCamera starts the preview, enables the capture controls and starts a repeating autofocus
 * loop. A shutter tap reaches onPictureTaken, whose background task writes the file and then calls
 * showCapturedImage on the UI thread. The "manual" and "edit_doc" entry types store the path at
 * once and close; any other non-null entry type shows a review state with retake and confirm
 * buttons. The gallery button instead takes a picked image's file path.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click listener, surface callback, JPEG picture callback and autofocus callback,
 * so every camera and view event lands in this instance.
 */
public class PassportCameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PictureCallback, Camera.AutoFocusCallback {
    /**
     * Request code passed to startActivityForResult for the gallery picker and checked again in
     * onActivityResult.
     */
    public static final int SELECT_GALLERY_IMAGE = 1;

    /**
     * Degree values used in setUpCamera to turn a Surface rotation constant into an angle, with
     * 360 added so the subtraction stays non-negative before the modulo.
     */
    private static final int ROTATE_270 = 270;
    private static final int ROTATE_180 = 180;
    private static final int ROTATE_90 = 90;
    private static final int ROTATE_0 = 0;
    private static final int ROTATE_360 = 360;

    private SurfaceView surfaceView;
    private Camera camera;
    private Button mCaptureButton;
    private ImageView imgCameraCapture;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Gates the capture inside onAutoFocus; the retake handler resets it to false.
     */
    private boolean isCaptureClicked = false;
    private Handler mHandler = new Handler();
    /**
     * Where the latest capture was written: path for a first capture, tempPath when isImageEdit is
     * set. Both stay null until SaveAndDisplayImage runs.
     */
    String path, tempPath;
    /**
     * The self-reposting autofocus runnable; removeCallbacks on it stops the loop in onStop,
     * surfaceDestroyed and showCapturedImage.
     */
    Runnable mRunnable;
    private String mEntryType;
    /**
     * Taken from the "is_add_image" extra; chooses the retake file name and keeps the confirm step
     * from opening EditDocumentActivity.
     */
    private boolean isImageEdit = false;

    NetworkController mNetworkController;
    private TravelDocsDashboard mTravelDocumentDashboard;
    private ImageView mCapturedImage;
    LinearLayout mBottomButtonLayout;
    private String mSelectedDocumentType;

    private boolean isReadyToTakePic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        surfaceView = findViewById(R.id.cameraSurfaceView);
        mCaptureButton = findViewById(R.id.capture_image_btn);
        LinearLayout cameraButtonLayout = findViewById(R.id.camera_button_layout);
        imgCameraCapture = findViewById(R.id.img_camera_capture);
        ImageView imgGallery = findViewById(R.id.img_gallery);
        ImageView imgCameraBack = findViewById(R.id.img_camera_back);
        mBottomButtonLayout = findViewById(R.id.buttonFooter);
        Button retakeButton = findViewById(R.id.retakeButton);
        retakeButton.setTypeface(GOTHAM_FONT_MEDIUM);
        Button confirmPhotoButton = findViewById(R.id.confirmPhotoButton);
        confirmPhotoButton.setTypeface(GOTHAM_FONT_MEDIUM);

        mCapturedImage = findViewById(R.id.capturedImage);
        retakeButton.setOnClickListener(this);
        confirmPhotoButton.setOnClickListener(this);
        mCaptureButton.setOnClickListener(this);
        // Capture controls start dimmed and disabled, and openCamera enables them only after the
        // preview has started, so takePicture is not reached before a camera exists.
        mCaptureButton.setAlpha(0.5f);
        mCaptureButton.setEnabled(false);
        imgCameraCapture.setAlpha(0.5f);
        imgCameraCapture.setEnabled(false);
        imgCameraCapture.setOnClickListener(this);
        imgGallery.setOnClickListener(this);
        imgCameraBack.setOnClickListener(this);

        TextView txtCameraTitle = findViewById(R.id.txt_camera_title);
        txtCameraTitle.setTypeface(GOTHAM_FONT_MEDIUM);

        Intent i = getIntent();
        try {
            if (i != null) {
                Bundle bundle = i.getExtras();
                if (bundle != null) {
                    mEntryType = bundle.getString("entry_type");
                    mSelectedDocumentType = bundle.getString("selected_doc");
                }
                if (i.hasExtra("is_add_image")) {
                    isImageEdit = i.getBooleanExtra("is_add_image", false);
                }
            }
            // "manual" and "edit_doc" show the small capture icon with the gallery and back
            // buttons; any other value, or no extra at all, shows only the large capture button.
            if (mEntryType != null) {
                if (mEntryType.equalsIgnoreCase("manual") || mEntryType.equalsIgnoreCase("edit_doc")) {
                    cameraButtonLayout.setVisibility(View.VISIBLE);
                    imgCameraBack.setVisibility(View.VISIBLE);
                } else {
                    mCaptureButton.setVisibility(View.VISIBLE);
                    imgCameraBack.setVisibility(View.GONE);
                    cameraButtonLayout.setVisibility(View.GONE);
                }
            } else {
                mCaptureButton.setVisibility(View.VISIBLE);
                imgCameraBack.setVisibility(View.GONE);
                cameraButtonLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNetworkController = NetworkController.getInstance();
        // The surface callback is registered before the dashboard check, so the camera may still
        // be opened for an activity that finishes right away.
        callCameraView();
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        // Resolves the document dashboard of the companion at the selected position; the saving
        // task later reads the guest id from the same companion.
        mTravelDocumentDashboard = (mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition()))
                .getTravelDocsDashboard();
    }

    private void callCameraView() {
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        new SaveAndDisplayImage(data).execute();
    }

    /**
     * Replaces any earlier file at temp with a new one holding data. An IOException is only
     * printed, so callers go on to use the path even if nothing was written.
     */
    private void createFile(String temp, byte[] data) {
        try {
            File imgFile = new File(temp);
            if (imgFile.exists()) {
                imgFile.delete();
            }
            imgFile.createNewFile();
            Uri myUri = Uri.fromFile(imgFile);
            ContentResolver cr = getContentResolver();
            // The output stream is opened through the ContentResolver on a file Uri, and the
            // finally block closes it even when write fails.
            OutputStream outputStream = cr.openOutputStream(myUri);
            if (outputStream != null) {
                try {
                    outputStream.write(data);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For "manual" and "edit_doc" the saved path goes straight onto the edited document and the
     * screen closes. Other entry types switch to the review state. With a null entry type no
     * branch runs and the screen stays as it is.
     */
    private void showCapturedImage() {
        if (mEntryType != null) {
            if (mEntryType.equalsIgnoreCase("manual")) {
                mHandler.removeCallbacks(mRunnable);
                if (isImageEdit) {
                    mTravelDocumentDashboard.getEditedTravelDoc().setImagePath(tempPath);
                } else {
                    mTravelDocumentDashboard.getEditedTravelDoc().setImagePath(path);
                }
                finish();
            } else if (mEntryType.equalsIgnoreCase("edit_doc")) {
                mHandler.removeCallbacks(mRunnable);
                if (isImageEdit) {
                    mTravelDocumentDashboard.getEditedTravelDoc().setImagePath(tempPath);
                } else {
                    mTravelDocumentDashboard.getEditedTravelDoc().setImagePath(path);
                }
                finish();
            } else {
                // Review state: the preview surface is hidden and the saved file is decoded into
                // mCapturedImage, which shows nothing if loadImageBitmap returns null.
                mHandler.removeCallbacks(mRunnable);
                mBottomButtonLayout.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                mCaptureButton.setVisibility(View.GONE);
                mCapturedImage.setVisibility(View.VISIBLE);
                mCapturedImage.setImageBitmap(loadImageBitmap());
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        checkCameraPermission();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHandler.removeCallbacks(mRunnable);
        // The camera is never opened when permission is denied or opening fails
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Opens the gallery at once if storage read access is held, else asks for it with request code
     * 1.
     */
    void checkReadPermission() {
        if (Utility.checkPermission(PassportCameraActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    void checkCameraPermission() {
        if (Utility.checkPermission(PassportCameraActivity.this, Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            requestPermission(Manifest.permission.CAMERA);
        }
    }

    /**
     * Request code 0 stands for the camera and 1 for storage; onRequestPermissionsResult uses the
     * same codes to resume the right action.
     */
    private void requestPermission(String permission) {
        if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            Utility.checkRequestedPermission(PassportCameraActivity.this, permission, 0);
        } else {
            Utility.checkRequestedPermission(PassportCameraActivity.this, permission, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied camera or storage request shows a toast and closes the screen, since neither
        // flow can go on without its permission.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(PassportCameraActivity.this, getString(R.string.camera_access_required), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 1) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(PassportCameraActivity.this, getString(R.string.gallery_access_required), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Matches the preview and the saved picture to the display rotation, using the sensor mounting
     * angle of camera index 0.
     */
    private void setUpCamera(Camera c) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = ROTATE_0;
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
        // For example, a sensor at 90 degrees with the display at ROTATION_0 gives (90 - 0 + 360)
        // % 360 = 90; at ROTATION_270 it gives (90 - 270 + 360) % 360 = 180.
        int result = (info.orientation - degrees + ROTATE_360) % ROTATE_360;
        c.setDisplayOrientation(result);
        Camera.Parameters params = c.getParameters();
        params.setRotation(result);
        params.setPreviewSize(900, 670);
    }

    /**
     * Schedules a focus request every 3500 ms; each run posts itself again, so the loop runs until
     * its runnable is removed from mHandler.
     */
    private void autoFocusFor5Sec() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the focus call while the camera is released or the surface is gone, but
                // still reschedules, so the loop outlives a short surface loss.
                if (camera != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                    try {
                        camera.autoFocus(PassportCameraActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHandler.postDelayed(this, 3500);
            }
        };
        mHandler.postDelayed(mRunnable, 3500);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_GALLERY_IMAGE);
    }

    /**
     * If Camera.open throws, the exception is only printed and camera stays null, so the controls
     * stay disabled.
     */
    private void openCamera() {
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (camera != null) {
            try {
                setUpCamera(camera);
                camera.setErrorCallback(new Camera.ErrorCallback() {
                    public void onError(int error, Camera cam) {
                    }
                });
                // The preview display must be set before startPreview, which is why the surface
                // has to exist before this runs.
                camera.setPreviewDisplay(mSurfaceHolder);
                camera.startPreview();

                mCaptureButton.setAlpha(1f);
                mCaptureButton.setEnabled(true);
                imgCameraCapture.setAlpha(1f);
                imgCameraCapture.setEnabled(true);

                Camera.Parameters param = camera.getParameters();
                List<String> list = param.getSupportedFocusModes();
                // Autofocus mode and the focus loop are used only when the device lists
                // FOCUS_MODE_AUTO; otherwise the preview runs without focus requests.
                if (list != null && list.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(param);
                    autoFocusFor5Sec();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("Error", "Camera Not Opening");
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (isCaptureClicked) {
            if (success) {
                camera.takePicture(null, null, this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.capture_image_btn) {
            // The large button triggers the shot from a background task, while the small capture
            // icon calls takePicture directly on the UI thread.
            new TakePicAsyncTask().execute();
        } else if (id == R.id.img_camera_capture) {
            camera.takePicture(null, null, this);
        } else if (id == R.id.img_gallery) {
            checkReadPermission();
        } else if (id == R.id.img_camera_back) {
            finish();
        } else if (id == R.id.retakeButton) {
            // Retake goes back to the live preview; the next capture overwrites the same cache
            // file.
            isCaptureClicked = false;
            mBottomButtonLayout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            mCaptureButton.setVisibility(View.VISIBLE);
            mCapturedImage.setVisibility(View.GONE);
            // When the hidden surface released the camera, surfaceCreated reopens it and starts
            // the preview and focus loop.
            if (camera != null) {
                camera.startPreview();
                autoFocusFor5Sec();
            }
        } else if (id == R.id.confirmPhotoButton) {
            // "selected_doc" is read again from the launching intent so it can be passed on to
            // EditDocumentActivity along with the entry type.
            Intent i = getIntent();
            String selectedDoc = null;
            if (i != null && i.hasExtra("selected_doc")) {
                selectedDoc = i.getStringExtra("selected_doc");
            }

            if (isImageEdit) {
                mTravelDocumentDashboard.getTempScannedDoc().setImagePath(tempPath);
            } else {
                mTravelDocumentDashboard.getTempScannedDoc().setImagePath(path);
            }
            // Clears the edited document once the photo has been stored on the temporary scanned
            // document.
            mTravelDocumentDashboard.setEditedTravelDoc(null);
            // In image-edit mode the screen just closes; otherwise the user goes on to edit the
            // document details.
            if (!isImageEdit) {
                Intent intent = new Intent(PassportCameraActivity.this, EditDocumentActivity.class);
                intent.putExtra("entry_type", mEntryType);
                intent.putExtra("selected_doc", selectedDoc);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Decodes whichever file the current mode wrote; returns null when the path is missing or
     * unreadable, or when the data cannot be decoded.
     */
    public Bitmap loadImageBitmap() {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        try {
            if (isImageEdit)
                inputStream = new FileInputStream(tempPath);
            else
                inputStream = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_GALLERY_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picked image's path is stored only when an edited document exists, yet the
            // screen closes after any successful pick.
            if (data != null && mTravelDocumentDashboard.getEditedTravelDoc() != null) {
                String gallaryImage = getImagePathFromContentProvider(Objects.requireNonNull(data.getData()));
                mTravelDocumentDashboard.getEditedTravelDoc().setImagePath(gallaryImage);
            }
            finish();
        }
    }

    /**
     * Resolves a MediaStore content Uri to a file path through its DATA column. A null cursor, an
     * empty result or a missing column is caught and yields an empty string.
     */
    private String getImagePathFromContentProvider(Uri contentURI) {
        String result = "";
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contentURI, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("StaticFieldLeak")
    class SaveAndDisplayImage extends AsyncTask<Void, Void, Void> {

        private byte[] mImageBytes;

        SaveAndDisplayImage(byte[] imageBytes) {
            this.mImageBytes = imageBytes;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The guest id makes each companion's file name distinct, so captures for different
            // companions do not overwrite each other.
            String guestId = (mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition()))
                    .getGuestId();
            mImageBytes = Utility.compressBitmap(mImageBytes, Constants.BITMAP_COMPRESS_QUALITY);
            if (isImageEdit) {
                // Uses the external cache directory when available, else internal cache. Retakes
                // in edit mode go to a separate "_retake" file so the path from a first capture is
                // left in place.
                tempPath = (getExternalCacheDir() == null ? getCacheDir() : getExternalCacheDir()) + "/" + guestId + "-passport_image_temp_retake.jpg";
                createFile(tempPath, mImageBytes);
            } else {
                path = (getExternalCacheDir() == null ? getCacheDir() : getExternalCacheDir()) + "/" + guestId + "-passport_image_temp.jpg";
                createFile(path, mImageBytes);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showCapturedImage();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class TakePicAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                camera.takePicture(null, null, PassportCameraActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
