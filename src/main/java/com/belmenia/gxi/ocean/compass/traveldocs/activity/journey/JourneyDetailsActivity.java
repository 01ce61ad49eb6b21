/*
 * Shows the details of one guest journey taken from the dashboard data that NetworkController
 * already holds: title, dates, a map image, the ship property stays and the travel companions.
 * onCreate picks the journey by the "Selected_Value" extra, then starts a cabin-details request
 * for each stay and, when there are several stays, a ship-name request for each stay. The
 * callbacks onSuccess and onError count finished requests against numOfApiCallsRequired, and only
 * when the counts match do they close the progress dialog and run setData to fill the views and
 * build the stays list. Two DownloadImage tasks fetch the map and ship images in the background
 * and apply them as rounded drawables.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.journey;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.NonScrollListView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.adapters.ShipPropertyStaysAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 ************************************************************************************************************
 *
 *  Screen creating the journey details screen.
 *
 ************************************************************************************************************
 */
public class JourneyDetailsActivity extends BaseActivity implements View.OnClickListener, GuestSelection,
        ActivityResponseListener {

    private final String LOG_TAG = JourneyDetailsActivity.class.getSimpleName();

    /**
     * Corner radius applied to the rounded map image drawable in DownloadImage.onPostExecute.
     */
    private final float ROUND_DRAWABLE = 35;

    /**
     * Appended after the day count in each stay's days-and-destinations summary built by setData.
     */
    private final String DAYS_STR = " Days, ";

    private final String DEST_STR = " Destinations";

    /**
     * Separator placed between destination names in each stay's destinations text, but not after
     * the last one.
     */
    private final String NEW_LINE = " \n";

    /**
     * Comma delimiter used both to split a booked room number into parts and to split the
     * cabin-details response into the assembly station and the stateroom type.
     */
    private final String REG_EX = ",";

    /**
     * Suffix added after the capitalized stateroom type taken from the cabin-details response.
     */
    private final String STATE_ROOM = " Stateroom";

    //Views
    private ImageView mImageBackImageView;

    /**
     * The journey details title text view is swapped with mEditJourneyTitleEditText by
     * showEditText when the title is being edited.
     */
    private TextView mJourneyTitleTextView, mJourneyDetailsTitleTextView, mJourneyPortTextView, mJourneyDateTopTextView,
            mJourneyTravelCompanionsTextView, mAllGuestsAreOceanReadyTextView;

    private ImageView mTopRightCornerImageView, mEditImageView, mMapImageView, mGuestDetailsImageView;

    private NonScrollListView mShipPropertyStaysListView;

    private Button mGetOceanReadyButton;

    private LinearLayout mYouAreOceanReadyLinearLayout;

    private EditText mEditJourneyTitleEditText;

    private LinearLayout mLinearLayoutForTitleEditText, mTopLinearLayout;

    //Objects
    private ScrollView mJourneyDetailsScrollView;

    /**
     * Singleton that holds the dashboard data and sends both requests this screen makes, with this
     * activity as the response listener.
     */
    private NetworkController mNetworkController;

    /**
     * Journey chosen by index from the dashboard's journey list; its stays are changed in place by
     * the request callbacks and by setData.
     */
    private GuestJourneyList mGuestJourneyList;

    private RecyclerView mHorizontalCompanionRecyclerView;

    // Adapter for the horizontal list of travel companions
    private GuestCompanionAdapter mCompanionAdapter;

    /**
     * When true, showEditText switches to edit mode; when false, it switches back to showing the
     * title and copies the edited text into it.
     */
    private boolean isEditTextDisplayed = false;

    private Dialog progressDialog;

    private Context mContext;

    private Resources mResources;

    /**
     * Callbacks expected and callbacks counted so far; setData runs once they become equal, for
     * example 3 stays give 3 cabin plus 3 ship-name requests, so 6.
     */
    private int numOfApiCallsRequired = 0, numOfApiCallsCompleted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_details_layout);

        // Without dashboard data no journey can be looked up, so the screen closes right away.
        mNetworkController = NetworkController.getInstance();
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }

        mContext = this;
        mResources = getResources();
        int selectedPosition = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Index of the journey to show; it stays 0 when the intent carries no extras.
            selectedPosition = bundle.getInt("Selected_Value");
        }

        mGuestJourneyList = mNetworkController.getDashboard().getGuestJourneyList().get(selectedPosition);

        // Requests are sent before the views are looked up; setData, which uses the views, is only
        // called once the counters match.
        callGetCabinDetailsAPI();
        findIds();

        // Every stay may have been skipped without a request, so no callback will fill the
        // screen.
        if (numOfApiCallsRequired > 0 && numOfApiCallsCompleted == numOfApiCallsRequired) {
            // This branch is reached only with exactly one stay whose cabin request was skipped:
            // required is 1 and completed is 1. With several stays the ship-name requests are
            // still outstanding, so a callback finishes the work.
            Utility.closeProgressDialog(progressDialog);
            setData();
        }
    }

    /**
     * Method used to get the cabin details.
     */
    private void callGetCabinDetailsAPI() {
        // Each stay counts as one expected callback, even one that is skipped below; skipped stays
        // add to the completed count at once so the totals still match.
        numOfApiCallsRequired = mGuestJourneyList.getShipPropertyStays().size();

        if (mGuestJourneyList.getShipPropertyStays().size() > 0) {
            showProgressDialog();
            for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
                String roomNumber;
                // A booked room number with commas is reduced to one value: normally the text
                // before the first comma, for example "5012,5013" becomes "5012".
                if (mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber() != null && mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber().contains(REG_EX)) {
                    String[] splitStr = mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber().split(REG_EX);

                    roomNumber = splitStr[0];

                    int count = 0, fromIndex = 0;
                    // Counts the non-overlapping occurrences of the first part in the whole booked
                    // number. Since that part is a prefix, the count is at least 1 whenever it is
                    // non-empty, so it stays 0 only when the number starts with a comma.
                    while (!roomNumber.isEmpty() && (fromIndex = mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber().indexOf(roomNumber, fromIndex)) != -1) {
                        count++;
                        fromIndex = fromIndex + roomNumber.length();
                    }

                    if (count == 0) {
                        // With an empty first part, the remaining parts are joined without commas,
                        // for example ",50,12" splits into "", "50", "12" and becomes "5012";
                        // trailing empty parts are already dropped by split.
                        for (int index = 1; index < splitStr.length; index++) {
                            roomNumber = roomNumber + splitStr[index];
                        }
                    }
                } else {
                    roomNumber = mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber();
                }

                // The reduced room number is kept on the stay so the stays list can show the value
                // that was actually requested.
                mGuestJourneyList.getShipPropertyStays().get(i).setUpdatedRoomNumber(roomNumber);

                if (!TextUtils.isEmpty(mGuestJourneyList.getShipPropertyStays().get(i).getPropertyId())
                        && !TextUtils.isEmpty(mGuestJourneyList.getShipPropertyStays().get(i).getCabinVersion())
                        && !TextUtils.isEmpty(roomNumber)) {
                    // The stay index i is sent with the request, and the callbacks use the
                    // returned index to pick the stay to update.
                    mNetworkController.callGetCabinDetailsAPI(this, this,
                            mGuestJourneyList.getShipPropertyStays().get(i).getPropertyId(),
                            mGuestJourneyList.getShipPropertyStays().get(i).getCabinVersion(),
                            roomNumber, i);
                } else {
                    // A stay missing a property id, cabin version or room number gets no request,
                    // so it is counted as done here with an empty assembly station.
                    numOfApiCallsCompleted++;
                    mGuestJourneyList.getShipPropertyStays().get(i).setSafeAssemblyStation("");
                }
            }

            // With one stay the journey's own ship name is used and no ship-name request is made;
            // with several stays each needs its own name, which doubles the expected callback
            // count.
            if (mGuestJourneyList.getShipPropertyStays().size() == 1) {
                mGuestJourneyList.getShipPropertyStays().get(0).setShipName(mGuestJourneyList.getShipName());
            } else if (mGuestJourneyList.getShipPropertyStays().size() > 1) {
                numOfApiCallsRequired += mGuestJourneyList.getShipPropertyStays().size();
                callGetShipNamesAPI();
            }
        }
    }

    /**
     * Method used to find ids of XML.
     */
    private void findIds() {
        mImageBackImageView = findViewById(R.id.journeyBackArrow);
        mJourneyTitleTextView = findViewById(R.id.journeyHeaderTitleTextView);
        mTopRightCornerImageView = findViewById(R.id.topHeaderRightArrow);
        mJourneyDetailsTitleTextView = findViewById(R.id.journeyDetailsTitleTextView);
        mEditImageView = findViewById(R.id.editImageView);
        mJourneyDateTopTextView = findViewById(R.id.journeyDateTopTextView);
        mMapImageView = findViewById(R.id.mapImageView);
        mJourneyPortTextView = findViewById(R.id.journeyPortTextView);
        mJourneyTravelCompanionsTextView = findViewById(R.id.journeyTravelCompanionsTextView);

        mHorizontalCompanionRecyclerView = findViewById(R.id.companion_recycler_view);
        // Clears any child views left in the companion list before its layout manager and adapter
        // are attached in addCompanionsToList.
        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();

        mAllGuestsAreOceanReadyTextView = findViewById(R.id.allGuestsAreOceanReadyTextView);
        mGuestDetailsImageView = findViewById(R.id.guestDetailsImageView);
        mShipPropertyStaysListView = findViewById(R.id.shipPropertyStaysListView);
        mGetOceanReadyButton = findViewById(R.id.getOceanReadyButton);
        mYouAreOceanReadyLinearLayout = findViewById(R.id.youAreOceanReadyLinearLayout);

        mJourneyDetailsScrollView = findViewById(R.id.journeyDetailsScrollView);
        mEditJourneyTitleEditText = findViewById(R.id.editJourneyTitleEditText);
        mLinearLayoutForTitleEditText = findViewById(R.id.linearLayoutForTitleEditText);
        mTopLinearLayout = findViewById(R.id.topLinearLayout);

        if (!TextUtils.isEmpty(mGuestJourneyList.getMapImageUrl())) {
            // The map image is shown in its own view, while the ship image (null view, ship flag
            // true) is stored on every stay instead.
            DownloadImage bitmapImage = new DownloadImage(mGuestJourneyList.getMapImageUrl(), mMapImageView, false);
            bitmapImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        if (!TextUtils.isEmpty(mGuestJourneyList.getShipImageUrl())) {
            DownloadImage bitmapImage = new DownloadImage(mGuestJourneyList.getShipImageUrl(), null, true);
            bitmapImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

        updateFonts();
        addClickListeners();
        addCompanionsToList();
    }

    /**
     * To add click listener of views.
     */
    private void addClickListeners() {
        mImageBackImageView.setOnClickListener(this);
        mTopRightCornerImageView.setOnClickListener(this);
        mEditImageView.setOnClickListener(this);
        mGetOceanReadyButton.setOnClickListener(this);
    }

    /**
     * Method used to update the fonts of screen views.
     */
    private void updateFonts() {
        mJourneyTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyDetailsTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyDateTopTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyPortTextView.setTypeface(GOTHAM_FONT_BOOK);
        mJourneyTravelCompanionsTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mAllGuestsAreOceanReadyTextView.setTypeface(GOTHAM_FONT_BOOK);
        mGetOceanReadyButton.setTypeface(GOTHAM_FONT_MEDIUM);
    }

    /**
     * Method used to set the data to views.
     */
    private void setData() {
        // Called only after all cabin and ship-name callbacks are counted, so every stay already
        // holds its room, station and ship name values.
        mJourneyTitleTextView.setText(mResources.getString(R.string.journey_details_title));

        if (mGuestJourneyList.getShipPropertyStays().size() > 0) {
            if (mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList() != null && mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().size() > 0) {
                // The journey title is the first display name of the first stay, and only when
                // that list has at least one entry.
                mJourneyDetailsTitleTextView.setText(mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().get(0));
            }

            for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
                int noOfItinenary = mGuestJourneyList.getShipPropertyStays().get(i).getJourneyDisplayNameList() != null
                        ? mGuestJourneyList.getShipPropertyStays().get(i).getJourneyDisplayNameList().size() : 0;

                // When a stay starts and ends at the same place, the last display name repeats the
                // first, so it is left out; for example 5 names give 4 destinations.
                if (mGuestJourneyList.getShipPropertyStays().get(i).isSourceDestinationSame()) {
                    noOfItinenary = noOfItinenary - 1;
                }

                // For example, if Utility reports 7 days and there are 4 destinations, the summary
                // reads "7 Days, 4 Destinations".
                String numOfDaysDestinations = Utility.numOfDaysBetweenTwoDates(mGuestJourneyList.getShipPropertyStays().get(i).getShipPropertyStartDate(), mGuestJourneyList.getShipPropertyStays().get(i).getShipPropertyEndDate()) + DAYS_STR + noOfItinenary + DEST_STR;
                mGuestJourneyList.getShipPropertyStays().get(i).setDaysDestinations(numOfDaysDestinations);

                StringBuilder itinenary = new StringBuilder();
                // Joins the first noOfItinenary display names, so a name dropped for a round trip
                // is never shown in the destinations text.
                for (int j = 0; j < noOfItinenary; j++) {
                    itinenary.append(mGuestJourneyList.getShipPropertyStays().get(i).getJourneyDisplayNameList().get(j));

                    if (j < noOfItinenary - 1) {
                        itinenary.append(NEW_LINE);
                    }
                }

                mGuestJourneyList.getShipPropertyStays().get(i).setDestinationsList(itinenary.toString());
            }
        }

        mJourneyDateTopTextView.setText(Utility.getJourneyDate(mGuestJourneyList.getJourneyStartDate(), mGuestJourneyList.getJourneyEndDate()));

        // The message depends on the dashboard's companion list, not on this journey's stays.
        if (isAllGuestsOceanReady()) {
            mAllGuestsAreOceanReadyTextView.setText(mResources.getString(R.string.you_are_ocean_ready));
        } else {
            mAllGuestsAreOceanReadyTextView.setText(mResources.getString(R.string.please_get_ocean_ready_before_trip));
        }

        // The ready section is shown only here, after the request results are in.
        mYouAreOceanReadyLinearLayout.setVisibility(View.VISIBLE);
        // Builds the stays adapter only after each stay has its summary and destinations text.
        addShipPropertyStaysToList();
    }

    /**
     * To add companions list.
     */
    private void addCompanionsToList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);

        mHorizontalCompanionRecyclerView.setLayoutManager(layoutManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);

        // The adapter receives this activity as its GuestSelection listener and a
        // "journey_details" tag, and takes no companion list from this screen.
        mCompanionAdapter = new GuestCompanionAdapter(this, this, "journey_details");
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);

        // Posted so the scroll runs after layout, which keeps the screen at the top once the list
        // is added.
        mJourneyDetailsScrollView.post(new Runnable() {
            @Override
            public void run() {
                mJourneyDetailsScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Method used to call the Get Ship Names API.
     */
    private void callGetShipNamesAPI() {
        for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
            // Every stay is queried, and its index i comes back through the callback so the name
            // reaches the right stay.
            mNetworkController.callGetShipNamesAPI(this, this,
                    mGuestJourneyList.getShipPropertyStays().get(i).getPropertyId(), i);
        }
    }

    /**
     * To add ship property stays to the list.
     */
    private void addShipPropertyStaysToList() {
        // A new adapter is built on each call, which is how a ship image that arrives later
        // reaches a list already on screen.
        ShipPropertyStaysAdapter propertyStaysAdapter = new ShipPropertyStaysAdapter(this,
                mGuestJourneyList.getShipPropertyStays());
        mShipPropertyStaysListView.setAdapter(propertyStaysAdapter);
    }

    /**
     * To receive the click events of views.
     *
     * @param v - view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.journeyBackArrow) {
            finish();
        } else if (id == R.id.topHeaderRightArrow) {

        } else if (id == R.id.getOceanReadyButton) {
            // Records a content-view analytics event for the ocean-ready dashboard before leaving
            // the screen.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                    AnalyticsHelper.logEvent("", "", "oceanready/oceanready-dashboard", "app", "",
                            "app",
                            "content_view", 0, "", "0", "oceanready/oceanready-dashboard",
                            "oceanready/oceanready-dashboard"));
            redirectToDashboardScreen();
        }
    }

    /**
     * To redirect to dashboard screen.
     */
    private void redirectToDashboardScreen() {
        Intent showDashboardScreen = new Intent(this, DashBoardActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard to the front and removes the
        // activities above it, and finish also closes this screen.
        showDashboardScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(showDashboardScreen);
        finish();
    }

    /**
     * To show the edit text view to allow user to input data.
     */
    private void showEditText() {
        // In edit mode the current title, trimmed, is copied into the edit text, and the edit icon
        // changes to a save icon.
        if (isEditTextDisplayed) {
            final String titleTextStr = mJourneyDetailsTitleTextView.getText().toString().trim();
            mJourneyDetailsTitleTextView.setVisibility(View.GONE);
            mEditJourneyTitleEditText.setVisibility(View.VISIBLE);
            mEditImageView.setImageResource(R.drawable.save_button);

            // The zero-delay post runs after the visibility change has been handled, and the fake
            // touch down and up at (0,0) give the field focus before the cursor is moved to the
            // end of the text.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditJourneyTitleEditText.setFocusable(true);
                    mEditJourneyTitleEditText.setText(titleTextStr);
                    mEditJourneyTitleEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                    mEditJourneyTitleEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                    mEditJourneyTitleEditText.setSelection(titleTextStr.length());
                }
            }, 0);

            showKeyboard();
        } else {
            // Leaving edit mode writes the trimmed edited text back into the title view and hides
            // the keyboard.
            final String titleTextStr = mEditJourneyTitleEditText.getText().toString().trim();
            mJourneyDetailsTitleTextView.setVisibility(View.VISIBLE);
            mEditJourneyTitleEditText.setVisibility(View.GONE);
            mEditImageView.setImageResource(R.drawable.edit_button);
            mJourneyDetailsTitleTextView.setText(titleTextStr);
            hideKeyboard();
        }
    }

    @Override
    public void selectGuest(int guestId, Companion companionSelected) {

    }

    /**
     * To check whether all guests are ocean ready.
     *
     * @return - true or false.
     */
    private boolean isAllGuestsOceanReady() {
        boolean isAllGuestsOceanReady = true;

        // Returns true for an empty list, and false as soon as one companion is not ocean ready.
        ArrayList<Companion> companionList = mNetworkController.getDashboard().getJourneyCompanionList();
        for (int i = 0; i < companionList.size(); i++) {
            if (companionList.get(i).isOceanReadyStatus()) {
                isAllGuestsOceanReady = true;
            } else {
                isAllGuestsOceanReady = false;
                break;
            }
        }

        return isAllGuestsOceanReady;
    }

    /**
     * To hide keyboard.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token of the title edit text names the window whose soft keyboard should
            // be hidden.
            imm.hideSoftInputFromWindow(mEditJourneyTitleEditText.getWindowToken(), 0);
        }
    }

    /**
     * To show keyboard for user to input data.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, and the system may decline.
            imm.showSoftInput(mEditJourneyTitleEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case NetworkController.GET_DECK_NUMBER_REQUEST_CODE: // cabin details
                // Counted before the response is parsed, so every callback, even one without
                // usable content, moves toward the completion check.
                numOfApiCallsCompleted++;
                if (response.getResponseObj().toString().trim().contains(REG_EX)) {
                    // With limit -1 empty parts are kept, so "A,balcony" gives station "A" and
                    // stateroom title "Balcony Stateroom". A response with no comma leaves the
                    // stay unchanged.
                    String[] splitStr = response.getResponseObj().toString().split(REG_EX, -1);

                    // The status code of this response is used as the stay index sent with the
                    // request.
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setSafeAssemblyStation(splitStr[0]);
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setStateRoomTitle(capitalize(splitStr[1]) + STATE_ROOM);
                }

                if (numOfApiCallsCompleted == numOfApiCallsRequired
                ) {
                    Utility.closeProgressDialog(progressDialog);
                    setData();
                }
                break;
            case NetworkController.GET_SHIP_NAMES_REQUEST_CODE: // ship name
                numOfApiCallsCompleted++;
                // An empty or null name is stored as Constants.EMPTY_STRING.
                String shipName = (String) response.getResponseObj();
                if (!TextUtils.isEmpty(shipName)) {
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setShipName(shipName);
                } else {
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setShipName(Constants.EMPTY_STRING);
                }

                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    setData();
                }
                break;
        }
    }

    /**
     * To convert first letter in uppercase
     *
     * @param str - input parameter.
     * @return - output string.
     */
    private String capitalize(String str) {
        // Capitalizes each run of ASCII letters and lowercases the rest, for example "OCEAN
        // view-deluxe" becomes "Ocean View-Deluxe"; other characters stay as they are.
        StringBuffer res = new StringBuffer();

        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            // The replacement contains only letters, so appendReplacement finds no group
            // references or escapes in it.
            m.appendReplacement(res, (m.group(1).toUpperCase(Locale.US) + m.group(2).toLowerCase(Locale.US)));
        }

        return m.appendTail(res).toString();
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        switch (requestCode) {
            case NetworkController.GET_DECK_NUMBER_REQUEST_CODE: // cabin details
                // A failed request still counts as completed, so the screen is filled even when
                // some details are missing.
                numOfApiCallsCompleted++;
                // The statusCode argument is used as the stay index; the failed stay gets an empty
                // assembly station.
                mGuestJourneyList.getShipPropertyStays().get(statusCode).setSafeAssemblyStation("");

                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    setData();
                    // The error toast appears only when the last callback of the batch is a
                    // failure, not on each failure.
                    Utility.ShowToastError(this, getString(R.string.txt_toast_error_msg));
                }
                break;
            case NetworkController.GET_SHIP_NAMES_REQUEST_CODE: // ship name
                numOfApiCallsCompleted++;
                // A failed ship-name request leaves the stay's ship name empty.
                mGuestJourneyList.getShipPropertyStays().get(statusCode).setShipName(Constants.EMPTY_STRING);

                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    setData();
                    Utility.ShowToastError(this, getString(R.string.txt_toast_error_msg));
                }
                break;
        }
    }

    /**
     * To show progress dialog during API call.
     */
    private void showProgressDialog() {
        // The progress dialog is kept in a field so whichever callback completes the batch can
        // close it.
        progressDialog = Utility.getProgressDialog(this,
                "", "");
        try {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (WindowManager.BadTokenException exec) {
            exec.printStackTrace();
        }
    }

    /**
     * To download the bitmap image.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadImage extends AsyncTask<String, String, Bitmap> {

        /**
         * URL to fetch; mImageView is null for the ship image, which is stored on the stays
         * instead of being shown directly.
         */
        private String mUrlStr;
        private ImageView mImageView;
        private boolean mIsShipImage;

        private DownloadImage(String url, ImageView imageView, boolean isShipImage) {
            this.mUrlStr = url;
            this.mImageView = imageView;
            this.mIsShipImage = isShipImage;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                // Runs on a pool thread, opens a plain connection and decodes the stream into a
                // bitmap; any failure is logged and the method returns null.
                URL url = new URL(mUrlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream and the connection are released in finally, whether decoding worked
                // or failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so it can change the stays and views directly.
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), result);
            if (result != null) {
                if (mIsShipImage) {
                    // The same ship drawable is set on every stay, so all stays show one ship
                    // image.
                    for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
                        mGuestJourneyList.getShipPropertyStays().get(i).setShipRoundedBitmapDrawable(roundedBitmapDrawable);
                    }
                    // The stays list is rebuilt only if setData has already attached an adapter;
                    // otherwise setData builds it later and picks up the drawables then.
                    if (mShipPropertyStaysListView.getAdapter() != null) {
                        addShipPropertyStaysToList();
                    }
                } else {
                    // Only the map image gets a corner radius; the ship drawable is stored with
                    // its default radius.
                    roundedBitmapDrawable.setCornerRadius(ROUND_DRAWABLE);
                    mImageView.setImageDrawable(roundedBitmapDrawable);
                }
            } else {
                if (mIsShipImage) {
                    // A failed ship download clears the drawable on every stay, and a failed map
                    // download leaves the map view unchanged.
                    for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
                        mGuestJourneyList.getShipPropertyStays().get(i).setShipRoundedBitmapDrawable(null);
                    }
                }
            }
        }
    }
}
