/*
 * Lets the user take or retake a photo of the selected companion's passport with an external
 * camera app, then hands the result to EditDocumentActivity. onCreate picks the companion from
 * NetworkController's dashboard at its selected position, and initView decides from the
 * "edit_clicked" extra and the stored passport image path whether an existing image is shown.
 * Tapping snap or retake goes through checkCameraPermission, which either calls captureImage at
 * once or waits for onRequestPermissionsResult, which reads the retake choice from isRetake.
 * captureImage stores the target file in outputFileUri, which is kept across recreation through
 * the saved instance state. onActivityResult decodes that file, shows it and sets isPhotoSnapped
 * for the confirm step.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.Passport;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.io.File;
import java.io.IOException;

public class PassportImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_CONSTANT = 30;
    private ImageView capturedImage;
    private TextView snapPhoto;
    private TextView pleaseConfirm;
    private ImageLoader mImageLoader;
    private Button confirmPhoto;
    /**
     * Request code for the camera intent; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    private int CAPTURE_PASSPORT_PHOTO = 3;
    private Activity mActivity;
    private Intent journeyIntent;
    /**
     * Set in initView only when "edit_clicked" is true and the first stored passport has a
     * non-empty image path; an explicit false sets it to an empty string.
     */
    private String imagePath;
    private Companion companionList;
    private CardView imageHolderCardView;
    private Button reTake;
    /**
     * Becomes true only after a successful camera result, and decides whether the editor launch
     * passes the temp photo path.
     */
    private boolean isPhotoSnapped = false;
    /**
     * Set when the "edit from edit passport screen" extra is present; picks which editor launch
     * the confirm button uses.
     */
    private boolean isFromEditPassportActivity = false;
    /**
     * Carries the retake choice across a permission prompt, because onRequestPermissionsResult
     * gets no other hint of which button started it.
     */
    private boolean isRetake = false;

    /**
     * File URI the camera app writes into; it is saved in onSaveInstanceState because the activity
     * can be recreated while the camera app is in front, and onActivityResult reads it back.
     */
    private Uri outputFileUri;
    private NetworkController mNetworkController;
    private String mTempFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport_image);
        journeyIntent = getIntent();
        mActivity = this;
        mNetworkController = NetworkController.getInstance();
        // The companion comes from shared NetworkController state, so the dashboard list must be
        // loaded and the selected position valid before this screen opens.
        companionList = mNetworkController.getDashboard().getJourneyCompanionList()
                .get(mNetworkController.getSelectedCompanionPosition());
        mImageLoader = BitmapImageCache.getInstance(mActivity).getImageLoader();
        // initView reads journeyIntent, companionList and mImageLoader, so it must run after they
        // are set.
        initView();
        // Restores the capture target after recreation so onActivityResult can still find the
        // photo file.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("output_file_uri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putParcelable("output_file_uri", outputFileUri);
    }

    /**
     * The retake argument is used only when permission is already granted; on the prompt path
     * onRequestPermissionsResult reads isRetake, which onClick sets before calling here.
     */
    private void checkCameraPermission(boolean retake) {
        if (ContextCompat.checkSelfPermission(PassportImageActivity.this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            captureImage(retake);
        } else {
            // Permission is not granted
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(PassportImageActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_CONSTANT);
            // CAMERA_PERMISSION_CONSTANT is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        ImageView closeIcon = findViewById(R.id.passportPhotoCloseIcon);
        closeIcon.setOnClickListener(this);
        capturedImage = findViewById(R.id.capturedPassportImageView);
        ImageView personImage = findViewById(R.id.guest_image_passport_page);
        imageHolderCardView = findViewById(R.id.photoContainer);
        reTake = findViewById(R.id.reTakeButton);
        confirmPhoto = findViewById(R.id.confirmPhotoButton);
        TextView txtAddPhoto = findViewById(R.id.txt_add_passport_image);
        TextView personName = findViewById(R.id.guest_name_passport_page);


        pleaseConfirm = findViewById(R.id.pleaseConfirmImage);
        pleaseConfirm.setVisibility(View.GONE);
        snapPhoto = findViewById(R.id.take_picture);
        snapPhoto.setOnClickListener(this);

        txtAddPhoto.setTypeface(GOTHAM_FONT_MEDIUM);
        personName.setTypeface(GOTHAM_FONT_MEDIUM);
        snapPhoto.setTypeface(GOTHAM_FONT_MEDIUM);
        pleaseConfirm.setTypeface(GOTHAM_FONT_MEDIUM);
        snapPhoto.setOnClickListener(this);
        reTake.setTypeface(GOTHAM_FONT_MEDIUM);
        reTake.setOnClickListener(this);
        confirmPhoto.setOnClickListener(this);
        confirmPhoto.setTypeface(GOTHAM_FONT_MEDIUM);

        // Only a true "edit_clicked" loads the stored image, from the first passport in the
        // companion's travel docs details; without the extra, imagePath stays null and the
        // no-image layout is used.
        if (journeyIntent.hasExtra("edit_clicked")) {
            if (journeyIntent.getBooleanExtra("edit_clicked", false)) {
                Passport travelDocument = mNetworkController.getDashboard().getJourneyCompanionList()
                        .get(mNetworkController.getSelectedCompanionPosition()).getTravelDocsDetails().getPassportList().get(0);
                if (null != travelDocument) {
                    if (!TextUtils.isEmpty(travelDocument.getImagePath())) {
                        imagePath = travelDocument.getImagePath();
                    }
                }
            } else {
                imagePath = "";
            }
        }

        // A stored path whose bitmap fails to load gives null, so the screen falls back to the
        // snap-photo state just as it does for an empty path.
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap imagedata = Utility.loadImageBitmap(imagePath);
            if (imagedata != null) {
                Bitmap transformedBitmap = Utility.transformBitmap(imagedata);
                capturedImage.setImageBitmap(transformedBitmap);
                updateLayout(true);
            } else {
                updateLayout(false);
            }
        } else {
            updateLayout(false);
        }

        // Only the extra's presence matters; it overrides the choice above, so even with a stored
        // image the layout starts in the no-image state.
        if (journeyIntent.hasExtra("edit from edit passport screen")) {
            updateLayout(false);
            isFromEditPassportActivity = true;
        }

        personName.setText(companionList.getFirstName() + " " + companionList.getLastName());
        // Volley's ImageLoader fetches the profile picture and shows the unknown-person drawable
        // while loading and on error.
        mImageLoader.get(companionList.getProfileImageUrl(), ImageLoader.getImageListener(personImage,
                R.drawable.image_unknown, R.drawable.image_unknown));
        personImage.setBackgroundResource(R.drawable.rounded_image_border);

    }

    // To update the layout according to image available or not
    private void updateLayout(boolean isImageAvailable) {

        // Without an image, confirm and retake are disabled and dimmed to half opacity, and the
        // card and snap prompt swap visibility so only one of them shows.
        confirmPhoto.setEnabled(isImageAvailable);
        confirmPhoto.setAlpha(isImageAvailable ? 1 : 0.5f);

        imageHolderCardView.setVisibility(isImageAvailable ? View.VISIBLE : View.GONE);
        snapPhoto.setVisibility(isImageAvailable ? View.GONE : View.VISIBLE);

        reTake.setEnabled(isImageAvailable);
        reTake.setAlpha(isImageAvailable ? 1f : 0.5f);

    }

    private void captureImage(boolean retake) {
        try {
            // Uses external cache when available, else internal cache, and names the file by guest
            // id, e.g. guest id 42 gives "<cache>/42-passport_image_temp.jpg", so each companion
            // has its own temp file.
            String path = (getExternalCacheDir() == null ? getCacheDir() : getExternalCacheDir()) + "/" +
                    companionList.getGuestId() + "-passport_image_temp.jpg";
            Log.i("PassportImageActivity","Path" +path);
            File file = new File(path);
            // A first capture deletes and recreates the file so no earlier photo remains; a retake
            // reuses the existing file for the camera to write over.
            if(!retake) {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            }
            // Uri.fromFile gives a file URI whose path onActivityResult can decode directly and
            // the editor launch can pass on.
            outputFileUri = Uri.fromFile(file);
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(captureIntent, CAPTURE_PASSPORT_PHOTO);
            Log.d("*****", " ***** PATH ***** " + path);
        } catch (ActivityNotFoundException aEx) {
            Toast.makeText(mActivity, "Camera Application not found", Toast.LENGTH_SHORT).show();
            aEx.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code leaves the UI unchanged.
        if (requestCode == CAPTURE_PASSPORT_PHOTO && resultCode == RESULT_OK) {

            Log.d("CameraDemo", "Pic saved");
            // Decodes the file the camera app wrote; the same path is later sent to the editor as
            // "photo_temp_path".
            Bitmap bitmap = BitmapFactory.decodeFile(outputFileUri.getPath());
            // These steps match updateLayout(true) and additionally show the please-confirm text.
            snapPhoto.setVisibility(View.GONE);
            imageHolderCardView.setVisibility(View.VISIBLE);
            setCapturedImageToImageView(bitmap);
            confirmPhoto.setEnabled(true);
            confirmPhoto.setAlpha(1);
            isPhotoSnapped = true;

            reTake.setEnabled(true);
            reTake.setAlpha(1f);
            pleaseConfirm.setVisibility(View.VISIBLE);

        }
    }

    private void setCapturedImageToImageView(Bitmap bitmap) {
        // The photo is cropped to a square before Utility.transformBitmap, while stored images in
        // initView get only transformBitmap.
        capturedImage.setImageBitmap(Utility.transformBitmap(Utility.cropToSquare(bitmap)));
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
			case R.id.take_picture:
				isRetake = false;
				checkCameraPermission(false);
				break;
			case R.id.confirmPhotoButton:
				// Both branches finish this screen after launching the editor, so going back does
				// not return here.
				if (isFromEditPassportActivity) {
					startEditPassportActivityUpdated();
					finish();
				} else {
					startEditPassportActivityNewly();
					finish();
				}
				break;
			case R.id.reTakeButton:
				isRetake = true;
				checkCameraPermission(true);
				break;
			case R.id.passportPhotoCloseIcon:
				finish();
				break;
		}
    }

    // Opens the document editor with the incoming extras and the newly taken image, if any

    private void startEditPassportActivityNewly() {
        Intent intent = new Intent(this, EditDocumentActivity.class);
        // Forwards all extras this screen received, so the editor sees the same entry data plus
        // the photo flags.
        intent.putExtras(journeyIntent);
        intent.putExtra("photo_snapped", isPhotoSnapped);
        if (isPhotoSnapped) {
            intent.putExtra("photo_temp_path", outputFileUri.getPath());
        }
        startActivity(intent);
    }

    // Opens the document editor when this screen was reached from the edit passport screen
    private void startEditPassportActivityUpdated() {
        Intent intent = new Intent(this, EditDocumentActivity.class);
        // Unlike the new-entry launch, the incoming extras are not forwarded; only the photo flags
        // are sent.
        intent.putExtra("photo_snapped", isPhotoSnapped);
        Log.d("URI",outputFileUri.getPath());
        if (isPhotoSnapped) {
            intent.putExtra("photo_temp_path", outputFileUri.getPath());
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSION_CONSTANT: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // permission was granted
                    captureImage(isRetake);
                } else {
                    // Without camera permission the screen closes, since taking a photo is its
                    // only job.
                    Utility.showToast(mActivity, "Camera permission denied");
                    finish();
                }
            }
        }
    }
}
