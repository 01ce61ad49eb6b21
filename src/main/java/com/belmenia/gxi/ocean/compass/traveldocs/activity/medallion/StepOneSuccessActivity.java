/*
 * Confirms step one of the order and leads on to accessories. checkIntent reads the pick-up type
 * and, when present, the chosen address, and copies that address into the shared medallion
 * dashboard before choosing the title and message. Continue loads accessories for the first
 * selected companion, fetching them only when they are not already cached. Both the back image and
 * the system back button clear the basket and return to MedallionOrderHomeActivity.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Accessories;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class StepOneSuccessActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener, AddressConfirmDialogFragment.EditNameDialogListener{

    TextView mTxtConfirmationTitle, mTxtPleaseExploreText;
    private NetworkController mNetworkController;
    /**
     * Taken from the shared dashboard in onCreate. setSelectedAddressToMedallionDashboard writes
     * it back into the guest journey.
     */
    private MedallionDashBoard mMedallionDashBoard;
    private GuestShippingAddress mSelectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_one_sucess);
        showBackButton(false);
        mNetworkController = NetworkController.getInstance();
        // Later steps read the guest journey through the dashboard, so the screen closes without
        // one.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        mMedallionDashBoard = NetworkController.getInstance().getDashboard()
                .getGuestJourney().getMedallionDashBoard();

        initView();
    }

    private void initView() {
        mTxtConfirmationTitle = findViewById(R.id.txt_step_one_confirm_title);
        mTxtPleaseExploreText = findViewById(R.id.txt_explore_option_accessories);
        Button mBtnContinue = findViewById(R.id.btn_step_one_continue);
        mTxtConfirmationTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtPleaseExploreText.setTypeface(GOTHAM_FONT_BOOK);
        mBtnContinue.setTypeface(GOTHAM_FONT_MEDIUM);
        mBtnContinue.setOnClickListener(this);
        ImageView imgLeft = findViewById(R.id.img_shipping_address_back);
        imgLeft.setOnClickListener(this);
        checkIntent();
    }

    private void checkIntent(){
        Intent intent = getIntent();
        // Without a pick_up_type extra nothing is stored and both texts are left as the layout
        // sets them.
        if(intent != null && intent.hasExtra("pick_up_type")){
            int type = intent.getIntExtra("pick_up_type", 0);
            if(getIntent() != null && getIntent().hasExtra("Order Review Shipping Address")){
                // Stored in the dashboard before the switch, for any pick-up type whose intent
                // carries this extra.
                mSelectedAddress = (GuestShippingAddress)getIntent().getSerializableExtra("Order Review Shipping Address");
                setSelectedAddressToMedallionDashboard();
            }
            // 0: port pick-up, 1: shipped to the selected address, 2: address not shippable
            switch (type){
                case 0:
                    mTxtPleaseExploreText.setText(getString(R.string.txt_port_confirmation_msg));
                    // Arriving from the order home changes only the title; the message stays the
                    // port text.
                    if(intent.hasExtra("from_order_home")){
                        mTxtConfirmationTitle.setText(getString(R.string.txt_show_port_address_medallion_class));
                    }else
                        mTxtConfirmationTitle.setText(getString(R.string.txt_port_confirmation_label));
                    break;

                case 1:
                    mTxtConfirmationTitle.setText(getString(R.string.txt_address_confirmation_label));
                    mTxtPleaseExploreText.setText(getString(R.string.txt_address_confirmation_msg));
                    break;

                case 2:
                    mTxtConfirmationTitle.setText(getString(R.string.txt_show_port_address_confirmation_label));
                    // If the intent has the entered address, that text is formatted into the
                    // non-shippable message. If not, the message text is left unchanged.
                    if(getIntent() != null && getIntent().hasExtra("newly entered address")){
                        String noAddressFound = getIntent().getStringExtra("newly entered address");
                        mTxtPleaseExploreText.setText(getString(R.string.txt_non_shippable_address_msg, noAddressFound));
                    }
                    break;
            }
        }
    }

    private void setSelectedAddressToMedallionDashboard(){
        if(mMedallionDashBoard != null && mSelectedAddress != null){
            mMedallionDashBoard.setSelectedGuestShippingAddress(mSelectedAddress);
            // The estimated delivery date is copied from the address's expected delivery date, so
            // the dashboard holds both together.
            mMedallionDashBoard.setEstimatedDeliveryDate(mSelectedAddress.getExpectedDeliveryDate());
            mNetworkController.getDashboard().getGuestJourney().
                    setMedallionDashBoard(mMedallionDashBoard);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.btn_step_one_continue){
            // This either opens accessories at once from the cache or waits for
            // MEDALLION_ACCESSORIES_REQUEST_CODE in onSuccess.
            callMedallionAccessoriesApi();

        }else if(id == R.id.img_shipping_address_back ){
            // The clear-basket request is sent without waiting for it, and its result is not acted
            // on.
            callClearBasketAPI();
            goToLandingPage();
        }
    }

    @Override
    public void onBackPressed() {
        callClearBasketAPI();
        goToLandingPage();
    }

    private void goToLandingPage() {
        // Drops the cached basket on the shared dashboard, matching the clear-basket request just
        // sent.
        NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setBasketDashboard(null);
        Intent intent = new Intent(this, MedallionOrderHomeActivity.class);
        // CLEAR_TOP reuses an existing home activity in the task and removes the activities above
        // it. finish also closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        // Only MEDALLION_ACCESSORIES_REQUEST_CODE is acted on. Other results, including
        // clear-basket, are ignored here.
        if (requestCode == NetworkController.MEDALLION_ACCESSORIES_REQUEST_CODE) {
            launchMedallionAccessoriesActivity();
        }
    }

    @Override
    public void onPositiveButtonCLick() {
        // Clears the basket but stays on this screen.
        callClearBasketAPI();
    }

    @Override
    public void onNegativeButtonClick() {

    }

    private void launchMedallionAccessoriesActivity() {
        Intent intent = new Intent(this, MedallionAccessoriesActivity.class);
        // Empties the dashboard's basket item cache before the accessories screen opens.
        mMedallionDashBoard.clearBasketItemCache();
        startActivity(intent);
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        // Only accessory failures are reported; a failed basket clear shows nothing.
        if (requestCode == NetworkController.MEDALLION_ACCESSORIES_REQUEST_CODE) {
            Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
        }
    }
    private void callClearBasketAPI() {
        if (mNetworkController.getDashboard() != null) {
            GuestJourneyList guestJourney = mNetworkController.getDashboard().getGuestJourney();
            if (guestJourney != null) {
                // The shared flag is set before the request, so it stays set even if the call
                // fails.
                Constants.IS_BACK_CLICKED_IN_STEP_1_ACTIVITY = true;
                mNetworkController.callClearBasketAPI(this, this, guestJourney.getGroupBasketId(), true);
            }
        }
    }

    private void callMedallionAccessoriesApi() {
        // Needs at least one selected companion, because get(0) throws on an empty list.
        Companion selectedCompanion = getSelectedCompanions().get(0);
        Accessories accessories = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getAccessories();
        if(accessories != null){
            // Accessories are cached per guest id. A cache hit opens the screen directly; a miss
            // fetches them by the companion's journey id.
            if (!accessories.getUserAccessoryData().containsKey(selectedCompanion.getGuestId()))
                mNetworkController.callGetAccessoriesAPI(this, this, selectedCompanion.getJourneyId());
            else{
                launchMedallionAccessoriesActivity();
            }
        }else{
            mNetworkController.callGetAccessoriesAPI(this, this, selectedCompanion.getJourneyId());
        }
    }

    /**
     * Returns the selected companions in dashboard order, in a new list on each call.
     */
    private ArrayList<Companion> getSelectedCompanions() {
        NetworkController networkController = NetworkController.getInstance();
        ArrayList<Companion> selectedCompanions = new ArrayList<>();
        ArrayList<Companion> companionArrayList = networkController.getDashboard().getJourneyCompanionList();
        for (int i = 0; i < companionArrayList.size(); i++) {
            if (companionArrayList.get(i).isCompanionSelected()) {
                selectedCompanions.add(companionArrayList.get(i));
            }
        }
        return selectedCompanions;
    }
}
