/*
 * Lets the guest pick a saved shippable address and attach a phone number with a country code, or
 * choose to enter a new address. Each onResume fetches the guest's addresses. A non-empty result
 * triggers the shipping option call, whose success reads the addresses back from the shared
 * dashboard and builds the list. Continue either opens SelectYourCountryActivity or posts the
 * chosen address. After the post it may add medallion line items once, then opens
 * StepOneSuccessActivity with pick-up type 1. Whether Continue is enabled depends on the
 * add-address checkbox, the selected list row and the phone field together.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.NonScrollListView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.ShippingAddressAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.ShippingOptionUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class ShippableAddressActivity extends MedallionBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityResponseListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, TextWatcher {

    private NonScrollListView mShippingAddressListView;
    NetworkController mNetworkController;
    TextView mShippingAddressTitleTextView, mShippingAddressDetailsTextView;
    CheckBox mAddAddressCheckBox;
    Button mContinueBtn;
    /**
     * Index into shippingAddresses of the chosen row. It stays 0 until a row is picked, so
     * getSelectedAddress returns the first shippable address by default.
     */
    private int mShippingAddressPosition;
    private ShippingAddressAdapter mShippingAddressAdapter;

    /**
     * Holds only the shippable addresses. It is rebuilt by filterAddressShippable and stays null
     * until the shipping option call succeeds. List rows and mShippingAddressPosition index into
     * this list, not into the dashboard's full list.
     */
    private ArrayList<GuestShippingAddress> shippingAddresses;
    private EditText editPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shippable_address_layout);
        mNetworkController = NetworkController.getInstance();
        // Every later step reads the guest journey through the dashboard, so without one the
        // screen closes before init runs.
        if (mNetworkController.getDashboard() == null){
            finish();
            return;
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utility.progressDialog = null;
        // Runs on every resume, so returning from the new-address screens reloads the list. The
        // result arrives in onSuccess or onError under MEDALLION_SHIPPING_GET_GUEST_ADDRESS.
        mNetworkController.callGetAddressUrl(this,this);
    }

    private void init(){
        mShippingAddressTitleTextView = findViewById(R.id.txt_shipping_address_title);
        mShippingAddressDetailsTextView = findViewById(R.id.txt_shipping_address_details);
        mShippingAddressListView = findViewById(R.id.shippableAddressListView);
        mShippingAddressListView.setVisibility(View.VISIBLE);
        mAddAddressCheckBox = findViewById(R.id.checkbox_select_add_address);
        TextView textStepNo = findViewById(R.id.step_number_add_address);
        editPhoneNum = findViewById(R.id.selected_address_edit_phone_number);
        TextView textPhoneNumber = findViewById(R.id.selected_address_txt_phone_number);
        editPhoneNum.addTextChangedListener(this);

        mContinueBtn = findViewById(R.id.shippinAddressContinueButton);
        mPhoneNumberLayout = findViewById(R.id.selected_address_phone_number_entry_layout);

        mContinueBtn.setOnClickListener(this);
        mShippingAddressListView.setOnItemClickListener(this);
        mAddAddressCheckBox.setOnCheckedChangeListener(this);

        textStepNo.setTypeface(GOTHAM_FONT_MEDIUM);
        mShippingAddressTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        textPhoneNumber.setTypeface(GOTHAM_FONT_MEDIUM);
        mShippingAddressDetailsTextView.setTypeface(GOTHAM_FONT_BOOK);
        mAddAddressCheckBox.setTypeface(GOTHAM_FONT_MEDIUM);
        mContinueBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        editPhoneNum.setTypeface(GOTHAM_FONT_MEDIUM);
        // Continue starts disabled. Selecting a row that has a phone number, typing a number, or
        // checking the add-address box enables it.
        mContinueBtn.setEnabled(false);
        mContinueBtn.setAlpha(0.3f);
        imgBack.setOnClickListener(this);
        // Must run before disableEnablePhoneNumberField below, which uses countryCodeSpinner.
        initCountryCodeSpinner();

        // The phone field and country spinner stay locked until a row is chosen in
        // handleShippingAddressCheckboxSelection.
        disableEnablePhoneNumberField(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id==R.id.shippinAddressContinueButton){
            // A checked add-address box sends the guest to enter a new address instead of posting
            // a saved one.
            if (mAddAddressCheckBox.isChecked()){
                startActivity(new Intent(this,SelectYourCountryActivity.class));
            } else {
                GuestShippingAddress selectedAddress=shippingAddresses.get(mShippingAddressPosition);

                // Stores the phone as ISD code, hyphen, then digits: code +1 with entry 5550100
                // gives +1-5550100. The address object held in shippingAddresses is changed in
                // place.
                selectedAddress.setPhoneNumber(mSelectedPhoneISDCode+ "-" +editPhoneNum.getText().toString());
                // The result comes back as POST_ADDRESS_SHIPPING_PROFILE in onSuccess or onError.
                mNetworkController.postShippingAddressProfile(this,this, selectedAddress,
                        mNetworkController.getDashboard().getGuestJourney().getGroupBasketId());
            }
        } else if(id==R.id.img_medallion_back){
            finish();
        }
    }

    private void goToStepOneSuccessActivity(){
        Intent orderReviewIntent =new Intent(this, StepOneSuccessActivity.class);
        // The extra key and pick_up_type 1 are the values StepOneSuccessActivity's checkIntent
        // reads for the shipped-to-address case.
        orderReviewIntent.putExtra("Order Review Shipping Address",shippingAddresses.get(mShippingAddressPosition));
        orderReviewIntent.putExtra("pick_up_type",1);
        startActivity(orderReviewIntent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        handleShippingAddressCheckboxSelection(i);
    }

    private void disableEnablePhoneNumberField(boolean isEnable){
        mPhoneNumberLayout.setEnabled(isEnable);
        mPhoneNumberLayout.setAlpha(isEnable?1f:0.5f);
        editPhoneNum.setEnabled(isEnable);
        countryCodeSpinner.setEnabled(isEnable);
    }

    private void handleShippingAddressCheckboxSelection(int i){
        // Unchecking the add-address box runs onCheckedChanged, which disables Continue. The phone
        // check below then decides Continue's final state.
        mAddAddressCheckBox.setChecked(false);
        // Kept so onCheckedChanged can clear this row's checkbox if the add-address box is checked
        // later. getChildAt counts the list's current child views.
        selectedAddressView = mShippingAddressListView.getChildAt(i);
        mShippingAddressPosition = i;
        mShippingAddressAdapter.setSelectedIndex(i);
        mShippingAddressAdapter.notifyDataSetChanged();
        disableEnablePhoneNumberField(true);
        if (shippingAddresses.size() > 0) {
            editPhoneNum.setText(shippingAddresses.get(i).getPhoneNumber());
            // getIndexOfSelectedISD falls back to 0 when no code matches, so an unknown code
            // selects the first spinner entry.
            int j=getIndexOfSelectedISD(shippingAddresses.get(i).getCountryISDcode());
            if(j!=-1){
                countryCodeSpinner.setSelection(j);
                mSelectedPhoneISDCode=Constants.COUNTRY_ISD_CODES.get(j).trim();
            }
        }

        // A saved phone number lets the guest continue at once. An empty one keeps Continue
        // disabled until a number is typed.
        if(!TextUtils.isEmpty(editPhoneNum.getText().toString())){
            mContinueBtn.setEnabled(true);
            mContinueBtn.setAlpha(1.0f);
        }else{
            mContinueBtn.setEnabled(false);
            mContinueBtn.setAlpha(0.5F);
        }
    }
    /**
     * Compares each trimmed entry case-insensitively and keeps the last match. With no match it
     * returns 0, not -1.
     */
    private int getIndexOfSelectedISD(String isdCode){
        int index=-1;
        for(int i=0;i<Constants.COUNTRY_ISD_CODES.size();i++){
            if(Constants.COUNTRY_ISD_CODES.get(i).trim().equalsIgnoreCase(isdCode))
                index=i;
        }
        return index!=-1?index:0;
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        if (requestCode == NetworkController.POST_ADDRESS_SHIPPING_PROFILE) {
            // For this request the response object is the new shipping address id, as a String.
            String shippingAddressId=(String)response.getResponseObj();
            // An empty returned id leaves the selected address unchanged.
            if(!TextUtils.isEmpty(shippingAddressId)  && mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getGuestShippingAddresses()!=null){
                getSelectedAddress().setShippingAddressId(shippingAddressId);
            }
            // Medallion line items are added at most once. The MEDALLION_LINE_ITEMS_REQUEST_CODE
            // success branch sets the flag that skips this on later posts.
            if(LineItemUtility.isMedallionLineItemRequired() && !mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().isMedallionLineItemAdded()) {
                mNetworkController.callAddMedallionBasketLineItems(this,this, LineItemUtility.generateMedallionLineItems(getSelectedAddress()));
            } else{
                goToStepOneSuccessActivity();
            }
        }else if(requestCode == NetworkController.MEDALLION_SHIPPING_OPTION_REQUEST_CODE){
            // The shipping option call fills the dashboard's address list, so the list is read
            // from there rather than from response.
            ArrayList<GuestShippingAddress> addresses = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getGuestShippingAddresses();
            processUi(addresses);
        }else if(requestCode == NetworkController.MEDALLION_SHIPPING_GET_GUEST_ADDRESS){
            ArrayList locations = (ArrayList) response.getResponseObj();
            if(locations != null && locations.size() > 0 ) {
                ShippingOptionUtility.getInstance().callShippingOptionApi(this, locations,this);
            } else {
                // With no saved addresses, checking the box enables Continue, which then leads to
                // entering a new address.
                mAddAddressCheckBox.setChecked(true);
            }
        }else if(requestCode == NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE){
            mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(true);
            goToStepOneSuccessActivity();

        }
    }

    private void processUi(ArrayList<GuestShippingAddress> addresses){
        // isNoAddressShippable returns true when at least one address is shippable, so the list is
        // shown only then.
        if( addresses!= null && addresses.size() > 0 && isNoAddressShippable(addresses)){
            mShippingAddressListView.setVisibility(View.VISIBLE);
            // filterAddressShippable also assigns shippingAddresses, which the size check below
            // and every later selection depend on.
            mShippingAddressAdapter = new ShippingAddressAdapter(this,
                    filterAddressShippable(addresses));
            mShippingAddressListView.setAdapter(mShippingAddressAdapter);
            // With exactly one shippable address it is selected automatically, which fills in its
            // phone number and country code.
            if(shippingAddresses.size() == 1) {
                handleShippingAddressCheckboxSelection(0);
            }
        }else {
            // With no shippable address the list is hidden and the new-address path is chosen.
            mShippingAddressListView.setVisibility(View.GONE);
            mAddAddressCheckBox.setChecked(true);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        if (requestCode == NetworkController.POST_ADDRESS_SHIPPING_PROFILE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utility.showErrorDialog(ShippableAddressActivity.this,getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
            });
        }else if(requestCode == NetworkController.MEDALLION_SHIPPING_GET_GUEST_ADDRESS){
            // A 404 only hides the list. Any other code also shows a toast saying the address
            // fetch failed.
            if(errorCode != 404){
                Utility.showToast(this, getString(R.string.unable_to_fetch_address));
            }
            mShippingAddressListView.setVisibility(View.GONE);
        }else if(requestCode == NetworkController.MEDALLION_LINE_ITEMS_REQUEST_CODE){
            Utility.showErrorDialog(this,getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
        }else if(requestCode == NetworkController.MEDALLION_SHIPPING_OPTION_REQUEST_CODE){
            Utility.showErrorDialog(this,getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
        }
        // Runs after every failure, whatever the request code. If the box was checked,
        // onCheckedChanged then disables Continue.
        mAddAddressCheckBox.setChecked(false);
    }


    /**
     * Stops at the first shippable address and returns true. It returns false for an empty list or
     * when none is shippable.
     */
    private boolean isNoAddressShippable(ArrayList<GuestShippingAddress> addresses){
        boolean  isShippableAddresses= false;
        for (int i=0 ; i<addresses.size(); i++){
            if (addresses.get(i).isShippable()){
                isShippableAddresses = true;
                break;
            }
        }
        return isShippableAddresses;
    }

    private ArrayList<GuestShippingAddress> removeNonShippableAddress(ArrayList<GuestShippingAddress> addresses){
        for (int i=0 ; i<addresses.size(); i++){
            if (!addresses.get(i).isShippable()){
                addresses.remove(i);
            }
        }
        return addresses;
    }

    /**
     * Copies the shippable addresses, in order, into a new list stored in shippingAddresses. The
     * input list is not modified.
     */
    private ArrayList<GuestShippingAddress> filterAddressShippable(ArrayList<GuestShippingAddress> addresses){
        shippingAddresses= new ArrayList<>();
        for (int i=0 ; i<addresses.size(); i++){
            if (addresses.get(i).isShippable()){
                shippingAddresses.add(addresses.get(i));
            }
        }
        return shippingAddresses;
    }
    /**
     * Reads the row chosen in handleShippingAddressCheckboxSelection, or index 0 if none was
     * chosen.
     */
    private GuestShippingAddress getSelectedAddress() {
       return shippingAddresses.get(mShippingAddressPosition);
    }

    /**
     * Row view of the selected address; null until a row is picked.
     */
    View selectedAddressView;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.checkbox_select_add_address){
           // Clears the tick on the chosen row so only the add-address option looks selected. With
           // no row chosen yet, the first child row is cleared instead.
           if (selectedAddressView!=null){
               CheckBox otherAddressCheckBox = selectedAddressView.findViewById(R.id.checkbox_shipping_address);
               otherAddressCheckBox.setChecked(false);
           } else {
               selectedAddressView = mShippingAddressListView.getChildAt(0);
               if (selectedAddressView!=null) {
                   CheckBox otherAddressCheckBox = selectedAddressView.findViewById(R.id.checkbox_shipping_address);
                   otherAddressCheckBox.setChecked(false);
               }
           }
            // Checking the box enables Continue and clears and locks the phone entry. Clearing the
            // text leaves Continue as set, because afterTextChanged does nothing while the box is
            // checked.
            if (b){
                mContinueBtn.setEnabled(true);
                mContinueBtn.setAlpha(1.0f);
                disableEnablePhoneNumberField(false);
                editPhoneNum.setText("");
            } else {
                // Unchecking disables Continue; selecting a row or typing a number can enable it
                // again.
                mContinueBtn.setEnabled(false);
                mContinueBtn.setAlpha(0.3f);
            }
        }
    }

    private AppCompatSpinner countryCodeSpinner;
    /**
     * Starts as +1. It is replaced with the trimmed spinner entry whenever an item is selected, or
     * when a row's saved code is matched.
     */
    private String mSelectedPhoneISDCode="+1";
    private LinearLayout mPhoneNumberLayout;
    private void initCountryCodeSpinner() {
        countryCodeSpinner = findViewById(R.id.selected_address_country_code_selector);
        countryCodeSpinner.setOnItemSelectedListener(this);
        // The getDrawable overload that takes a theme exists from API 21; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            countryCodeSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background, null));
        } else {
            countryCodeSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_background));
        }
        // The spinner shows Constants.COUNTRY_ISD_CODES directly, so spinner positions equal list
        // indexes. getIndexOfSelectedISD and onItemSelected rely on this.
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_item_edit_form, Constants.COUNTRY_ISD_CODES);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        countryCodeSpinner.setAdapter(adapter);
        countryCodeSpinner.setSelection(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if(adapterView.getId()==R.id.selected_address_country_code_selector){
            mSelectedPhoneISDCode=Constants.COUNTRY_ISD_CODES.get(i).trim();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Reacts only while the field has focus and the add-address box is off. Otherwise the
        // selection and checkbox handlers set Continue.
        if(!mAddAddressCheckBox.isChecked() && editPhoneNum.isFocused()){
            if(editable.length()>0){
                mContinueBtn.setEnabled(true);
                mContinueBtn.setAlpha(1.0f);
            }else{
                mContinueBtn.setEnabled(false);
                mContinueBtn.setAlpha(0.5f);
            }
        }
    }
}
