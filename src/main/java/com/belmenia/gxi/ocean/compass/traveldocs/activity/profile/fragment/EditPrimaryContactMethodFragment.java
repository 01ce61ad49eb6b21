package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CustomEmailEditText;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.PhoneNumber;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.FlagUnicodeLookup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The {@link EditPrimaryContactMethodFragment} class is a child of class {@link BaseEditInfoFragment}
 * which holds edit primary contact method form.
 */
public class EditPrimaryContactMethodFragment extends BaseEditInfoFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher,
        View.OnKeyListener,
        CustomEmailEditText.BackButtonListener,
        TextView.OnEditorActionListener {
    /**
     * Currently selected phone type.
     */
    private String mSelectedPhoneType;
    /**
     * Drop down list of available phone types.
     */
    private Spinner mPhoneTypeSpinner;
    /**
     * Edit Text to add Mobile number of user.
     */
    private EditText mPhoneNumberEditText;
    /**
     * Spinner of available country code.
     */
    private AppCompatSpinner countryCodeSpinner;
    /**
     * {@link CustomEmailEditText} to add passenger email.
     */
    private CustomEmailEditText mEmailTextInputEditText;
    /**
     * {@link TextView} to show email validation error message.
     */
    private TextView mEmailErrorText;
    /**
     * string array of available phone types.
     */
    private ArrayList<String> mPhoneTypes;
    /**
     * Adapter to show available phone type.
     */
    private SpinnerAdapter mPhoneTypeAdapter;
    /**
     * Phone Number.
     */
    private PhoneNumber mPhoneNumber;
    /**
     * List of available countries.
     */
    private ArrayList<Countries> countriesList;
    /**
     * ISD code of the selected country.
     */
    private String mSelectedPhoneISDCode;

    /**
     * Default constructor of class {@link EditPrimaryContactMethodFragment}.
     */
    public EditPrimaryContactMethodFragment() {
        //Stub constructor.
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the source is told apart by view id.
        if (parent.getId() == R.id.phoneTypeSelector) {
            mSelectedPhoneType = parent.getItemAtPosition(position).toString();
        } else if (parent.getId() == R.id.edit_country_code_selector) {
            // The spinner position is used directly as an index into countriesList, so the country
            // code adapter entries must keep the same order as countriesList.
            mSelectedPhoneISDCode  = countriesList.get(position).getCountryISDCode();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(final CharSequence charSequence, final int startIndex, final int before, final int count) {

    }

    /**
     * Returning false leaves the editor action to the default handling.
     */
    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        return false;
    }

    /**
     * Method to create an instance of class {@link EditPrimaryContactMethodFragment}.
     *
     * @param personalInformation instance of {@link ProfilePersonalInformation}
     * @param emergencyContact    instance of {@link EmergencyContact}
     * @return instance of {@link EditPrimaryContactMethodFragment}
     */
    public static EditPrimaryContactMethodFragment newInstance(final ProfilePersonalInformation personalInformation,
                                                               final EmergencyContact emergencyContact) {
        EditPrimaryContactMethodFragment fragment = new EditPrimaryContactMethodFragment();
        createDataBundle(fragment, personalInformation, emergencyContact);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_edit_primary_contact_method_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * Method to initialise member variables of class {@link EditPrimaryContactMethodFragment}.
     *
     * @param view root view of class {@link EditPrimaryContactMethodFragment}
     */
    private void initView(final View view) {
        // The views and countriesList must exist before populateValues, since setPhone selects
        // spinner entries by index in countriesList.
        createPhoneTypeAndPhoneNumberView(view);
        createEmailView(view);
        populateValues();
    }

    private void populateValues() {
        setPhone();
        setEmail();
    }

    private void setEmail() {
        // Only the first email is shown; an absent or empty list leaves the field blank.
        if (mPersonalInformation.getEmails() != null && mPersonalInformation.getEmails().size() > 0) {
            mEmailTextInputEditText.setText(mPersonalInformation.getEmails().get(0));
        }
    }

    private void setPhone() {
        if (mPersonalInformation.getPhoneNumbers() != null && mPersonalInformation.getPhoneNumbers().size() > 0) {
            final List<PhoneNumber> phoneNumberList = mPersonalInformation.getPhoneNumbers();
            // Only the first stored number is edited; keeping the same object lets
            // updatePrimaryContactDetailsModel write it back into slot 0.
            mPhoneNumber = phoneNumberList.get(0);

            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // With an empty region, libphonenumber only accepts a number that starts with '+';
                // anything else throws and lands in the catch below, which shows the stored text
                // unchanged.
                final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(mPhoneNumber.getPhoneNumber(), "");
                int countryCode = phoneNumber.getCountryCode();
                long countryNumber = phoneNumber.getNationalNumber();
                Log.d("Country Code", countryCode + " " + countryNumber);
                String code = mPhoneNumber.getPhoneNumber();
                // Many countries share country code 1, so the parsed code alone cannot pick a
                // spinner entry; the first six characters of the stored string are compared
                // against each ISD code instead. A stored string shorter than six characters
                // throws here and falls through to the catch.
                if (code.startsWith("+1")) {
                    code = code.substring(0, 6);
                    for (int i = 0; i < countriesList.size() ; i++){
                        if(countriesList.get(i).getCountryISDCode().equals(code)) {
                            countryCodeSpinner.setSelection(i);
                            mPhoneNumberEditText.setText(mPhoneNumber.getPhoneNumber().substring(6));
                            break;
                        } else if ("US".equalsIgnoreCase(countriesList.get(i).getIso2())) {
                            countryCodeSpinner.setSelection(i);

                            mPhoneNumberEditText.setText(String.valueOf(countryNumber));
                        }
                    }
                } else {
                    // Builds the ISD code in the same "+" form used by the countries list, e.g.
                    // country code 44 gives "+44".
                    code = "+" + countryCode;
                    // There is no break, so when several countries share a code, the last matching
                    // entry is the one selected.
                    for (int i = 0; i < countriesList.size() ; i++){
                        if(countriesList.get(i).getCountryISDCode().equals(code))
                            countryCodeSpinner.setSelection(i);
                    }
                    // getNationalNumber() is a long, so a leading zero in the national part is not
                    // shown.
                    mPhoneNumberEditText.setText(String.valueOf(countryNumber));
                }
            } catch (Exception e) {
                // On any failure, the country spinner keeps the US default chosen in
                // initCountryCodeSpinner, and the raw stored number is shown.
                e.printStackTrace();
                if (mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getPhoneNumber())) {
                    mPhoneNumberEditText.setText(mPhoneNumber.getPhoneNumber());
                }
            }

            // Matching ignores case because updatePrimaryContactDetailsModel saves the type
            // upper-cased; if several entries match, the last one wins.
            final ArrayList<String> phoneTypeList = getPhoneTypes();
            for (int j = 0; j < phoneTypeList.size(); j++) {
                if (phoneTypeList.get(j).equalsIgnoreCase(mPhoneNumber.getPhoneNumberType())) {
                    mPhoneTypeSpinner.setSelection(j);
                }
            }
        }
    }

    /**
     * Method to initialise view for phone type and phone number.
     *
     * @param view root view of class {@link EditPrimaryContactMethodFragment}
     */
    private void createPhoneTypeAndPhoneNumberView(final View view) {
        mPhoneTypeSpinner = view.findViewById(R.id.phoneTypeSelector);
        mPhoneTypeSpinner.setOnItemSelectedListener(this);
        mPhoneNumberEditText = view.findViewById(R.id.phoneNumberEditText);
        mPhoneNumberEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        countryCodeSpinner = view.findViewById(R.id.edit_country_code_selector);
        countryCodeSpinner.setOnItemSelectedListener(this);

        // The two-argument getDrawable with a theme exists from API 21; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPhoneTypeSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background,
                    null));
        } else {
            mPhoneTypeSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
        }
        mPhoneTypeAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_edit_form, getPhoneTypes());
        mPhoneTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mPhoneTypeSpinner.setAdapter(mPhoneTypeAdapter);
        initCountryCodeSpinner();
    }

    /**
     * Method to initialise view for email.
     *
     * @param view root view of class {@link EditPrimaryContactMethodFragment}
     */
    private void createEmailView(final View view) {
        mEmailTextInputEditText = view.findViewById(R.id.emailTextInputEditText);
        TextInputLayout emailTextInputLayout = view.findViewById(R.id.emailTextInputLayout);
        mEmailErrorText = view.findViewById(R.id.emailErrorTextView);
        mEmailTextInputEditText.setKeyListener(this);
        mEmailTextInputEditText.addTextChangedListener(this);
        mEmailTextInputEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        emailTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
    }

    /**
     * Method to initialise list of available phone types
     *
     * @return list of {@link String} containing different phone types
     */
    private ArrayList<String> getPhoneTypes() {
        // A new list is built from resources on every call, replacing mPhoneTypes each time.
        mPhoneTypes = new ArrayList<>();
        String[] phoneTypes = getResources().getStringArray(R.array.phone_type_array);
        mPhoneTypes.addAll(Arrays.asList(phoneTypes));
        return mPhoneTypes;
    }

    @Override
    public void onClick(final View view) {
        // Stub Method.
    }

    /**
     * Method to validate if Email added by user is a valid Email.
     *
     * @return boolean indicating if user has entered valid Email.
     */
    public boolean isValidEmail() {
        String emailAddress = mEmailTextInputEditText.getText().toString().trim();
        // Valid means the trimmed text is non-empty and fully matches Patterns.EMAIL_ADDRESS.
        return !(TextUtils.isEmpty(emailAddress) || !Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches());
    }

    /**
     * Method to validate form data.
     *
     * @return boolean after validating email text view error message.
     */
    @Override
    public boolean isFormDataValid() {
        // An empty email is accepted; only non-empty text that fails isValidEmail blocks saving.
        if (mEmailTextInputEditText.getText().toString().trim().length() > 0) {
            if (!isValidEmail()) {
                mEmailErrorText.setVisibility(View.VISIBLE);
            } else {
                mEmailErrorText.setVisibility(View.GONE);
            }
        } else {
            mEmailErrorText.setVisibility(View.GONE);
        }

        // The visibility of the error view is the validation result, and the model is only updated
        // once it is hidden.
        if (mEmailErrorText.getVisibility() == View.VISIBLE) {
            return false;
        }

        updatePrimaryContactDetailsModel();
        return true;

    }

    /**
     * Method to update phone number and email of {@link ProfilePersonalInformation} from data entered by user.
     */
    private void updatePrimaryContactDetailsModel() {
        if (null != mPersonalInformation) {
            if (null == mPhoneNumber) {
                mPhoneNumber = new PhoneNumber();
            }
            // An empty field leaves the previous number untouched. Otherwise the ISD code is
            // prefixed, e.g. "+44" and "7700900123" give "+447700900123".
            if (!TextUtils.isEmpty(mPhoneNumberEditText.getText().toString().trim())) {
                mPhoneNumber.setPhoneNumber(mSelectedPhoneISDCode + mPhoneNumberEditText.getText().toString().trim());
            }
            // Locale.US keeps the upper-casing independent of the device language.
            mPhoneNumber.setPhoneNumberType(mSelectedPhoneType.toUpperCase(Locale.US));
            List<PhoneNumber> phoneNumberList = mPersonalInformation.getPhoneNumbers();
            if (null == phoneNumberList) {
                phoneNumberList = new ArrayList<>();
            }
            // Only the first slot is replaced, so any other stored numbers are kept.
            if (phoneNumberList.size() > 0) {
                phoneNumberList.set(0, mPhoneNumber);
            } else {
                phoneNumberList.add(mPhoneNumber);
            }
            mPersonalInformation.setPhoneNumbers(phoneNumberList);
            // The email replaces the first entry, or becomes the only entry of a null or empty list
            // when text was entered, and the text is stored trimmed, as it was validated.
            if (mPersonalInformation.getEmails() != null && mPersonalInformation.getEmails().size() > 0) {
                mPersonalInformation.getEmails().set(0, mEmailTextInputEditText.getText().toString().trim());
            } else if (!TextUtils.isEmpty(mEmailTextInputEditText.getText().toString().trim())) {
                List<String> emails = new ArrayList<>();
                emails.add(mEmailTextInputEditText.getText().toString().trim());
                mPersonalInformation.setEmails(emails);
            }
        }
    }

    /**
     * Initialize Country Code spinner
     */
    private void initCountryCodeSpinner() {
        countryCodeSpinner.setOnItemSelectedListener(this);
        int selectedCountryIndex = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            countryCodeSpinner.setPopupBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.edit_form_spinner_popup_background, null));
            // This second call replaces the background set just above, so the country spinner
            // popup ends up with country_spinner_popup_background.
            countryCodeSpinner.setPopupBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.country_spinner_popup_background, null));
        } else {
            countryCodeSpinner.setPopupBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.edit_form_spinner_popup_background));
            countryCodeSpinner.setPopupBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.country_spinner_popup_background));
        }

        ArrayList<String> countryISDCodeList = new ArrayList<>();
        countriesList = new ArrayList<>(OceanApplication.getInstance().getCountries());
        for (int i = 0; i < countriesList.size(); i++) {
            String countryCode = countriesList.get(i).getIso2().trim();
            // Countries with ISO2 code "HM" get no entry in the spinner and are dropped from the
            // local copy of countriesList so that indices stay aligned.
            if (countryCode.equals("HM")) {
                countriesList.remove(i);
                i--;
                continue;
            }
            // Flag emoji built from the two letters of the ISO2 code.
            int firstChar = FlagUnicodeLookup.getUnicodeInt(countryCode.charAt(0));
            // charAt(1) requires the trimmed ISO2 code to have at least two characters; a shorter
            // code throws here.
            int secondChar = FlagUnicodeLookup.getUnicodeInt(countryCode.charAt(1));
            countryISDCodeList.add(FlagUnicodeLookup.getEmojiByUnicode(firstChar)
                    + FlagUnicodeLookup.getEmojiByUnicode(secondChar) + "  "
                    + countriesList.get(i).getCountryISDCode());
            // The default selection is the US entry; if none is found, index 0 is selected.
            if (Constants.DEFAULT_COUNTRY_ISO2_CODE.equalsIgnoreCase(countriesList.get(i).getIso2())) {
                selectedCountryIndex = i;
            }

        }
        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_edit_form, countryISDCodeList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        countryCodeSpinner.setAdapter(adapter);
        countryCodeSpinner.setSelection(selectedCountryIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Not in use.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        // Not in use.
    }

    @Override
    public void onBackClicked() {
// Stub method.
    }

    /**
     * Returning false lets key events continue to normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
// Stub method.
        return false;
    }
}
