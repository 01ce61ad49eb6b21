/*
 * Collects a new shipping address for the medallion step, validates it as the user types, and
 * submits it through NetworkController as a chain of asynchronous calls. Pressing confirm puts a
 * GuestShippingAddress at index 0 of guestShippingAddresses and opens
 * AddressConfirmDialogFragment. Its positive button asks for shipping options, and that response
 * decides whether only the entered address is posted to the profile or port pickup addresses from
 * the companions' property stays are posted as well. Each post response writes an address id back
 * into the list by index. When the issued and completed post counts match, medallion line items
 * are added to the basket and StepOneSuccessActivity is started. Every network callback comes back
 * through onSuccess and onError, keyed by NetworkController request codes.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.States;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestsPropertyStays;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PortAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MedallionShippingAddressActivity extends MedallionBaseActivity implements ActivityResponseListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener, AddressConfirmDialogFragment.EditNameDialogListener {
    private String LOG_TAG = MedallionShippingAddressActivity.class.getSimpleName();
    private Button btnConfirm;
    private TextInputEditText editFirstName;
    private TextInputEditText editLastName;
    private TextInputEditText editCity;
    private TextInputEditText editState;
    private TextInputEditText editAddressLine1;
    private TextInputEditText editAddressLine2;
    private TextInputEditText editZipCode;
    private EditText editPhoneNum;
    private MedallionDashBoard mMedallionDashBoard;
    private NetworkController mNetworkController;
    private Countries mSelectedCountry;
    private AppCompatSpinner mStateSpinner;
    private ArrayList<States> statesList;
    private String mSelectedPhoneISDCode, mSelectedAddress;
    private Dialog progressDialog;
    /**
     * Issued and finished profile-post requests for the current batch; onSuccess and onError both
     * raise the completed count and reset both to 0 once they match.
     */
    private int numberOfPostAddressApiCalls = 0, numberOfPostAddressCallsCompleted = 0;
    private int numberOfAddLineItemApiCalls = 0, numberOfLineItemCallsCompleted = 0;
    private AddressConfirmDialogFragment newAddressDialogFragment;
    /**
     * Set from the shipping-options response: true when the entered address is shippable, which
     * later selects pick_up_type 1 on the success screen.
     */
    private boolean isGuestAddress;
    /**
     * Index 0 always holds the address entered on this screen (rebuilt on each confirm); later
     * entries are port pickup addresses appended by extractPortAddresses.
     */
    private ArrayList<GuestShippingAddress> guestShippingAddresses;
    /**
     * Read from the edit_clicked extra and defaults to false; when true, the confirm button state
     * is computed straight after the watchers are attached instead of waiting for the first edit.
     */
    private boolean isAddressEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medallion_shipping_address_layout);
        showBackButton(true);
        guestShippingAddresses = new ArrayList<>();
        Intent intent  = getIntent();
        if(intent!=null){
            isAddressEdit = intent.getBooleanExtra("edit_clicked",false);
        }
        mNetworkController = NetworkController.getInstance();
        // Without a dashboard there is no country or state data to build the form from, so the
        // screen closes and init is never run.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;

        }
        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        mSelectedCountry = mMedallionDashBoard.getSelectedCountry();
        // A null states list means the country has no fixed states, so init shows a free-text
        // state field instead of the spinner.
        statesList = mSelectedCountry.getStatesList();
        init();
    }

    private void init() {
        TextView txtAddNewAddressTitle = findViewById(R.id.txt_add_new_address_title);
        TextView txtCountryLabel = findViewById(R.id.txt_country_label);
        TextView txtAddressCountry = findViewById(R.id.txt_country_name);
        txtAddressCountry.setText(mSelectedCountry.getCountryName());
        TextView txtStateLabel = findViewById(R.id.txt_state_label);
        TextView txtPhoneNumLabel = findViewById(R.id.txt_phone_number);
        TextView txtStepOne = findViewById(R.id.step_one_text);
        TextView txtShippingDate = findViewById(R.id.text_view_shipping_date_range);


        btnConfirm = findViewById(R.id.btn_address_keep_as);
        editFirstName = findViewById(R.id.input_first_name);
        editLastName = findViewById(R.id.input_last_name);
        editAddressLine1 = findViewById(R.id.address_line_one);
        editAddressLine2 = findViewById(R.id.address_line_two);
        editCity = findViewById(R.id.input_city);
        editState = findViewById(R.id.input_state);
        editZipCode = findViewById(R.id.input_zip_code);
        editPhoneNum = findViewById(R.id.edit_phone_number);

        TextInputLayout inputLayoutFirstName = findViewById(R.id.input_layout_first_name);
        TextInputLayout inputLayOutAddressLine1 = findViewById(R.id.layout_address_line_one);
        TextInputLayout inputLayOutAddressLine2 = findViewById(R.id.layout_address_line_two);
        TextInputLayout inputLayoutCity = findViewById(R.id.input_layout_city);
        TextInputLayout inputLayOutzipCode = findViewById(R.id.input_layout_zip_code);


        inputLayoutFirstName.setErrorTextAppearance(R.style.error_appearance);
        inputLayOutAddressLine1.setErrorTextAppearance(R.style.error_appearance);
        inputLayoutCity.setErrorTextAppearance(R.style.error_appearance);
        inputLayOutzipCode.setErrorTextAppearance(R.style.error_appearance);

        inputLayoutFirstName.setTypeface(GOTHAM_FONT_MEDIUM);
        inputLayOutAddressLine1.setTypeface(GOTHAM_FONT_MEDIUM);
        inputLayOutAddressLine2.setTypeface(GOTHAM_FONT_MEDIUM);
        inputLayoutCity.setTypeface(GOTHAM_FONT_MEDIUM);
        inputLayOutzipCode.setTypeface(GOTHAM_FONT_MEDIUM);
        txtShippingDate.setTypeface(GOTHAM_FONT_MEDIUM);

        txtStepOne.setTypeface(GOTHAM_FONT_MEDIUM);
        txtAddNewAddressTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        txtCountryLabel.setTypeface(GOTHAM_FONT_MEDIUM);
        txtAddressCountry.setTypeface(GOTHAM_FONT_BOOK);
        txtStateLabel.setTypeface(GOTHAM_FONT_MEDIUM);
        txtPhoneNumLabel.setTypeface(GOTHAM_FONT_MEDIUM);
        btnConfirm.setTypeface(GOTHAM_FONT_MEDIUM);
        editFirstName.setTypeface(GOTHAM_FONT_BOOK);
        editLastName.setTypeface(GOTHAM_FONT_BOOK);
        editCity.setTypeface(GOTHAM_FONT_BOOK);
        editState.setTypeface(GOTHAM_FONT_BOOK);
        editAddressLine1.setTypeface(GOTHAM_FONT_BOOK);
        editAddressLine2.setTypeface(GOTHAM_FONT_BOOK);
        editZipCode.setTypeface(GOTHAM_FONT_BOOK);
        editPhoneNum.setTypeface(GOTHAM_FONT_MEDIUM);

        // Each watcher below revalidates its own field to show or clear the inline error, then
        // recomputes the whole form through enableConfirmButton.
        btnConfirm.setOnClickListener(this);
        editFirstName.addTextChangedListener(firstNameTextWatcher);
        editLastName.addTextChangedListener(lastNameTextWatcher);
        editAddressLine1.addTextChangedListener(addressTextWatcher);
        editCity.addTextChangedListener(cityTextWatcher);
        editState.addTextChangedListener(stateTextWatcher);
        editZipCode.addTextChangedListener(zipCodeTextWatcher);

        if(isAddressEdit){
            enableConfirmButton();
        }

        final TextInputLayout inputLayoutState = findViewById(R.id.input_layout_state);
        inputLayoutState.setErrorTextAppearance(R.style.error_appearance);

        inputLayoutState.setTypeface(GOTHAM_FONT_MEDIUM);
        // When the country has states, the spinner is filled with a placeholder followed by the
        // state codes, so position 0 never counts as a valid choice.
        if (statesList != null) {
            mStateSpinner = findViewById(R.id.stateSelector);
            mStateSpinner.setOnItemSelectedListener(this);
            // The two-argument getDrawable that takes a theme exists only from API 21; older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= 21) {
                mStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background , null));
            } else {
                mStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background));
            }
            SpinnerAdapter stateSpinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_item_edit_form, getStatesName());
            stateSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mStateSpinner.setAdapter(stateSpinnerAdapter);
        } else {
            // Hides the spinner container and shows the free-text state input; getCompanionAddress
            // and isValidState branch on statesList in the same way.
            findViewById(R.id.state_layout).setVisibility(View.GONE);
            inputLayoutState.setVisibility(View.VISIBLE);
        }
        // The country code spinner sets mSelectedPhoneISDCode through onItemSelected, and
        // getCompanionAddress puts that value in front of the phone number.
        initCountryCodeSpinner();
        editPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isFormEdited();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone field shows its error through EditText.setError, because it is a plain
                // EditText and not a TextInputEditText like the other fields.
                if (!isValidPhoneNumber()) {
                    editPhoneNum.setError(getString(R.string.invalid_phone_num));
                } else {
                    editPhoneNum.setError(null);
                }
                enableConfirmButton();
            }
        });
    }

    private void isFormEdited(){
    }

    /**
     * Shows the first-name error after every change; an empty or whitespace-only value counts as
     * invalid as well.
     */
    TextWatcher firstNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isFormEdited();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isValidFirstName()) {
                editFirstName.setError(getString(R.string.invalid_first_name));
            } else {
                editFirstName.setError(null);
            }
            enableConfirmButton();
        }
    };

    TextWatcher lastNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isFormEdited();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isValidLastName()) {
                editLastName.setError(getString(R.string.invalid_last_name));
            } else {
                editLastName.setError(null);
            }
            enableConfirmButton();
        }
    };

    TextWatcher cityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isFormEdited();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isValidCity()) {
                editCity.setError(getString(R.string.invalid_city));
            } else {
                editCity.setError(null);
            }
            enableConfirmButton();

        }
    };
    TextWatcher stateTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isFormEdited();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isValidState()) {
                editState.setError(getString(R.string.invalid_state));
            } else {
                editState.setError(null);
            }
            enableConfirmButton();
        }
    };

    TextWatcher addressTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isFormEdited();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isValidAddressLine1()) {
                editAddressLine1.setError(getString(R.string.invalid_address));
            } else {
                editAddressLine1.setError(null);
            }
            enableConfirmButton();
        }
    };

    TextWatcher zipCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isFormEdited();

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isValidZipCode()) {
                editZipCode.setError(getString(R.string.invalid_zip_code));
            } else {
                editZipCode.setError(null);
            }
            enableConfirmButton();
        }
    };

    /**
     * Shares the activity's item-selected listener with the state spinner; onItemSelected tells
     * them apart by view id.
     */
    private void initCountryCodeSpinner() {
        AppCompatSpinner countryCodeSpinner = findViewById(R.id.country_code_selector);
        countryCodeSpinner.setOnItemSelectedListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            countryCodeSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background , null));
        } else {
            countryCodeSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background));
        }
        SpinnerAdapter countryCodesSpinnerAdapter = new SpinnerAdapter(this, R.layout.spinner_item_edit_form, Constants.COUNTRY_ISD_CODES);
        countryCodesSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        countryCodeSpinner.setAdapter(countryCodesSpinnerAdapter);
        // Selecting position 0 makes the spinner report a selection, which sets the default ISD
        // code before the user touches it.
        countryCodeSpinner.setSelection(0);
    }

    /**
     * Sends the entered address with the selected property-stay id to get its shipping options; no
     * progress dialog is shown for this request.
     */
    private void callShippingOptionsAPI(GuestShippingAddress guestShippingAddress) {
        // The selected property stay id is sent along with the address. The response arrives as
        // MEDALLION_SHIPPING_OPTION_REQUEST_CODE.
        if (mNetworkController.getDashboard().getGuestJourney() != null && mNetworkController.getDashboard().getGuestJourney() != null) {
            mNetworkController.callXOSShippingOptionsUrl(this,
                    this,
                    mNetworkController.getSelectedGuestPropertyStayId(),
                    guestShippingAddress, false);
        }
    }


    /**
     * A shippable result with only the entered address in the list posts that one address under
     * index 0. Any other case, including every non-shippable result, goes through
     * extractPortAddresses, which can add port pickup addresses before posting.
     */
    private void callAddAddressToProfileApi(boolean isFromShippingOption) {
        if (isFromShippingOption && guestShippingAddresses.size() == 1) {
            numberOfPostAddressApiCalls = 1;
            showProgressDialog();
            mNetworkController.postShippingAddressProfile(this, this,
                    guestShippingAddresses.get(0),
                    mNetworkController.getDashboard().getGuestJourney().getGroupBasketId(),
                    0);
        } else {
            if (guestShippingAddresses.size() > 0) {
                extractPortAddresses();
            }
        }
    }

    /**
     * Adds one port pickup address for each destination code found in the companions' property
     * stays and matched against the dashboard's port addresses, then posts every list entry that
     * still has no id. For example, two companions whose stays match the same port add just one
     * entry, because the second pickup address has the same pickup port as the first.
     */
    private void extractPortAddresses() {
        ArrayList<Companion> companionArrayList = mNetworkController.getDashboard().getGuestJourney().
                getJourneyCompanionList();
        ArrayList<PortAddress> portAddressArrayList = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard()
                .getDestinationAddressesList();
        // With no companions nothing is posted and no response arrives, so the flow ends here
        // without leaving the screen.
        if (companionArrayList != null && companionArrayList.size() > 0) {
            for (int i = 0; i < companionArrayList.size(); i++) {
                ArrayList<GuestsPropertyStays> guestPropertyStayArrayList = companionArrayList.get(i).getGuestsPropertyStays();
                if (guestPropertyStayArrayList != null && guestPropertyStayArrayList.size() > 0) {
                    for (int k = 0; k < guestPropertyStayArrayList.size(); k++) {
                        String destinationCode = guestPropertyStayArrayList.get(k).getPropertyStayDestinationCode();
                        if (!TextUtils.isEmpty(destinationCode)) {
                            if (portAddressArrayList != null && portAddressArrayList.size() > 0) {
                                for (int m = 0; m < portAddressArrayList.size(); m++) {
                                    // Destination codes are compared without regard to case, and
                                    // every matching port address is tried, not only the first
                                    // one.
                                    if (destinationCode.equalsIgnoreCase(portAddressArrayList.get(m).getDestinationCode())) {
                                        GuestShippingAddress portToPickupShippingAddress = Utility.createPortToPickupAddress(portAddressArrayList.get(m));
                                        boolean isAlreadyAdded = false;
                                        for (GuestShippingAddress guestShippingAddress : guestShippingAddresses) {
                                            // The entered address at index 0 has an empty pickup
                                            // port (set in getCompanionAddress), so only
                                            // port-derived entries can cause a match here.
                                            if (guestShippingAddress.getPickupPort().equalsIgnoreCase(portToPickupShippingAddress.getPickupPort())) {
                                                isAlreadyAdded = true;
                                                break;
                                            }
                                        }
                                        if (!isAlreadyAdded) {
                                            guestShippingAddresses.add(portToPickupShippingAddress);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (guestShippingAddresses.size() > 0) {
                for (int i = 0; i < guestShippingAddresses.size(); i++) {
                    // Entries that already have an id from an earlier batch are skipped; if none
                    // is missing an id, no request is issued and the flow stops.
                    if (TextUtils.isEmpty(guestShippingAddresses.get(i).getShippingAddressId())) {
                        numberOfPostAddressApiCalls++;
                        // Called on every post, but showProgressDialog only creates and shows a
                        // dialog when none is showing, so one dialog covers the whole batch.
                        showProgressDialog();
                        mNetworkController.postShippingAddressProfile(this, this,
                                guestShippingAddresses.get(i),
                                mNetworkController.getDashboard().getGuestJourney().getGroupBasketId(),
                                i);
                    }
                }
            }
        }
    }

    /**
     * Single-address form: when line items are required and not yet added, builds them from the
     * one address and raises numberOfAddLineItemApiCalls; otherwise it goes straight to the
     * success screen.
     */
    private void callAddLineItemsToBasketApi(GuestShippingAddress guestShippingAddress, int requestId) {
        if (LineItemUtility.isMedallionLineItemRequired() && !mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard()
                .isMedallionLineItemAdded()) {
            numberOfAddLineItemApiCalls++;
            mNetworkController.callAddMedallionBasketLineItems(this, this,
                    LineItemUtility.generateMedallionLineItems(guestShippingAddress),
                    requestId);
        } else {
            goToStepOneSuccessActivity();
        }
    }

    /**
     * When line items are not required, or were already added, this goes straight to the success
     * screen. The flag set in the response for MEDALLION_LINE_ITEMS_REQUEST_CODE stops a later
     * confirmation from adding them a second time.
     */
    private void callAddLineItemsToBasketApi() {
        if (LineItemUtility.isMedallionLineItemRequired() && !mNetworkController.getDashboard().getGuestJourney()
                .getMedallionDashBoard().isMedallionLineItemAdded()) {
            // Builds the line items from the whole address list, so port pickup addresses are
            // included along with the entered one.
            mNetworkController.callAddMedallionBasketLineItems(this, this,
                    LineItemUtility.generateMedallionLineItems(guestShippingAddresses));
        } else {
            goToStepOneSuccessActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the back image and the confirm button; confirm first rebuilds the address
        // from the form, so the dialog always shows the current input.
        int viewId = v.getId();
        if (viewId == R.id.img_medallion_back) {
            finish();
        } else if (viewId == R.id.btn_address_keep_as) {
            getCompanionAddress();
            showAddressConfirmDialog();
        }
    }

    /**
     * Reads every field again instead of reusing earlier values, trimming all text except the
     * free-text state and the phone number.
     */
    private void getCompanionAddress() {
        GuestShippingAddress guestShippingAddress = new GuestShippingAddress();
        guestShippingAddress.setGivenName(editFirstName.getText().toString().trim());
        guestShippingAddress.setFamilyName(editLastName.getText().toString().trim());
        guestShippingAddress.setCountry(mSelectedCountry.getIso2());
        guestShippingAddress.setStreet(editAddressLine1.getText().toString().trim());
        guestShippingAddress.setExtendedStreetAddress(editAddressLine2.getText().toString().trim());
        guestShippingAddress.setCity(editCity.getText().toString().trim());
        if(statesList!=null){
            // With a state list, the stored state is the selected state code string, because the
            // spinner adapter was filled from getStateCode values.
            guestShippingAddress.setState(mStateSpinner.getSelectedItem().toString());
        }else {
            guestShippingAddress.setState(editState.getText().toString());
        }
        guestShippingAddress.setZipCode(editZipCode.getText().toString().trim());
        guestShippingAddress.setPickupPort("");
        guestShippingAddress.setDefaultFlag(false);
        // Joins the code and the number with a hyphen, so an ISD entry of +44 and the number
        // 2071234567 give +44-2071234567. The number text is not trimmed here, although
        // isValidPhoneNumber trims it before checking.
        guestShippingAddress.setPhoneNumber(mSelectedPhoneISDCode + "-" + editPhoneNum.getText().toString());
        // the entered address must be the first entry, so drop any address from an earlier confirmation
        guestShippingAddresses.clear();
        guestShippingAddresses.add(guestShippingAddress);
    }

    /**
     * Builds the spinner items as a placeholder followed by the codes, so states [CA, NY] give
     * [Select State, CA, NY] and list position p matches statesList index p-1.
     */
    private ArrayList<String> getStatesName() {
        ArrayList<String> statesName = new ArrayList<>();
        statesName.add(0, "Select State");
        for (int i = 0; i < statesList.size(); i++) {
            statesName.add(statesList.get(i).getStateCode());
        }
        return statesName;
    }

    /**
     * Called from every watcher and from the state spinner; the 1.0 and 0.3 alpha values make the
     * enabled state visible.
     */
    public void enableConfirmButton() {
        boolean isEnabled = isFormValidated();
        btnConfirm.setEnabled(isEnabled);
        if (btnConfirm.isEnabled()) {
            btnConfirm.setAlpha(1.0F);
        } else {
            btnConfirm.setAlpha(0.3F);
        }
    }

    private boolean isFormValidated() {
        return isValidFirstName() && isValidLastName() && isValidZipCode() && isValidCity() && isValidState() && isValidAddressLine1() && isValidPhoneNumber();
    }

    private boolean isValidFirstName() {
        String firstName = editFirstName.getText().toString().trim();
        // Allows ASCII letters, digits, space, apostrophe, hyphen and period only, so
        // "O'Neil-Smith Jr." passes while a name with an accented letter fails.
        return firstName.length() > 0 && (Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", firstName));

    }

    private boolean isValidLastName() {
        String lastName = editLastName.getText().toString().trim();
        return lastName.length() > 0 && (Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", lastName));
    }

    private boolean isValidCity() {
        String city = editCity.getText().toString().trim();
        return city.length() > 0 && (Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", city));
    }

    private boolean isValidState() {
        if(statesList!=null){
            // Position 0 is the placeholder entry, so a real state has to be picked.
            return mStateSpinner.getSelectedItemPosition() > 0;
        }else {
            String state = editState.getText().toString().trim();
            return state.length() > 0 && (Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", state));
        }
    }

    private boolean isValidAddressLine1() {
        String address = editAddressLine1.getText().toString().trim();
        return address.length() > 0;
    }

    private boolean isValidZipCode() {
        String zipCode = editZipCode.getText().toString().trim();
        return zipCode.length() > 0;
    }

    private boolean isValidPhoneNumber() {
        String mobileNumber = editPhoneNum.getText().toString().trim();
        return mobileNumber.length() > 0;
    }

    @Override
    public void onSuccess(int requestId, ApiResponse apiResponse) {
        Log.i(LOG_TAG, "onSuccess:" + requestId);
        // Request ids MEDALLION_SHIPPING_OPTION_REQUEST_CODE, POST_ADDRESS_SHIPPING_PROFILE and
        // MEDALLION_LINE_ITEMS_REQUEST_CODE are the ones passed into NetworkController by the calls
        // in this class. The same ids are handled in onError.
        switch (requestId) {
            // shipping options
            case NetworkController.MEDALLION_SHIPPING_OPTION_REQUEST_CODE:
                // The shipping-options response object is a GuestShippingAddress carrying the
                // delivery window and the shippable flag.
                GuestShippingAddress shippingAddress = (GuestShippingAddress) apiResponse.getResponseObj();
                if (guestShippingAddresses.size() > 0) {
                    // Delivery dates are copied to the entered address only; port pickup addresses
                    // added later do not receive them.
                    guestShippingAddresses.get(0).setExpectedDeliveryDate(shippingAddress.getExpectedDeliveryDate());
                    guestShippingAddresses.get(0).setExpectedDeliveryStartDate(shippingAddress.getExpectedDeliveryStartDate());
                    guestShippingAddresses.get(0).setExpectedDeliveryEndDate(shippingAddress.getExpectedDeliveryEndDate());
                }
                // Saved before posting, because goToStepOneSuccessActivity reads it at the end of
                // the chain to choose the pickup type.
                isGuestAddress = shippingAddress.isShippable();
                callAddAddressToProfileApi(shippingAddress.isShippable());
                break;
            // shipping address added to profile; the status code carries the address index
            case NetworkController.POST_ADDRESS_SHIPPING_PROFILE:
                numberOfPostAddressCallsCompleted++;
                String strAddressId = (String) apiResponse.getResponseObj();
                Log.i(LOG_TAG, "onSuccess_AddressId:" + strAddressId);
                if (guestShippingAddresses.size() > 0) {
                    // With posts for indices 0 and 1, the responses fill those slots in whatever
                    // order they arrive.
                    guestShippingAddresses.get(apiResponse.getStatusCode()).setShippingAddressId(strAddressId);
                }
                // A batch ends when the completed count reaches the issued count, and error
                // responses count toward it too (see onError). If the final response is a success,
                // line items are added only when every address has an id, otherwise the error
                // dialog is shown. If it is an error, the error dialog is shown instead. Both
                // counters go back to 0, so the next confirmation starts a new batch.
                if (numberOfPostAddressApiCalls == numberOfPostAddressCallsCompleted) {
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
            // medallion line items added to basket
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE:
                // Setting this flag makes later calls to callAddLineItemsToBasketApi skip the
                // request and go straight to the success screen.
                mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard()
                        .setMedallionLineItemAdded(true);
                goToStepOneSuccessActivity();
                break;
        }
    }

    /**
     * Pickup type 1 marks a shippable entered address. Type 2 also passes the formatted address
     * text built in showAddressConfirmDialog. This activity is not finished, so back navigation
     * returns to the form.
     */
    private void goToStepOneSuccessActivity() {
        Intent intent = new Intent(this, StepOneSuccessActivity.class);
        if (isGuestAddress) {
            intent.putExtra("pick_up_type", 1);
        } else {
            intent.putExtra("newly entered address", mSelectedAddress);
            intent.putExtra("pick_up_type", 2);
        }
        if (guestShippingAddresses.size() > 0) {
            // Always sends index 0, the entered address, with the delivery dates copied from the
            // shipping-options response.
            intent.putExtra("Order Review Shipping Address",guestShippingAddresses.get(0));
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetworkController.getDashboard() == null) {
            finish();
        } else {
            // Dismisses the confirmation dialog if it is still visible while the activity is
            // destroyed.
            if (newAddressDialogFragment != null && newAddressDialogFragment.isVisible()) {
                newAddressDialogFragment.dismiss();
            }
        }

    }

    @Override
    public void onError(int requestId, int statusCode) {
        switch (requestId) {
            // A failed shipping-options request ends the flow with a dialog; no progress dialog
            // was opened for it, so none needs closing.
            case NetworkController.MEDALLION_SHIPPING_OPTION_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                        getString(R.string.txt_content_unavailable_msg));
                break;
            case NetworkController.POST_ADDRESS_SHIPPING_PROFILE:
                // Failed posts count as completed, so a batch still closes when some requests
                // fail, and the last response decides which path runs.
                numberOfPostAddressCallsCompleted++;
                if (numberOfPostAddressApiCalls == numberOfPostAddressCallsCompleted) {
                    Utility.closeProgressDialog(progressDialog);
                    numberOfPostAddressCallsCompleted = 0;
                    numberOfPostAddressApiCalls = 0;
                    // The error dialog is posted to the UI thread, so it runs there whichever
                    // thread delivered this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showErrorDialog(MedallionShippingAddressActivity.this, getString(R.string.title_sorry),
                                    getString(R.string.txt_address_api_error_msg));
                        }
                    });
                }
                break;
            // The line-item flag is left unset here, so confirming again will retry adding the
            // line items.
            case NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.title_sorry),
                        getString(R.string.txt_address_api_error_msg));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        if (parentId == R.id.stateSelector) {
            enableConfirmButton();
        } else if (parentId == R.id.country_code_selector) {
            // Copies the ISD code from the same constants list that fills the adapter, trimmed, so
            // the position maps straight to the code.
            mSelectedPhoneISDCode = Constants.COUNTRY_ISD_CODES.get(position).trim();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showAddressConfirmDialog() {
        FragmentManager fm = getSupportFragmentManager();
        newAddressDialogFragment = new AddressConfirmDialogFragment();
        newAddressDialogFragment.showTitle(newAddressDialogFragment, getString(R.string.txt_new_shipping_address));
        newAddressDialogFragment.showComment(newAddressDialogFragment,getString(R.string.txt_medallion_delivery));
        newAddressDialogFragment.showEditButton(newAddressDialogFragment, getString(R.string.txt_edit_address));
        newAddressDialogFragment.showContinueButton(newAddressDialogFragment, getString(R.string.txt_continue_address));
        if (guestShippingAddresses.size() > 0) {
            if (!TextUtils.isEmpty(guestShippingAddresses.get(0).getExtendedStreetAddress())) {
                mSelectedAddress = getString(R.string.txt_on_confirm_dialog_with_address2, guestShippingAddresses.get(0).getGivenName(), guestShippingAddresses.get(0).getFamilyName()
                        , guestShippingAddresses.get(0).getStreet(), guestShippingAddresses.get(0).getExtendedStreetAddress(), guestShippingAddresses.get(0).getCity(),
                        guestShippingAddresses.get(0).getState(), guestShippingAddresses.get(0).getZipCode());

                newAddressDialogFragment.showAddress(newAddressDialogFragment, getString(R.string.txt_on_confirm_dialog_with_address2, guestShippingAddresses.get(0).getGivenName(), guestShippingAddresses.get(0).getFamilyName()
                        , guestShippingAddresses.get(0).getStreet(), guestShippingAddresses.get(0).getExtendedStreetAddress(), guestShippingAddresses.get(0).getCity(),
                        guestShippingAddresses.get(0).getState(), guestShippingAddresses.get(0).getZipCode()));
            } else {
                mSelectedAddress = getString(R.string.txt_selected_address_on_confirm_dialog, guestShippingAddresses.get(0).getGivenName(), guestShippingAddresses.get(0).getFamilyName(),
                        guestShippingAddresses.get(0).getStreet(), guestShippingAddresses.get(0).getCity(),
                        guestShippingAddresses.get(0).getState(), guestShippingAddresses.get(0).getZipCode());
                newAddressDialogFragment.showAddress(newAddressDialogFragment, getString(R.string.txt_selected_address_on_confirm_dialog, guestShippingAddresses.get(0).getGivenName(), guestShippingAddresses.get(0).getFamilyName(),
                        guestShippingAddresses.get(0).getStreet(), guestShippingAddresses.get(0).getCity(),
                        guestShippingAddresses.get(0).getState(), guestShippingAddresses.get(0).getZipCode()));
            }
        }
        newAddressDialogFragment.show(fm, "New Address Confirmation Dialog");
    }

    @Override
    public void onPositiveButtonCLick() {
        if (guestShippingAddresses.size() > 0) {
            callShippingOptionsAPI(guestShippingAddresses.get(0));
        }
    }

    @Override
    public void onNegativeButtonClick() {

    }

    private void showProgressDialog() {
        // Reuses a dialog that is already showing, so repeated calls during one batch do not stack
        // dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = Utility.getProgressDialog(this, "", "");
        }
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

}
