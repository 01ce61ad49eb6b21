/*
 * Shows a logout confirmation with the signed-in guest's name and profile photo; on confirmation
 * it wipes the session and returns to the host activity. onCreate binds the views and click
 * listeners, takes the NetworkController singleton, applies fonts and then fills in the guest
 * details from the controller. Cancel just closes the screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.SharedPreferenceManager;

public class LogoutActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView mLogoutHeadingTextView;
    private TextView mGuestNameTextView;
    private TextView mGuestConfirmationTextView;
    private CircularImageView mGuestImageView;
    private Button mCancelButton;
    private Button mLogOutButton;
    private NetworkController mNetworkController;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        mContext = this;
        getIds();
        mNetworkController = NetworkController.getInstance();
        setCustomFonts();
        displayInfo();
    }


    private void getIds() {
        mLogoutHeadingTextView = findViewById(R.id.logoutOceanCompassTextView);
        mGuestNameTextView = findViewById(R.id.logoutGuestNameTextView);
        mGuestConfirmationTextView = findViewById(R.id.logoutConfirmationTextView);
        mGuestImageView = findViewById(R.id.logout_img_guest_image);
        mCancelButton = findViewById(R.id.logoutCancelButton);
        mLogOutButton = findViewById(R.id.logoutButton);
        // The loader comes from the shared bitmap cache and is used by displayInfo to fetch the
        // profile photo.
        mImageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();

        /**Adding click listener */
        mCancelButton.setOnClickListener(this);
        mLogOutButton.setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void displayInfo() {
        /**DISPLAY GUEST NAME*/
        if (!TextUtils.isEmpty(mNetworkController.getLoggedInUserFirstName())) {
            mGuestNameTextView.setText(mNetworkController.getLoggedInUserFirstName() + " " +
                    mNetworkController.getLoggedInUserLastName());
            /**DOWNLOAD GUEST IMAGE*/
            mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl
                            (mNetworkController.getLoggedInUserId()),
                    ImageLoader.getImageListener(mGuestImageView,
                            R.drawable.image_unknown, R.drawable.image_unknown));
        }
    }

    private void setCustomFonts() {
        // The two typefaces are inherited from BaseActivity.
        mLogoutHeadingTextView.setTypeface(GOTHAM_FONT_BOOK);
        mGuestNameTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mGuestConfirmationTextView.setTypeface(GOTHAM_FONT_BOOK);
        mCancelButton.setTypeface(GOTHAM_FONT_BOOK);
        mLogOutButton.setTypeface(GOTHAM_FONT_BOOK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logoutCancelButton:
                // Cancel only closes this screen and leaves the session intact.
                finishCurrentAct();
                break;

            case R.id.logoutButton:
                openLoginActivity();
                break;
        }
    }

    private void finishCurrentAct() {
        finish();
    }

    private void openLoginActivity() {
        // Same teardown as LoginActivity.onBackPressed: clear the stored preferences, reset the
        // controller, then bring back the host instance stored by LoginActivity.startOR, clearing
        // the screens above it.
        SharedPreferenceManager.getInstance(this).clear();
        mNetworkController.reset();
        Intent intent = new Intent(this, Constants.LANNENO_UNITY_ACTIVITY.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
