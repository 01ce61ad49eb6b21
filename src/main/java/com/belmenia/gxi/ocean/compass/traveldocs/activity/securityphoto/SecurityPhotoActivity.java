/*
 * Shows whether one travelling companion has a security photo, chosen from a horizontal list of
 * the journey companions in NetworkController's dashboard. The selected index lives in
 * NetworkController: init reads it, and selectGuest writes it. After each change, three refresh
 * steps run in turn: photo area, profile-photo checkbox, all-completed banner. A ready photo is
 * loaded through Volley's ImageLoader into a circular view, and tapping the checkbox uploads that
 * bitmap as the profile photo. onSuccess and onError then handle the upload result. The add, edit
 * and photo taps open CameraActivity.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.GuestJourneyActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class SecurityPhotoActivity extends BaseActivity implements View.OnClickListener, GuestSelection, ActivityResponseListener {

    private final String LOG_TAG = SecurityPhotoActivity.class.getSimpleName();
    private RecyclerView mHorizontalCompanionRecyclerView;
    private GuestCompanionAdapter mCompanionAdapter;
    private TextView txtAddPhoto, txtSecurityPhotoMsg, txtSecurityPhotoTitle, txtCompleted;
    private CheckBox checkBoxPublicProfilePhoto;
    private CircularImageView securityPhotoView;
    private NetworkController mNetworkController;
    private Companion mSelectedCompanion;
    private Dialog mProfileConfirmationDialog;
    private RelativeLayout securityPhotoLayout;
    private LinearLayout completedSecurityPhotoLayout;
    private ImageLoader mImageLoader;
    private LinearLayout publicProfileLayout;
    /**
     * The request for the photo shown now. It is kept so that loading another companion's photo
     * cancels it, and so a click can read the bitmap once it has arrived.
     */
    private ImageLoader.ImageContainer imageContainer;
    /**
     * May be null right after the request if the image was not cached; the checkbox click reads it
     * again.
     */
    private Bitmap securityPhotoBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_photo_layout);
        showBottomLayout(true);
        showBackButton(true);
        mNetworkController = NetworkController.getInstance();
        // As on the camera error screen, the activity closes at once when no dashboard is loaded,
        // since every step below reads it.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        mImageLoader = BitmapImageCache.getInstance(this).getImageLoader();
        init();
    }

    private void init() {
        mHorizontalCompanionRecyclerView = findViewById(R.id.security_photo_companion_view);
        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();

        txtAddPhoto = findViewById(R.id.txt_add_photo);
        txtSecurityPhotoMsg = findViewById(R.id.txt_security_photo_msg);
        txtSecurityPhotoTitle = findViewById(R.id.txt_security_photo_title);
        txtCompleted = findViewById(R.id.txt_security_photo_completed);
        checkBoxPublicProfilePhoto = findViewById(R.id.checkbox_public_profile_photo);
        ImageView editSecurityPhotoView = findViewById(R.id.img_edit_security_photo);
        securityPhotoView = findViewById(R.id.img_guest_security_photo);
        securityPhotoLayout = findViewById(R.id.security_photo_layout);
        publicProfileLayout = findViewById(R.id.checkbox_public_profile_layout);
        completedSecurityPhotoLayout = findViewById(R.id.completed_security_photo_layout);

        txtAddPhoto.setTypeface(GOTHAM_FONT_MEDIUM);
        txtSecurityPhotoMsg.setTypeface(GOTHAM_FONT_BOOK);
        txtSecurityPhotoTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        checkBoxPublicProfilePhoto.setTypeface(GOTHAM_FONT_MEDIUM);
        txtCompleted.setTypeface(GOTHAM_FONT_MEDIUM);

        txtAddPhoto.setOnClickListener(this);
        editSecurityPhotoView.setOnClickListener(this);
        securityPhotoView.setOnClickListener(this);
        checkBoxPublicProfilePhoto.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // The stored position indexes the companion list directly, so a position at or past the
        // list size throws here. A null entry only skips binding the list, and the refresh steps
        // then show the no-photo state.
        mSelectedCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
        if (mSelectedCompanion != null) {
            bindCompanionView();
        }
        // The photo area is set before the checkbox, and the banner last, so that all three
        // reflect the same selected companion.
        checkSecurityPhotoAvailable();
        checkProfilePhotoStatus();
        showCompletedStatus();
    }

    /**
     * Any single companion whose photo is not ready makes the result false. Example: three
     * companions, one without a photo, leaves the banner as it was. An empty list counts as all
     * complete. This method only ever sets the banner to visible.
     */
    private void showCompletedStatus() {
        ArrayList<Companion> companionList = mNetworkController.getDashboard().getJourneyCompanionList();
        boolean isAllCompleted = true;
        for (int index = 0; index < companionList.size(); index++) {
            Companion companion = companionList.get(index);
            if (!companion.isSecurityPhotoReady()) {
                isAllCompleted = false;
            }
        }
        Log.v(LOG_TAG, "isAllCompleted:" + isAllCompleted);
        if (isAllCompleted) {
            completedSecurityPhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void checkProfilePhotoStatus() {
        // With no selection the checkbox keeps its current state.
        if (mSelectedCompanion != null) {
            showUseProfilePhotoCheckbox(mSelectedCompanion.isProfilePhotoReady());
        }
    }

    private void checkSecurityPhotoAvailable() {
        if (mSelectedCompanion != null && mSelectedCompanion.isSecurityPhotoReady()) {
            securityPhotoLayout.setVisibility(View.VISIBLE);
            publicProfileLayout.setVisibility(View.VISIBLE);
            txtAddPhoto.setVisibility(View.GONE);
            txtSecurityPhotoMsg.setText(getString(R.string.txt_security_photo_found_msg));

            // Cancelling first means the previous companion's photo, if it arrives late, cannot
            // replace the one requested below.
            if (imageContainer != null) {
                imageContainer.cancelRequest();
            }
            // The listener shows image_unknown while loading and on failure.
            imageContainer = mImageLoader.get(mNetworkController.getXOSGuestImageUrl(mSelectedCompanion.getGuestId()),
                    ImageLoader.getImageListener(securityPhotoView, R.drawable.image_unknown, R.drawable.image_unknown));
            // Volley returns the bitmap at once on a cache hit. Otherwise this stays null until
            // the response arrives.
            securityPhotoBitmap = imageContainer.getBitmap();

        } else {
            securityPhotoLayout.setVisibility(View.GONE);
            publicProfileLayout.setVisibility(View.GONE);
            txtAddPhoto.setVisibility(View.VISIBLE);
            txtSecurityPhotoMsg.setText(getString(R.string.txt_security_photo_not_found_msg));
        }
    }

    /**
     * Runs from init and again after a successful upload. Each call builds a new adapter and
     * scrolls so the selected companion is in view.
     */
    private void bindCompanionView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalCompanionRecyclerView.setLayoutManager(layoutManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);
        // The activity serves both as context and as the GuestSelection callback that receives
        // taps.
        mCompanionAdapter = new GuestCompanionAdapter(this, this, "security_task");
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);
        mHorizontalCompanionRecyclerView.scrollToPosition(mNetworkController.getSelectedCompanionPosition());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_add_photo) {
            startActivity(new Intent(this, CameraActivity.class));
        } else if (id == R.id.img_edit_security_photo) {
            // Editing and tapping the photo both open the camera with the edit extra set.
            goToPreviewScreen();
        } else if (id == R.id.img_guest_security_photo) {
            goToPreviewScreen();
        } else if (id == R.id.checkbox_public_profile_photo) {
            // The bitmap is read again at click time, so a photo that finished loading after setup
            // is the one uploaded.
            securityPhotoBitmap = imageContainer.getBitmap();
            mNetworkController.callProfilePhotoUploadApi(this, this, mSelectedCompanion, securityPhotoBitmap);
        } else if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.txt_next) {
            Intent nextIntent = new Intent(this, ProfilePhotoActivity.class);
            // CLEAR_TOP brings an existing ProfilePhotoActivity forward and removes activities
            // above it in the back stack.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextIntent);
            finish();
        } else if (id == R.id.txt_previous) {
            // Goes back to GuestJourneyActivity only for an upcoming journey whose travel
            // documents are configured as visible. Either way this screen then finishes.
            if (mNetworkController.isUpComingJourney()) {
                if (mSelectedCompanion.getConfigTravelDocuments().getViewVisibility()) {
                    Intent intent = new Intent(this, GuestJourneyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            finish();
        }
    }

    private void goToPreviewScreen() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        cameraIntent.putExtra("Edit Security Photo", true);
        startActivity(cameraIntent);
    }

    @Override
    public void selectGuest(int companionPosition, Companion mCompanion) {
        // The position is written to NetworkController so that the adapter and later screens read
        // the same selection. The adapter is then told to redraw its rows.
        mSelectedCompanion = mCompanion;
        mNetworkController.setSelectedCompanionPosition(companionPosition);
        mCompanionAdapter.notifyDataSetChanged();
        checkSecurityPhotoAvailable();
        checkProfilePhotoStatus();
        showCompletedStatus();
    }

    /**
     * Builds a focusable, wrap-content popup with the stateroom info text, inset by a dimension
     * resource on both sides, and drops it down from the given view.
     */
    private void showProfileInfoPopup(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.pop_up_layout, null);
        final TextView popUpMsg = popupView.findViewById(R.id.pop_up_text);
        popUpMsg.setTypeface(GOTHAM_FONT_BOOK);
        popUpMsg.setText(getString(R.string.txt_image_visible_in_stateroom));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int _14dp = getResources().getDimensionPixelOffset(R.dimen.profile_photo_info_offset_y);
        params.setMargins(_14dp, 0, _14dp, 0);
        popupView.setLayoutParams(params);
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawable(R.drawable.pop_up_background));
        popupWindow.showAsDropDown(view, -185, 0, 0);
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        if (mProfileConfirmationDialog != null && mProfileConfirmationDialog.isShowing()) {
            mProfileConfirmationDialog.dismiss();
        }
        // requestId is not checked: any success hides the checkbox. It also marks the companion at
        // the stored position as profile-ready, so later checkProfilePhotoStatus calls keep the
        // checkbox hidden.
        showUseProfilePhotoCheckbox(true);
        if (mSelectedCompanion != null) {
            updateSelectedCompanion();
            // Rebuilding the adapter lets the companion list pick up the changed profile-ready
            // flag.
            bindCompanionView();
        }
    }

    @Override
    public void onError(int requestId, int errorId) {
        // The security and profile photo uploads show the same content-unavailable dialog. Errors
        // for any other id are ignored.
        switch (requestId) {
            case NetworkController.SAVE_GUEST_SECURITY_PHOTO_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                        getString(R.string.txt_content_unavailable_msg));
                break;

            case NetworkController.SAVE_GUEST_PROFILE_PHOTO_REQUEST_CODE:
                Utility.showErrorDialog(this,
                        getString(R.string.txt_content_unavailable_title),
                        getString(R.string.txt_content_unavailable_msg));
                break;
        }
    }

    private void updateSelectedCompanion() {
        // Updates the list entry at the stored position. A null or empty list is left alone.
        ArrayList<Companion> companionList = mNetworkController.getDashboard().getJourneyCompanionList();
        if (companionList != null) {
            if (companionList.size() > 0) {
                Companion companion = companionList.get(mNetworkController.getSelectedCompanionPosition());
                companion.setProfilePhotoReady(true);
            }
        }
    }

    private void showUseProfilePhotoCheckbox(boolean value) {
        // true means a profile photo exists, so the box is hidden and checked. false shows it
        // unchecked, ready to be tapped to upload.
        checkBoxPublicProfilePhoto.setVisibility(value ? View.GONE : View.VISIBLE);
        checkBoxPublicProfilePhoto.setChecked(value);
    }
}
