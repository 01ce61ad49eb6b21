/*
 * Runs an Android screen that collects card and billing details, checks them as the user types,
 * and submits them as a new payment method. onCreate reads the dashboard and country list,
 * initView binds the views and attaches one watcher per field, and setSpinners fills the country
 * and state pickers. Every watcher and listener calls enableAddPaymentButton, which reruns the
 * whole validation chain and sets mStateName as a side effect. A tap on the button checks card
 * length and expiry, then requests a gateway session; processMastercardSessionResponse configures
 * a Gateway, updateSession sends the card fields to it, and UpdateSessionCallback posts the
 * billing request and opens the checkout screen. A second path in onSuccess RSA-encrypts the card
 * number and expiry with a server public key and posts them through createAddPaymentApiPayload.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.States;
import com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard.MastercardAddPaymentModel;
import com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard.MastercardConfig;
import com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard.MastercardSession;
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
import com.mastercard.gateway.android.sdk.Gateway;
import com.mastercard.gateway.android.sdk.GatewayCallback;
import com.mastercard.gateway.android.sdk.GatewayMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Implements the click, network-response and checkbox callbacks itself, so every request below
 * passes this activity as its listener and every result comes back to onSuccess or onError here.
 */
@SuppressLint ( "Registered" )
public class AddPaymentActivity extends BaseActivity implements View.OnClickListener,
        ActivityResponseListener, CompoundButton.OnCheckedChangeListener {

    private TextView mTermsConditionsText;

    private Button mAddPaymentButton;

    private EditText mCardNumberEditText, mCardCvvEditText;

    private EditText mExpMonthEditText, mExpYearEditText;

    private TextInputEditText mNameOnCardEditText;

    private TextInputEditText mAddressLine1EditText;

    private TextInputEditText mAddressLine2EditText;

    private TextInputEditText mCityEditText;

    private Spinner mCountrySpinner, mStateSpinner;

    private TextInputLayout mStateEditTextContainer;

    private TextInputEditText mStateEditText;

    private TextInputEditText mPostalCodeEditText;

    private CheckBox mAgreeTermsConditionsCheckBox;

    private String mCardNumber;

    private String mCardExpiryMonth, mCardExpiryYear;

    private ArrayList<Countries> mCountryList;

    // Country names in the same order as mCountryList, so a spinner position indexes both lists
    // alike.
    private ArrayList<String> countriesArrayList = new ArrayList<>();

    // State spinner entries with the "Select State" placeholder at index 0; set to null when the
    // chosen country has no state list, which makes isValidState read the free-text field instead.
    private ArrayList<String> statesArrayList = new ArrayList<>();

    // ISO2 code of the country picked in the spinner; both request payloads send it as the billing
    // country.
    private String mCountryISO2Name;

    // Starts as the key held by the dashboard and is read again from the dashboard when a
    // PAYMENT_PUBLIC_KEY response arrives.
    private PublicKeyModel mPublicKeyModel;

    // Key text after formatRawPublicKey, with the begin and end markers removed; it is empty when
    // the raw key had neither marker.
    private String PUBLIC_KEY_BASE64_ENCODED;

    // An empty string means no error; showCardErrorDialog resets both once its dialog is
    // dismissed.
    private String validationCardExpiryDateMsg, validationCardNumberMsg;

    private MedallionDashBoard mMedallionDashBoard;

    private NetworkController mNetworkController;

    private String mCVV;

    // Debounces card-number edits: cardNumberTextWatcher cancels and reposts
    // cardNumberEditTextChecker on it.
    private Handler typingIndicatorHandler = new Handler();

    // Debounce interval in milliseconds passed to postDelayed.
    long delay = 700; // 0.7 seconds after user stops typing

    private RelativeLayout mStateSpinnerLayoutContainer;

    private SharedPreferenceManager mSharedPreferences;

    // Preferences key under which the raw public key is cached for the
    // CMC_GUEST_TOKEN_REQUEST_CODE path.
    private final String PUBLIC_KEY_PREF = "PUBLIC_KEY";

    // Written by the state spinner listener and by every isValidState call; both payload builders
    // send whatever it last held.
    private String mStateName;

    // Mastercard payment gateway related code start
    private String sessionId;

    // Stays false until UpdateSessionCallback.onSuccess sets it, and is copied into the
    // session-based request.
    private boolean sessionUpdated;

    // Rebuilt on each session response, so updateSession must only run after
    // processMastercardSessionResponse has assigned it.
    private Gateway gateway;

    // Taken from the session response and passed with the session id to gateway.updateSession.
    private String apiVersion;
    // Mastercard payment gateway related code end

    private boolean isCardNumberEdited = false;

    // Finishes at once when the controller holds no dashboard, returning before any view is bound,
    // because the next lines dereference the dashboard chain.
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_payment_layout );
        mNetworkController = NetworkController.getInstance();


        if ( mNetworkController.getDashboard() == null ) {
            finish();
            return;
        }

        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();

        // The dashboard key may be null here; the PAYMENT_PUBLIC_KEY branch reads it again before
        // use.
        mPublicKeyModel = mMedallionDashBoard.getPublicKey();
        mCountryList = OceanApplication.getInstance().getCountries();

        mSharedPreferences = SharedPreferenceManager.getInstance( this );

        // Pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );

        // initView must run before setSpinners, because setSpinners uses the spinner and container
        // fields that initView assigns.
        initView();
        setSpinners();
    }


    // Returns the position of the country whose ISO2 code equals
    // Constants.DEFAULT_COUNTRY_ISO2_CODE, or 0 when none matches; for a list [X, Y, Z] where Y
    // has that code, it returns 1.
    private int getIndex() {
        for ( int i = 0; i < mCountryList.size(); i++ ) {
            if ( mCountryList.get( i ).getIso2().equals( Constants.DEFAULT_COUNTRY_ISO2_CODE ) )
                return i;
        }
        return 0;
    }

    private void setSpinners() {

        // Builds the display list in mCountryList order so spinner positions map straight back to
        // Countries objects in the listener.
        for ( int i = 0; i < mCountryList.size(); i++ ) {
            countriesArrayList.add( mCountryList.get( i ).getCountryName() );
        }

        // The two-argument getDrawable with a null theme exists from Lollipop on; older devices
        // use the deprecated one-argument form.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            mCountrySpinner.setPopupBackgroundDrawable( getResources().getDrawable( R.drawable.drop_down_background, null ) );
        } else {
            //noinspection deprecation
            mCountrySpinner.setPopupBackgroundDrawable( getResources().getDrawable( R.drawable.drop_down_background ) );
        }

        SpinnerAdapter adapter = new SpinnerAdapter( this, R.layout.spinner_item_edit_form, countriesArrayList );
        adapter.setDropDownViewResource( R.layout.spinner_dropdown_item );
        mCountrySpinner.setAdapter( adapter );

        // Selects the default country before the listener is attached; the state spinner and
        // mCountryISO2Name are filled when onItemSelected runs.
        final int defaultCountryIndex = getIndex();
        mCountrySpinner.setSelection( defaultCountryIndex );
        mCountrySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView< ? > parent, View view, int position, long id ) {
                mCountryISO2Name = mCountryList.get( position ).getIso2();

                // A country with a state list gets the state spinner; one without gets the
                // free-text field, and the button state is rechecked because the state rule has
                // changed.
                if ( mCountryList.get( position ).getStatesList() != null )
                    bindStateSpinnerAdapter( mCountryList.get( position ).getStatesList() );
                else {
                    // Setting this to null, rather than clearing it, is what isValidState tests to
                    // choose the text-field branch.
                    statesArrayList = null;
                    mStateSpinnerLayoutContainer.setVisibility( View.GONE );
                    mStateEditTextContainer.setVisibility( View.VISIBLE );
                    enableAddPaymentButton();
                }
            }

            @Override
            public void onNothingSelected( AdapterView< ? > parent ) {

            }
        } );

        mStateSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView< ? > parent, View view, int position, long id ) {
                // Position 0 stores the "Select State" placeholder in mStateName; isValidState
                // rejects that position, so it is never submitted through a validated form.
                mStateName = statesArrayList.get( position );
                enableAddPaymentButton();
            }

            @Override
            public void onNothingSelected( AdapterView< ? > parent ) {

            }
        } );
    }

    // Replaces the state entries with those of the newly picked country and swaps the free-text
    // field for the spinner.
    private void bindStateSpinnerAdapter( ArrayList< States > states ) {
        statesArrayList = getStatesName( states );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            mStateSpinner.setPopupBackgroundDrawable( getResources().getDrawable( R.drawable.drop_down_background, null ) );
        } else {
            //noinspection deprecation
            mStateSpinner.setPopupBackgroundDrawable( getResources().getDrawable( R.drawable.drop_down_background ) );
        }

        SpinnerAdapter adapter = new SpinnerAdapter( this, R.layout.spinner_item_edit_form, statesArrayList );
        adapter.setDropDownViewResource( R.layout.spinner_dropdown_item );
        mStateSpinner.setAdapter( adapter );
        mStateSpinnerLayoutContainer.setVisibility( View.VISIBLE );
        mStateEditTextContainer.setVisibility( View.GONE );
    }

    // Puts the placeholder at index 0 and state codes after it, e.g. two states give ["Select
    // State", code1, code2], and spinner position 2 yields code2.
    private ArrayList< String > getStatesName( ArrayList< States > states ) {
        ArrayList< String > allStatesArrayList = new ArrayList<>();
        allStatesArrayList.add( 0, "Select State" );//first item
        for ( int i = 0; i < states.size(); i++ ) {
            allStatesArrayList.add( states.get( i ).getStateCode() );
        }

        return allStatesArrayList;
    }

    // Binds every view, sets fonts and error styles, starts the button disabled, and attaches the
    // watchers; it must run before setSpinners.
    @SuppressLint( "SetTextI18n" )
    private void initView() {


        ImageView closeImageView = findViewById( R.id.img_close_medallion_pay );
        TextView initTextView = findViewById( R.id.txt_medallion_pay );
        TextView creditDebitCardTextView = findViewById( R.id.txt_credit_debit );
        TextView cardSupportedTextView = findViewById( R.id.txt_cards_supported );
        mAddPaymentButton = findViewById( R.id.addPaymentButton );


        TextView cardNumberTextView = findViewById( R.id.txt_card_number );
        mCardNumberEditText = findViewById( R.id.cardNumberEditText );

        TextView cardCVVTextView = findViewById( R.id.txt_card_cvv );
        mCardCvvEditText = findViewById( R.id.cardCvvEditText );

        TextView expiryTextView = findViewById( R.id.txt_expiry_date );
        mExpMonthEditText = findViewById( R.id.expMonthEditText );
        mExpYearEditText = findViewById( R.id.expYearEditText );


        mCountrySpinner = findViewById( R.id.paymentCountrySelector );

        mNameOnCardEditText = findViewById( R.id.input_name_on_card );
        mAddressLine1EditText = findViewById( R.id.payment_address_line_1 );
        mAddressLine2EditText = findViewById( R.id.payment_address_line_2 );
        mCityEditText = findViewById( R.id.input_city );
        mStateSpinner = findViewById( R.id.paymentStateSelector );
        mStateSpinnerLayoutContainer = findViewById( R.id.selectStateContainer );
        mPostalCodeEditText = findViewById( R.id.input_postal_code );

        mAgreeTermsConditionsCheckBox = findViewById( R.id.checkbox_agree_terms_and_conditions );
        mTermsConditionsText = findViewById( R.id.txt_terms_conditions );

        mStateEditText = findViewById( R.id.input_state );
        mStateEditTextContainer = findViewById( R.id.input_layout_state );
        TextView stateTitleTextView = findViewById( R.id.txt_state_label );
        TextView countryTitleTextView = findViewById( R.id.txt_country_label );


        // The error style is set on the layouts whose fields report inline errors.
        TextInputLayout nameOnCardInputLayout = findViewById( R.id.input_layout_name_on_card );
        nameOnCardInputLayout.setErrorTextAppearance( R.style.error_appearance );

        TextInputLayout addressLineOneLayout = findViewById( R.id.payment_input_layout_address_line_1 );
        TextInputLayout addressLineTwoLayout = findViewById( R.id.payment_input_layout_address_line_2 );
        addressLineOneLayout.setErrorTextAppearance( R.style.error_appearance );

        TextInputLayout cityInputLayout = findViewById( R.id.input_layout_city );
        cityInputLayout.setErrorTextAppearance( R.style.error_appearance );

        mStateEditTextContainer.setErrorTextAppearance( R.style.error_appearance );

        TextInputLayout postalCodeInputLayout = findViewById( R.id.input_layout_postal_code );
        postalCodeInputLayout.setErrorTextAppearance( R.style.error_appearance );

        // Setting Typefaces
        nameOnCardInputLayout.setTypeface( GOTHAM_FONT_MEDIUM );
        addressLineOneLayout.setTypeface( GOTHAM_FONT_MEDIUM );
        addressLineTwoLayout.setTypeface( GOTHAM_FONT_MEDIUM );
        cityInputLayout.setTypeface( GOTHAM_FONT_MEDIUM );
        mStateEditTextContainer.setTypeface( GOTHAM_FONT_MEDIUM );
        postalCodeInputLayout.setTypeface( GOTHAM_FONT_MEDIUM );

        // Makes links inside the terms text clickable.
        mTermsConditionsText.setMovementMethod( CustomLinkMovementMethod.getMethodInstance( this ) );

        // The free-text state field stays hidden until a country without a state list is chosen.
        mStateEditTextContainer.setVisibility( View.GONE );
        mStateEditText.setTypeface( GOTHAM_FONT_BOOK );
        countryTitleTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        stateTitleTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        initTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        cardSupportedTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        creditDebitCardTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        cardNumberTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        mCardNumberEditText.setTypeface( GOTHAM_FONT_MEDIUM );
        cardCVVTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        mCardCvvEditText.setTypeface( GOTHAM_FONT_MEDIUM );
        expiryTextView.setTypeface( GOTHAM_FONT_MEDIUM );
        mExpMonthEditText.setTypeface( GOTHAM_FONT_MEDIUM );
        mExpYearEditText.setTypeface( GOTHAM_FONT_MEDIUM );
        mNameOnCardEditText.setTypeface( GOTHAM_FONT_BOOK );
        mAddressLine1EditText.setTypeface( GOTHAM_FONT_BOOK );
        mAddressLine2EditText.setTypeface( GOTHAM_FONT_BOOK );
        mCityEditText.setTypeface( GOTHAM_FONT_BOOK );
        mPostalCodeEditText.setTypeface( GOTHAM_FONT_BOOK );
        mAgreeTermsConditionsCheckBox.setTypeface( GOTHAM_FONT_MEDIUM );
        mTermsConditionsText.setTypeface( GOTHAM_FONT_BOOK );
        mAddPaymentButton.setTypeface( GOTHAM_FONT_MEDIUM );


        closeImageView.setOnClickListener( this );
        mAddPaymentButton.setOnClickListener( this );
        // The button starts disabled and dimmed to 0.3 alpha, the same look enableAddPaymentButton
        // gives an invalid form.
        mAddPaymentButton.setEnabled( false );
        mAddPaymentButton.setAlpha( 0.3f );

        // The card number field takes focus first.
        mCardNumberEditText.requestFocus();

        mCardNumberEditText.setFocusableInTouchMode( true );
        mCardCvvEditText.setFocusableInTouchMode( true );
        mExpMonthEditText.setFocusableInTouchMode( true );
        mExpYearEditText.setFocusableInTouchMode( true );
        mPostalCodeEditText.setFocusableInTouchMode( true );
        mCityEditText.setFocusableInTouchMode( true );
        mAddressLine1EditText.setFocusableInTouchMode( true );
        mNameOnCardEditText.setFocusableInTouchMode( true );

        // Text Watchers
        mExpMonthEditText.addTextChangedListener( cardExpiryTextWatcher );
        // Both expiry fields share one watcher, which only recomputes the button state and shows
        // no inline error.
        mExpYearEditText.addTextChangedListener( cardExpiryTextWatcher );
        mCardNumberEditText.addTextChangedListener( cardNumberTextWatcher );
        mCardCvvEditText.addTextChangedListener( cardCvvTextWatcher );
        mNameOnCardEditText.addTextChangedListener( nameOnCardTextWatcher );
        mAddressLine1EditText.addTextChangedListener( streetTextWatcher );
        mCityEditText.addTextChangedListener( cityTextWatcher );
        mStateEditText.addTextChangedListener( stateTextWatcher );
        mPostalCodeEditText.addTextChangedListener( postalCodeTextWatcher );
        // The terms checkbox reports to onCheckedChanged, which also recomputes the button state.
        mAgreeTermsConditionsCheckBox.setOnCheckedChangeListener( this );
    }

    // Letters, digits, space, apostrophe, hyphen and period; the same pattern is used for city
    // and free-text state.
    private boolean isValidNameOnCard() {
        // Trims before both tests, so a name of only spaces fails the length test; the pattern
        // itself also accepts an empty string.
        return mNameOnCardEditText.getText().toString().trim().length() > 0 &&
                Pattern.matches( "^[a-zA-Z0-9 '\\-.]*$", mNameOnCardEditText.getText().toString().trim() );
    }

    // Needs at least three characters after trimming; digits and an upper bound are not checked
    // here.
    private boolean isValidCvvOnCard() {
        return mCardCvvEditText.getText().toString().trim().length() >= 3;
    }

    // Only line one of the address is required; line two is never validated.
    private boolean isValidStreet() {
        return mAddressLine1EditText.getText().toString().trim().length() > 0;
    }

    private boolean isValidCity() {
        return mCityEditText.getText().toString().trim().length() > 0 &&
                Pattern.matches( "^[a-zA-Z0-9 '\\-.]*$", mCityEditText.getText().toString().trim() );
    }

    // Any non-blank postal code passes; no format is checked for the chosen country.
    private boolean isValidPostalCode() {
        return mPostalCodeEditText.getText().toString().trim().length() > 0;
    }

    // Passes only for positions above 0; when getIndex falls back to 0, the form stays invalid
    // until another country is picked.
    private boolean isValidCountry() {
        return mCountrySpinner.getSelectedItemPosition() > 0;
    }

    // Reads the spinner when a state list is bound and the text field otherwise; as a side effect
    // it stores the selected spinner entry or the typed state in mStateName, which both request
    // payloads send.
    private boolean isValidState() {

        // With a bound state list, the selected entry is stored in mStateName first, even the
        // placeholder, and the rule is that the selection is past index 0.
        if ( statesArrayList != null && statesArrayList.size() > 0 ) {
            mStateName = statesArrayList.get( mStateSpinner.getSelectedItemPosition() );
            return mStateSpinner.getSelectedItemPosition() > 0;
        } else {
            // Without a state list, the trimmed typed text is stored and must be non-blank and
            // match the same character set as name and city.
            mStateName = mStateEditText.getText().toString().trim();
            return mStateEditText.getText().toString().trim().length() > 0 &&
                    Pattern.matches( "^[a-zA-Z0-9 '\\-.]*$", mStateEditText.getText().toString().trim() );
        }
    }


    // Only non-empty here; the minimum length is checked when the button is tapped, in
    // validateCardNumber.
    private boolean isValidCardNumber() {
        return mCardNumberEditText.getText().toString().trim().length() > 0;
    }

    // Only non-empty here; month and year range checks happen in validateCardExpiryDate on tap.
    private boolean isValidCardExpiry() {
        return mExpMonthEditText.getText().toString().trim().length() > 0 && mExpYearEditText.getText().toString().trim().length() > 0;
    }

    // Shared hook for every watcher and listener: enables the button and gives it full opacity
    // only while the whole form validates, otherwise disables it at 0.3 alpha.
    public void enableAddPaymentButton() {
        final boolean canEnable = isFormValidated();
        mAddPaymentButton.setEnabled( canEnable );
        mAddPaymentButton.setAlpha( canEnable ? 1.0f : 0.3f );
    }

    // The && chain stops at the first failure, so isValidState, and with it the refresh of
    // mStateName, runs only once the name, CVV, street, city, postal code and country checks pass.
    private boolean isFormValidated() {
        return isValidNameOnCard() && isValidCvvOnCard() && isValidStreet() && isValidCity()
                && isValidPostalCode() && isValidCountry() && isValidState() && isValidCardNumber()
                && isValidCardExpiry() && mAgreeTermsConditionsCheckBox.isChecked();

    }

    // Swaps the Constants.CARD_NUMBER_LAST_DIGITS placeholder in the terms text for the card's
    // last four characters; on later runs it gathers every digit in the terms text and replaces
    // that run, e.g. digits "1234" with card "4111111111119999" become "9999".
    private void changeTermsConditionsText() {
        // Returns early when the number has fewer than four characters, since substring(length -
        // 4) needs at least four.
        if ( !isValidCardNumber() || mCardNumberEditText.getText().toString().length() < 4 )
            return;

        if ( isCardNumberEdited ) {
            // Leaves the terms text alone if the card field itself contains the placeholder text.
            if ( mCardNumberEditText.getText().toString().contains( Constants.CARD_NUMBER_LAST_DIGITS ) )
                return;

            else {
                // Concatenates all digits found in the terms text, which after the first swap are
                // the previous last four.
                final StringBuilder digits = new StringBuilder();
                char[] termsAndConditionsTextArray = mTermsConditionsText.getText().toString().toCharArray();
                for ( char c : termsAndConditionsTextArray ) {
                    if ( Character.isDigit( c ) )
                        digits.append( c );
                }
                String updatedTermsConditionsText = mTermsConditionsText.getText().toString()
                        .replace( digits.toString()
                                , mCardNumberEditText.getText().toString()
                                        .substring( mCardNumberEditText.getText().toString().length() - 4
                                                , mCardNumberEditText.getText().toString().length() ) );
                mTermsConditionsText.setText( updatedTermsConditionsText );
            }
        } else {
            // The first swap flips isCardNumberEdited, so all later runs take the digit-replacing
            // branch above.
            if ( mTermsConditionsText.getText().toString().contains( Constants.CARD_NUMBER_LAST_DIGITS ) ) {
                String updatedTermsConditionsText = mTermsConditionsText.getText().toString()
                        .replace( Constants.CARD_NUMBER_LAST_DIGITS
                                , mCardNumberEditText.getText().toString()
                                        .substring
                                                ( mCardNumberEditText.getText().toString().length() - 4
                                                        , mCardNumberEditText.getText().toString().length() ) );
                mTermsConditionsText.setText( updatedTermsConditionsText );
                isCardNumberEdited = true;
            }
        }

    }


    @Override
    public void onClick( View v ) {
        // The close icon just finishes the screen; the button runs the tap-time checks before any
        // network call.
        switch ( v.getId() ) {

            case R.id.img_close_medallion_pay:
                finish();
                break;

            case R.id.addPaymentButton:
                // Trimmed values are kept in fields because encryptCardDetails and
                // createAddPaymentApiPayload read them later in the public-key path.
                mCardNumber = mCardNumberEditText.getText().toString().trim();
                mCVV = mCardCvvEditText.getText().toString().trim();
                mCardExpiryMonth = mExpMonthEditText.getText().toString().trim();
                mCardExpiryYear = mExpYearEditText.getText().toString().trim();

                // Both fields are parsed as integers; the button is enabled only when both are
                // non-empty.
                validationCardExpiryDateMsg = validateCardExpiryDate
                        ( Integer.parseInt( mCardExpiryYear ), Integer.parseInt( mCardExpiryMonth ) );

                // The length counts untrimmed text, while mCardNumber above is trimmed.
                validationCardNumberMsg = validateCardNumber( mCardNumberEditText.getText()
                        .toString().length() );

                // The card number message wins over the expiry message, so one dialog is shown at
                // a time and the session request is sent only when both are empty.
                if ( !TextUtils.isEmpty( validationCardNumberMsg ) )
                    showCardErrorDialog( validationCardNumberMsg );
                else if ( !TextUtils.isEmpty( validationCardExpiryDateMsg ) ) {
                    showCardErrorDialog( validationCardExpiryDateMsg );
                } else {
                    // Obtain session and request payment using it.
                    callGetMasterCardSessionIdAPI();

                }
                break;
        }
    }

    // First step of the session path; its response comes back to onSuccess as
    // GET_MASTERCARD_SESSION_REQUEST_CODE.
    private void callGetMasterCardSessionIdAPI( ) {
        mNetworkController.callGetMasterCardSessionIdAPI( this, this );
    }

    // Shows the message in a medallion-styled dialog with one OK button, and on dismiss clears
    // both stored validation messages.
    private void showCardErrorDialog( String message ) {

        // Built here and handed to Utility.showMedallionDialog, so the click listener below can
        // dismiss this exact instance.
        final Dialog _termsDialog = new Dialog( AddPaymentActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert );
        Utility.showMedallionDialog( this, getString( R.string.please_review )
                , message, getString( R.string.ok_button ), _termsDialog, new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        _termsDialog.dismiss();
                        validationCardExpiryDateMsg = Constants.EMPTY_STRING;
                        validationCardNumberMsg = Constants.EMPTY_STRING;
                    }
                } );

    }

    // Returns an empty string for numbers at least as long as the integer resource min_length_12,
    // else the invalid-number message.
    private String validateCardNumber( int numberLength ) {
        if ( numberLength >= getResources().getInteger( R.integer.min_length_12 ) )
            return Constants.EMPTY_STRING;
        else
            return getString( R.string.card_invalid_number );
    }

    // Two-digit years are normalized first, so an entry of 5 is compared as the year ending in 05
    // of the current century.
    private boolean isPastYear( int year ) {
        return normalizeYear( year ) < Calendar.getInstance().get( Calendar.YEAR );
    }

    // Checks in order: past year, then a past month within the current year, then a month outside
    // 1 to the min_length_12 resource value; an empty string means valid.
    private String validateCardExpiryDate( int year, int month ) {
        final Calendar calendar = Calendar.getInstance();

        // Months are compared with Calendar.MONTH + 1 because Calendar months run from 0.
        if ( isPastYear( year ) ) {
            return getString( R.string.card_expired_year_msg );
        } else if ( ( normalizeYear( year ) == calendar.get( Calendar.YEAR ) ) &&
                ( month < ( calendar.get( Calendar.MONTH ) + 1 ) ) ) {
            if ( month < ( calendar.get( Calendar.MONTH ) + 1 ) )
                return getString( R.string.card_expired_month_msg );
            else if ( month > getResources().getInteger( R.integer.min_length_12 ) || month == 0 )
                return getString( R.string.card_invalid_expiry_month );
            else
                return Constants.EMPTY_STRING;

        } else if ( month > getResources().getInteger( R.integer.min_length_12 ) || month == 0 ) {
            // Reached for future years or a current-year month not yet past; month 0 or a month
            // above the resource value gives the invalid-month message.
            return getString( R.string.card_invalid_expiry_month );
        } else
            return Constants.EMPTY_STRING;

    }

    // Maps years 0 to 99 into the current century by keeping all but the last two digits of the
    // current year and appending the two-digit input: prefix "31" and input 7 give "3107", parsed
    // as 3107; negative or three-plus-digit values are returned unchanged.
    private int normalizeYear( int year ) {
        if ( ( year < 100 ) && ( year >= 0 ) ) {
            String currentYear = String.valueOf( Calendar.getInstance().get( Calendar.YEAR ) );
            String datePrefix = currentYear.substring( 0, currentYear.length() - 2 );
            String rawYear = String.format( Locale.US, "%s%02d", datePrefix, year );
            year = Integer.parseInt( rawYear );
        }
        return year;
    }

    // Turns literal backslash-n pairs into newlines and strips the begin and end markers; if the
    // key has neither marker, it returns an empty string.
    private String formatRawPublicKey( String rawPublicKey ) {
        rawPublicKey = rawPublicKey.replace( "\\n", "\n" );
        // One marker is enough to take the stripping branch; both are removed when present.
        if ( ( rawPublicKey.contains( Constants.BEGIN_PUBLIC_KEY ) ) || rawPublicKey.contains( Constants.END_PUBLIC_KEY ) ) {

            rawPublicKey = rawPublicKey.replace( Constants.BEGIN_PUBLIC_KEY, "" );
            rawPublicKey = rawPublicKey.replace( Constants.END_PUBLIC_KEY, "" );

            return rawPublicKey;
        }
        return "";
    }

    // RSA-encrypts the card number and the expiry string with the current key, builds the JSON
    // payload and posts it; the card fields must already have been captured by onClick.
    private void encryptCardDetails() {


        try {

            // The key is passed as the bytes of the stripped key text.
            final byte[] panBytes = new RSAEncryption().encrypt( PUBLIC_KEY_BASE64_ENCODED.getBytes(), mCardNumber );

            final String pan = new String( panBytes );

            // Month and year are joined as typed, e.g. "07" and "29" give "0729".
            final String expiryDate = mCardExpiryMonth + mCardExpiryYear;
            final byte[] expiryDateBytes = new RSAEncryption().encrypt( PUBLIC_KEY_BASE64_ENCODED.getBytes(), expiryDate );
            final String expiryDateEncrypted = new String( expiryDateBytes );
            String apiPayload = createAddPaymentApiPayload( pan, expiryDateEncrypted );
            callAddPaymentMethodApi( apiPayload );
        } catch ( Exception e ) {
            e.printStackTrace();
            Utility.showErrorDialog( this, getString( R.string.title_sorry ), getString( R.string.txt_address_api_error_msg ) );
        }
    }

    // Its response reaches onSuccess as PAYMENT_PUBLIC_KEY.
    private void callPublicKeyApi() {
        mNetworkController.getPublicKey( this, this );
    }


    // Sends the payload for the logged-in user; the result arrives at this activity's onSuccess or
    // onError.
    private void callAddPaymentMethodApi( String addPaymentApiPayload ) {
        mNetworkController.callAddPaymentMethod( this, this, mNetworkController.getLoggedInUserId(), addPaymentApiPayload );
    }

    // Serializes the card and billing form with the controller's Gson; text fields are sent
    // untrimmed, and the expiry is sent both encrypted and as two plain integers parsed from the
    // captured strings.
    private String createAddPaymentApiPayload( String pan, String expiryDateEncrypted ) {
        AddPaymentModel apiParamsObj = new AddPaymentModel();
        apiParamsObj.paymentMethodType = Constants.PAYMENT_METHOD_TYPE;
        apiParamsObj.auditRecord = new AddPaymentModel.AuditRecord();
        apiParamsObj.auditRecord.actingUser = mNetworkController.getLoggedInUserId();
        // actionDate is sent as an empty string.
        apiParamsObj.auditRecord.actionDate = "";
        apiParamsObj.auditRecord.actionType = Constants.PAYMENT_ACTION_TYPE;
        apiParamsObj.auditRecord.supportingData = new AddPaymentModel.AuditRecord.SupportingData();
        apiParamsObj.auditRecord.supportingData.supportingData = Constants.SUPPORTING_DATA;
        apiParamsObj.creditOrDebitCardDetails = new AddPaymentModel.CreditORDebitCardDetails();
        apiParamsObj.creditOrDebitCardDetails.cardholderName = mNameOnCardEditText.getText().toString();
        apiParamsObj.creditOrDebitCardDetails.encryptedExpiryDate = expiryDateEncrypted;
        apiParamsObj.creditOrDebitCardDetails.expiryMonth = Integer.parseInt( mCardExpiryMonth );
        apiParamsObj.creditOrDebitCardDetails.expiryYear = Integer.parseInt( mCardExpiryYear );
        apiParamsObj.creditOrDebitCardDetails.pan = pan;
        apiParamsObj.creditOrDebitCardDetails.billingAddress = new AddPaymentModel.CreditORDebitCardDetails.BillingAddress();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.city = mCityEditText.getText().toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.country = mCountryISO2Name;
        apiParamsObj.creditOrDebitCardDetails.billingAddress.lineOne = mAddressLine1EditText.getText().toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.lineTwo = mAddressLine2EditText.getText().toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.postalCode = mPostalCodeEditText.getText().toString();
        // Holds whatever isValidState or the state spinner last stored.
        apiParamsObj.creditOrDebitCardDetails.billingAddress.stateOrProvince = mStateName;
        return mNetworkController.getGson().toJson( apiParamsObj );
    }


    // Routes each response by request code; the session response is handled before the switch, and
    // codes not listed are ignored.
    @Override
    public void onSuccess( int requestType, ApiResponse apiResponse ) {
        // Mastercard session response
        if ( requestType == NetworkController.GET_MASTERCARD_SESSION_REQUEST_CODE ) {
            // Returning here keeps the session response out of the switch below.
            processMastercardSessionResponse( apiResponse );
            return;
        }

        switch ( requestType ) {
            // Public key fetched
            case NetworkController.PAYMENT_PUBLIC_KEY:
                // Reads the key from the dashboard model, not from apiResponse.
                mPublicKeyModel = mMedallionDashBoard.getPublicKey();
                // A missing key ends the flow silently: no dialog and no payment request.
                if ( mPublicKeyModel == null || ( TextUtils.isEmpty( mPublicKeyModel.dataObj.publicKey ) ) )
                    return;

                // The raw key is cached so a later CMC_GUEST_TOKEN_REQUEST_CODE response can skip
                // the key request.
                if ( mSharedPreferences != null )
                    mSharedPreferences.put( PUBLIC_KEY_PREF, mPublicKeyModel.dataObj.publicKey );

                // Encryption starts only after the key is formatted, and encryptCardDetails reads
                // it from this field.
                PUBLIC_KEY_BASE64_ENCODED = formatRawPublicKey( mPublicKeyModel.dataObj.publicKey );

                encryptCardDetails();

                break;


            // Payment method added
            case NetworkController.ADD_PAYMENT_WALLET_REQUEST_CODE:
                // Finishes this screen, then opens checkout with ADD_PAYMENT_INTENT_FLAG stored
                // under CHECKOUT_SCREEN_PAYMENT_INTENT_FLAG.
                finish();
                Intent checkOutOrder = new Intent( this, CheckoutOrderActivity.class );
                checkOutOrder.putExtra( Constants.CHECKOUT_SCREEN_PAYMENT_INTENT_FLAG, Constants.ADD_PAYMENT_INTENT_FLAG );
                startActivity( checkOutOrder );
                break;


            // Use the stored public key if present, else request it
            case NetworkController.CMC_GUEST_TOKEN_REQUEST_CODE:
                // A cached key skips the key request; otherwise callPublicKeyApi fetches it, and
                // the PAYMENT_PUBLIC_KEY branch then caches it and continues.
                if ( mSharedPreferences != null && mSharedPreferences.containsKey( PUBLIC_KEY_PREF ) ) {
                    PUBLIC_KEY_BASE64_ENCODED = formatRawPublicKey( mSharedPreferences.getString( PUBLIC_KEY_PREF ) );
                    encryptCardDetails();
                } else {
                    callPublicKeyApi();
                }
                break;

            // Payment method added using the Mastercard session
            case NetworkController.ADD_PAYMENT_USING_MASTERCARD_SESSION_REQUEST_CODE:
                // Mastercard payment specific code start
                Log.i( AddPaymentActivity.class.getSimpleName(), "Successfully created payment method :: " + apiResponse );
                // Leaves the same way as the other add-payment branch, so checkout receives the
                // same extra for both paths.
                finish();
                Intent checkOutOrderMastercard = new Intent( this, CheckoutOrderActivity.class );
                checkOutOrderMastercard.putExtra( Constants.CHECKOUT_SCREEN_PAYMENT_INTENT_FLAG, Constants.ADD_PAYMENT_INTENT_FLAG );
                startActivity( checkOutOrderMastercard );
                // Mastercard payment specific code end
                break;


        }
    }


    // Every failed request shows the same dialog whatever the request type or status code, and
    // nothing is retried.
    @Override
    public void onError( int requestType, int statusCode ) {
        Utility.showErrorDialog( this, getString( R.string.title_sorry ), getString( R.string.txt_address_api_error_msg ) );
    }

    // Only the terms checkbox is registered, and any change recomputes the button state.
    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        switch ( buttonView.getId() ) {
            case R.id.checkbox_agree_terms_and_conditions:
                enableAddPaymentButton();
                break;
        }
    }


    // Like the other field watchers, shows or clears the inline error after each edit, then
    // recomputes the button.
    TextWatcher cityTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {
            if ( !isValidCity() ) {
                mCityEditText.setError( getString( R.string.invalid_city ) );
            } else {

                mCityEditText.setError( null );
            }
            enableAddPaymentButton();
        }
    };

    // Flags only address line one; line two has no watcher.
    TextWatcher streetTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {
            if ( !isValidStreet() ) {
                mAddressLine1EditText.setError( getString( R.string.invalid_address ) );
            } else {

                mAddressLine1EditText.setError( null );
            }
            enableAddPaymentButton();
        }
    };

    // Calls isValidState, so each edit also refreshes mStateName while the free-text field is in
    // use.
    TextWatcher stateTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {
            if ( !isValidState() ) {
                mStateEditText.setError( getString( R.string.invalid_state ) );
            } else {
                mStateEditText.setError( null );
            }
            enableAddPaymentButton();
        }
    };

    // An error appears only when the trimmed postal code is empty.
    TextWatcher postalCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {
            if ( !isValidPostalCode() ) {
                mPostalCodeEditText.setError( getString( R.string.invalid_zip_code ) );
            } else {
                mPostalCodeEditText.setError( null );
            }
            enableAddPaymentButton();
        }
    };

    // Expiry edits only recompute the button; range errors surface as a dialog on tap.
    TextWatcher cardExpiryTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {

            enableAddPaymentButton();

        }
    };


    // onTextChanged cancels any pending check and afterTextChanged posts a new one, so the terms
    // text updates once typing pauses for the full delay; typing "4111" then pausing runs one
    // check after the delay.
    TextWatcher cardNumberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {
            if ( typingIndicatorHandler != null ) {
                typingIndicatorHandler.removeCallbacks( cardNumberEditTextChecker );
            }
        }

        @Override
        public void afterTextChanged( Editable s ) {

            // An emptied field posts no check, and the terms text keeps its last digits.
            if ( s.length() > 0 ) {
                typingIndicatorHandler.postDelayed( cardNumberEditTextChecker, delay );
            }
            enableAddPaymentButton();
        }

        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }
    };

    // The error shows while fewer than three characters are entered.
    TextWatcher cardCvvTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {

            if ( !isValidCvvOnCard() ) {
                mCardCvvEditText.setError( getString( R.string.invalid_cvv ) );
            } else {
                mCardCvvEditText.setError( null );
            }
            enableAddPaymentButton();
        }
    };


    // Runs the same name rule the form uses, so the inline error and the button state agree.
    TextWatcher nameOnCardTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {

            if ( !isValidNameOnCard() ) {
                mNameOnCardEditText.setError( getString( R.string.invalid_name_on_card ) );
            } else {
                mNameOnCardEditText.setError( null );
            }


            enableAddPaymentButton();
        }
    };

    // Posted by cardNumberTextWatcher; runs changeTermsConditionsText on the handler's thread.
    private Runnable cardNumberEditTextChecker = new Runnable() {
        @Override
        public void run() {
            changeTermsConditionsText();
        }
    };


    // Reads session id, merchant, API version and region from the session response; each non-blank
    // one is stored, merchant and region through MastercardConfig, and all four must be present
    // before the Gateway is built.
    private void processMastercardSessionResponse( ApiResponse response ) {

        String sessionId = null , merchantId = null , apiVersion = null , region = null;
        final MastercardSession mastercardSession = (MastercardSession) response.getResponseObj();

        if(mastercardSession != null) {

            final MastercardSession.GatewayResponse gatewayResponse = mastercardSession.getData();

            if(gatewayResponse != null){

                final MastercardSession.GatewayResponse.Session session = gatewayResponse.getSession();

                if( session != null && !TextUtils.isEmpty( session.getId() ) ) {
                    sessionId = session.getId();
                    this.sessionId = sessionId;
                }

                final String merchant = gatewayResponse.getMerchant();

                if( !TextUtils.isEmpty( merchant ) ) {
                    merchantId = merchant;
                    MastercardConfig.MERCHANT_ID.setValue( this, merchantId );
                }

                final String currentApiVersion = gatewayResponse.getApiVersion();

                if( !TextUtils.isEmpty( currentApiVersion ) ) {
                    apiVersion = currentApiVersion;
                    this.apiVersion = apiVersion;
                }

                final String currentRegion = gatewayResponse.getRegion();

                if( !TextUtils.isEmpty( currentRegion ) ) {
                    region = currentRegion;
                    MastercardConfig.REGION.setValue( this, region );
                }
            }
        }

        // If any value is missing, it only logs and returns, with no dialog, though the fields
        // already assigned above keep their new values.
        if( apiVersion == null || merchantId == null || sessionId == null || region == null ){
            Log.i( AddPaymentActivity.class.getSimpleName(), "Couldn't update the session with card details." );
            return;
        }

        // A new Gateway is made for each session response, configured from the values just stored
        // in MastercardConfig.
        gateway = new Gateway();
        gateway.setMerchantId( MastercardConfig.MERCHANT_ID.getValue( this ) );

        try {
            // Region text must match a Gateway.Region constant name; valueOf throws otherwise,
            // which is logged, and the gateway keeps going with no region set.
            final Gateway.Region gatewayRegion = Gateway.Region.valueOf( MastercardConfig.REGION.getValue( AddPaymentActivity.this ) );
            gateway.setRegion( gatewayRegion  );
        } catch ( Exception e ) {
            Log.e( AddPaymentActivity.class.getSimpleName(), "Invalid Gateway region value provided", e );
        }

        // Load the card details into the gateway session
        loadCardDetailsInSession();

    }

    // Reads the current field values again, trimmed, rather than the ones captured in onClick.
    private void loadCardDetailsInSession(){
        final String nameOnCard = Objects.requireNonNull( mNameOnCardEditText.getText() ).toString().trim();
        final String cardNumber = mCardNumberEditText.getText().toString().trim();
        final String expiryMonth = mExpMonthEditText.getText().toString().trim();
        final String expiryYear = mExpYearEditText.getText().toString().trim();
        final String cvv = mCardCvvEditText.getText().toString().trim();

        updateSession( nameOnCard, cardNumber, expiryMonth, expiryYear, cvv );
    }

    // Builds the session-based request: it carries the session id and update flag with the
    // cardholder name and billing address, but no card number, expiry or CVV.
    private String createRequestUsingMastercardSessionId( ) {

        MastercardAddPaymentModel apiParamsObj = new MastercardAddPaymentModel();
        apiParamsObj.auditRecord = new MastercardAddPaymentModel.MastercardAuditRecord();
        apiParamsObj.auditRecord.actingUser = mNetworkController.getLoggedInUserId();
        apiParamsObj.auditRecord.actionDate = "";
        apiParamsObj.auditRecord.actionType = Constants.PAYMENT_ACTION_TYPE;
        apiParamsObj.auditRecord.supportingData = new MastercardAddPaymentModel.MastercardAuditRecord.MastercardSupportingData();
        apiParamsObj.auditRecord.supportingData.supportingData = Constants.SUPPORTING_DATA;
        apiParamsObj.sessionId = sessionId;
        apiParamsObj.sessionUpdated = sessionUpdated;
        // Cardholder name and address fields are sent untrimmed, as in the encrypted payload.
        apiParamsObj.cardholderName = Objects.requireNonNull( mNameOnCardEditText.getText() ).toString();

        apiParamsObj.creditOrDebitCardDetails = new MastercardAddPaymentModel.MastercardCreditORDebitCardDetails();
        apiParamsObj.creditOrDebitCardDetails.billingAddress = new MastercardAddPaymentModel.MastercardCreditORDebitCardDetails.MastercardBillingAddress();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.city = Objects.requireNonNull( mCityEditText.getText() ).toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.country = mCountryISO2Name;
        apiParamsObj.creditOrDebitCardDetails.billingAddress.lineOne = Objects.requireNonNull( mAddressLine1EditText.getText() ).toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.lineTwo = Objects.requireNonNull( mAddressLine2EditText.getText() ).toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.postalCode = Objects.requireNonNull( mPostalCodeEditText.getText() ).toString();
        apiParamsObj.creditOrDebitCardDetails.billingAddress.stateOrProvince = mStateName;

        return mNetworkController.getGson().toJson( apiParamsObj );
    }

    // Puts the card fields into a GatewayMap under dotted sourceOfFunds paths and sends them to
    // the gateway for sessionId; gateway, sessionId and apiVersion must already be set by
    // processMastercardSessionResponse.
    void updateSession( String nameOnCard, String cardNumber, String expiryMonth,
                                String expiryYear, String securityCode ) {
        // Update the session with the input from the payment form
        GatewayMap request = new GatewayMap()
                .set( "sourceOfFunds.provided.card.nameOnCard", nameOnCard)
                .set( "sourceOfFunds.provided.card.number", cardNumber )
                .set( "sourceOfFunds.provided.card.securityCode", securityCode )
                .set( "sourceOfFunds.provided.card.expiry.month", expiryMonth )
                .set( "sourceOfFunds.provided.card.expiry.year", expiryYear );
        Log.i( AddPaymentActivity.class.getSimpleName(), "sessionId: " + sessionId );
        Log.i( AddPaymentActivity.class.getSimpleName(), "apiVersion: " + apiVersion );
        // Creating the callback shows the progress dialog, so the spinner appears as the request
        // starts.
        gateway.updateSession(sessionId, apiVersion, request, new UpdateSessionCallback() );
    }

    // Non-static inner class so it can set sessionUpdated and send the next request through the
    // enclosing activity.
    class UpdateSessionCallback implements GatewayCallback {

        /**
         * Created and shown in the constructor and closed in both callbacks.
         */
        final Dialog progressDialog;

        UpdateSessionCallback(){
            progressDialog = Utility.getProgressDialog( AddPaymentActivity.this, "", "" );
            try {
                // A BadTokenException from a window that can no longer show a dialog is caught and
                // printed, and the update still proceeds.
                if( !progressDialog.isShowing() )
                    progressDialog.show();

            }catch ( WindowManager.BadTokenException e ){
                e.printStackTrace();
            }

        }

        /**
         * Sets sessionUpdated before building the request so the payload carries true, then posts
         * it; the result returns to onSuccess as
         * ADD_PAYMENT_USING_MASTERCARD_SESSION_REQUEST_CODE.
         */
        @Override
        public void onSuccess( GatewayMap response ) {
            Log.i( AddPaymentActivity.class.getSimpleName(), "Successfully updated session" );
            sessionUpdated = true;
            Utility.closeProgressDialog( progressDialog );
            // Proceed the rest of the process
            mNetworkController.addPaymentUsingMasterCardSession( AddPaymentActivity.this, AddPaymentActivity.this, createRequestUsingMastercardSessionId() );
        }

        /**
         * On failure the dialog closes, the error is logged and shown; no request is sent.
         */
        @Override
        public void onError( Throwable throwable ) {
            Log.e( AddPaymentActivity.class.getSimpleName(), throwable.getMessage(), throwable );
            Utility.closeProgressDialog( progressDialog );
            Utility.showErrorDialog( AddPaymentActivity.this, getString( R.string.title_sorry ), getString( R.string.txt_address_api_error_msg ) );
        }
    }


}
