/*
 * Lets the logged-in guest choose which travel companions get a medallion order before moving on
 * to the shipping address screen. On create it reads the shared dashboard from the
 * NetworkController singleton and closes at once if none is loaded. It then fills the guest
 * header, shows the order-placed banner when any non-cancelled order exists, and binds a
 * horizontal companion list whose adapter reports back through selectGuest and seGuestYounger.
 * Those callbacks recompute the Continue button state and toggle the age notice. Continue writes
 * the adapter's companion list to the dashboard, and onDestroy passes that list to
 * Utility.updateSelectedCompanionFlag.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.MedallionCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.customviews.LoggedInGuestView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.inferfaces.MultipleGuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class MedallionOrderProcessActivity extends MedallionBaseActivity
        implements MultipleGuestSelection, View.OnClickListener {

    /**
     * Shown only while the adapter reports a younger guest through seGuestYounger, and hidden
     * otherwise.
     */
    private LinearLayout mAgeInfoLayout;
    private RecyclerView mHorizontalCompanionRecyclerView;
    private MedallionCompanionAdapter mCompanionAdapter;
    private Button btnOrderProcess;

    private NetworkController mNetworkController;

    private MedallionDashBoard mMedallionDashBoard;
    private LinearLayout mOrderInfoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medallion_ordering_layout);
        showBackButton(true);

        // The dashboard lives on the singleton and is shared across screens. Every later step
        // reads it, so the activity closes before any view is wired when it is missing.
        mNetworkController = NetworkController.getInstance();
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        initView();
    }


    private void initView() {
        LoggedInGuestView loggedInGuestView = findViewById(R.id.logged_in_guest_layout);
        loggedInGuestView.setLoggedInGuestDetails(
                mNetworkController.getLoggedInUserFirstName(),
                mNetworkController.getLoggedInUserLastName(),
                mNetworkController.getLoggedInUserId()
        );

        TextView txtOrderProcessMsg = findViewById(R.id.txt_order_process_msg);
        TextView txtGuestAgeMsg = findViewById(R.id.txt_guest_age_msg);
        TextView txtOrderPlaceMsg = findViewById(R.id.txt_order_place_msg);
        btnOrderProcess = findViewById(R.id.btn_order_process);
        mOrderInfoLayout = findViewById(R.id.order_placed_info_layout);
        mAgeInfoLayout = findViewById(R.id.age_info_layout);

        txtOrderProcessMsg.setTypeface(GOTHAM_FONT_BOOK);
        txtGuestAgeMsg.setTypeface(GOTHAM_FONT_BOOK);
        txtOrderPlaceMsg.setTypeface(GOTHAM_FONT_BOOK);
        btnOrderProcess.setTypeface(GOTHAM_FONT_MEDIUM);

        // Starts disabled and dimmed to 0.6 alpha until enableContinueButton finds a selected
        // companion. Alpha and enabled state are always set together, so the look matches the
        // state.
        btnOrderProcess.setEnabled(false);
        btnOrderProcess.setAlpha(0.6f);

        btnOrderProcess.setOnClickListener(this);

        mHorizontalCompanionRecyclerView = findViewById(R.id.medallion_companion_recycler_view);

        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();

        // order progress info .....
        updateMedallionOrderStatus();

        // enableContinueButton reads the dashboard's journey companion list, not the adapter, so
        // the first button state reflects selections already stored on the dashboard.
        bindCompanionView();
        enableContinueButton();
    }

    private void updateMedallionOrderStatus() {
        // Only when at least one order is not cancelled does this set the dashboard's
        // shipped-or-in-progress flag and show the banner. For example, orders Shipped and
        // CANCELED give one valid order, so the banner appears. With no orders, or only cancelled
        // ones, nothing is changed here, so a flag already set stays set.
        if (mMedallionDashBoard != null && getValidOrder(mMedallionDashBoard).size() > 0) {
            mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setOrderShippedOrInProgress(true);
            mOrderInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps every order whose status is neither CANCELLED nor CANCELED, ignoring case, and returns
     * a new list. The list is empty when the dashboard's orders are null or empty. Each order's
     * status must be non-null for equalsIgnoreCase to be called on it.
     */
    private ArrayList<Orders> getValidOrder(MedallionDashBoard mMedallionDashBoard) {
        ArrayList<Orders> validOrdersList = new ArrayList<>();
        if (mMedallionDashBoard.getMedallionOrders() != null && mMedallionDashBoard.getMedallionOrders().size() > 0) {
            Orders orders;
            for (int index = 0; index < mMedallionDashBoard.getMedallionOrders().size(); index++) {
                orders = mMedallionDashBoard.getMedallionOrders().get(index);
                if (!orders.getOrderStatus().equalsIgnoreCase("CANCELLED")
                        && !orders.getOrderStatus().equalsIgnoreCase("CANCELED")) {
                    validOrdersList.add(orders);
                }
            }
        }
        return validOrdersList;
    }

    private void bindCompanionView() {
        // Horizontal, non-reversed layout so companions scroll side by side. setHasFixedSize tells
        // the RecyclerView that adapter changes do not change its own size.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);

        mHorizontalCompanionRecyclerView.setLayoutManager(linearLayoutManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);

        // The activity is passed twice, once as the context and once as the MultipleGuestSelection
        // callback that receives selection and age events.
        mCompanionAdapter = new MedallionCompanionAdapter(this, this);
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);
    }

    @Override
    public void selectGuest(int position, Companion companionDetails) {
        enableContinueButton();
    }

    @Override
    public void seGuestYounger(boolean value) {
        mAgeInfoLayout.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_medallion_back:
                finish();
                break;
            case R.id.btn_order_process:
                // Stores the adapter's current companion list on the shared dashboard before the
                // address screen is started.
                mNetworkController.getDashboard().setJourneyCompanionList(mCompanionAdapter.getCompanionList());
                Intent intent = new Intent(MedallionOrderProcessActivity.this, ShippableAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Enables the button when any companion in the dashboard's journey list is selected, stopping
     * at the first match. Example: flags [false, true, false] stop at index 1 with isEnabled true,
     * giving alpha 1 and an enabled button. An empty list or all false leaves alpha 0.6 and the
     * button disabled.
     */
    private boolean enableContinueButton() {

        boolean isEnabled = false;
        for (Companion companionDetails :
                mNetworkController.getDashboard().getJourneyCompanionList()) {
            if (companionDetails.isCompanionSelected()) {
                isEnabled = companionDetails.isCompanionSelected();
                break;
            }
        }
        btnOrderProcess.setAlpha(isEnabled ? 1f : 0.6f);
        btnOrderProcess.setEnabled(isEnabled);
        return isEnabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dashboard may be gone by destroy time, so the companion flag update runs only while
        // it still exists.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        Utility.updateSelectedCompanionFlag(mNetworkController.getDashboard().getJourneyCompanionList());

    }

}
