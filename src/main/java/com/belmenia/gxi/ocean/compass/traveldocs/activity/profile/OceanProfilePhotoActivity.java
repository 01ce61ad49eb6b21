/*
 * Shows the selected companion's profile photo, or an add-photo prompt when none exists, and
 * launches ProfileCameraActivity to add or replace one. onCreate only looks up views and sets
 * click listeners. The visible state is decided in checkProfilePhotoStatus, which runs on every
 * onResume, so the screen refreshes after returning from the camera flow. That method reads the
 * inherited mSelectedCompanion and fetches the photo through the inherited image loader. It uses
 * the URL NetworkController builds from the companion's guest id.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfileCameraActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class OceanProfilePhotoActivity extends BaseProfileActivity implements View.OnClickListener {

    private NetworkController mNetworkController;
    private TextView txtAddPhoto;
    private RelativeLayout profilePhotoLayout;
    private CircularImageView profilePhotoView;

    private TextView txtProfilePhotoLabel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleUserAvatar(false);
        showBackButton(true);
        mNetworkController = NetworkController.getInstance();
        txtProfilePhotoLabel = findViewById(R.id.txt_profile_photo_label);
        txtAddPhoto = findViewById(R.id.txt_ocean_add_photo);
        profilePhotoLayout = findViewById(R.id.ocean_profile_photo_layout);
        ImageView editProfilePhoto = findViewById(R.id.img_edit_ocean_profile_photo);
        profilePhotoView = findViewById(R.id.img_ocean_profile_photo);
        // Both controls lead to ProfileCameraActivity. They differ only in the extras
        // goToPreviewScreen adds.
        txtAddPhoto.setOnClickListener(this);
        editProfilePhoto.setOnClickListener(this);
    }


    @Override
    int getContentLayoutResource() {
        return R.layout.activity_ocean_profile_photo_layout;
    }

    @Override
    String getScreenTitle() {
        return getString(R.string.txt_profile_photo_label);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow and the two photo controls are handled. Clicks on any other view are
        // ignored.
        final int id = view.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.txt_ocean_add_photo) {
            goToPreviewScreen(false);
        } else if (id == R.id.img_edit_ocean_profile_photo) {
            goToPreviewScreen(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a photo added or replaced in the camera flow is picked up
        // when this screen returns.
        checkProfilePhotoStatus();
    }

    /**
     * With editProfilePhoto true the launch is marked as an edit; with false the selected
     * companion is passed instead. Both launches carry the Ocean Profile Photo flag set to true.
     */
    private void goToPreviewScreen(boolean editProfilePhoto) {
        Intent addPhotoIntent = new Intent(OceanProfilePhotoActivity.this, ProfileCameraActivity.class);
        if (editProfilePhoto) {
            addPhotoIntent.putExtra("Edit Profile Photo", true);
        } else {
            addPhotoIntent.putExtra("Ocean Profile Photo selected companion", mSelectedCompanion);
        }
        addPhotoIntent.putExtra("Ocean Profile Photo", true);
        startActivity(addPhotoIntent);
    }

    /**
     * method to handle the ocean photo layout
     */
    private void checkProfilePhotoStatus() {
        // There are three outcomes. A companion flagged photo-ready shows the photo layout at
        // once. A companion not flagged asks the server and lets the response decide. With no
        // selected companion nothing changes, and the views keep whatever state the layout or an
        // earlier call gave them.
        if (mSelectedCompanion != null && mSelectedCompanion.isProfilePhotoReady()) {
            profilePhotoLayout.setVisibility(View.VISIBLE);
            txtAddPhoto.setVisibility(View.GONE);
            txtProfilePhotoLabel.setText(getString(R.string.txt_profile_photo_found_msg));
            // The stock Volley listener puts image_unknown in the view while loading and on error.
            // The photo layout stays visible in both cases.
            mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(mSelectedCompanion.getGuestId()),
                    ImageLoader.getImageListener(profilePhotoView, R.drawable.image_unknown, R.drawable.image_unknown));
        } else if (mSelectedCompanion != null) {
            // The label is blanked while the request is pending, so a message from an earlier
            // check does not linger.
            txtProfilePhotoLabel.setText("");
            mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(mSelectedCompanion.getGuestId()), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley calls onResponse at once with a null bitmap when the image is not
                    // cached. This branch can therefore show the not-found state briefly before a
                    // second call delivers the photo.
                    if (response.getBitmap() != null) {
                        profilePhotoLayout.setVisibility(View.VISIBLE);
                        txtAddPhoto.setVisibility(View.GONE);
                        txtProfilePhotoLabel.setText(getString(R.string.txt_profile_photo_found_msg));
                        profilePhotoView.setImageBitmap(response.getBitmap());
                    } else {
                        profilePhotoLayout.setVisibility(View.GONE);
                        txtAddPhoto.setVisibility(View.VISIBLE);
                        txtProfilePhotoLabel.setText(getString(R.string.txt_profile_photo_not_found_msg));
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any load error resets the global profile-updated flag in Constants to false.
                    Constants.IS_PROFILE_UPDATED = false;
                    // A 404 means no photo exists, so the add prompt is offered. Any other
                    // failure, including one with no network response at all, hides both the photo
                    // and the add prompt and shows the error message.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        profilePhotoLayout.setVisibility(View.GONE);
                        txtAddPhoto.setVisibility(View.VISIBLE);
                        txtProfilePhotoLabel.setText(getString(R.string.txt_profile_photo_not_found_msg));
                    } else {
                        profilePhotoLayout.setVisibility(View.GONE);
                        txtAddPhoto.setVisibility(View.GONE);
                        txtProfilePhotoLabel.setText(getString(R.string.txt_profile_photo_error_msg));
                    }
                }
            });
        }
    }
}
