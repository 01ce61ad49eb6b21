/*
 * Drives the medallion ordering home screen. It shows which of three steps is current, based on
 * the dashboard's direct-to-guest and direct-to-port flags and on whether the journey is under
 * way. Once step one is done, the start button does several things in order. It gathers port
 * pickup addresses whose destination codes match the companions' property stays and posts the ones
 * without an id to the profile. It counts replies in onSuccess and onError, and after the last
 * reply either shows an error or adds medallion line items to the basket. It then opens the
 * step-one success screen. The address list and the post counters are shared between the click
 * handler and the network callbacks.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.customviews.LoggedInGuestView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestsPropertyStays;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PortAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * The class also receives the NetworkController replies, routed by request id in onSuccess and
 * onError.
 */
public class MedallionOrderHomeActivity extends MedallionBaseActivity implements ActivityResponseListener, View.OnClickListener {

    private NetworkController mNetworkController;

    private View mMedallionOrderStepsLayout;
    private Button mBtnOrderStart;

    private TextView mTxtWlcmMsg;
    private TextView mTxtStepOne;
    private TextView mTxtStepTwo;
    private TextView mTxtStepThree;
    private TextView mTxtShippingAddress;
    private TextView mTxtChooseAccessories;
    private TextView mTxtCheckoutAndSend;
    private TextView mTxtViewPreviousOrders;
    private ImageView mStep1CompletedImageView;
    /**
     * Set only in updateUiElements when step one is complete; onClick uses it to choose between
     * the port-address flow and opening the order process screen.
     */
    private boolean showStepOneSuccess = false;
    private Dialog progressDialog;
    /**
     * Nothing in this class empties the list, so later clicks keep earlier entries. The
     * pickup-port check in extractPortAddresses stops the same port from being added twice.
     */
    private ArrayList<GuestShippingAddress>guestShippingAddresses=new ArrayList<>(); //each journey guestshippingaddr port
    /**
     * Request and completion counters for profile address posts; when they become equal, the last
     * reply has arrived, and both are reset to zero.
     */
    private int numberOfPostAddressApiCalls=0;
    private int numberOfPostAddressCallsCompleted=0;
    /**
     * Incremented only by the single-address line item method; the list-based method sends one
     * request without counting.
     */
    private int numberOfAddLineItemApiCalls=0;
    private int numberOfLineItemCallsCompleted=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the dashboard check, so a screen without a dashboard finishes
        // without running initView.
        setContentView(R.layout.activity_medallion_order_home_layout);

        // Retrieve Network Controller
        mNetworkController = NetworkController.getInstance();
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }

        // Runs after setContentView because the header views are looked up there.
        showBackButton(false);
        showCrossButton(true);

        initView();
    }

    private void initView() {

        // Logged in users details
        LoggedInGuestView activityMedallionOrderHomeLoggedInGuestLayout = findViewById(R.id.activity_medallion_order_home_logged_in_guest_layout);
        activityMedallionOrderHomeLoggedInGuestLayout.setLoggedInGuestDetails(
                mNetworkController.getLoggedInUserFirstName(), mNetworkController.getLoggedInUserLastName(),
                mNetworkController.getLoggedInUserId());

        mMedallionOrderStepsLayout = findViewById(R.id.activity_medallion_ordering_home_steps_layout);

        mTxtStepOne = findViewById(R.id.activity_medallion_ordering_home_txt_step_one);
        mTxtStepTwo = findViewById(R.id.activity_medallion_ordering_home_txt_step_two);
        mTxtStepThree = findViewById(R.id.activity_medallion_ordering_home_txt_step_three);
        mTxtWlcmMsg = findViewById(R.id.txt_order_welcome_msg);
        mTxtShippingAddress = findViewById(R.id.txt_shipping_address);
        mTxtChooseAccessories = findViewById(R.id.txt_choose_accessories);
        mTxtCheckoutAndSend = findViewById(R.id.txt_checkout_and_send);
        mTxtViewPreviousOrders = findViewById(R.id.txt_view_previous_orders);
        mBtnOrderStart = findViewById(R.id.btn_order_start);
        mStep1CompletedImageView = findViewById(R.id.step1_completion_status_img);

        // Set fonts
        mTxtStepOne.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtStepTwo.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtStepThree.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtWlcmMsg.setTypeface(GOTHAM_FONT_BOOK);
        mTxtShippingAddress.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtChooseAccessories.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtCheckoutAndSend.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtViewPreviousOrders.setTypeface(GOTHAM_FONT_MEDIUM);
        mBtnOrderStart.setTypeface(GOTHAM_FONT_MEDIUM);

        // button listeners
        mBtnOrderStart.setOnClickListener(this);
        mTxtViewPreviousOrders.setOnClickListener(this);

        // set the welcome message
        mTxtWlcmMsg.setText(getString(R.string.txt_medallion_order_home_welcome_msg,
                getString(R.string.text_hello), (mNetworkController.getLoggedInUserFirstName()), getString(R.string.text_exclamation_mark)));

        // Calling this here and again in onResume means the first launch sets the step UI twice,
        // which is harmless because it only reapplies the same views and text.
        updateUiElements();

        // Runs once per creation. It drops the basket dashboard and zeroes every companion's
        // accessory counter. The base getAccessoryCount therefore falls back to the companion
        // counters, which start from zero.
        clearItemCount();
    }

    private void clearItemCount() {
        mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setBasketDashboard(null);
        for (int i = 0; i < mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().size(); i++) {
            mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList().get(i).setAccessoryCount(0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the steps each time the screen returns, for example after the success or order
        // process screens, so the button path matches the latest dashboard flags.
        updateUiElements();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_medallion_cross:
                finish();
                break;
            case R.id.btn_order_start:
                // The button's own text is the mode flag: updateUiElements sets it to the close
                // string in case 3, and then the button just finishes the activity.
                if (mBtnOrderStart.getText().equals(getResources().getText(R.string.txt_close))) {
                    finish();
                } else {
                    if (showStepOneSuccess) {
                        extractPortAddresses();
                    } else {
                        startActivity(new Intent(MedallionOrderHomeActivity.this, MedallionOrderProcessActivity.class));
                    }
                }

                break;
            case R.id.txt_view_previous_orders:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
        }
    }

    /**
     * on Click call series of api for each journey and medallion port address
     */
    private void extractPortAddresses() {
        // The search runs over companions, then their property stays, then the dashboard's
        // destination port addresses. Companions without stays, stays with empty destination
        // codes, or a null port list add nothing.
        ArrayList<Companion> companionList=mNetworkController.getDashboard().
                getGuestJourney().getJourneyCompanionList();
        ArrayList<PortAddress> destinationPortAddressList = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().
                getDestinationAddressesList();
        if(companionList!=null&&companionList.size()>0){
            for(int i=0;i<companionList.size();i++){
                //fetching port address for each journey
                ArrayList<GuestsPropertyStays> guestsPropertyStays=companionList.get(i).getGuestsPropertyStays();
                if(guestsPropertyStays!=null&&guestsPropertyStays.size()>0){
                    for(int j=0;j<guestsPropertyStays.size();j++){
                        //destination code equal to destination code
                        String destinationCode=guestsPropertyStays.get(j).getPropertyStayDestinationCode();
                        if(!TextUtils.isEmpty(destinationCode)&&destinationPortAddressList!=null&&
                                destinationPortAddressList.size()>0){
                            for(int k=0;k<destinationPortAddressList.size();k++){
                                // Destination codes are compared without case. For example,
                                // companion A with a stay at X and companion B with stays at X and
                                // Y, against ports X and Y, produce three matches but only two
                                // addresses, because the second X has the same pickup port.
                                if(destinationCode.equalsIgnoreCase(destinationPortAddressList.get(k).getDestinationCode())){
                                    //check whether this port address id already availabe or not
                                    boolean isAdded=false;
                                    // A new pickup address is built for every match and is
                                    // discarded if its pickup port is already in the list.
                                    GuestShippingAddress guestShippingAddress=
                                            Utility.createPortToPickupAddress(destinationPortAddressList.get(k));

                                    for(GuestShippingAddress item:guestShippingAddresses) {
                                        if (item.getPickupPort().equalsIgnoreCase(guestShippingAddress.getPickupPort())) {
                                            isAdded = true;
                                            break;
                                        }
                                    }
                                      if(!isAdded){
                                            guestShippingAddresses.add(guestShippingAddress);
                                        }
                                        // Any match clears the flag; a later click then opens the
                                        // order process screen unless updateUiElements sets it
                                        // again, as onResume does.
                                        showStepOneSuccess=false;

                                }

                            }

                        }
                    }
                }

            }
            // The dialog opens before the posts and is normally closed by the last reply. If every
            // address already had an id, no post was counted, so it is closed here because no
            // reply will come.
            if(guestShippingAddresses.size()>0){
                showProgressDialog();
                for(int i=0;i<guestShippingAddresses.size();i++){
                    // The index passed with each post is what onSuccess later reads back to find
                    // the address that receives the new id.
                    addPortAddressToProfile(guestShippingAddresses.get(i),i);
                }
                if(numberOfPostAddressApiCalls==0){
                    Utility.closeProgressDialog(progressDialog);
                }


            }



        }
    }

    /**
     * This method will add port shipping address to their profile.
     *
     * @param guestShippingAddress - port shipping address
     * @param pos                  - position of the address in the port address list
     */
    private void addPortAddressToProfile(GuestShippingAddress guestShippingAddress, int pos) {

        // Posts only when the journey has a group basket id and the address has no id yet. The
        // counter is raised before each post so the callbacks can tell when the last reply has
        // arrived.
        GuestJourneyList guestJourneyList = NetworkController.getInstance().getDashboard().getGuestJourney();
        if (guestJourneyList != null && !TextUtils.isEmpty(guestJourneyList.getGroupBasketId())) {
            if (TextUtils.isEmpty(guestShippingAddress.getShippingAddressId())) {
                //call post shipping address profile api to add port address to the user profile
                numberOfPostAddressApiCalls=numberOfPostAddressApiCalls+1;
                NetworkController.getInstance().postShippingAddressProfile(this, this,
                        guestShippingAddress, guestJourneyList.getGroupBasketId(),pos);
            }

        }

    }

    /**
     * This method will add medallion line item to basket
     *
     * @param guestShippingAddress - port shipping address
     */
    private void callAddLineItemsToBasketApi(GuestShippingAddress guestShippingAddress, int pos) {
        //check for eligibile medallion guest add to checkout medallion
        boolean isEligible=LineItemUtility.isMedallionLineItemRequired();
        // This single-address method counts each call and passes the position along with the
        // generated line items. When no medallion line item is required, it goes straight to the
        // success screen.
        if(isEligible) {
            numberOfAddLineItemApiCalls = numberOfAddLineItemApiCalls + 1;
            mNetworkController.callAddMedallionBasketLineItems(this, this,
                    LineItemUtility.generateMedallionLineItems(guestShippingAddress), pos);
        }else {
            goToStepOneSuccessActivity();
        }
    }

    private void callAddLineItemsToBasketApi() {
        //check for eligibile medallion guest add to checkout medallion
        boolean isEligible=LineItemUtility.isMedallionLineItemRequired();
        // Sends one request holding line items for every collected address; its reply arrives as
        // MEDALLION_LINE_ITEMS_REQUEST_CODE.
        if(isEligible) {
            mNetworkController.callAddMedallionBasketLineItems(this, this,
                    LineItemUtility.generateMedallionLineItems(guestShippingAddresses));
        }else {
            goToStepOneSuccessActivity();
        }
    }

    /**
     * This method will show the order step one success screen
     */
    private void goToStepOneSuccessActivity() {
        // The success screen receives only the first collected address, even when several ports
        // were found, and a flag saying it was opened from this home screen.
        Intent intent = new Intent(this, StepOneSuccessActivity.class);
        //pack to pickup
        intent.putExtra("pick_up_type", 0);
        if (guestShippingAddresses.size() > 0) {
            intent.putExtra("Order Review Shipping Address", guestShippingAddresses.get(0));
        }
        intent.putExtra("from_order_home", true);
        startActivity(intent);
    }

    /**
     * Update the steps in the UI based on the flag following where user is in the steps process.
     */
    @SuppressLint("StringFormatInvalid")
    private void updateUiElements() {
        // The order-placed flag controls only the previous-orders link; the two delivery flags and
        // the journey dates choose the step case below.
        MedallionDashBoard medallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        boolean isAlreadyPlacedOrder = medallionDashBoard.isOrderAvailable();

        // this flag says that current step to be follow
        boolean isDirectToGuest = medallionDashBoard.isDirectToGuest();
        boolean isDirectToPort = medallionDashBoard.isDirectToPort();

        // Ordering is not allowed once the journey has started
        boolean shouldNotAllowToStartOrdering;

        // True while the journey is under way, or when its dates cannot be parsed.
        shouldNotAllowToStartOrdering = isJourneyStarted(mNetworkController.getDashboard().getGuestJourney().
                getJourneyStartDate(), mNetworkController.getDashboard().getGuestJourney().getJourneyEndDate());

        /** Case 1:
         *  a)When user's don't have the shipping address saved in profile and
         *  b)When user's direct to guest and direct to pick up parameters from API are true.
         *
         *  if journey is not started and isDirectToGuest true and
         *  isDirectToPort true means user has not saved address
         */
        if (!shouldNotAllowToStartOrdering && isDirectToGuest && isDirectToPort) {
            // Case 1 shows step one as active and greys out the labels of the other two steps.
            mStep1CompletedImageView.setVisibility(View.GONE);
            mTxtStepOne.setBackgroundResource(R.drawable.medallion_step_background);
            mTxtStepTwo.setBackgroundResource(R.drawable.medallion_step_inactive_background);
            mTxtStepThree.setBackgroundResource(R.drawable.medallion_step_inactive_background);

            mTxtShippingAddress.setTextColor(getResources().getColor(R.color.label_text_color));
            mTxtChooseAccessories.setTextColor(getResources().getColor(R.color.greyed_text_color));
            mTxtCheckoutAndSend.setTextColor(getResources().getColor(R.color.greyed_text_color));

        }
        /**
         * Case 2:
         * journey is not started, direct to guest is false and direct to port is true:
         * step one is completed and step two becomes active.
         */
        else if (!shouldNotAllowToStartOrdering && !isDirectToGuest && isDirectToPort) {
            // Case 2 arms the port-address flow for the start button and moves the active style to
            // step two.
            showStepOneSuccess = true;
            mStep1CompletedImageView.setVisibility(View.VISIBLE);
            mTxtStepOne.setBackgroundResource(R.drawable.medallion_step_inactive_background);
            mTxtStepTwo.setBackgroundResource(R.drawable.medallion_step_background);
            mTxtStepThree.setBackgroundResource(R.drawable.medallion_step_inactive_background);

            mTxtShippingAddress.setTextColor(getResources().getColor(R.color.greyed_text_color));
            mTxtChooseAccessories.setTextColor(getResources().getColor(R.color.label_text_color));
            mTxtCheckoutAndSend.setTextColor(getResources().getColor(R.color.greyed_text_color));

            // The step-two welcome text replaces the one set in initView.
            mTxtWlcmMsg.setText(getString(R.string.txt_medallion_order_home_journey_dtg_false, getString(R.string.text_hello),
                    (mNetworkController.getLoggedInUserFirstName()), getString(R.string.text_exclamation_mark)));

        } else {
            /**
             * Case 3:
             * journey has started or ordering is not possible - entire process to be disabled
             */
            mMedallionOrderStepsLayout.setVisibility(View.GONE);
            mTxtWlcmMsg.setText(getString(R.string.txt_medallion_order_home_journey_dtg_false, getString(R.string.text_hello),
                    (mNetworkController.getLoggedInUserFirstName()), getString(R.string.text_exclamation_mark)));

            // This text turns the start button into a close button; onClick checks for it.
            mBtnOrderStart.setText(getResources().getText(R.string.txt_close));
        }


        // Show view previous orders only when an order has already been placed
        mTxtViewPreviousOrders.setVisibility(isAlreadyPlacedOrder ?
                View.VISIBLE : View.GONE);

    }

    /**
     * Checks whether the current date lies between the journey start and end dates
     *
     * @return true, if journey is started or the dates cannot be parsed.
     */
    public boolean isJourneyStarted(String inputStartDate, String inputEndDate) {
        // The pattern has no zone, so both dates are read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        try {
            Date currentDate = new Date(System.currentTimeMillis());
            Date startDate = sdf.parse(inputStartDate);
            Date endDate = sdf.parse(inputEndDate);
            startCalendar.setTime(startDate);
            endCalendar.setTime(endDate);
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentDate);

            // Only a current time strictly after the start and strictly before the end returns
            // true; before the start, after the end, or exactly on either bound returns false.
            if (currentDate.after(startDate) && currentDate.before(endDate)) {
                return true;
            } else if (currentDate.before(startDate)) {
                return false;
            } else if (currentDate.before(endDate)) {
                return false;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, so unreadable dates block ordering.
        return true;
    }

    @Override
    public void onSuccess(int requestId, ApiResponse apiResponse) {

        switch (requestId) {

            // add line items to basket
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE:
                // The line item request was sent for the whole list, so one success closes the
                // dialog and opens the success screen.
                Utility.closeProgressDialog(progressDialog);
                goToStepOneSuccessActivity();
                break;

            // post shipping address to member profile
            case NetworkController.POST_ADDRESS_SHIPPING_PROFILE:
                numberOfPostAddressCallsCompleted=numberOfPostAddressCallsCompleted+1;
                // A profile post reply carries the new address id as its response object and the
                // address position as its status code.
                String shippingAddressId = (String) apiResponse.getResponseObj();
                if(guestShippingAddresses.size()>0)
                guestShippingAddresses.get(apiResponse.getStatusCode()).setShippingAddressId(shippingAddressId);
                // Successes and errors both add to the completed count. The step after the last
                // reply depends on which callback it arrives in: with 3 posts, a third reply here
                // requests line items once when every address has an id, else shows the error
                // dialog, and a third reply in onError shows the error dialog.
                if(numberOfPostAddressApiCalls==numberOfPostAddressCallsCompleted){
                    // Resetting both counters lets a later click count its posts from zero.
                    numberOfPostAddressCallsCompleted=0;
                    numberOfPostAddressApiCalls=0;
                    // Any address still without an id means at least one post failed to return
                    // one, so an error dialog is shown instead of adding line items.
                    if(hasUnsavedAddress(guestShippingAddresses)){
                        Utility.closeProgressDialog(progressDialog);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.showErrorDialog(MedallionOrderHomeActivity.this,
                                        getString(R.string.title_sorry), getString(R.string.txt_address_api_error_msg));
                            }
                        });
                    }
                    else if(guestShippingAddresses.size()>0&&guestShippingAddresses.size()>0)
                        callAddLineItemsToBasketApi();

                }
                break;
        }
    }

    @Override
    public void onError(int requestId, int errorCode) {
        switch (requestId) {


            // post shipping address to member profile
            case NetworkController.POST_ADDRESS_SHIPPING_PROFILE:
                // A failed post still counts as completed, so the last reply is detected even when
                // some posts fail.
                numberOfPostAddressCallsCompleted=numberOfPostAddressCallsCompleted+1;
                //the request is made after last port address iterated
                if(numberOfPostAddressApiCalls==numberOfPostAddressCallsCompleted){
                    Utility.closeProgressDialog(progressDialog);
                    numberOfPostAddressCallsCompleted=0;
                    numberOfPostAddressApiCalls=0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showErrorDialog(MedallionOrderHomeActivity.this,
                                    getString(R.string.title_sorry), getString(R.string.txt_address_api_error_msg));

                        }
                    });

                }
                break;

            // add line items to basket
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE:
                // A failed line item request closes the dialog and shows the same address error
                // message used for the address posts.
                Utility.closeProgressDialog(progressDialog);
                Utility.showErrorDialog(this, getString(R.string.title_sorry), getString(R.string.txt_address_api_error_msg));
                break;
        }
    }
    /**
     * display progress dialog
     */
    private void showProgressDialog(){
        // Each call creates a new dialog and replaces the reference, so only the newest dialog can
        // later be closed through this field.
        progressDialog=Utility.getProgressDialog(this,"","");
        try {
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }

        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }

}
