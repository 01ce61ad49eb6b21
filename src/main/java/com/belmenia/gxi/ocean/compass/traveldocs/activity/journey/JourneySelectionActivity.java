/*
 * Shows the guest's journeys from the shared dashboard in a ViewPager and lets the guest pick one
 * or add another reservation. onCreate finishes at once when the controller has no dashboard.
 * Otherwise it reads the journey list, fills the header texts and builds the pager adapter. A page
 * tap stores the chosen journey on the dashboard and opens the dashboard screen. "Add another"
 * sets the controller's journey-picker flag before opening AddReservationActivity, which uses the
 * flag to return here; both paths finish this screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.journey;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.CustomPagerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class JourneySelectionActivity extends BaseActivity implements View.OnClickListener, CustomPagerAdapter.JourneyPageInterface {

    private final String LOG_TAG = JourneySelectionActivity.class.getSimpleName();
    private static final String SPECIAL_SYMBOL = "!";
    private static final String WELCOME_STR = "Welcome ";
    /**
     * Threshold between singular and plural strings; exactly one journey also triggers the
     * upcoming check in setData.
     */
    private final int ONE_NUMBER = 1;

    private ArrayList<GuestJourneyList> journeyLists;
    private TextView mJourneyTitleTextView, mJourneyGuestName,
            mJourneyCountTextView, mAddAnotherReservationTextView;
    private Context mContext;
    private CustomPagerAdapter mCustomAdapter;
    private NetworkController mNetworkController;
    private LinearLayout mBottomLinearLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_selection_layout);
        mContext = this;
        mNetworkController = NetworkController.getInstance();
        // Without a dashboard there is no journey list; the return keeps findIds from running on a
        // finishing activity.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        journeyLists = mNetworkController.getDashboard().getGuestJourneyList();
        findIds();
    }


    /**
     * Method to find all resources ids
     */
    private void findIds() {
        showBackButton(false);
        mJourneyTitleTextView = findViewById(R.id.journeyTitleTextView);
        mJourneyGuestName = findViewById(R.id.journeyUserTitleTextView);
        mJourneyCountTextView = findViewById(R.id.journeysCountTextView);
        mAddAnotherReservationTextView = findViewById(R.id.addAnotherReservationTextView);
        mViewPager = findViewById(R.id.viewPager);
        // A limit of size + 1 keeps every journey page alive off-screen, so pages aren't rebuilt
        // while swiping.
        mViewPager.setOffscreenPageLimit(journeyLists.size() + 1);

        mBottomLinearLayout = findViewById(R.id.bottomLinearLayout);

        updateFonts();

        addClickListeners();

        setData();
        //Setting CustomPagerAdapter
        mCustomAdapter = new CustomPagerAdapter(mContext, journeyLists, mViewPager, this, GOTHAM_FONT_MEDIUM, GOTHAM_FONT_BOOK, GOTHAM_FONT_LIGHT);
        mViewPager.setAdapter(mCustomAdapter);
    }

    private void addClickListeners() {
        mAddAnotherReservationTextView.setOnClickListener(this);
        findViewById(R.id.img_back_journey).setOnClickListener(this);
    }

    /*
     * Method to set the custom font of all resources
     */
    private void updateFonts() {
        mJourneyTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyGuestName.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyCountTextView.setTypeface(GOTHAM_FONT_BOOK);
        mAddAnotherReservationTextView.setTypeface(GOTHAM_FONT_LIGHT);
    }

    /**
     * Method to set data
     */
    private void setData() {
        int journeySize = journeyLists.size();
        // For example, a first name of "Sam" gives "Welcome Sam!".
        String mUserName = String.format("%s%s!", WELCOME_STR, mNetworkController.getLoggedInUserFirstName());
        String mText = getString(journeySize > ONE_NUMBER ? R.string.upcoming_journeys : R.string.upcoming_journey);
        // The you_have string, the count and the noun are joined with spaces; 3 journeys give
        // "<you_have> 3 <upcoming_journeys>", while 0 or 1 use the singular noun.
        String mJourneyText = String.format(getString(R.string.you_have) + " %s " + mText, journeySize);
        String mTitle = getString(journeySize > ONE_NUMBER ? R.string.your_journeys : R.string.your_journey);

        mJourneyTitleTextView.setText(mTitle);
        mJourneyGuestName.setText(mUserName);
        mJourneyCountTextView.setText(mJourneyText);

        // With exactly one journey that Utility doesn't report as upcoming, the count line is
        // hidden; the size check also guarantees that get(0) exists. With two or more journeys,
        // the line always shows.
        if (journeySize == ONE_NUMBER && !Utility.isUpcomingJourney(journeyLists.get(0).getJourneyStartDate()))
            mJourneyCountTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.addAnotherReservationTextView) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/add-reservation", "app", "", "app",
                    "content_view", 0, "", "0", "oceanready/add-reservation", "oceanready/add-reservation"));
            Intent intent = new Intent(this, AddReservationActivity.class);
            // The flag tells AddReservationActivity to come back to this picker on back and after
            // a journey fetch.
            mNetworkController.setJourneyPickerSelected(true);
            startActivity(intent);
            // This screen finishes here; AddReservationActivity launches a new one when it
            // returns.
            finish();
        } else if (viewId == R.id.img_back_journey) {
            finish();
        } else {
            // Other view ids are left to BaseActivity's handler.
            super.onClick(v);
        }
    }


    @Override
    public void getClicked(int position) {
        // position indexes journeyLists, the same list given to the adapter, so the stored journey
        // matches the tapped page.
        mNetworkController.getDashboard().setGuestJourney(journeyLists.get(position));
        startActivity(new Intent(this, DashBoardActivity.class));
        finish();
    }

    private void openURLInBrowser(String mUrl) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(Uri.parse(mUrl));
        startActivity(mIntent);
    }

}
