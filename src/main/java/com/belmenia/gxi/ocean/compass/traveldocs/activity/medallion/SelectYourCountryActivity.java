/*
 * Lets a guest either pick a shipping country or choose pickup at port, then drives the resulting
 * network steps. onCreate loads shippable countries into the spinner, and the spinner and checkbox
 * listeners keep the two choices exclusive while enabling Continue. Choosing a country hands off
 * to the shipping address screen. Pickup at port builds one address per matching port, posts each
 * one that lacks an id, and counts completions across onSuccess and onError. Only when every
 * address holds an id are medallion line items added, which leads to the step one success screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestsPropertyStays;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PortAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as its own network listener: every NetworkController call passes this activity twice, and
 * results come back to onSuccess and onError keyed by request code.
 */
public class SelectYourCountryActivity extends MedallionBaseActivity implements ActivityResponseListener,View.OnClickListener,AdapterView.OnItemSelectedListener {
 private Button mContinueButton;
 private AppCompatSpinner mCountrySpinner;
 private NetworkController mNetworkController;
 private CheckBox mPickUpFromPortCheckbox;

    /**
     * Pickup addresses built from port matches; the list lives as long as the activity and is
     * never cleared, so a second Continue click reuses entries and their saved ids instead of
     * adding copies.
     */
    private ArrayList<GuestShippingAddress> guestShippingAddresses = new ArrayList<>();
    // variables to set progress indicator
    private Dialog progressDialog;
    /**
     * Posts started and callbacks received for the current batch; both reset to zero once they are
     * equal, so a later Continue starts a fresh batch.
     */
    private int numberOfPostAddressApiCalls = 0;
    private int numberOfPostAddressCallsCompleted = 0;
    private int numberOfAddLineItemApiCalls = 0;
    private int numberOfLineItemCallsCompleted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_your_country);
        showBackButton(true);
        mNetworkController = NetworkController.getInstance();
        // Every later step reads the dashboard through chained getters, so without it the screen
        // closes before any view is set up or request is sent.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        initView();
        callGetShippableCountriesAPI();
    }

    private void initView() {
        ((TextView)findViewById(R.id.step_one_text)).setTypeface(GOTHAM_FONT_MEDIUM);
        ((TextView)findViewById(R.id.txt_select_your_country_title)).setTypeface(GOTHAM_FONT_MEDIUM);
        ((TextView)findViewById(R.id.select_your_country_content_text)).setTypeface(GOTHAM_FONT_BOOK);
        ((TextView)findViewById(R.id.select_your_country_bottom_content_text)).setTypeface(GOTHAM_FONT_BOOK);
        mPickUpFromPortCheckbox = findViewById(R.id.checkbox_pick_up_from_port);
        mPickUpFromPortCheckbox.setTypeface(GOTHAM_FONT_MEDIUM);
        mPickUpFromPortCheckbox.setOnClickListener(this);
        mContinueButton = findViewById(R.id.select_your_country_continue_button);
        mContinueButton.setTypeface(GOTHAM_FONT_MEDIUM);
        mContinueButton.setOnClickListener(this);
        // Continue stays disabled until a real country is chosen or the pickup box is checked.
        enableContinueButton(false);
        mCountrySpinner = findViewById(R.id.countrySelector);
        mCountrySpinner.setOnItemSelectedListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCountrySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background, null));
        } else {
            mCountrySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background));
        }
        // Starts with only the prompt row so the spinner has an adapter before the countries
        // request returns.
        setCountrySpinnerAdapter(new ArrayList<Countries>());
    }

    private void enableContinueButton(boolean isEnabled) {
        mContinueButton.setEnabled(isEnabled);
        if (mContinueButton.isEnabled()) {
            mContinueButton.setAlpha(1.f);
        } else {
            mContinueButton.setAlpha(.3f);
        }
    }

    private void callGetShippableCountriesAPI() {
        NetworkController.getInstance().callGetShippableCountriesAPI(this, this);
    }

    private void setCountrySpinnerAdapter(ArrayList<Countries> shippableCountries) {
        ArrayList<String> spinnerItems = new ArrayList<>();
        // Row 0 is always this prompt, so spinner position p maps to shippable country p - 1.
        spinnerItems.add(getString(R.string.syc_select_your_country_label));
        if (shippableCountries.size() > 0) {
            for (int index = 0; index < shippableCountries.size(); index++) {
                spinnerItems.add(shippableCountries.get(index).getCountryName());
            }

        }
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_item_edit_form, spinnerItems);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mCountrySpinner.setAdapter(adapter);
    }

    private void onContinueButtonClick() {
        if (mPickUpFromPortCheckbox.isChecked()) {
            extractPortAddresses();
        } else {
            // Continue is only enabled here with a real row selected, so position 3, for example,
            // picks shippable country index 2.
            Countries selectedCountry = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getShippableCountries().get(mCountrySpinner.getSelectedItemPosition() - 1);
            NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setSelectedCountry(selectedCountry);
            Intent shippingAddressIntent = new Intent(SelectYourCountryActivity.this, MedallionShippingAddressActivity.class);
            // The shipping address screen receives false for "edit_clicked" when it is opened from
            // this step.
            shippingAddressIntent.putExtra("edit_clicked", false);
            startActivity(shippingAddressIntent);
        }
    }

    private void extractPortAddresses() {
        // Crosses every companion's property stays with the destination address list; a stay whose
        // destination code matches a port, ignoring case, yields a pickup address.
        ArrayList<Companion> companions = mNetworkController.getDashboard().getGuestJourney().getJourneyCompanionList();
        ArrayList<PortAddress> portAddresses = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getDestinationAddressesList();
        if (companions != null && companions.size() > 0) {
            for (int companionCount = 0; companionCount < companions.size(); companionCount++) {
                ArrayList<GuestsPropertyStays> vacationDetails = companions.get(companionCount).getGuestsPropertyStays();
                if (vacationDetails != null && vacationDetails.size() > 0) {
                    for (int vacationCount = 0; vacationCount < vacationDetails.size(); vacationCount++) {
                        String propertyDestinationCode = vacationDetails.get(vacationCount).getPropertyStayDestinationCode();
                        // A stay with an empty destination code, or a missing or empty port list,
                        // contributes nothing.
                        if (!TextUtils.isEmpty(propertyDestinationCode) && portAddresses != null && portAddresses.size() > 0) {
                            for (int index = 0; index < portAddresses.size(); index++) {
                                if (propertyDestinationCode.equalsIgnoreCase(portAddresses.get(index).getDestinationCode())) {
                                    GuestShippingAddress guestShippingAddress = Utility.createPortToPickupAddress(portAddresses.get(index));
                                    boolean isAddressExisting = false;
                                    Iterator<GuestShippingAddress> iterator = guestShippingAddresses.iterator();
                                    while (iterator.hasNext()) {
                                        // Duplicates are judged by pickup port alone, ignoring
                                        // case, so companions sailing from the same port share one
                                        // entry.
                                        if (iterator.next().getPickupPort().equalsIgnoreCase(guestShippingAddress.getPickupPort())) {
                                            isAddressExisting = true;
                                            break;
                                        }
                                    }

                                    if (!isAddressExisting) {
                                        guestShippingAddresses.add(guestShippingAddress);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (guestShippingAddresses.size() > 0) {
                for (int index = 0; index < guestShippingAddresses.size(); index++) {
                    if (NetworkController.getInstance().getDashboard().getGuestJourney() != null && !TextUtils.isEmpty(NetworkController.getInstance().getDashboard().getGuestJourney().getGroupBasketId())) {
                        // Only addresses without an id are posted, and each is counted first, so
                        // the total is fixed before any callback can compare against it.
                        if (TextUtils.isEmpty(guestShippingAddresses.get(index).getShippingAddressId())) {
                            numberOfPostAddressApiCalls++;
                            // One progress dialog covers the whole batch instead of one per post.
                            if (progressDialog == null || !progressDialog.isShowing()) {
                                showProgressDialog();
                            }
                            // The list index goes with the request so the success callback can
                            // store the returned id on the matching entry.
                            NetworkController.getInstance().postShippingAddressProfile(this, this, guestShippingAddresses.get(index),NetworkController.getInstance().getDashboard().getGuestJourney().getGroupBasketId(), index);
                        }
                    }

                }
            }
            // With nothing posted, the step ends as after the last post: line items when there
            // are addresses and every one has an id, else the address error.
            if (numberOfPostAddressApiCalls == 0) {
                // Reached when nothing was posted, either because no port matched or because every
                // entry was already saved.
                if (guestShippingAddresses.isEmpty() || hasUnsavedAddress(guestShippingAddresses)) {
                    Utility.showErrorDialog(this, getString(R.string.title_sorry),
                            getString(R.string.txt_address_api_error_msg));
                } else {
                    callAddLineItemsToBasketApi();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Picking a real country unchecks pickup at port, keeping the two choices exclusive, and
        // enables Continue.
        if (position > 0) {
            if (mPickUpFromPortCheckbox.isChecked()) {
                mPickUpFromPortCheckbox.setChecked(false);
            }
            if (!mContinueButton.isEnabled()) {
                enableContinueButton(true);
            }
        } else {
           // Back on the prompt row, Continue stays enabled only if pickup at port is checked.
           if (mContinueButton.isEnabled() && !mPickUpFromPortCheckbox.isChecked()) {
               enableContinueButton(false);
           }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.checkbox_pick_up_from_port) {
            CheckBox checkBox = (CheckBox) view;
            if (checkBox.isChecked()) {
                // The box is already checked when this runs, so resetting the spinner to row 0
                // reaches onItemSelected and leaves Continue enabled.
                if (mCountrySpinner.getSelectedItemPosition() > 0) {
                    mCountrySpinner.setSelection(0);
                }
                if (!mContinueButton.isEnabled()) {
                    enableContinueButton(true);
                }
            } else {
                // Unchecking disables Continue only when no country is selected.
                if (mContinueButton.isEnabled() && mCountrySpinner.getSelectedItemPosition() == 0) {
                    enableContinueButton(false);
                }
            }
        } else if (id == R.id.select_your_country_continue_button) {
            onContinueButtonClick();
        } else if (id == R.id.img_medallion_back) {
            finish();
        }
    }

    @Override
    public void onSuccess(int source, ApiResponse response) {
        switch (source) {
            // shippable countries
            case NetworkController.MEDALLION_SHIPPABLE_COUNTRIES_REQUEST_CODE:
                // The countries response is read from the dashboard, not from the response object,
                // and reloads the spinner.
                setCountrySpinnerAdapter(NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getShippableCountries());
                break;
            // post shipping address profile
            case NetworkController.POST_ADDRESS_SHIPPING_PROFILE:
                numberOfPostAddressCallsCompleted++;
                // The new address id arrives as the response object.
                String shippingAddress = (String) response.getResponseObj();
                if (guestShippingAddresses.size() > 0) {
                    // The status code is read as the list position, matching the index sent with
                    // the post.
                    guestShippingAddresses.get(response.getStatusCode()).setShippingAddressId(shippingAddress);
                }
                // Success and error callbacks share these counters, so whichever callback finishes
                // the last outstanding post decides the outcome: success here goes on to the line
                // items only when every address has an id, otherwise the address error dialog is
                // shown.
                if (numberOfPostAddressApiCalls == numberOfPostAddressCallsCompleted) {
                    // Closes the dialog and resets both counters before choosing the outcome, so
                    // the next batch starts from zero.
                    Utility.closeProgressDialog(progressDialog);
                    numberOfPostAddressCallsCompleted = 0;
                    numberOfPostAddressApiCalls = 0;
                    if (hasUnsavedAddress(guestShippingAddresses)) {
                        Utility.showErrorDialog(this, getString(R.string.title_sorry),
                                getString(R.string.txt_address_api_error_msg));
                    } else if (guestShippingAddresses.size() > 0) {
                        callAddLineItemsToBasketApi();
                    }
                }
                break;
            // add medallion basket line items
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE:
                // Marks the line items as added so a later call goes straight to the success
                // screen.
                mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(true);
                goToStepOneSuccessActivity();
                break;
        }
    }

    @Override
    public void onError(int source, int errorCode) {
        switch ( source) {
            // shippable countries
            case NetworkController.MEDALLION_SHIPPABLE_COUNTRIES_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                        getString(R.string.shippable_countries_unavailable_msg));
                break;
            // post shipping address profile
            case NetworkController.POST_ADDRESS_SHIPPING_PROFILE:
                // A failed post still counts as done; when it is the last one, the address error
                // is shown even if other posts succeeded.
                numberOfPostAddressCallsCompleted++;
                if (numberOfPostAddressApiCalls == numberOfPostAddressCallsCompleted) {
                    Utility.closeProgressDialog(progressDialog);
                    numberOfPostAddressCallsCompleted = 0;
                    numberOfPostAddressApiCalls = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showErrorDialog(SelectYourCountryActivity.this, getString(R.string.title_sorry),
                                    getString(R.string.txt_address_api_error_msg));
                        }
                    });
                }
                break;
            // add medallion basket line items
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.title_sorry),
                        getString(R.string.txt_address_api_error_msg));
                break;
        }
    }

    /**
     * Variant for a single address: it also counts the request and passes that address's index
     * with it.
     */
    private void callAddLineItemsToBasketApi(GuestShippingAddress address, int addressIndex) {
        // Requests line items only when they are required and not yet added; otherwise it moves
        // straight to success.
        if (LineItemUtility.isMedallionLineItemRequired() && !mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().isMedallionLineItemAdded()) {
            numberOfAddLineItemApiCalls++;
            mNetworkController.callAddMedallionBasketLineItems(this, this, LineItemUtility.generateMedallionLineItems(address), addressIndex);
        } else {
            goToStepOneSuccessActivity();
        }
    }

    /**
     * Sends one line-item request built from the whole address list, with no counter; its result
     * arrives as MEDALLION_LINE_ITEMS_REQUEST_CODE.
     */
    private void callAddLineItemsToBasketApi () {
        if (LineItemUtility.isMedallionLineItemRequired() && !mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().isMedallionLineItemAdded()) {
            mNetworkController.callAddMedallionBasketLineItems(this, this, LineItemUtility.generateMedallionLineItems(guestShippingAddresses));
        } else {
            goToStepOneSuccessActivity();
        }
    }

    private void goToStepOneSuccessActivity() {
        Intent intent = new Intent(this, StepOneSuccessActivity.class);
        // "pick_up_type" is always 0 here, whichever way this screen is left.
        intent.putExtra("pick_up_type", 0);
        // Only the first pickup address goes to the success screen; with no addresses the extra is
        // left out.
        if (guestShippingAddresses.size() > 0) {
            intent.putExtra("Order Review Shipping Address", guestShippingAddresses.get(0));
        }
        startActivity(intent);
        // Finishing removes this step from the back stack once it is done.
        finish();
    }

    private void showProgressDialog(){
        // A new dialog replaces the field each time, which is why the caller checks isShowing
        // first.
        progressDialog = Utility.getProgressDialog(SelectYourCountryActivity.this, "", "");
        // show() can throw BadTokenException when the activity window is no longer valid; the
        // exception is caught and logged so the posts go on without the dialog.
        try {
            if(!progressDialog.isShowing())
                progressDialog.show();
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }
}
