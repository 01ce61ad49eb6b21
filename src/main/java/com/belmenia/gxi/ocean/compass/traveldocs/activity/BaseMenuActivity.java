/*
 * Adds a shared header and a drop-down user menu on top of BaseActivity's shell. After the base
 * class wraps the layout, setContentView calls initView(), which looks up the name labels, avatar
 * images and menu items in parentView, routes their clicks to onClick, and disables the journey
 * items when the network controller has no dashboard or no guest journeys. onResume fills the
 * labels from the logged-in user and requests the profile image through a Volley ImageLoader,
 * whose listener writes the bitmap or a placeholder into both avatar views. onClick opens or
 * closes the menu, logs click-stream events, and starts the chosen screen unless it is the current
 * one.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.JourneySelectionActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LogoutActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.OceanProfileDashboardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public abstract class BaseMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained from BitmapImageCache in initView, so it is null until setContentView has run.
     */
    public ImageLoader mImageLoader;
    /**
     * Both animations are loaded once in initView and played on dropDownMenuLayout.
     */
    private Animation animShow;
    private Animation animHide;
    private NetworkController mNetworkController;
    private TextView firstNameOnScreenTextView;
    private TextView lastNameOnScreenTextView;
    private TextView txtMenuItemOceanReady;
    private TextView txtMenuItemOceanProfile;
    private TextView txtMenuItemMyJourney;
    private TextView txtMenuItemTermsConditions;
    private TextView txtMenuItemPrivacyPolicy;
    private TextView txtMenuItemLogout;
    private LinearLayout dropDownMenuLayout;
    private TextView firstNameOnDropDownTextView;
    private TextView lastNameOnDropDownTextView;
    private ImageView userIconOnScreenImageView;
    private ImageView userIconOnDropDownMenuImageView;
    private TextView txtMenu;
    private RelativeLayout lytUserAvatar;


    /**
     * Both avatar views always show the same picture. Volley first calls onResponse with
     * isImmediate true and a null bitmap when the image is not cached, so the placeholder shows
     * until a second call delivers the real bitmap.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null) {
                userIconOnScreenImageView.setImageBitmap(response.getBitmap());
                userIconOnDropDownMenuImageView.setImageBitmap(response.getBitmap());
            } else {
                userIconOnScreenImageView.setImageResource(R.drawable.image_unknown);
                userIconOnDropDownMenuImageView.setImageResource(R.drawable.image_unknown);
            }
        }

        // A failed request leaves the placeholder in both views.
        @Override
        public void onErrorResponse(VolleyError error) {
            userIconOnScreenImageView.setImageResource(R.drawable.image_unknown);
            userIconOnDropDownMenuImageView.setImageResource(R.drawable.image_unknown);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: super.setContentView builds parentView and runs the base initView(View), and
     * every lookup in initView() reads that parentView.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initView();
    }

    /**
     * Overloads rather than overrides BaseActivity.initView(View), so both run, the base one
     * first.
     */
    public void initView() {
        mNetworkController = NetworkController.getInstance();
        animShow = AnimationUtils.loadAnimation(this, R.anim.show_drop_down);
        animHide = AnimationUtils.loadAnimation(this, R.anim.hide_drop_down);
        mImageLoader = BitmapImageCache.getInstance(this).getImageLoader();

        firstNameOnScreenTextView = parentView.findViewById(R.id.firstNameOnScreenTextView);
        lastNameOnScreenTextView = parentView.findViewById(R.id.lastNameOnScreenTextView);
        firstNameOnDropDownTextView = parentView.findViewById(R.id.firstNameOnDropDownTextView);
        lastNameOnDropDownTextView = parentView.findViewById(R.id.lastNameOnDropDownTextView);

        // Looked up through the window rather than parentView; this works because parentView is
        // already the content view here.
        lytUserAvatar = findViewById(R.id.lyt_user_avatar);

        LinearLayout userInfoOnScreenLayout = parentView.findViewById(R.id.userInfoOnScreenLayout);
        txtMenu = parentView.findViewById(R.id.menuTextView);

        userIconOnScreenImageView = parentView.findViewById(R.id.userIconOnScreenImageView);
        userIconOnScreenImageView.setOnClickListener(this);
        // Must follow the lytUserAvatar lookup, because toggleUserAvatar dereferences it.
        toggleUserAvatar(true);

        dropDownMenuLayout = parentView.findViewById(R.id.dropDownMenuLayout);
        // Setting a listener makes the container clickable, so taps on its empty area stop there
        // instead of reaching views beneath; onClick does nothing for it.
        dropDownMenuLayout.setOnClickListener(this);

        ImageView closeIconImageView = parentView.findViewById(R.id.closeIconImageView);
        closeIconImageView.setOnClickListener(this);

        userIconOnDropDownMenuImageView = parentView.findViewById(R.id.userIconOnDropDownMenuImageView);
        userIconOnDropDownMenuImageView.setOnClickListener(this);

        txtMenuItemOceanReady = parentView.findViewById(R.id.menuItemOceanReady);
        txtMenuItemOceanProfile = parentView.findViewById(R.id.menuItemOceanProfile);

        txtMenuItemMyJourney = parentView.findViewById(R.id.menuItemMyJourney);
        txtMenuItemTermsConditions = parentView.findViewById(R.id.menuItemTermsConditions);
        txtMenuItemPrivacyPolicy = parentView.findViewById(R.id.menuItemPrivacyPolicy);
        txtMenuItemLogout = parentView.findViewById(R.id.menuItemLogOut);

        txtMenuItemOceanProfile.setOnClickListener(this);
        txtMenuItemTermsConditions.setOnClickListener(this);
        txtMenuItemPrivacyPolicy.setOnClickListener(this);
        txtMenuItemLogout.setOnClickListener(this);
        // Example: a dashboard whose guest journey list is empty leaves Ocean Ready and My Journey
        // at half opacity, disabled and without listeners; the check only runs again if initView
        // runs again.
        if ((mNetworkController.getDashboard() != null && mNetworkController.getDashboard().getGuestJourneyList().size() > 0)) {
            txtMenuItemMyJourney.setOnClickListener(this);
            txtMenuItemOceanReady.setOnClickListener(this);
        } else {
            txtMenuItemOceanReady.setAlpha(0.5f);
            txtMenuItemOceanReady.setEnabled(false);
            txtMenuItemMyJourney.setAlpha(0.5f);
            txtMenuItemMyJourney.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This request runs only after a profile update and with a non-empty user id; setUserInfo
        // below then requests the same URL with the same listener.
        if (Constants.IS_PROFILE_UPDATED && mImageLoader != null && imageListener != null && !TextUtils.isEmpty(mNetworkController.getLoggedInUserId())) {
            mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(mNetworkController.getLoggedInUserId()), imageListener);
        }
        setUserInfo(firstNameOnScreenTextView, lastNameOnScreenTextView, firstNameOnDropDownTextView, lastNameOnDropDownTextView);
    }

    /**
     * Each name goes through Utility.getInitCapString, a null name becomes an empty string, and
     * the same text is written to both the header and the drop-down copies.
     */
    private void setUserInfo(TextView firstNameOnScreenTextView, TextView lastNameOnScreenTextView, TextView firstNameOnDropDownTextView, TextView lastNameOnDropDownTextView) {
        firstNameOnScreenTextView.setText(mNetworkController.getLoggedInUserFirstName() != null ? Utility.getInitCapString(mNetworkController.getLoggedInUserFirstName()) : "");
        lastNameOnScreenTextView.setText(mNetworkController.getLoggedInUserLastName() != null ? Utility.getInitCapString(mNetworkController.getLoggedInUserLastName()) : "");
        firstNameOnDropDownTextView.setText(mNetworkController.getLoggedInUserFirstName() != null ? Utility.getInitCapString(mNetworkController.getLoggedInUserFirstName()) : "");
        lastNameOnDropDownTextView.setText(mNetworkController.getLoggedInUserLastName() != null ? Utility.getInitCapString(mNetworkController.getLoggedInUserLastName()) : "");
        mImageLoader.get(mNetworkController.getXOSGuestProfileImageUrl(mNetworkController.getLoggedInUserId()), imageListener);
    }

    @Override
    public void onClick(View v) {
        // Navigation compares simple class names, so picking the item for the current screen only
        // closes the menu.
        switch (v.getId()) {
            case R.id.userIconOnScreenImageView:
                showDropDownMenu();
                break;
            case R.id.closeIconImageView:
                hideDropDownMenu();
                break;
            case R.id.menuItemOceanReady:
                hideDropDownMenu();
                if (!getClass().getSimpleName().equals(DashBoardActivity.class.getSimpleName())) {
                    Intent intent = new Intent(this, DashBoardActivity.class);
                    // Boolean extra keyed by this literal string; the receiving activity must read
                    // the identical key.
                    intent.putExtra("Dashboard Screen From Welcome Screen", true);
                    startActivity(intent);
                }
                break;
            case R.id.menuItemOceanProfile:
                // The analytics event is logged before the class check, so it is recorded even
                // when the profile screen is already showing.
                OceanApplication.getInstance().getClickStreamInstance().
                        trackLogEventPayload(AnalyticsHelper.logEvent("",
                                "", "oceanready/", "app", "", "app", "content_view",
                                0, "", "0", "oceanready/", "oceanready/"));
                hideDropDownMenu();
                if (!getClass().getSimpleName().equals(OceanProfileDashboardActivity.class.getSimpleName())) {
                    startActivity(new Intent(this, OceanProfileDashboardActivity.class));
                }
                break;
            case R.id.menuItemLogOut:
                OceanApplication.getInstance().getClickStreamInstance().
                        trackLogEventPayload(AnalyticsHelper.logEvent("",
                                "oceanready/logout", "oceanready/logout", "app", "transition", "button",
                                "content_selection", 0, "", "0", "oceanready/logout",
                                "oceanready/logout"));
                hideDropDownMenu();
                if (!getClass().getSimpleName().equals(LogoutActivity.class.getSimpleName())) {
                    startActivity(new Intent(this, LogoutActivity.class));
                }
                break;
            case R.id.menuItemMyJourney:
                OceanApplication.getInstance().getClickStreamInstance().
                        trackLogEventPayload(AnalyticsHelper.logEvent("",
                                "", "oceanready/journey", "app", "", "app", "content_view",
                                0, "", "0", "oceanready/journey", "oceanready/journey"));
                hideDropDownMenu();
                if (!getClass().getSimpleName().equals(JourneySelectionActivity.class.getSimpleName()))
                    startActivity(new Intent(this, JourneySelectionActivity.class));
                break;
            // No action; the listener only makes the menu background absorb taps.
            case R.id.dropDownMenuLayout:
                break;
            case R.id.menuItemTermsConditions:
                hideDropDownMenu();
                // Closes the menu and opens the link from string resources in a browser through
                // Utility.
                Utility.openURLInBrowser(this, getString(R.string.password_screen_tnc_link));
                break;
            case R.id.menuItemPrivacyPolicy:
                hideDropDownMenu();
                Utility.openURLInBrowser(this, getString(R.string.privacy_policy_link));
                break;
        }
    }

    /**
     * The null check covers calls made before initView has run; the view is made visible before
     * the show animation starts on it.
     */
    public void showDropDownMenu() {
        if (dropDownMenuLayout != null) {
            dropDownMenuLayout.setVisibility(View.VISIBLE);
            dropDownMenuLayout.startAnimation(animShow);
        }
    }

    /**
     * Same null guard as showDropDownMenu; the menu becomes GONE at once, then animHide is started
     * on it.
     */
    public void hideDropDownMenu() {
        if (dropDownMenuLayout != null) {
            dropDownMenuLayout.setVisibility(View.GONE);
            dropDownMenuLayout.startAnimation(animHide);
        }
    }

    /**
     * Protected so subclasses can hide the header avatar; it dereferences lytUserAvatar, so call
     * it only after setContentView.
     */
    protected void toggleUserAvatar(boolean show) {
        lytUserAvatar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
