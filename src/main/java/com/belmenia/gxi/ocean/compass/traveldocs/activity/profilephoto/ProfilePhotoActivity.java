/*
 * Shows the profile photo step for the selected travel companion, with a horizontal companion
 * strip for switching guests and actions to add or edit a photo or to move to a neighbouring step.
 * Companion data and the selected position live in the shared NetworkController dashboard.
 * Selecting a guest stores the new position and reloads that guest's photo through the Volley
 * ImageLoader. On start it also fetches the photo of each companion not yet marked ready and marks
 * those that load, showing the completed banner once every companion is ready.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions.HealthQuestionsActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.pin.PinActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto.SecurityPhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.GuestJourneyActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * Use this class to capture/select photo for each traveler
 */
public class ProfilePhotoActivity extends BaseActivity implements View.OnClickListener,
        GuestSelection,
        ActivityResponseListener {
    private String LOG_TAG = ProfilePhotoActivity.class.getSimpleName();
    private NetworkController mNetworkController;
    private ImageLoader mImageLoader;
    private TextView txtAddPhoto, txtProfilePhotoMsg, txtProfilePhotoTitle, txtCompleted;
    private LinearLayout completedProfilePhotoLayout;
    private ImageView imgEdit;
    private RecyclerView mHorizontalCompanionRecyclerView;
    private GuestCompanionAdapter mCompanionAdapter;
    private Companion mSelectedCompanion;
    private Dialog mProfileConfirmationDialog;
    private RelativeLayout profilePhotoLayout;
    private Bitmap profilePhotoBitmap;
    private CircularImageView profilePhotoView;
    /**
     * Holds the pending photo request for the selected companion so checkProfilePhotoStatus can
     * cancel it before starting another, which keeps a late response for the previous guest from
     * changing the views.
     */
    private ImageLoader.ImageContainer imageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_photo_layout);

        showBottomLayout(true);
        showBackButton(true);

        mNetworkController = NetworkController.getInstance();
        // The screen finishes before the image loader and init are set up, because init reads the
        // dashboard.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        mImageLoader = BitmapImageCache.getInstance(this).getImageLoader();

        init();
    }

    private void init() {
        mHorizontalCompanionRecyclerView = findViewById(R.id.profile_photo_companion_view);
        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();

        txtAddPhoto = findViewById(R.id.txt_add_photo);
        txtProfilePhotoMsg = findViewById(R.id.txt_profile_photo_msg);
        txtProfilePhotoTitle = findViewById(R.id.txt_profile_photo_title);
        txtCompleted = findViewById(R.id.txt_profile_photo_completed);
        imgEdit = findViewById(R.id.img_edit_profile_photo);
        profilePhotoView = findViewById(R.id.img_guest_profile_photo);
        profilePhotoLayout = findViewById(R.id.profile_photo_layout);
        completedProfilePhotoLayout = findViewById(R.id.completed_profile_photo_layout);

        txtAddPhoto.setTypeface(GOTHAM_FONT_MEDIUM);
        txtProfilePhotoMsg.setTypeface(GOTHAM_FONT_BOOK);
        txtProfilePhotoTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        txtCompleted.setTypeface(GOTHAM_FONT_MEDIUM);

        profilePhotoView.setOnClickListener(this);
        txtAddPhoto.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        // imgBack is not looked up in this class; it is an inherited field, and its click finishes
        // the screen through the img_back case.
        imgBack.setOnClickListener(this);

        // The stored position indexes the companion list directly, so it must be within range; a
        // position of 2 with only two companions throws IndexOutOfBoundsException.
        mSelectedCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
        if (mSelectedCompanion != null) {
            bindCompanionView();
        }

        // Order: first the selected guest's photo state, then the banner from the current flags,
        // then background checks of the remaining guests, which can reveal the banner later.
        checkProfilePhotoStatus();
        showCompletedStatus();
        checkProfileImage();
    }

    /**
     * An empty list counts as all completed. The banner is only ever made visible here and never
     * hidden, so one companion out of three still not ready leaves it in its layout state.
     */
    private void showCompletedStatus() {
        ArrayList<Companion> allCompanionList = mNetworkController.getDashboard().getJourneyCompanionList();
        boolean isAllCompleted = true;
        for (int i = 0; i < allCompanionList.size(); i++) {
            if(!(allCompanionList.get(i).isProfilePhotoReady())){
                isAllCompleted = false;
            }
        }
        Log.v(LOG_TAG,"isAllCompleted:" + isAllCompleted);
        if(isAllCompleted){
            completedProfilePhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void checkProfilePhotoStatus() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        // Ready companions get the photo area at once; Volley's default listener fills the view
        // and shows image_unknown while loading and on error.
        if (mSelectedCompanion != null && mSelectedCompanion.isProfilePhotoReady()) {
            profilePhotoLayout.setVisibility(View.VISIBLE);
            txtAddPhoto.setVisibility(View.GONE);
            txtProfilePhotoMsg.setText(getString(R.string.txt_profile_photo_found_msg));

            imageContainer = mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(mSelectedCompanion.getGuestId()), ImageLoader.getImageListener(profilePhotoView, R.drawable.image_unknown, R.drawable.image_unknown));
            profilePhotoBitmap = imageContainer.getBitmap();
        } else {
            // The message stays empty until the first callback. Volley calls onResponse with a
            // null bitmap right away when the image is not cached, so the add-photo prompt can
            // show briefly before the loaded photo replaces it.
            txtProfilePhotoMsg.setText("");
            imageContainer = mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(mSelectedCompanion.getGuestId()), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        profilePhotoLayout.setVisibility(View.VISIBLE);
                        txtAddPhoto.setVisibility(View.GONE);
                        txtProfilePhotoMsg.setText(getString(R.string.txt_profile_photo_found_msg));
                        profilePhotoView.setImageBitmap(response.getBitmap());
                    } else {
                        profilePhotoLayout.setVisibility(View.GONE);
                        txtAddPhoto.setVisibility(View.VISIBLE);
                        txtProfilePhotoMsg.setText(getString(R.string.txt_profile_photo_not_found_msg));
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onErrorResponse(VolleyError error) {
                    // A 404 means no photo is stored, so adding one is offered. Any other failure
                    // hides both the photo and the add button and shows the error message instead.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        profilePhotoLayout.setVisibility(View.GONE);
                        txtAddPhoto.setVisibility(View.VISIBLE);
                        txtProfilePhotoMsg.setText(getString(R.string.txt_profile_photo_not_found_msg));
                    } else {
                        profilePhotoLayout.setVisibility(View.GONE);
                        txtAddPhoto.setVisibility(View.GONE);
                        txtProfilePhotoMsg.setText(getString(R.string.txt_profile_photo_error_msg));
                    }
                }
            });

        }
    }

    private void bindCompanionView() {

        // A new layout manager and adapter are built on each call; init and onSuccess both call
        // this, so the strip is fully rebuilt and scrolled to the stored selection.
        RecyclerView.LayoutManager companionViewManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalCompanionRecyclerView.setLayoutManager(companionViewManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);

        mCompanionAdapter = new GuestCompanionAdapter(this, this, "profile_photo_task");
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);
        mHorizontalCompanionRecyclerView.scrollToPosition(mNetworkController.getSelectedCompanionPosition());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Adding a photo opens the camera screen without the edit extra that goToPreviewScreen
            // sets.
            case R.id.txt_add_photo:
                Intent intent = new Intent(this, ProfileCameraActivity.class);
                startActivity(intent);
                break;

            case R.id.img_edit_profile_photo:
                goToPreviewScreen();
                break;

            case R.id.img_back:
                finish();
                break;

            case R.id.txt_next:
                moveToNextBubbleScreen();
                break;

            case R.id.img_guest_profile_photo:
                goToPreviewScreen();
                break;
            case R.id.txt_previous:
                moveToPreviousBubbleScreen();
                break;
            default:
                break;
        }
    }

    private void moveToPreviousBubbleScreen() {
        Intent intent = null;

        // The previous step is the security photo when visible, otherwise travel documents. If
        // neither is visible, this screen just finishes.
        if (mSelectedCompanion.getConfigSecurityPhoto().getViewVisibility()) {
            intent = new Intent(this, SecurityPhotoActivity.class);
        } else if (mSelectedCompanion.getConfigTravelDocuments().getViewVisibility()) {
            intent = new Intent(this, GuestJourneyActivity.class);
        }

        //Clear the activities above the previous screen and open it
        if (intent != null) {
            // CLEAR_TOP removes any activities above an existing instance of the target screen
            // before it is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    private void moveToNextBubbleScreen() {
        Intent intent = null;

        // The next step is the PIN when visible, otherwise health questions. If neither is
        // visible, this screen just finishes.
        if (mSelectedCompanion.getConfigSecurityPin().getViewVisibility()) {
            intent = new Intent(this, PinActivity.class);
        } else if (mSelectedCompanion.getConfigHealthFlags().getViewVisibility()) {
            intent = new Intent(this, HealthQuestionsActivity.class);
        }

        //Clear the activities above the next screen and open it
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    private void goToPreviewScreen() {
        Intent intent = new Intent(ProfilePhotoActivity.this, ProfileCameraActivity.class);
        // Opens the camera screen with the edit extra set to true, which the photo view and the
        // edit icon both use.
        intent.putExtra("Edit Profile Photo", true);
        startActivity(intent);
    }

    @Override
    public void selectGuest(int index, Companion companion) {
        // Storing the index in NetworkController keeps the same guest selected for later reads of
        // the selected position; the adapter refresh redraws the strip, and the photo state is
        // reloaded for the new guest.
        mSelectedCompanion = companion;
        mNetworkController.setSelectedCompanionPosition(index);
        mCompanionAdapter.notifyDataSetChanged();
        checkProfilePhotoStatus();
    }

    @Override
    public void onSuccess(int requestId, ApiResponse apiResponse) {
        // Runs for any request id: dismisses the dialog if it is showing, marks the selected guest
        // ready and rebuilds the strip.
        if (mProfileConfirmationDialog != null && mProfileConfirmationDialog.isShowing()) {
            mProfileConfirmationDialog.dismiss();
        }
        if (mSelectedCompanion != null) {
            updateSelectedCompanion();
            bindCompanionView();
        }
    }

    @Override
    public void onError(int requestId, int error_code) {
        // Only profile photo save failures show an error dialog; other request failures are
        // ignored here.
        if (requestId == NetworkController.SAVE_GUEST_PROFILE_PHOTO_REQUEST_CODE) {
            Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
        }
    }

    private void updateSelectedCompanion() {
        ArrayList<Companion> companionList = mNetworkController.getDashboard().getJourneyCompanionList();
        // Marks the companion at the stored position rather than mSelectedCompanion; the two match
        // after selectGuest. For an empty list nothing is marked, but the banner check still runs.
        if (companionList != null && companionList.size() > 0) {
            companionList.get(mNetworkController.getSelectedCompanionPosition()).setProfilePhotoReady(true);
        }

        showCompletedStatus();
    }

    private void checkProfileImage() {
        ArrayList<Companion> arrCompanion = new ArrayList<Companion>();
        arrCompanion = mNetworkController.getDashboard().getJourneyCompanionList();
        // Only companions not yet ready are requested; each is captured as a final local so its
        // callback flags the right one.
        for (int i = 0; i < arrCompanion.size(); i++) {
            final Companion companion = arrCompanion.get(i);
            if(arrCompanion.get(i).isProfilePhotoReady()){
                continue;
            }
            mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(arrCompanion.get(i).getGuestId()), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Only the ready flag and the banner are updated here; the selected guest's
                    // photo views are left to checkProfilePhotoStatus.
                    if (response.getBitmap() != null) {
                        companion.setProfilePhotoReady(true);
                        showCompletedStatus();
                    }
                }

                @Override
                @SuppressLint("SetTextI18n")
                public void onErrorResponse(VolleyError error) {
                }
            });

        }
    }

}
