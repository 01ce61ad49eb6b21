/*
 * Lets the user edit a profile's primary address and an optional secondary address, filling the
 * form from the profile's address list and writing the edits back into those same Address objects.
 * onAttach stores the host callback, onCreateView builds every view through initView, and initView
 * ends with populateValues, which finds the primary and secondary entries and fills both halves of
 * the form. Each country field switches its half between a US state spinner and a free-text state
 * field, and the chosen state lives in mSelectedState or mSecondarySelectedState rather than in a
 * view. The base class calls isFormDataValid, which shows error labels and, only when nothing is
 * flagged, runs updateAddressModel and its setters. The plus/cross icon opens the secondary half,
 * closes an unsaved one locally, or asks the host to delete a saved one.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.inferfaces.DeleteProfileAddressCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.CountryAutoCompleteAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.States;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.Address;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One instance serves as click, item-click, text-watcher, suggestion-size and spinner listener for
 * both address halves, so each callback must work out which field fired, by view id or by which
 * field has focus.
 */
public class EditPrimaryAddressFragment extends BaseEditInfoFragment implements View.OnClickListener , AdapterView.OnItemClickListener, TextWatcher, CountryAutoCompleteAdapter.SuggestionListSizeListener, AdapterView.OnItemSelectedListener {

    /*Views*/
    private ImageView mCloseOpenSecondaryAddressImageView;
    /**
     * Container for the whole secondary half, shown by showSecondaryAddressView and hidden by
     * hideSecondaryAddressView or when the profile has no addresses.
     */
    private LinearLayout mSecondaryAddressLayout;
    // Primary country views
    private TextInputLayout mAddress2TextInputLayout;
    private TextInputLayout mAddressTextInputLayout;
    private TextInputLayout mStateTextInputLayout;
    /**
     * Holds the primary state spinner. It is visible only for the US, and always the opposite of
     * mStateTextInputLayout.
     */
    private RelativeLayout mProfileStateLayout;
    private RelativeLayout mSecondaryProfileStateLayout;
    private TextInputLayout mZipCodeTextInputLayout;
    private TextInputLayout mCityTextInputLayout;
    private AutoCompleteTextView mCountryAutoCompleteTextView;
    private TextInputEditText mAddressEditText;
    private TextInputEditText mAddress2EditText;
    private TextInputEditText mStateEditText;
    /**
     * Assigned only when statesList is non-null. Its entries are the "Select State" placeholder
     * followed by one state code per statesList element, so spinner position p maps to statesList
     * index p - 1.
     */
    private AppCompatSpinner mStateSpinner;
    private AppCompatSpinner mSecondaryStateSpinner;
    private TextInputEditText mCityEditText;
    private TextInputEditText mZipCodeEditText;
    private TextView mCityErrorText;
    private TextView mZipCodeErrorText;
    private TextView mCountryErrorText;
    private TextView mAddressErrorText;
    private TextView mStateErrorText;
    //Secondary Address country Views
    private TextInputLayout mSecondaryAddress2TextInputLayout;
    private AutoCompleteTextView mSecondaryCountryAutoCompleteTextView;
    private TextInputLayout mSecondaryAddressTextInputLayout;
    private TextInputLayout mSecondaryCityTextInputLayout;
    private TextInputLayout mSecondaryStateTextInputLayout;
    private TextInputLayout mSecondaryZipCodeTextInputLayout;
    private TextInputEditText mSecondaryAddressEditText;
    private TextInputEditText mSecondaryAddress2EditText;
    private TextInputEditText mSecondaryCityEditText;
    private TextInputEditText mSecondaryStateEditText;
    private TextInputEditText mSecondaryZipCodeEditText;
    private TextView mSecondaryCityErrorText;
    private TextView mSecondaryZipCodeErrorText;
    private TextView mSecondaryAddressErrorText;
    private TextView mSecondaryCountryErrorText;
    private TextView mSecondaryStateErrorText;

    /**
     * True while the secondary half is open. It picks the onClick branch and is one of the two
     * conditions for running secondary validation in isFormDataValid.
     */
    private boolean isSecondaryAddressPresent;

    /**
     * Country names shared by both auto-complete adapters. They must be loaded before
     * createCountryView and createSecondaryCountryView run.
     */
    private ArrayList<String> mIso2CountryStringList;
    private CountryAutoCompleteAdapter mCountriesAdapter;
    private CountryAutoCompleteAdapter mSecondaryCountriesAdapter;
     /**
      * States from the application object. When null, the spinners are never set up, and the
      * selection loops in populateValues stop before touching them.
      */
     private  ArrayList<States> statesList;

     /**
      * The primary state that will be saved. It is seeded from the model, set by the spinner
      * (where "Select State" means position 0), set by the text watcher while the state field has
      * focus, and overwritten from the text field in setPrimaryAddress for non-US countries.
      */
     private String mSelectedState;
    private String mSecondarySelectedState;

    /**
     * Either the elements found in the profile's address list by populateValues or new objects
     * made in updateAddressModel. Setters write straight into these objects, so the list sees the
     * edits without anything being put back.
     */
    private Address primaryAddress = null, secondaryAddress = null;

    /**
     * Host that performs the delete of a saved secondary address. It is set once in onAttach.
     */
    private DeleteProfileAddressCallBack mCallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallBack = (DeleteProfileAddressCallBack) context;
    }

    /**
     * Factory that hands both models to the base class's createDataBundle before the fragment is
     * shown.
     */
    public static EditPrimaryAddressFragment newInstance(ProfilePersonalInformation profilePersonalInformation, EmergencyContact emergencyContact) {

        EditPrimaryAddressFragment fragment = new EditPrimaryAddressFragment();
        createDataBundle(fragment, profilePersonalInformation, emergencyContact);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.profile_edit_primary_address_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * The order of steps matters. The country list loads before the adapters that use it,
     * statesList loads before the spinners that depend on it, and populateValues runs last because
     * it sets text and selections on views found earlier.
     */
    private void initView(View view) {
        mCloseOpenSecondaryAddressImageView = view.findViewById(R.id.closeOpenSecondaryAddressImageView);
        mSecondaryAddressLayout = view.findViewById(R.id.secondaryAddressLayout);
        mCloseOpenSecondaryAddressImageView.setOnClickListener(this);
        // Country autoComplete
        mIso2CountryStringList = Utility.getCountryNames();

        //Primary country view
        createCountryView(view);
        mAddressTextInputLayout = view.findViewById(R.id.addressTextInputLayout);
        mAddress2TextInputLayout = view.findViewById(R.id.address2TextInputLayout);
        TextView mCountryTextView = view.findViewById(R.id.countryTitleText);
        mAddressEditText = view.findViewById(R.id.addressEditText);
        mAddress2EditText = view.findViewById(R.id.address2EditText);
        mAddressErrorText = view.findViewById(R.id.addressErrorText);

        mCountryTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddressTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddress2TextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddressEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddress2EditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddressErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        //primary City
        mCityTextInputLayout = view.findViewById(R.id.input_layout_city);
        mCityEditText = view.findViewById(R.id.cityEditText);
        mCityErrorText = view.findViewById(R.id.cityErrorText);
        mCityTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mCityEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mCityErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        // primary Stateview
        mStateTextInputLayout = view.findViewById(R.id.input_layout_state);
        mProfileStateLayout =  view.findViewById(R.id.profile_state_layout);
        mSecondaryProfileStateLayout =  view.findViewById(R.id.secondary_profile_state_layout);
        mStateEditText = view.findViewById(R.id.stateEditText);
        // The shared watcher copies this field's text into mSelectedState, but only while the
        // field has focus.
        mStateEditText.addTextChangedListener(this);
        mStateErrorText = view.findViewById(R.id.stateErrorText);
        mStateTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mStateEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mStateErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        //primary zipcode
        mZipCodeTextInputLayout = view.findViewById(R.id.input_layout_zipcode);
        mZipCodeEditText = view.findViewById(R.id.zipCodeEditText);
        mZipCodeErrorText = view.findViewById(R.id.zipCodeErrorText);
        mZipCodeTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mZipCodeEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mZipCodeErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        //Secondary Address country view
        createSecondaryCountryView(view);
        TextView mCountryText = view.findViewById(R.id.secondaryCountryTitleText);
        mCountryText.setTypeface(GOTHAM_FONT_MEDIUM);

        mSecondaryAddress2TextInputLayout = view.findViewById(R.id.secondaryAddress2TextInputLayout);
        mSecondaryAddressTextInputLayout = view.findViewById(R.id.secondaryAddressTextInputLayout);
        mSecondaryAddressEditText = view.findViewById(R.id.secondaryAddressEditText);
        mSecondaryAddress2EditText = view.findViewById(R.id.secondaryAddress2EditText);
        mSecondaryAddressErrorText =  view.findViewById(R.id.secondaryAddressErrorText);
        mSecondaryAddressTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryAddress2TextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryAddressEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryAddress2EditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryAddressErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        //secondary City in secondary layout
        mSecondaryCityTextInputLayout =  view.findViewById(R.id.secondaryCityTextInputLayout);
        mSecondaryCityEditText = view.findViewById(R.id.secondaryCityEditText);
        mSecondaryCityErrorText =  view.findViewById(R.id.secondaryCityErrorText);
        mSecondaryCityTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryCityEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryCityErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        mSecondaryStateTextInputLayout =view.findViewById(R.id.secondaryStateTextInputLayout);
        mSecondaryStateEditText = view.findViewById(R.id.secondaryStateEditText);
        // The same watcher records typed text into mSecondarySelectedState, again only while this
        // field has focus.
        mSecondaryStateEditText.addTextChangedListener(this);
        mSecondaryStateErrorText =  view.findViewById(R.id.secondaryStateErrorText);
        mSecondaryStateTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryStateEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryStateErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        mSecondaryZipCodeTextInputLayout =view.findViewById(R.id.secondaryZipCodeTextInputLayout);
        mSecondaryZipCodeEditText = view.findViewById(R.id.secondaryZipCodeEditText);
        mSecondaryZipCodeErrorText = view.findViewById(R.id.secondaryZipCodeErrorText);
        statesList=OceanApplication .getInstance().getStates();
        mSecondaryZipCodeTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryZipCodeEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryZipCodeErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

       // With no state data, both spinner fields stay null. The US branches in populateValues
       // still switch the spinner layout to visible, but never call setSelection.
       if(statesList!=null){
           //StateSpinner
           mStateSpinner= view.findViewById(R.id.profileStateSelector);
           mSecondaryStateSpinner = view.findViewById(R.id.secondaryProfileStateSelector);
           mStateSpinner.setOnItemSelectedListener(this);
           mSecondaryStateSpinner.setOnItemSelectedListener(this);
           // The two-argument getDrawable that takes a theme exists only from API 21, so older
           // devices use the one-argument form.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               mStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
               mSecondaryStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
           } else {
               mStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
               mSecondaryStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
           }
           // One adapter backs both spinners. For three states, for example, its items are "Select
           // State", code0, code1, code2, and choosing the item at position 2 means statesList
           // index 1.
           SpinnerAdapter stateArrayAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_edit_form, getStatesName());
           stateArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
           mStateSpinner.setAdapter(stateArrayAdapter);
           mSecondaryStateSpinner.setAdapter(stateArrayAdapter);
       }

        // The form is filled only when the base class holds personal information. Otherwise every
        // field stays empty and the secondary half keeps its layout default.
        if(mPersonalInformation != null) {
           populateValues();
       }
    }

    /**
     * Builds the spinner items: the "Select State" placeholder at index 0, then each state code in
     * statesList order. onItemSelected and isFormDataValid rely on that placeholder text and on
     * the shift of one position. It needs statesList to be non-null.
     */
    private ArrayList<String> getStatesName() {
        ArrayList<String> statesListName=new ArrayList<>();
        statesListName.add(0, "Select State");
       for(int i = 0; i< statesList.size(); i++){
          statesListName.add( statesList.get(i).getStateCode());
       }
       return  statesListName;
    }

    /**
     * Threshold 1 shows suggestions from the first typed character. The adapter gets this fragment
     * as its SuggestionListSizeListener, whose getArrayCount shows or hides the country error.
     */
    private void createCountryView(View view) {
        mCountryAutoCompleteTextView = view.findViewById(R.id.countryAutoCompleteTextView);
        mCountryErrorText = view.findViewById(R.id.countryErrorText);
        mCountryAutoCompleteTextView.setOnItemClickListener(this);
        mCountryAutoCompleteTextView.addTextChangedListener(this);
        mCountryAutoCompleteTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mCountryErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        mCountriesAdapter = new CountryAutoCompleteAdapter(getContext(), R.layout.drop_down_text, mIso2CountryStringList, this);
        mCountryAutoCompleteTextView.setThreshold(1);
        mCountryAutoCompleteTextView.setAdapter(mCountriesAdapter);
        mCountryAutoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.auto_complete_drop_down));
    }

    /**
     * Same setup as the primary country field. Both adapters report to the one getArrayCount,
     * which tells the two fields apart by which one has focus.
     */
    private void createSecondaryCountryView(View view) {
        mSecondaryCountryAutoCompleteTextView = view.findViewById(R.id.secondaryCountryAutoCompleteTextView);
        mSecondaryCountryErrorText = view.findViewById(R.id.secondaryCountryErrorText);
        mSecondaryCountryAutoCompleteTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mSecondaryCountryErrorText.setTypeface(GOTHAM_FONT_MEDIUM);

        mSecondaryCountryAutoCompleteTextView.setOnItemClickListener(this);
        mSecondaryCountryAutoCompleteTextView.addTextChangedListener(this);

        mSecondaryCountriesAdapter = new CountryAutoCompleteAdapter(getContext(), R.layout.drop_down_text, mIso2CountryStringList, this);
        mSecondaryCountryAutoCompleteTextView.setThreshold(1);
        mSecondaryCountryAutoCompleteTextView.setAdapter(mSecondaryCountriesAdapter);
        mSecondaryCountryAutoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.auto_complete_drop_down));
    }

    /**
     * Scans every address. The last one flagged primary becomes primaryAddress, and the last
     * unflagged one becomes secondaryAddress. For a list of [home (primary), work, holiday],
     * primary is home and secondary is holiday. Setting text here does not change the state
     * variables, because the watcher acts only on a focused field.
     */
    private void populateValues(){
        if (mPersonalInformation.getAddresses() != null && mPersonalInformation.getAddresses().size() > 0) {

            for (int i = 0; i < mPersonalInformation.getAddresses().size(); i++) {
                if (mPersonalInformation.getAddresses().get(i).isPrimaryAddress()) {
                    primaryAddress = mPersonalInformation.getAddresses().get(i);

                } else {
                    secondaryAddress = mPersonalInformation.getAddresses().get(i);
                }
            }

            if (primaryAddress != null) {
                // Seeds the saved state from the model, so saving without touching the state field
                // keeps the stored value.
                mSelectedState = primaryAddress.getStateOrCounty();
                Utility.setCountryNameFromCountryCode(primaryAddress.getCountry(), mCountryAutoCompleteTextView);
                mAddressEditText.setText(primaryAddress.getAddress1());
                mAddress2EditText.setText(primaryAddress.getAddress2());
                mCityEditText.setText(primaryAddress.getCity());
                mZipCodeEditText.setText(primaryAddress.getPostCode());
                // A stored country code of exactly "US" chooses the spinner. The loop finds the
                // statesList index whose code equals the stored state and selects index + 1 to
                // skip the placeholder, so a match at index 4 selects position 5. With no match,
                // the spinner stays at its current position.
                if (!TextUtils.isEmpty(primaryAddress.getCountry()) && primaryAddress.getCountry().equals("US")) {
                    mProfileStateLayout.setVisibility(View.VISIBLE);
                    mStateTextInputLayout.setVisibility(View.GONE);
                   for(int i=0; statesList != null && i < statesList.size(); i++) {

                       if(!TextUtils.isEmpty(primaryAddress.getStateOrCounty()) && primaryAddress.getStateOrCounty().equals(statesList.get(i).getStateCode())){
                           mStateSpinner.setSelection(i+1);
                           break;
                       }
                   }

                } else {
                    // Any country other than the US keeps its state as free text in the text
                    // field.
                    mStateEditText.setText(primaryAddress.getStateOrCounty());
                    mProfileStateLayout.setVisibility(View.GONE);
                    mStateTextInputLayout.setVisibility(View.VISIBLE);
                }
            }
            if (secondaryAddress != null) {
                // Opening the section first sets isSecondaryAddressPresent, so the secondary half
                // is validated on save even if the user never touches the icon.
                showSecondaryAddressView();
                // An empty stored state leaves mSecondarySelectedState unchanged instead of
                // clearing it.
                if(!TextUtils.isEmpty(secondaryAddress.getStateOrCounty())) {
                    mSecondarySelectedState = secondaryAddress.getStateOrCounty();
                }
                Utility.setCountryNameFromCountryCode(secondaryAddress.getCountry(), mSecondaryCountryAutoCompleteTextView);
                mSecondaryAddressEditText.setText(secondaryAddress.getAddress1());
                mSecondaryAddress2EditText.setText(secondaryAddress.getAddress2());
                mSecondaryCityEditText.setText(secondaryAddress.getCity());
                mSecondaryZipCodeEditText.setText(secondaryAddress.getPostCode());
                if (!TextUtils.isEmpty(secondaryAddress.getCountry()) && secondaryAddress.getCountry().equals("US")) {
                    mSecondaryProfileStateLayout.setVisibility(View.VISIBLE);
                    mSecondaryStateTextInputLayout.setVisibility(View.GONE);
                    for(int i=0; statesList != null && i < statesList.size(); i++) {
                        if(!TextUtils.isEmpty(secondaryAddress.getStateOrCounty()) && secondaryAddress.getStateOrCounty().equals(statesList.get(i).getStateCode())){
                            mSecondaryStateSpinner.setSelection(i+1);
                            break;
                        }
                    }
                } else {
                    mSecondaryStateEditText.setText(secondaryAddress.getStateOrCounty());
                    mSecondaryProfileStateLayout.setVisibility(View.GONE);
                    mSecondaryStateTextInputLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null or empty address list hides the secondary half. isSecondaryAddressPresent
            // stays false, so the icon's next click opens it.
            mSecondaryAddressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.closeOpenSecondaryAddressImageView:
                if (isSecondaryAddressPresent){
                    if (secondaryAddress != null){
                        mCallBack.onClearAddressClick(mPersonalInformation.getGuestId(), secondaryAddress.getId());
                    }else {
                        hideSecondaryAddressView();
                    }
                }else {
                    showSecondaryAddressView();
                    mSecondaryZipCodeEditText.requestFocus();
                    mSecondaryZipCodeEditText.clearFocus();
                }
        }
    }

    /**
     * Removes secondaryAddress from the profile list, resets the flag, empties the secondary
     * fields and turns the icon back into a plus. Primary country focus is cleared before the
     * setText calls in clearSecondaryAddress, because those calls fire afterTextChanged through
     * the secondary watchers and should not trigger the primary-country branch.
     */
    public void hideSecondaryAddressView() {
        if (mPersonalInformation.getAddresses() != null) {
            mPersonalInformation.getAddresses().remove(secondaryAddress);
        }
        mCountryAutoCompleteTextView.clearFocus();
        this.isSecondaryAddressPresent = false;
        clearSecondaryAddress();
        this.mCloseOpenSecondaryAddressImageView.setImageResource(R.drawable.plus);
        mSecondaryAddressLayout.setVisibility(View.GONE);
    }

    /**
     * Marks the secondary half as open and shows the cross icon. It does not reset or fill any
     * field.
     */
    private void showSecondaryAddressView() {
        this.isSecondaryAddressPresent = true;
        this.mCloseOpenSecondaryAddressImageView.setImageResource(R.drawable.cross);
        mSecondaryAddressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mCountryAutoCompleteTextView.isFocused()) {
            // requireNonNull throws if the fragment has no context, for example once it is
            // detached.
            if(mCountryAutoCompleteTextView.getText().toString().trim().equals(Objects.requireNonNull(getContext()).getString(R.string.txt_usa_label) )){
                mProfileStateLayout.setVisibility(View.VISIBLE);
                mStateTextInputLayout.setVisibility(View.GONE);
            } else{
                mProfileStateLayout.setVisibility(View.GONE);
                mStateTextInputLayout.setVisibility(View.VISIBLE);
            }

        } else if (mSecondaryCountryAutoCompleteTextView.isFocused()) {
            if(mSecondaryCountryAutoCompleteTextView.getText().toString().trim().equals(Objects.requireNonNull(getContext()).getString(R.string.txt_usa_label) )){
                mSecondaryProfileStateLayout.setVisibility(View.VISIBLE);
                mSecondaryStateTextInputLayout.setVisibility(View.GONE);
            } else{
                mSecondaryProfileStateLayout.setVisibility(View.GONE);
                mSecondaryStateTextInputLayout.setVisibility(View.VISIBLE);
            }
        } else if(mStateEditText.isFocused()){
            // Free-text state entry becomes the saved primary state while the field is focused.
            mSelectedState=editable.toString();
        }
        else if(mSecondaryStateEditText.isFocused()){
            mSecondarySelectedState=editable.toString();
        }


    }

    @Override
    public void getArrayCount(int size) {
        if (mCountryAutoCompleteTextView != null && mCountryAutoCompleteTextView.hasFocus()) {
            if (mCountriesAdapter != null) {

                if (mCountryAutoCompleteTextView.length() > 0 && size == 0) {
                    mCountryErrorText.setVisibility(View.VISIBLE);
                } else {
                    mCountryErrorText.setVisibility(View.GONE);
                }
            }
        }

        if (mSecondaryCountryAutoCompleteTextView != null && mSecondaryCountryAutoCompleteTextView.hasFocus()) {
            if (mSecondaryCountriesAdapter != null) {

                if (mSecondaryCountryAutoCompleteTextView.length() > 0 && size == 0) {
                    mSecondaryCountryErrorText.setVisibility(View.VISIBLE);
                } else {
                    mSecondaryCountryErrorText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Empties the secondary fields that are also checked by isAllSecondaryFieldsEmpty. Each
     * setText on the country and state fields passes through afterTextChanged.
     */
    private void clearSecondaryAddress() {
        mSecondaryCountryAutoCompleteTextView.setText("");
        mSecondaryAddressEditText.setText("");
        mSecondaryCityEditText.setText("");
        mSecondaryStateEditText.setText("");
        mSecondaryZipCodeEditText.setText("");
    }


    private boolean isAllPrimaryFieldsEmpty() {
        return TextUtils.isEmpty(mCountryAutoCompleteTextView.getText()) &&
                TextUtils.isEmpty(mAddressEditText.getText()) &&
                TextUtils.isEmpty(mCityEditText.getText()) &&
                TextUtils.isEmpty(mStateEditText.getText()) &&
                TextUtils.isEmpty(mZipCodeEditText.getText());
    }

    private boolean isAllSecondaryFieldsEmpty() {
        return TextUtils.isEmpty(mSecondaryCountryAutoCompleteTextView.getText()) &&
                TextUtils.isEmpty(mSecondaryAddressEditText.getText()) &&
                TextUtils.isEmpty(mSecondaryCityEditText.getText()) &&
                TextUtils.isEmpty(mSecondaryStateEditText.getText()) &&
                TextUtils.isEmpty(mSecondaryZipCodeEditText.getText());
    }

    @Override
    public boolean isFormDataValid() {
        if (isAllPrimaryFieldsEmpty() && isAllSecondaryFieldsEmpty()) {
            updateAddressModel();
            return true;
        } else {
            if (!isAllPrimaryFieldsEmpty()) {
                mCountryErrorText.setVisibility(!isCountryExist(mCountryAutoCompleteTextView) ? View.VISIBLE : View.GONE);
                mAddressErrorText.setVisibility(TextUtils.isEmpty(mAddressEditText.getText()) ? View.VISIBLE : View.GONE);
                mCityErrorText.setVisibility(TextUtils.isEmpty(mCityEditText.getText()) ? View.VISIBLE : View.GONE);
                if(isCountryUS(mCountryAutoCompleteTextView.getText().toString().trim())){
                    // A US address needs a real state. "Select State" is the value onItemSelected
                    // stores for spinner position 0.
                    if(TextUtils.isEmpty(mSelectedState) || mSelectedState.equals("Select State")){
                        mStateErrorText.setVisibility(View.VISIBLE);
                        // This early return skips the zip check and the scroll, so the zip label
                        // keeps whatever visibility the previous run gave it.
                        return false;
                    } else{
                        mStateErrorText.setVisibility(View.GONE);
                    }
                }
                mZipCodeErrorText.setVisibility(TextUtils.isEmpty(mZipCodeEditText.getText()) ? View.VISIBLE : View.GONE);

                if (mCountryErrorText.getVisibility() == View.VISIBLE || mAddressErrorText.getVisibility() == View.VISIBLE ||
                        mCityErrorText.getVisibility() == View.VISIBLE || mStateErrorText.getVisibility() == View.VISIBLE ||
                        mZipCodeErrorText.getVisibility() == View.VISIBLE) {

                    scrollToPrimaryAddressEmptyField();
                    return false;
                }
            }
            // The secondary half is validated only when its section is open and at least one of
            // its checked fields holds text. A closed section is never validated, even if it holds
            // text.
            if (isSecondaryAddressPresent && !isAllSecondaryFieldsEmpty()) {

                mSecondaryCountryErrorText.setVisibility(!isCountryExist(mSecondaryCountryAutoCompleteTextView) ? View.VISIBLE : View.GONE);
                mSecondaryAddressErrorText.setVisibility(TextUtils.isEmpty(mSecondaryAddressEditText.getText()) ? View.VISIBLE : View.GONE);
                mSecondaryCityErrorText.setVisibility(TextUtils.isEmpty(mSecondaryCityEditText.getText()) ? View.VISIBLE : View.GONE);
                if(isCountryUS(mSecondaryCountryAutoCompleteTextView.getText().toString().trim())){
                    if(TextUtils.isEmpty(mSecondarySelectedState) || mSecondarySelectedState.equals("Select State")){
                        mSecondaryStateErrorText.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                      mSecondaryStateErrorText.setVisibility(View.GONE);
                    }
                }
                mSecondaryZipCodeErrorText.setVisibility(TextUtils.isEmpty(mSecondaryZipCodeEditText.getText()) ? View.VISIBLE : View.GONE);

                if (mSecondaryCountryErrorText.getVisibility() == View.VISIBLE || mSecondaryAddressErrorText.getVisibility() == View.VISIBLE ||
                        mSecondaryCityErrorText.getVisibility() == View.VISIBLE || mSecondaryZipCodeErrorText.getVisibility() == View.VISIBLE ||
                        mSecondaryStateErrorText.getVisibility() == View.VISIBLE) {

                    scrollToSecondaryAddressEmptyField();
                    return false;
                }
            }
            // Reached only when no visible error label stopped validation, so the model is written
            // only from data that passed.
            updateAddressModel();
            return true;
        }
    }

    /**
     * A case-insensitive match against the txt_usa_label string. Callers trim the text before
     * passing it in.
     */
    private boolean isCountryUS(String countryName) {
       return countryName.equalsIgnoreCase(getString(R.string.txt_usa_label));
    }

    /**
     * Does nothing without personal information. A new primary address is marked primary and added
     * to an existing non-empty list here, or placed in a new list below. A secondary address is
     * written only when some checked secondary field has text, and by then getAddresses is
     * non-null. For example, a profile with no addresses and only the primary filled ends with a
     * list holding that one new primary.
     */
    private void updateAddressModel() {
        if (mPersonalInformation != null) {
            if (primaryAddress == null) {
                primaryAddress = new Address();
                primaryAddress.setPrimaryAddress(true);
                if (mPersonalInformation.getAddresses() != null && mPersonalInformation.getAddresses().size() > 0) {
                    mPersonalInformation.getAddresses().add(primaryAddress);
                }
            }
            setPrimaryAddress();
            List<Address> addresses = mPersonalInformation.getAddresses();
            // A new list is created, and the primary added to it, only when the list is null or
            // empty. Otherwise the list is left as it is, and the primary is the element found in
            // populateValues or added above.
            if (addresses == null || addresses.size() == 0) {
                addresses = new ArrayList<>();
                addresses.add(primaryAddress);
                mPersonalInformation.setAddresses(addresses);
            }

            if (!isAllSecondaryFieldsEmpty()) {
                if (secondaryAddress == null) {
                    secondaryAddress = new Address();
                    setSecondaryAddress();
                    mPersonalInformation.getAddresses().add(secondaryAddress);
                } else {
                    setSecondaryAddress();
                }
            }
        }
    }

    /**
     * Only non-empty trimmed values are copied, so a field left blank keeps whatever the model
     * already held. The country's display text is turned into a code through
     * Utility.getCountryCode before it is stored.
     */
    private void setPrimaryAddress() {
        // For a non-US country the state comes from the state text field. An empty field drops any
        // state code left over from an earlier US spinner choice, so setStateOrCounty below is skipped.
        if(!isCountryUS(mCountryAutoCompleteTextView.getText().toString().trim())){
            mSelectedState=mStateEditText.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(mAddressEditText.getText().toString().trim())) {
            primaryAddress.setAddress1(mAddressEditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mAddress2EditText.getText().toString().trim())) {
            primaryAddress.setAddress2(mAddress2EditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mCityEditText.getText().toString().trim())) {
            primaryAddress.setCity(mCityEditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mSelectedState)) {
            primaryAddress.setStateOrCounty(mSelectedState);
        }

        if (!TextUtils.isEmpty(mZipCodeEditText.getText().toString().trim())) {
            primaryAddress.setPostCode(mZipCodeEditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mCountryAutoCompleteTextView.getText().toString())) {
            primaryAddress.setCountry(Utility.getCountryCode(mCountryAutoCompleteTextView.getText().toString()));
        }
    }

    /**
     * Focuses the first flagged field in the order country, address, state, city, zip. That order
     * differs from the order in which isFormDataValid sets the labels. A field that already has
     * focus is cleared first, so the following requestFocus is a real change of focus rather than
     * a request on a view that is already focused.
     */
    private void scrollToPrimaryAddressEmptyField() {
        if (mCountryErrorText.getVisibility() == View.VISIBLE) {
            if(mCountryAutoCompleteTextView.hasFocus()){
                mCountryAutoCompleteTextView.clearFocus();
            }
            mCountryAutoCompleteTextView.requestFocus();
        } else if (mAddressErrorText.getVisibility() == View.VISIBLE) {
            if(mAddressEditText.hasFocus()){
                mAddressEditText.clearFocus();
            }
            mAddressTextInputLayout.requestFocus();
        } else if (mStateErrorText.getVisibility() == View.VISIBLE) {
            if(mStateEditText.hasFocus()){
                mStateEditText.clearFocus();
            }
            mStateTextInputLayout.requestFocus();
        } else if (mCityErrorText.getVisibility() == View.VISIBLE){
            if(mCityEditText.hasFocus()){
                mCityEditText.clearFocus();
            }
            mCityTextInputLayout.requestFocus();
        } else if (mZipCodeErrorText.getVisibility() == View.VISIBLE){
            if(mZipCodeEditText.hasFocus()){
                mZipCodeEditText.clearFocus();
            }
            mZipCodeTextInputLayout.requestFocus();
        }
    }

    /**
     * Same focusing logic as the primary version, applied to the secondary fields in the order
     * country, address, state, city, zip.
     */
    private void scrollToSecondaryAddressEmptyField() {
        if (mSecondaryCountryErrorText.getVisibility() == View.VISIBLE) {
            if(mSecondaryCountryAutoCompleteTextView.hasFocus()){
                mSecondaryCountryAutoCompleteTextView.clearFocus();
            }
            mSecondaryCountryAutoCompleteTextView.requestFocus();
        } else if (mSecondaryAddressErrorText.getVisibility() == View.VISIBLE) {
            if(mSecondaryAddressEditText.hasFocus()){
                mSecondaryAddressEditText.clearFocus();
            }
            mSecondaryAddressTextInputLayout.requestFocus();
        } else if (mSecondaryStateErrorText.getVisibility() == View.VISIBLE) {
            if(mSecondaryStateEditText.hasFocus()){
                mSecondaryStateEditText.clearFocus();
            }
            mSecondaryStateTextInputLayout.requestFocus();
        }else if (mSecondaryCityErrorText.getVisibility() == View.VISIBLE){
            if(mSecondaryCityEditText.hasFocus()){
                mSecondaryCityEditText.clearFocus();
            }
            mSecondaryCityTextInputLayout.requestFocus();
        } else if (mSecondaryZipCodeErrorText.getVisibility() == View.VISIBLE){
            if(mSecondaryZipCodeEditText.hasFocus()){
                mSecondaryZipCodeEditText.clearFocus();
            }
            mSecondaryZipCodeTextInputLayout.requestFocus();
        }

    }

    /**
     * Like setPrimaryAddress, except that address, address 2, city and zip are tested for
     * emptiness before trimming. A field holding only spaces therefore passes the test and stores
     * an empty string. An empty country field sets the country to an empty string instead of
     * keeping the old one.
     */
    private void setSecondaryAddress() {
        if(!isCountryUS(mSecondaryCountryAutoCompleteTextView.getText().toString().trim())){
           mSecondarySelectedState=mSecondaryStateEditText.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(mSecondaryAddressEditText.getText().toString())) {
            secondaryAddress.setAddress1(mSecondaryAddressEditText.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(mSecondaryAddress2EditText.getText().toString())) {
            secondaryAddress.setAddress2(mSecondaryAddress2EditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mSecondaryCityEditText.getText().toString())) {
            secondaryAddress.setCity(mSecondaryCityEditText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mSecondarySelectedState)) {
            secondaryAddress.setStateOrCounty(mSecondarySelectedState);
        }

        if (!TextUtils.isEmpty(mSecondaryZipCodeEditText.getText().toString())) {
            secondaryAddress.setPostCode(mSecondaryZipCodeEditText.getText().toString().trim());
        }

        if(!TextUtils.isEmpty(mSecondaryCountryAutoCompleteTextView.getText().toString().trim())){
            secondaryAddress.setCountry(Utility.getCountryCode(mSecondaryCountryAutoCompleteTextView.getText().toString()));
        } else {
            secondaryAddress.setCountry("");
        }
    }


    /**
     * Succeeds only on an exact, case-sensitive match between the trimmed text and a country name
     * from the application list. For example, "france" fails where "France" matches.
     */
    private boolean isCountryExist(AutoCompleteTextView textView) {
        boolean doesCountryExist = false;

        for (int i = 0; i < getCountryName().size(); i++) {
            if (getCountryName().get(i).equals(textView.getText().toString().trim())) {
                doesCountryExist = true;
                break;
            }
        }
        return doesCountryExist;
    }

    /**
     * Builds a new list of display names from the application's countries on every call. It does
     * not use mIso2CountryStringList, so the name lists used for suggestions and for validation
     * come from different sources.
     */
    private ArrayList<String> getCountryName() {
        ArrayList<String> iso2CountryStringList = new ArrayList<>();
        ArrayList<Countries> countries = OceanApplication.getInstance().getCountries();

        for (int i = 0; i < countries.size(); i++) {
            iso2CountryStringList.add(countries.get(i).getCountryName());
        }
        return iso2CountryStringList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getId() == R.id.profileStateSelector){
            if(pos == 0) {
                mSelectedState="Select State";
            } else {
                mSelectedState = statesList.get(pos-1).getStateCode();
            }
        } else if (parent.getId() == R.id.secondaryProfileStateSelector) {
            if (pos == 0) {
                mSecondarySelectedState = "Select State";
            } else {
                mSecondarySelectedState = statesList.get(pos - 1).getStateCode();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing ;
    }
}
