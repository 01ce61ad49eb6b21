package com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass.adapter.TravelPassPagerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public class TravelPassActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ActivityResponseListener {


    private NetworkController mNetworkController;
    private ViewPager mTravelPassViewPager;
    private TextView mPageCounter;
    private TextView leftArrow;
    private TextView rightArrow;
    /**
     * Each success, error and skipped cabin call raises numOfApiCallsCompleted. The dialog closes
     * and data binds only when it equals numOfApiCallsRequired.
     */
    private int numOfApiCallsRequired = 0;
    private int numOfApiCallsCompleted = 0;
    private GuestJourneyList mGuestJourneyList;
    private Dialog progressDialog;
    private final String REG_EX = ",";


    /**
     * Every activity class contains this method, which is the set of instructions that will be carried out when this activity is started.
     *
     * @param savedInstanceState In case of restart it will provide the previous data to the saved instance else it is blank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_pass);
        mNetworkController = NetworkController.getInstance();
        // Without a dashboard there is nothing to show, and initView reads the dashboard directly,
        // so the activity closes first.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        } else {
            initView();
        }
    }

    /**
     * This method will initialize the different views of the xml and attach the required listener to it.
     */
    private void initView() {

        TextView oceanTxt = findViewById(R.id.travel_pass_ocean_txt);
        TextView medallionAccessTxt = findViewById(R.id.travel_pass_medallion_access_txt);
        mTravelPassViewPager = findViewById(R.id.travel_pass_view_pager);
        ImageView exitImgView = findViewById(R.id.travel_pass_exit_img_view);
        exitImgView.setOnClickListener(this);
        mTravelPassViewPager.addOnPageChangeListener(this);
        leftArrow = findViewById(R.id.leftArrow);
        rightArrow = findViewById(R.id.rightArrow);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        mPageCounter = findViewById(R.id.travel_pass_page_counter);
        oceanTxt.setTypeface(GOTHAM_FONT_MEDIUM);
        medallionAccessTxt.setTypeface(GOTHAM_FONT_MEDIUM);
        mPageCounter.setTypeface(GOTHAM_FONT_MEDIUM);
        if (mNetworkController.getDashboard() != null && mNetworkController.getDashboard().getGuestJourney() != null) {
            // The total is the number of journey companions, so 3 companions shows page 1 of 3.
            mPageCounter.setText(getString(R.string.page_counter, "" + 1, "" + mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size()));
            mGuestJourneyList = mNetworkController.getDashboard().getGuestJourney();
            callGetCabinDetailsAPI();
        }
    }

    /**
     * This method will call the GetCabinDetails API
     */
    private void callGetCabinDetailsAPI() {
        // One cabin call is expected per stay. Stays skipped below count as completed at once, so
        // the two totals can still meet.
        numOfApiCallsRequired = mGuestJourneyList.getShipPropertyStays().size();
        // With no stays, neither the progress dialog nor bindData runs, and the pager stays
        // without an adapter.
        if (mGuestJourneyList.getShipPropertyStays().size() > 0) {
            showProgressDialog();
            for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
                String[] items;
                int counter = 0;
                String regex_bookedRoomNumber;
                int index = 0;
                String bookedRoomNumber;
                /* A booked room number may hold several comma separated values.
                 * The first value is used; the rest is appended only if the first value
                 * does not occur in the whole booked room number.
                 */
                if (mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber() != null && mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber().contains(REG_EX)) {
                    // For "101,102", items is ["101","102"]. "101" occurs once, so counter is 1
                    // and the room number sent is "101".
                    items = mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber().split(REG_EX);
                    regex_bookedRoomNumber = items[0];
                    // Counts how often the first value occurs in the full booked room number,
                    // stepping past each match.
                    while (index != -1 && !regex_bookedRoomNumber.isEmpty()) {
                        index = mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber().indexOf(regex_bookedRoomNumber, index);
                        if (index != -1) {
                            counter++;
                            index += regex_bookedRoomNumber.length();
                        }
                    }

                    if (counter == 0) {
                        for (int j = 1; j < items.length; j++) {
                            regex_bookedRoomNumber = regex_bookedRoomNumber + items[j];
                        }
                    }
                    bookedRoomNumber = regex_bookedRoomNumber;
                } else {
                    bookedRoomNumber = mGuestJourneyList.getShipPropertyStays().get(i).getBookedRoomNumber();
                }
                // The derived room number is stored on the stay as well as sent with the request.
                mGuestJourneyList.getShipPropertyStays().get(i).setUpdatedRoomNumber(bookedRoomNumber);
                // The cabin call is made only when property id, cabin version and room number are
                // all non-empty. Otherwise the stay counts as done with an empty safe assembly
                // station.
                if (!TextUtils.isEmpty(mGuestJourneyList.getShipPropertyStays().get(i).getPropertyId()) && !TextUtils.isEmpty(mGuestJourneyList.getShipPropertyStays().get(i).getCabinVersion()) && !TextUtils.isEmpty(bookedRoomNumber)) {
                    // The stay index i is passed along and comes back as the response status code
                    // or as stayIndex, which picks the stay to update.
                    mNetworkController.callGetCabinDetailsAPI(this, this, mGuestJourneyList.getShipPropertyStays().get(i).getPropertyId(), mGuestJourneyList.getShipPropertyStays().get(i).getCabinVersion(), bookedRoomNumber, i);
                } else {
                    numOfApiCallsCompleted++;
                    mGuestJourneyList.getShipPropertyStays().get(i).setSafeAssemblyStation("");
                }

            }

            // A single stay takes the journey-level ship name with no call. With several stays,
            // one ship name call per stay is added to the required total, so 2 stays need 4
            // callbacks.
            if (mGuestJourneyList.getShipPropertyStays().size() == 1) {
                mGuestJourneyList.getShipPropertyStays().get(0).setShipName(mGuestJourneyList.getShipName());
            } else if (mGuestJourneyList.getShipPropertyStays().size() > 1) {
                numOfApiCallsRequired += mGuestJourneyList.getShipPropertyStays().size();
                callGetShipNamesAPI();
            }
            if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                Utility.closeProgressDialog(progressDialog);
                bindData();
            }

        }
    }

    /**
     * This method will call the Get Ship Names API
     */
    private void callGetShipNamesAPI() {
        for (int i = 0; i < mGuestJourneyList.getShipPropertyStays().size(); i++) {
            mNetworkController.callGetShipNamesAPI(this, this, mGuestJourneyList.getShipPropertyStays().get(i).getPropertyId(), i);
        }
    }

    /**
     * This method will bind the data to the view pager.
     */
    private void bindData() {

        TravelPassPagerAdapter mTravelPassPagerAdapter = new TravelPassPagerAdapter(this, mGuestJourneyList);
        mTravelPassViewPager.setAdapter(mTravelPassPagerAdapter);
    }


    /**
     * This method is used as the abstract method from the OnPageChangeListeners method which is used when viewpager pages are moved.
     *
     * @param position             Tells the page position when user swipes right or left
     * @param positionOffset       Tells the value of the page from 0 to 1 like 0,.25, .5, .75 ,1
     * @param positionOffsetPixels Tells the value of the pages in pixels when user swipes right or left
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The left arrow is hidden on the first page and the right arrow on the last. A single
        // companion hides both.
        if (position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
            if (mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size() == 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        } else if (position == mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used as the abstract method from the OnPageChangeListeners method which is used when viewpager pages are moved.
     *
     * @param position Tells the page position when user swipes right or left
     */
    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the counter shows position + 1.
        mPageCounter.setText(getString(R.string.page_counter, "" + (position + 1), "" + mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This method is called when clicked on any views which have the listener attach to them.
     *
     * @param view It is the corresponding view on which the event was performed.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.travel_pass_exit_img_view) {
            finish();
        } else if (id == R.id.leftArrow) {
            // Moves back only when not on the first page.
            if (mTravelPassViewPager.getCurrentItem() < mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size() && mTravelPassViewPager.getCurrentItem() != 0) {
                mTravelPassViewPager.setCurrentItem(mTravelPassViewPager.getCurrentItem() - 1);
            }
        } else if (id == R.id.rightArrow) {
            // ViewPager clamps an index past its adapter's last page.
            if (mTravelPassViewPager.getCurrentItem() < mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size()) {
                mTravelPassViewPager.setCurrentItem(mTravelPassViewPager.getCurrentItem() + 1);
            }
        }
    }

    /**
     * This method is the callback methods for the api which are successful and return the response object
     *
     * @param requestCode The unique code associated with the network Components
     * @param response    The Response object of the network call which was successful
     */
    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        // On a cabin details success the pager is rebound on every response, and again once all
        // callbacks are in.
        if (requestCode == NetworkController.GET_DECK_NUMBER_REQUEST_CODE) {
            bindData();
        }
        switch (requestCode) {
            // cabin details
            case NetworkController.GET_DECK_NUMBER_REQUEST_CODE:
                numOfApiCallsCompleted++;
                // The response text is read as "station,title,deck", so "X,Y,Z" sets station X,
                // title Y and deck Z. At least three fields are needed for arr[2].
                if (response.getResponseObj().toString().trim().contains(",")) {
                    String[] arr = response.getResponseObj().toString().split(",", -1);

                    // Here the status code carries the stay index, not a transport status.
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setSafeAssemblyStation(arr[0]);
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setStateRoomTitle(arr[1]);
                    if (arr.length > 2) {
                        mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setDeckNumber(arr[2]);
                    }
                }
                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    bindData();
                }
                break;
            // ship names
            case NetworkController.GET_SHIP_NAMES_REQUEST_CODE:
                numOfApiCallsCompleted++;
                // The response is cast to String, and a null or empty name is stored as
                // EMPTY_STRING.
                String shipName = (String) response.getResponseObj();
                if (!TextUtils.isEmpty(shipName)) {
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setShipName(shipName);
                } else {
                    mGuestJourneyList.getShipPropertyStays().get(response.getStatusCode()).setShipName(Constants.EMPTY_STRING);
                }
                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    bindData();
                }
                break;
        }
    }

    /**
     * This method is the callback methods for the api which return errors or API is unsuccessful
     *
     * @param requestCode The unique code associated with the network Components
     * @param stayIndex   The index of the ship property stay the failed call was made for.
     */
    @Override
    public void onError(int requestCode, int stayIndex) {

        // Failed calls still count toward completion so the dialog can close. The error toast
        // shows only when the failing call is the last outstanding one.
        switch (requestCode) {
            // cabin details
            case NetworkController.GET_DECK_NUMBER_REQUEST_CODE:
                numOfApiCallsCompleted++;
                mGuestJourneyList.getShipPropertyStays().get(stayIndex).setSafeAssemblyStation("");
                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    bindData();
                    Utility.ShowToastError(this, getString(R.string.txt_toast_error_msg));
                }
                break;
            // ship names
            case NetworkController.GET_SHIP_NAMES_REQUEST_CODE:
                numOfApiCallsCompleted++;
                mGuestJourneyList.getShipPropertyStays().get(stayIndex).setShipName(Constants.EMPTY_STRING);
                if (numOfApiCallsCompleted == numOfApiCallsRequired) {
                    Utility.closeProgressDialog(progressDialog);
                    bindData();
                    Utility.ShowToastError(this, getString(R.string.txt_toast_error_msg));
                }
                break;
        }
    }

    /**
     * This method will display the indefinite progress dialog on the application
     */
    private void showProgressDialog() {
        // BadTokenException is thrown when the window can no longer be shown, for example while
        // the activity is finishing. It is only logged.
        progressDialog = Utility.getProgressDialog(this, "", "");
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
