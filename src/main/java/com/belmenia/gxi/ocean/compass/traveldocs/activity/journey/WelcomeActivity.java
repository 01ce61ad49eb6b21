package com.belmenia.gxi.ocean.compass.traveldocs.activity.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LogoutActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.OceanProfileDashboardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.SharedPreferenceManager;

/**
 * This class is used to show the welcome screen after login, with either the upcoming
 * journey section or the no upcoming journey section.
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView mGuestNameTextView;
    private TextView addReservationTextView;
    private TextView noUpcomingJourneyTitleTextView;
    private TextView noUpcomingJourneyDetailsTextView;
    private TextView getStartedAddReservationTextView;
    private TextView upcomingJourneyDetailsTextView;
    private Button getOceanReadyBtn;
    private NetworkController mNetworkController;
    private FrameLayout mOceanReadyProgressView;
    private ScrollView mBottomScrollContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_layout);

        /**
         * fire oceanready screen load event
         */
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(
                "", "", "oceanready/", "app", "",
                "app", "content_view", 0, "",
                "0", "oceanready/", "oceanready/"));

        mNetworkController = NetworkController.getInstance();
        // Finishing before starting LoginActivity removes this screen from the back stack. The
        // early return also keeps findIds and setData from running, since both need loaded data.
        if (null == mNetworkController.getDashboard()) { //- no dashboard data loaded, go back to login
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return; //- Further resources shouldn't be initialized
        }

        // The flag is true only when the journey list is non-null and has at least one entry. A
        // null or empty list selects the no-upcoming-journey section. findIds reads this flag, so
        // it must be set first.
        if (mNetworkController.getDashboard() != null && mNetworkController.getDashboard().getGuestJourneyList() != null
                && mNetworkController.getDashboard().getGuestJourneyList().size() > 0) {
            mNetworkController.setUpComingJourney(true);
        } else {
            mNetworkController.setUpComingJourney(false);
        }

        // findIds must run before setData, because setData uses the view fields that findIds
        // assigns.
        findIds();
        setData();
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen with back ends the session: saved preferences are cleared and the
        // controller is reset before the start screen opens. The intent targets the runtime class
        // of the LANNENO_UNITY_ACTIVITY constant. CLEAR_TOP closes any activities above an
        // existing instance of it.
        SharedPreferenceManager.getInstance(this).clear();
        mNetworkController.reset();
        Intent intent = new Intent(this, Constants.LANNENO_UNITY_ACTIVITY.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * This method is used to find all the ids present on the activity and to initialize all the views in the activity.
     */
    private void findIds() {
        showBackButton(false);
        LinearLayout upcomingJourneyLayout = findViewById(R.id.upcomingJourneyLayout);
        LinearLayout noUpcomingJourneyLayout = findViewById(R.id.noUpcomingJourneyLayout);
        mOceanReadyProgressView = findViewById(R.id.no_upcoming_journey_orProgress);
        mBottomScrollContainer = findViewById(R.id.no_upcoming_journey_scroll_view);
        mGuestNameTextView = findViewById(R.id.guestNameTextView);
        noUpcomingJourneyDetailsTextView = findViewById(R.id.noUpcomingJourneyDetailsTextView);
        addReservationTextView = findViewById(R.id.addReservationTextView);
        noUpcomingJourneyTitleTextView = findViewById(R.id.noUpcomingJourneyTitleTextView);
        getStartedAddReservationTextView = findViewById(R.id.getStartedAddReservationTextView);
        upcomingJourneyDetailsTextView = findViewById(R.id.upcomingJourneyTextView);
        getOceanReadyBtn = findViewById(R.id.getOceanReadyBtn);

        // Fonts and listeners dereference the fields assigned above, so these calls must stay
        // after all lookups.
        updateFonts();
        addClickListeners();

        // Exactly one of the two sections is visible at a time.
        if (mNetworkController.isUpComingJourney()) {
            upcomingJourneyLayout.setVisibility(View.VISIBLE);
            noUpcomingJourneyLayout.setVisibility(View.GONE);
        } else {
            upcomingJourneyLayout.setVisibility(View.GONE);
            noUpcomingJourneyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to add the click listeners for the views present in this activity.
     */
    private void addClickListeners() {
        addReservationTextView.setOnClickListener(this);
        getOceanReadyBtn.setOnClickListener(this);
        getStartedAddReservationTextView.setOnClickListener(this);
    }

    /**
     * This method is used to update the fonts for the views used in the activity.
     */
    private void updateFonts() {
        mGuestNameTextView.setTypeface(GOTHAM_FONT_BOOK_ITALICS);
        noUpcomingJourneyDetailsTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        addReservationTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        noUpcomingJourneyTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        getStartedAddReservationTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        upcomingJourneyDetailsTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        getOceanReadyBtn.setTypeface(GOTHAM_FONT_MEDIUM);
    }

    /**
     * This method is used to set the welcome message with the guest name and show the bottom views.
     */
    private void setData() {
        // The name parts are appended straight after the resource text with one space between
        // them. For example, "Welcome, " + "Ana" + " " + "Ruiz" gives "Welcome, Ana Ruiz". A null
        // part is printed as the text "null" by Java string concatenation.
        String welcomeText = getString(R.string.welcome_guest) + mNetworkController.getLoggedInUserFirstName() + " " + mNetworkController.getLoggedInUserLastName();
        mOceanReadyProgressView.setVisibility(View.VISIBLE);
        mBottomScrollContainer.setVisibility(View.VISIBLE);
        mGuestNameTextView.setText(welcomeText);
    }

    /**
     * This method is used to navigate the user to the Oceanready screen
     */
    private void goToDashBoardActivity() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        // This extra tells DashBoardActivity it was opened from the welcome screen.
        intent.putExtra("Dashboard Screen From Welcome Screen", true);
        openNewActivity(intent);
    }

    /**
     * A null intent is ignored and this screen stays open. Otherwise the new screen starts and
     * this one finishes, so back does not return here.
     */
    private void openNewActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only this branch keeps the welcome screen on the back stack. The journey picker flag is
        // cleared before AddReservationActivity opens.
        if (id == R.id.addReservationTextView) {
            mNetworkController.setJourneyPickerSelected(false);
            startActivity(new Intent(WelcomeActivity.this, AddReservationActivity.class));
        } else if (id == R.id.getOceanReadyBtn) {

            /**
             * fire oceanready load event
             */
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(
                    "", "", "oceanready/oceanready-dashboard", "app", "",
                    "app", "content_view", 0, "",
                    "0", "oceanready/oceanready-dashboard", "oceanready/oceanready-dashboard"));
            goToDashBoardActivity();
        } else if (id == R.id.getStartedAddReservationTextView) {
            goToDashBoardScreen();
        } else {
            // Any other view id goes to the BaseActivity handler.
            super.onClick(view);
        }
    }

    /**
     * This method opens the profile dashboard screen.
     */
    private void goToDashBoardScreen() {
        // This screen finishes after opening the profile dashboard, so back does not return to it.
        startActivity(new Intent(WelcomeActivity.this, OceanProfileDashboardActivity.class));
        finish();
    }

    private void redirectToLoginScreen() {
        startActivity(new Intent(WelcomeActivity.this, LogoutActivity.class));
    }

}
