/*
 * Shows the confirmation screen after a medallion order and resets the basket state. It reads the
 * selected order and shipping address from the dashboard cached in the NetworkController
 * singleton, then fills in the order number, the delivery address and the estimated delivery date.
 * It also sends a clear-basket request; when that succeeds, the selected companions' accessory
 * counts go to zero and the cached basket is dropped. onCreate finishes at once when no dashboard
 * is cached, before any view is bound. Back press does nothing. Close returns to the dashboard,
 * and "see order details" opens OrderDetailsActivity and finishes this screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener {
    /**
     * Taken from the cached dashboard in onCreate. initView reads its selected order with no null
     * check, while setOrderShippingAddressDetails does check it for null.
     */
    private MedallionDashBoard mMedallionDashBoard;
    private TextView txtEstimatedDeliveryDate;
    private TextView txtShippingAddress;
    /**
     * Comes from the "portName" extra and stays null when the extra is absent. It is only shown in
     * the deliver-to-port text, when the address has no expected delivery date.
     */
    private String mPortName;
    private NetworkController mNetworkController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medallion_order_confirmation_layout);
        if (getIntent().hasExtra("portName")) {
            // hasExtra returned true, so the extras bundle exists and requireNonNull passes.
            mPortName = Objects.requireNonNull(getIntent().getExtras()).getString("portName");
        }
        // to disable back navigation to previous screen
        showBackButton(false);
        mNetworkController = NetworkController.getInstance();
        if (mNetworkController.getDashboard() == null) {
            finish();
            // Returning here skips initView, so no views are bound and no clear-basket call is
            // made.
            return;
        }
        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        // Runs on every create. The response arrives in onSuccess as CLEAR_BASKET_REQUEST_CODE.
        // Errors are ignored, so a failed clear leaves the cached basket and counts as they were.
        callClearBasketAPI();
        initView();
    }

    private void initView() {
        TextView txtCongratulationTitle, txtMedallionConfirmMsg, txtMedallionOrderNumber, txtSeeOrderDetails;
        Button btnClose;
        //initializing TextView
        txtCongratulationTitle = findViewById(R.id.txt_congratulation_title);
        txtMedallionConfirmMsg = findViewById(R.id.txt_medallion_confirm_msg);
        txtEstimatedDeliveryDate = findViewById(R.id.txt_estimated_delivery_date);
        txtShippingAddress = findViewById(R.id.txt_delivery_shipping_address);
        txtMedallionOrderNumber = findViewById(R.id.txt_medallion_order_number);
        txtSeeOrderDetails = findViewById(R.id.txt_see_order_details);
        btnClose = findViewById(R.id.btn_close);
        // set Typeface
        txtCongratulationTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        txtMedallionConfirmMsg.setTypeface(GOTHAM_FONT_BOOK);
        txtEstimatedDeliveryDate.setTypeface(GOTHAM_FONT_BOOK);
        txtShippingAddress.setTypeface(GOTHAM_FONT_BOOK);
        txtMedallionOrderNumber.setTypeface(GOTHAM_FONT_MEDIUM);
        txtSeeOrderDetails.setTypeface(GOTHAM_FONT_BOOK);
        btnClose.setTypeface(GOTHAM_FONT_MEDIUM);
        // set OnclickListener
        btnClose.setOnClickListener(this);
        txtSeeOrderDetails.setOnClickListener(this);
        // The order number is set only when it is non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(mMedallionDashBoard.getSelectedOrder().getOrderNumber())) {
            txtMedallionOrderNumber.setText(getResources().getString(R.string.order_number, mMedallionDashBoard.getSelectedOrder().getOrderNumber()));
        }
        setOrderShippingAddressDetails();
    }

    private void setOrderShippingAddressDetails() {
        // Without a selected address both text views keep their layout defaults.
        if (mMedallionDashBoard == null || mMedallionDashBoard.getSelectedGuestShippingAddress() == null) {
            return;
        }
        GuestShippingAddress guestShippingAddress = mMedallionDashBoard.getSelectedGuestShippingAddress();
        // A non-empty expected delivery date on the address picks the home-delivery text;
        // otherwise the port text is used. The date that is displayed comes from the dashboard's
        // estimated delivery date, not from the address.
        if (!TextUtils.isEmpty(guestShippingAddress.getExpectedDeliveryDate())) {
            // Street and extended street are joined with a space, and trim drops the trailing
            // space. For example, "12 Main St" with no extension becomes "12 Main St " and then
            // "12 Main St".
            String address = guestShippingAddress.getStreet() + " " + (!TextUtils.isEmpty(guestShippingAddress.getExtendedStreetAddress()) ? guestShippingAddress.getExtendedStreetAddress() : "");
            txtShippingAddress.setText(getString(R.string.txt_order_confirm_address, address.trim(),
                    (!TextUtils.isEmpty(guestShippingAddress.getCity()) ? guestShippingAddress.getCity() : ""),
                    (!TextUtils.isEmpty(guestShippingAddress.getState()) ? guestShippingAddress.getState() : ""),
                    guestShippingAddress.getZipCode()));
            txtEstimatedDeliveryDate.setText(getString(R.string.txt_estimated_delivery_date, setExpectedDelivery(mMedallionDashBoard.getEstimatedDeliveryDate())));
            txtEstimatedDeliveryDate.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            txtEstimatedDeliveryDate.setVisibility(View.INVISIBLE);
            txtShippingAddress.setText(getString(R.string.txt_deliver_to_port, mPortName));
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String setExpectedDelivery(String estimatedDate) {
        String estimatedShippingDate = "";
        if (!TextUtils.isEmpty(estimatedDate)) {
            Date date = parseExpectedDeliveryDate(estimatedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DateFormat dateFormat;
            // Days 11, 12 and 13 take "th" even though their last digit is 1–3. For example, 12
            // gives "12th", while 22 % 10 = 2 gives "22nd".
            if (day >= 11 && day <= 13) {
                dateFormat = new SimpleDateFormat("EEEE, d'th' MMMM");
            } else {
                switch (day % 10) {
                    case 1:
                        dateFormat = new SimpleDateFormat("EEEE, d'st' MMMM");
                        break;
                    case 2:
                        dateFormat = new SimpleDateFormat("EEEE, d'nd' MMMM");
                        break;
                    case 3:
                        dateFormat = new SimpleDateFormat("EEEE, d'rd' MMMM");
                        break;
                    default:
                        dateFormat = new SimpleDateFormat("EEEE, d'th' MMMM");
                        break;
                }
            }
            estimatedShippingDate = dateFormat.format(date);
        }
        return estimatedShippingDate;
    }

    @SuppressLint("SimpleDateFormat")
    private Date parseExpectedDeliveryDate(String expectedDateToBeParse) {
        // Returns null, after printing the stack trace, when the text does not parse as
        // yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(expectedDateToBeParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                openMedallionLandingScreen();
                break;
            case R.id.txt_see_order_details:
                Intent intent = new Intent(this, OrderDetailsActivity.class);
                // The extra tells OrderDetailsActivity that it was opened from the confirmation
                // screen.
                intent.putExtra("order_details_link", "order_confirmation");
                startActivity(intent);
                // Finishing means leaving the details screen does not come back to this
                // confirmation.
                finish();
                break;
            default:
                // do nothing
        }
    }

    private void callClearBasketAPI() {
        if (mNetworkController.getDashboard() == null) {
            return;
        }
        GuestJourneyList mGuestJourneyList = mNetworkController.getDashboard().getGuestJourney();
        if (mGuestJourneyList == null) {
            return;
        }
        mNetworkController.callClearBasketAPI(this, this, mGuestJourneyList.getGroupBasketId(), false);
    }

    /**
     * Keeps the elements of the dashboard's companion list that are marked selected. The returned
     * list holds those same elements, so setting counts on them changes them in that list.
     */
    private ArrayList<Companion> getSelectedCompanions() {
        NetworkController instance = NetworkController.getInstance();
        ArrayList<Companion> selectedCompanions = new ArrayList<>();
        ArrayList<Companion> fullCompanionList = instance.getDashboard().getJourneyCompanionList();
        for (int i = 0; i < fullCompanionList.size(); i++) {
            if (fullCompanionList.get(i).isCompanionSelected()) {
                selectedCompanions.add(fullCompanionList.get(i));
            }
        }
        return selectedCompanions;
    }

    /**
     * CLEAR_BASKET_REQUEST_CODE is the clear-basket call. Resetting accessory counts and dropping
     * the cached basket keeps later screens from showing the old basket.
     */
    @Override
    public void onSuccess(int requestType, ApiResponse response) {
        // clear basket response
        if (requestType == NetworkController.CLEAR_BASKET_REQUEST_CODE) {
            for (Companion companion : getSelectedCompanions()) {
                companion.setAccessoryCount(0);
            }
            // Dropping the cached basket means later screens do not read the old basket contents.
            mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setBasketDashboard(null);
        }
    }

    @Override
    public void onError(int requestType, int errorCode) {
        //IGNORE BACKEND ERROR
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing DashBoardActivity in the task is brought forward
     * and the activities above it, including this one, are finished. finish is never called here.
     */
    private void openMedallionLandingScreen() {
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.putExtra("Dashboard Screen From medallion flow", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Pairs with showBackButton(false), so the only way to leave is the close or details action.
     */
    @Override
    public void onBackPressed() {
//Ignore back press
    }
}
