/*
 * Collects a payment card and billing address, keeps the add button enabled only while every field
 * passes its check, then encrypts the card number and expiry with an RSA public key and posts them
 * as JSON to add the card. onCreate reads the dashboard's public-key model and the country list,
 * initView wires the fields and watchers, and setSpinners fills the country spinner, whose
 * selection decides whether the state comes from a second spinner or a free-text field. On submit,
 * onClick checks the card length and expiry, then encryptAndAddPayment uses a public key cached in
 * shared preferences or asks the network controller for one, whose success callback caches it and
 * encrypts. Results and failures return through onSuccess and onError, which close the screen or
 * offer a retry.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.States;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.AddPaymentModel;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PublicKeyModel;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.CustomLinkMovementMethod;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.RSAEncryption;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.SharedPreferenceManager;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * This class is used to add payment from profile
 */
public class AddPaymentProfileActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener, CompoundButton.OnCheckedChangeListener  {

    /**
     * Shared network singleton; it supplies the dashboard data, the Gson instance, the logged-in
     * user id and both API calls, with this activity as the response listener.
     */
    private NetworkController mNetworkController;
    private MedallionDashBoard mMedallionDashBoard;
    private SharedPreferenceManager mSharedPreferences;
    private EditText mCardNumberEditText;
    private Button mAddPaymentButton;
    private Spinner mCountrySpinner;
    private EditText mExpMonthEditText;
    private EditText mExpYearEditText;
    /**
     * The card values are captured as trimmed text in onClick; encryptCardDetails and the payload
     * builder read them, so they must be set before encryption runs, including on a retry.
     */
    private String mCardNumber;
    private String mCardExpiryMonth;
    private String mCardExpiryYear;
    /**
     * Country list from the application; its order matches countriesArrayList, so a spinner
     * position indexes straight into it.
     */
    private ArrayList<Countries> mCountryList;
    /**
     * Key body produced by formatRawPublicKey from the cached or fetched key; encryptCardDetails
     * passes its bytes to RSAEncryption.
     */
    private String PUBLIC_KEY_BASE64_ENCODED;
    private PublicKeyModel mPublicKeyModel;
    private TextInputEditText mNameOnCardEditText;
    private TextInputEditText mStreetEditText;
    private TextInputEditText mCityEditText;
    private TextInputEditText mPostalCodeEditText;
    /**
     * ISO2 code of the selected country, set by the country spinner listener and sent as the
     * billing country.
     */
    private String mCountryISO2Name;
    /**
     * State value sent in the billing address; written by the state spinner listener and also as a
     * side effect of isValidState.
     */
    private String mStateName;
    private ArrayList<String> countriesArrayList = new ArrayList<>();
    private RelativeLayout mStateSpinnerLayoutContainer;
    /**
     * Messages from the last submit's checks; an empty string means that check passed.
     */
    private String validationCardExpiryDateMsg;
    private String validationCardNumberMsg;
    private CheckBox mAgreeTermsConditionsCheckBox;
    private TextView mTermsConditionsText;
    private TextInputEditText mStateEditText;
    private Spinner mStateSpinner;
    /**
     * Spinner labels for the current country's states, with a placeholder at index 0; null when
     * the country has no state list, which switches isValidState to the text field.
     */
    private ArrayList<String> statesArrayList = new ArrayList<>();
    private TextInputLayout mStateEditTextContainer;
    /**
     * Handler used to debounce card-number typing; it is created with the activity, so the posted
     * check runs on that thread's looper.
     */
    private Handler typingIndicatorHandler = new Handler();
    /**
     * Debounce delay in milliseconds: the terms text is updated only after 700 ms pass without a
     * new card-number change.
     */
    long delay = 700;
    /**
     * Shared-preferences key under which the raw public key string is cached, so a later submit
     * can skip the key request.
     */
    private final String PUBLIC_KEY_PREF = "PUBLIC_KEY";

    /**
     * Order matters here: the dashboard and country data are read before initView, and setSpinners
     * runs after initView because it uses the spinner and container views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_profile);
        mNetworkController = NetworkController.getInstance();
        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        // The public-key model is read here at start and read again in onSuccess after a key
        // fetch.
        mPublicKeyModel = mMedallionDashBoard.getPublicKey();
        mCountryList = OceanApplication.getInstance().getCountries();
        mSharedPreferences = SharedPreferenceManager.getInstance(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        setSpinners();
        showBackButton(true);
    }

    /**
     * Returns the position of the first country whose ISO2 code equals the default code, or 0 if
     * none matches, so the spinner starts on the default country when the list contains it.
     */
    private int getIndex() {
        for (int i = 0; i < mCountryList.size(); i++) {
            if (mCountryList.get(i).getIso2().equals(Constants.DEFAULT_COUNTRY_ISO2_CODE)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Initializes country spinner
     */
    private void setSpinners() {

        // Names are added in list order so spinner position i names mCountryList entry i.
        for (int i=0;i<mCountryList.size();i++){
            countriesArrayList.add(mCountryList.get(i).getCountryName());
        }
         final SpinnerAdapter countrySpinnerAdapter = new SpinnerAdapter(AddPaymentProfileActivity.this, R.layout.spinner_item_edit_form, countriesArrayList);
            countrySpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                mCountrySpinner.setAdapter(countrySpinnerAdapter);
                mCountrySpinner.setSelection(getIndex());

        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each country change records its ISO2 code; a country with a state list gets the
                // state spinner, while one without clears statesArrayList, hides the spinner and
                // shows the free-text state field, then rechecks the button because the state rule
                // has changed.
                mCountryISO2Name = mCountryList.get(position).getIso2();
                if (mCountryList.get(position).getStatesList() != null){
                    bindStateSpinnerAdapter(mCountryList.get(position).getStatesList());
                }else {
                    statesArrayList = null;
                    mStateSpinnerLayoutContainer.setVisibility(View.GONE);
                    mStateEditTextContainer.setVisibility(View.VISIBLE);
                    enableAddPaymentButton();
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes statesArrayList, whose index 0 is the placeholder, so
                // picking it stores the placeholder text, though isValidState still rejects
                // position 0.
                mStateName = statesArrayList.get(position);
                enableAddPaymentButton();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Replaces the state spinner's items with the given country's state codes and swaps the
     * free-text state field for the spinner; the button is recomputed when the state spinner
     * reports a selection, not here.
     */
    private void bindStateSpinnerAdapter(ArrayList<States> stateLists) {

        statesArrayList = getStatesName(stateLists);

        SpinnerAdapter countrySpinnerAdapter = new SpinnerAdapter(AddPaymentProfileActivity.this, R.layout.spinner_item_edit_form, statesArrayList);
        countrySpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mStateSpinner.setAdapter(countrySpinnerAdapter);
        mStateSpinnerLayoutContainer.setVisibility(View.VISIBLE);
        mStateEditTextContainer.setVisibility(View.GONE);
    }

    /**
     * Builds spinner labels: the placeholder "Select State" at index 0, then each state's code, so
     * a list of three states yields four labels and spinner position p maps to state p-1.
     */
    private ArrayList<String> getStatesName(ArrayList<States> statesArrayList){
        ArrayList<String> mStateList = new ArrayList<>();

        mStateList.add(0,"Select State");
        for (int i=0;i<statesArrayList.size();i++){
            mStateList.add(statesArrayList.get(i).getStateCode());
        }

        return mStateList;
    }
    /**
     * Looks up every view, applies error styles and fonts, starts with the state text field hidden
     * and the add button disabled at 30% opacity, and attaches watchers so each edit reruns the
     * form check.
     */
    @SuppressLint(value = "SetTextI18n")
    private void initView(){
        TextView mTitleAddPayment = findViewById(R.id.txt_medallion_pay_profile);
        TextView mTxtCards = findViewById(R.id.txt_cards_supported_profile);
        mAddPaymentButton = findViewById(R.id.addPaymentButtonProfile);
        TextView mTxtCardNumber = findViewById(R.id.txt_card_number_profile);
        mCardNumberEditText = findViewById(R.id.cardNumberEditTextProfile);
        TextView mTxtExpDate = findViewById(R.id.txt_expiry_date_profile);
        mExpMonthEditText = findViewById(R.id.expMonthEditTextProfile);
        mExpYearEditText = findViewById(R.id.expYearEditTextProfile);
        mCountrySpinner = findViewById(R.id.paymentCountrySelectorProfile);
        mNameOnCardEditText = findViewById(R.id.input_name_on_card_profile);
        mStreetEditText = findViewById(R.id.input_street_profile);
        mCityEditText = findViewById(R.id.input_city_profile);
        mStateSpinner = findViewById(R.id.paymentStateSelectorProfile);
        mStateSpinnerLayoutContainer = findViewById(R.id.selectStateContainerProfile);
        mPostalCodeEditText = findViewById(R.id.input_postal_code_profile);
        mAgreeTermsConditionsCheckBox = findViewById(R.id.checkbox_agree_terms_profile);
        mTermsConditionsText = findViewById(R.id.txt_terms_conditions_profile);
        mStateEditText = findViewById(R.id.input_state_profile);
        mStateEditTextContainer = findViewById(R.id.input_layout_state_profile);
        TextView mTxtState = findViewById(R.id.txt_state_label_profile);
        TextView mTxtCountry = findViewById(R.id.txt_country_label_profile);
        TextInputLayout nameOnCardTextInputContainer = findViewById(R.id.input_layout_name_on_card_profile);
        nameOnCardTextInputContainer.setErrorTextAppearance(R.style.error_appearance);
        TextInputLayout streetTextInputContainer = findViewById(R.id.input_layout_street_profile);
        streetTextInputContainer.setErrorTextAppearance(R.style.error_appearance);
        TextInputLayout cityTextInputContainer = findViewById(R.id.input_layout_city_profile);
        cityTextInputContainer.setErrorTextAppearance(R.style.error_appearance);
        mStateEditTextContainer.setErrorTextAppearance(R.style.error_appearance);
        TextInputLayout postalCodeTextInputContainer = findViewById(R.id.input_layout_postal_code_profile);
        postalCodeTextInputContainer.setErrorTextAppearance(R.style.error_appearance);

        nameOnCardTextInputContainer.setTypeface(GOTHAM_FONT_MEDIUM);
        streetTextInputContainer.setTypeface(GOTHAM_FONT_MEDIUM);
        cityTextInputContainer.setTypeface(GOTHAM_FONT_MEDIUM);
        mStateEditTextContainer.setTypeface(GOTHAM_FONT_MEDIUM);
        postalCodeTextInputContainer.setTypeface(GOTHAM_FONT_MEDIUM);
        mTermsConditionsText.setMovementMethod(CustomLinkMovementMethod.getMethodInstance(this));
        mStateEditTextContainer.setVisibility(View.GONE);
        mStateEditText.setTypeface(GOTHAM_FONT_BOOK);
        mTxtCards.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtCountry.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtState.setTypeface(GOTHAM_FONT_MEDIUM);
        mTitleAddPayment.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtCardNumber.setTypeface(GOTHAM_FONT_MEDIUM);
        mCardNumberEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtExpDate.setTypeface(GOTHAM_FONT_MEDIUM);
        mExpMonthEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mExpYearEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mNameOnCardEditText.setTypeface(GOTHAM_FONT_BOOK);
        mStreetEditText.setTypeface(GOTHAM_FONT_BOOK);
        mCityEditText.setTypeface(GOTHAM_FONT_BOOK);
        mPostalCodeEditText.setTypeface(GOTHAM_FONT_BOOK);
        mAgreeTermsConditionsCheckBox.setTypeface(GOTHAM_FONT_MEDIUM);
        mTermsConditionsText.setTypeface(GOTHAM_FONT_BOOK);
        mAddPaymentButton.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddPaymentButton.setOnClickListener(this);
        // The button stays disabled until enableAddPaymentButton finds the whole form valid.
        mAddPaymentButton.setEnabled(false);
        mAddPaymentButton.setAlpha(0.3f);
        mCardNumberEditText.requestFocus();
        mCardNumberEditText.setFocusableInTouchMode(true);
        mExpMonthEditText.setFocusableInTouchMode(true);
        mExpYearEditText.setFocusableInTouchMode(true);
        mPostalCodeEditText.setFocusableInTouchMode(true);
        mCityEditText.setFocusableInTouchMode(true);
        mStreetEditText.setFocusableInTouchMode(true);
        mNameOnCardEditText.setFocusableInTouchMode(true);
        // Both expiry fields share one watcher, which only rechecks the button; range checks on
        // month and year wait until onClick.
        mExpMonthEditText.addTextChangedListener(cardExpiryTextWatcher);
        mExpYearEditText.addTextChangedListener(cardExpiryTextWatcher);
        mCardNumberEditText.addTextChangedListener(cardNumberTextWatcher);
        mNameOnCardEditText.addTextChangedListener(nameOnCardTextWatcher);
        mStreetEditText.addTextChangedListener(streetTextWatcher);
        mCityEditText.addTextChangedListener(cityTextWatcher);
        mStateEditText.addTextChangedListener(stateTextWatcher);
        mPostalCodeEditText.addTextChangedListener(postalCodeTextWatcher);
        mAgreeTermsConditionsCheckBox.setOnCheckedChangeListener(AddPaymentProfileActivity.this);
    }

    private boolean isValidNameOnCard(){
        // Trimmed text must be non-empty: letters, digits, space, apostrophe, hyphen and period.
        return (mNameOnCardEditText.getText().toString().trim().length()>0&& Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", mNameOnCardEditText.getText().toString().trim()));
    }

    /**
     * Valid when the trimmed text is non-empty and the whole of it matches the pattern.
     */
    private boolean isValidStreet(){
        return (mStreetEditText.getText().toString().trim().length()>0&& Pattern.matches("^[a-zA-Z0-9 '-.]*$", mStreetEditText.getText().toString().trim()));
    }
    private boolean isValidCity(){
        return (mCityEditText.getText().toString().trim().length()>0 && Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", mCityEditText.getText().toString().trim()));
    }
    /**
     * The postal code only needs to be non-empty after trimming; no format is checked.
     */
    private boolean isValidPostalCode(){
        return (mPostalCodeEditText.getText().toString().trim().length()>0);
    }

    /**
     * Requires a position above 0, so the country at index 0 never counts as chosen.
     */
    private boolean isValidCountry(){
        return (mCountrySpinner.getSelectedItemPosition()>0);
    }

    /**
     * Besides validating, stores the current state into mStateName: the selected spinner label
     * when the country has states, where position 0 is the placeholder and fails, otherwise the
     * trimmed free text, which must be non-empty and match the pattern.
     */
    private boolean isValidState(){
        if(statesArrayList != null && statesArrayList.size() > 0) {
            mStateName = statesArrayList.get(mStateSpinner.getSelectedItemPosition());
            return mStateSpinner.getSelectedItemPosition()<=0?false:true;
        } else {
            mStateName = mStateEditText.getText().toString().trim();
            return (mStateEditText.getText().toString().trim().length()>0 && Pattern.matches("^[a-zA-Z0-9 '\\-.]*$", mStateEditText.getText().toString().trim()));
        }
    }

    /**
     * Only non-emptiness is checked here; the minimum length is checked in onClick through
     * validateCardNumber.
     */
    private boolean isValidCardNumber(){
        return (mCardNumberEditText.getText().toString().trim().length()>0);
    }

    private boolean isValidCardExpiry(){
        return (mExpMonthEditText.getText().toString().trim().length() > 0 && mExpYearEditText.getText().toString().trim().length() > 0);
    }
    /**
     * Called by every field watcher, both spinners and the checkbox; the button is drawn at full
     * opacity when valid and at 0.3 otherwise.
     */
    public void enableAddPaymentButton(){
        boolean b = isFormValidated();
        mAddPaymentButton.setEnabled(b);
        mAddPaymentButton.setAlpha(b?1f:0.3f);
    }
    /**
     * The checks short-circuit left to right, so isValidState, and its update of mStateName, only
     * runs when name, street, city, postal code and country already pass.
     */
    private boolean isFormValidated(){
        return (isValidNameOnCard()&&isValidStreet()&&isValidCity()&&isValidPostalCode()&&isValidCountry()&&isValidState()&&isValidCardNumber()&&isValidCardExpiry()&&mAgreeTermsConditionsCheckBox.isChecked());
    }
    /**
     * True once the placeholder in the terms text has been replaced by real digits; later edits
     * then swap digits instead of looking for the placeholder.
     */
    private boolean isCardNumberEdited = false;
    /**
     * Puts the last four characters of the card number into the terms text; the length check of 4
     * keeps the substring start at zero or more. The first time, the placeholder constant is
     * replaced and the flag set; afterwards all digits in the terms text are gathered into one
     * string and replaced, so a text showing 1234, with a new number ending in 5678, then shows
     * 5678.
     */
    private void changeTermsConditionsText(){
        if(isValidCardNumber()){
            if(mCardNumberEditText.getText().toString().length()>=4){
                if(isCardNumberEdited){
                    if(!mCardNumberEditText.getText().toString().contains(Constants.CARD_NUMBER_LAST_DIGITS)) {
                        StringBuilder sb = new StringBuilder();
                        for (char c : mTermsConditionsText.getText().toString().toCharArray()) {
                            if (Character.isDigit(c)) {
                                sb.append(c);
                            }
                        }
                        String str = mTermsConditionsText.getText().toString().replace(sb.toString(),  mCardNumberEditText.getText().toString().substring(mCardNumberEditText.getText().toString().length()-4,mCardNumberEditText.getText().toString().length()));
                        mTermsConditionsText.setText(str);
                    }
                }else {
                    if(mTermsConditionsText.getText().toString().contains(Constants.CARD_NUMBER_LAST_DIGITS)) {
                        String s = mTermsConditionsText.getText().toString().replace(Constants.CARD_NUMBER_LAST_DIGITS, mCardNumberEditText.getText().toString().substring(mCardNumberEditText.getText().toString().length()-4,mCardNumberEditText.getText().toString().length()));
                        mTermsConditionsText.setText(s);
                        isCardNumberEdited = true;
                    }
                }
            }
        }
    }

    /**
     * Uses the cached raw key when present, formatting it and encrypting at once; otherwise it
     * requests the key and encryption continues in onSuccess. The retry dialog also calls this.
     */
    private void encryptAndAddPayment(){
        if (mSharedPreferences != null && mSharedPreferences.containsKey(PUBLIC_KEY_PREF)) {
            PUBLIC_KEY_BASE64_ENCODED = formatRawPublicKey(mSharedPreferences.getString(PUBLIC_KEY_PREF));
            encryptCardDetails();
        } else {
            callPublicKeyApi();
        }
    }

    /**
     * Captures the trimmed card fields, computes both messages, and shows the card-number message
     * first; the expiry message shows only when the number passes, and encryption starts only when
     * both are empty.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.addPaymentButtonProfile) {
            mCardNumber = mCardNumberEditText.getText().toString().trim();
            mCardExpiryMonth = mExpMonthEditText.getText().toString().trim();
            mCardExpiryYear = mExpYearEditText.getText().toString().trim();
            validationCardExpiryDateMsg = validateCardExpiryDate(Integer.parseInt(mCardExpiryYear), Integer.parseInt(mCardExpiryMonth));
            // The length passed is that of the untrimmed text, while mCardNumber above is trimmed.
            validationCardNumberMsg = validateCardNumber(mCardNumberEditText.getText().toString().length());


            if (!TextUtils.isEmpty(validationCardNumberMsg)) {
                showCardErrorDialog(validationCardNumberMsg);
            } else {

                if (!TextUtils.isEmpty(validationCardExpiryDateMsg)) {
                    showCardErrorDialog(validationCardExpiryDateMsg);
                } else {
                    encryptAndAddPayment();
                }
            }
        } else if (viewId == R.id.img_back) {
            finish();
        }
    }

    /**
     * Shows the message in the shared medallion dialog; OK dismisses it and clears both stored
     * messages, which onClick recomputes on the next submit anyway.
     */
    private void showCardErrorDialog(String message) {
        final Dialog dialog = new Dialog(AddPaymentProfileActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        Utility.showMedallionDialog(AddPaymentProfileActivity.this, getString(R.string.please_review), message,
                getString(R.string.ok_button), dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        validationCardExpiryDateMsg = Constants.EMPTY_STRING;
                        validationCardNumberMsg = Constants.EMPTY_STRING;
                    }
                });
    }

    /**
     * The parameter holds the card number's length; a length below the min_length_12 integer
     * resource yields the invalid-number message, any other length an empty string.
     */
    private String validateCardNumber(int cardNumber) {
        String validationMessage = Constants.EMPTY_STRING;
        int minimum_length_12 = getResources().getInteger(R.integer.min_length_12);
        if (cardNumber < minimum_length_12) {
            validationMessage = getString(R.string.card_invalid_number);
        }
        return validationMessage;
    }

    /**
     * Compares after normalizeYear, so a two-digit year is first widened to four digits before the
     * check.
     */
    private boolean isPastYear(int year) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        return normalizeYear(year) < currentYear;
    }

    /**
     * Returns an empty string when the date passes. A year before the current one gives the
     * expired-year message; the current year with a month before the current month gives the
     * expired-month message, where Calendar months count from 0, hence the +1; otherwise a month
     * of 0 or above the min_length_12 resource gives the invalid-month message, so month 13 in the
     * current year skips the second branch and lands there.
     */
    private String validateCardExpiryDate(int year, int month) {

        String validationMessage = Constants.EMPTY_STRING;
        Calendar calendar = Calendar.getInstance();
        int maximum_length_12 = getResources().getInteger(R.integer.min_length_12);
        if (isPastYear(year)) {
            validationMessage = getString(R.string.card_expired_year_msg);
        } else if (normalizeYear(year) == calendar.get(Calendar.YEAR) && month < calendar.get(Calendar.MONTH) + 1) {
            if (month < calendar.get(Calendar.MONTH) + 1) {
                validationMessage = getString(R.string.card_expired_month_msg);
            } else if (month <= maximum_length_12 && month != 0) {
                validationMessage = Constants.EMPTY_STRING;
            } else {
                validationMessage = getString(R.string.card_invalid_expiry_month);
            }

        } else if (month <= maximum_length_12 && month != 0) {
            validationMessage = Constants.EMPTY_STRING;
        } else {
            validationMessage = getString(R.string.card_invalid_expiry_month);
        }

        return validationMessage;
    }

    /**
     * Widens a year from 0 to 99 by prefixing the current year's leading digits: with a current
     * year starting "20", input 7 is formatted as "20" plus "07", giving 2007. Locale.US keeps the
     * formatted digits ASCII so parseInt accepts them; years outside 0 to 99 come back unchanged.
     */
    private int normalizeYear(int year) {
        if (year < 100 && year >= 0) {
            String yearString = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            String prefix = yearString.substring(0, yearString.length() - 2);
            year = Integer.parseInt(String.format(Locale.US, "%s%02d", prefix, year));
        }
        return year;
    }

    //format public key
    private String formatRawPublicKey(String rawKey) {
        // Turns literal backslash-n pairs into real newlines and removes the begin and end marker
        // constants, leaving the key body with its line breaks. If neither marker is present the
        // result is an empty string, not the input.
        String formattedKey = "";
        String rawKeyFormatted = rawKey.replace("\\n", "\n");
        if (rawKeyFormatted.contains(Constants.BEGIN_PUBLIC_KEY) || rawKeyFormatted.contains(Constants.END_PUBLIC_KEY)) {
            formattedKey = rawKeyFormatted.replace(Constants.BEGIN_PUBLIC_KEY, "")
                    .replace(Constants.END_PUBLIC_KEY, "");
        }
        return formattedKey;
    }

    //encrypt card number and card expiry date with public key
    private void encryptCardDetails() {
        // Encrypts the card number and the month-plus-year string separately with the same key, so
        // "07" and "27" become "0727"; each result becomes a String in the platform charset before
        // the JSON payload is built and sent. Any exception shows the retry dialog instead of
        // sending.
        try {
            byte[] encryptedCardPan = new RSAEncryption().encrypt(PUBLIC_KEY_BASE64_ENCODED.getBytes(), mCardNumber);
            String encryptedPan = new String(encryptedCardPan);
            String cardExpiryDetails = mCardExpiryMonth + mCardExpiryYear;
            byte[] encryptedCardExpiryDate = new RSAEncryption().encrypt(PUBLIC_KEY_BASE64_ENCODED.getBytes(), cardExpiryDetails);
            String encryptedExpiryDate = new String(encryptedCardExpiryDate);
            String addPaymentApiRequest = createAddPaymentApiPayload(encryptedPan, encryptedExpiryDate);
            callAddPaymentMethodApi(addPaymentApiRequest);
        } catch (Exception e) {
            e.printStackTrace();
            showAddPMIDErrorDialog();
        }
    }

    /**
     * The reply arrives in onSuccess under PAYMENT_PUBLIC_KEY, or in onError.
     */
    private void callPublicKeyApi() {
        mNetworkController.getPublicKey(this, this);
    }

    /**
     * The guest id comes from the launching intent's "guestId" extra; success arrives as
     * ADD_PAYMENT_WALLET_REQUEST_CODE.
     */
    private void callAddPaymentMethodApi(String addPaymentApiRequest) {
        mNetworkController.callAddPaymentMethod(this, this, getIntent().getStringExtra("guestId"), addPaymentApiRequest);
    }

    /**
     * Fills the payment model from the form and the encrypted values and serializes it with the
     * controller's Gson. Name, street, city and postal code are sent untrimmed; expiry month and
     * year are also sent as integers parsed from the typed text, so a two-digit year stays two
     * digits here.
     */
    private String createAddPaymentApiPayload(String encryptedPan, String encryptedExpiryDate) {
        AddPaymentModel addPayment = new AddPaymentModel();
        addPayment.paymentMethodType = Constants.PAYMENT_METHOD_TYPE;
        addPayment.auditRecord = new AddPaymentModel.AuditRecord();
        addPayment.auditRecord.actingUser = mNetworkController.getLoggedInUserId();
        addPayment.auditRecord.actionDate = "";
        addPayment.auditRecord.actionType = Constants.PAYMENT_ACTION_TYPE;
        addPayment.auditRecord.supportingData = new AddPaymentModel.AuditRecord.SupportingData();
        addPayment.auditRecord.supportingData.supportingData = Constants.SUPPORTING_DATA;
        addPayment.creditOrDebitCardDetails = new AddPaymentModel.CreditORDebitCardDetails();
        addPayment.creditOrDebitCardDetails.cardholderName = mNameOnCardEditText.getText().toString();
        addPayment.creditOrDebitCardDetails.encryptedExpiryDate = encryptedExpiryDate;
        addPayment.creditOrDebitCardDetails.expiryMonth = Integer.parseInt(mCardExpiryMonth);
        addPayment.creditOrDebitCardDetails.expiryYear = Integer.parseInt(mCardExpiryYear);
        addPayment.creditOrDebitCardDetails.pan = encryptedPan;
        addPayment.creditOrDebitCardDetails.billingAddress = new AddPaymentModel.CreditORDebitCardDetails.BillingAddress();
        addPayment.creditOrDebitCardDetails.billingAddress.city = mCityEditText.getText().toString();
        addPayment.creditOrDebitCardDetails.billingAddress.country = mCountryISO2Name;
        addPayment.creditOrDebitCardDetails.billingAddress.lineOne = mStreetEditText.getText().toString();
        addPayment.creditOrDebitCardDetails.billingAddress.postalCode = mPostalCodeEditText.getText().toString();
        addPayment.creditOrDebitCardDetails.billingAddress.stateOrProvince = mStateName;
        return mNetworkController.getGson().toJson(addPayment);

    }
    @Override
    public void onSuccess(int requestId, ApiResponse responseModel) {
        // ADD_PAYMENT_WALLET_REQUEST_CODE closes the screen. PAYMENT_PUBLIC_KEY reads the key from
        // the dashboard model rather than from responseModel, caches it, then encrypts.
        // CMC_GUEST_TOKEN_REQUEST_CODE reuses a cached key if present and otherwise fetches one.
        switch (requestId) {
            case NetworkController.ADD_PAYMENT_WALLET_REQUEST_CODE:
                // A successful add closes the screen with no confirmation dialog.
                finish();
                break;

            case NetworkController.PAYMENT_PUBLIC_KEY:
                // If the model or its key text is empty, nothing further happens here, so no
                // payment is sent and no dialog appears.
                mPublicKeyModel = mMedallionDashBoard.getPublicKey();
                if (mPublicKeyModel != null) {
                    if (!TextUtils.isEmpty(mPublicKeyModel.dataObj.publicKey)) {
                        if (mSharedPreferences != null) {
                            // Caching the raw key lets encryptAndAddPayment and the guest-token
                            // case skip the network request next time.
                            mSharedPreferences.put(PUBLIC_KEY_PREF, mPublicKeyModel.dataObj.publicKey);
                        }
                        PUBLIC_KEY_BASE64_ENCODED = formatRawPublicKey(mPublicKeyModel.dataObj.publicKey);
                        encryptCardDetails();
                    }
                }
                break;

            case NetworkController.CMC_GUEST_TOKEN_REQUEST_CODE:
                // use the stored public key if there is one, else fetch it again
                if (mSharedPreferences != null && mSharedPreferences.containsKey(PUBLIC_KEY_PREF)) {
                    PUBLIC_KEY_BASE64_ENCODED = formatRawPublicKey(mSharedPreferences.getString(PUBLIC_KEY_PREF));
                    encryptCardDetails();
                    break;
                }
                callPublicKeyApi();
                break;

            default:
                break;
        }
    }

    /**
     * Every failed request, whatever its id or status, shows the same retry dialog.
     */
    @Override
    public void onError(int requestId, int statusCode) {
        showAddPMIDErrorDialog();
    }

    /**
     * Each field watcher below follows one pattern: after any edit, validate the field, set or
     * clear its inline error, then recompute the button.
     */
    TextWatcher nameOnCardTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isValidNameOnCard()) {
                mNameOnCardEditText.setError(getString(R.string.invalid_name_on_card));
            } else {
                mNameOnCardEditText.setError(null);
            }
            enableAddPaymentButton();
        }
    };

    TextWatcher streetTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isValidStreet()) {
                mStreetEditText.setError(getString(R.string.invalid_street));
            } else {
                mStreetEditText.setError(null);
            }
            enableAddPaymentButton();
        }
    };

    TextWatcher cityTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isValidCity()) {
                mCityEditText.setError(getString(R.string.invalid_city));
            } else {
                mCityEditText.setError(null);
            }
            enableAddPaymentButton();
        }
    };

    TextWatcher stateTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Here isValidState also refreshes mStateName from the text field; this watcher is
            // attached only to the free-text state field.
            if (!isValidState()) {
                mStateEditText.setError(getString(R.string.invalid_state));
            } else {
                mStateEditText.setError(null);
            }
            enableAddPaymentButton();
        }
    };

    TextWatcher postalCodeTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!isValidPostalCode()) {
                mPostalCodeEditText.setError(getString(R.string.invalid_zip_code));
            } else {
                mPostalCodeEditText.setError(null);
            }
            enableAddPaymentButton();
        }
    };

    /**
     * Shows no inline error; a bad month or past date is reported only by the dialog on submit.
     */
    TextWatcher cardExpiryTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            enableAddPaymentButton();
        }
    };

    /**
     * Retry reruns encryptAndAddPayment with the card values captured at the last submit, so it
     * reuses the cached key or fetches it again; Cancel only closes the dialog.
     */
    private void showAddPMIDErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(getString(R.string.title_sorry));
        builder.setMessage(getString(R.string.txt_address_api_error_msg));
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                encryptAndAddPayment();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Rechecks the button when the terms checkbox changes, since the form needs it checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_agree_terms_profile) {
            enableAddPaymentButton();
        }
    }

    /**
     * Debounces terms-text updates: each change first cancels the pending check in onTextChanged,
     * then afterTextChanged posts a new one 700 ms later when the field is non-empty; the button
     * is recomputed on every edit.
     */
    TextWatcher cardNumberTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                typingIndicatorHandler.postDelayed(cardNumberEditTextChecker, delay);
            }
            enableAddPaymentButton();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (typingIndicatorHandler != null) {
                typingIndicatorHandler.removeCallbacks(cardNumberEditTextChecker);
            }
        }
    };
    /**
     * Runs on the handler after the debounce delay and only updates the terms text, not the
     * button.
     */
    private Runnable cardNumberEditTextChecker = new Runnable() {
        @Override
        public void run() {
            changeTermsConditionsText();
        }
    };
}
