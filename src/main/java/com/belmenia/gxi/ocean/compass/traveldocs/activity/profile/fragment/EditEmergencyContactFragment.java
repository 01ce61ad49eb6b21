/*
 * Form for editing an emergency contact: name, relationship, email, and day and evening phones,
 * each phone split into a country-code spinner and a number field. onCreateView builds the views,
 * fills both country spinners from the application's country list and, when a contact was passed
 * in, uses libphonenumber to split each stored phone into a spinner row and a local number.
 * onItemSelected tracks the spinner choices in mDayIsdCode and mEveningIsdCode. isFormDataValid
 * checks the email, then writes the form back into mEmergencyContact, creating it if absent and
 * joining each ISD code to its number.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.Address;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.FlagUnicodeLookup;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditEmergencyContactFragment extends BaseEditInfoFragment
        implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher, View.OnKeyListener,
        CustomEmailEditText.BackButtonListener,
        TextView.OnEditorActionListener {

    private Spinner mRelationshipSpinner;
    /**
     * Replaced by every getRelationship call, it holds the relationship spinner's strings in the
     * same order.
     */
    private ArrayList<String> mRelationship;
    private SpinnerAdapter mRelationshipAdapter;
    private CustomEmailEditText mEmailTextInputEditText;
    private TextInputEditText mNameTextInputEditText;

    private TextView mEmailErrorText;
    private TextView mRelationshipErrorText;

    /**
     * Row i of a country spinner maps to countriesList.get(i). The list is rebuilt with the same
     * filtering for each spinner, so both spinners share one indexing.
     */
    private ArrayList<Countries> countriesList;

    private AppCompatSpinner dayCountryCodeSpinner;
    private AppCompatSpinner eveningCountryCodeSpinner;


    private EditText mDayPhoneNumberTextInputEditText;

    private EditText mEveningPhoneNumberTextInputEditText;

    /**
     * Set only in onItemSelected; isFormDataValid prefixes the typed numbers with these codes.
     */
    private String mDayIsdCode;
    private String mEveningIsdCode;

    public static EditEmergencyContactFragment newInstance(ProfilePersonalInformation personalInformation, EmergencyContact emergencyContact){

        EditEmergencyContactFragment fragment = new EditEmergencyContactFragment();
        createDataBundle(fragment,personalInformation,emergencyContact);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_edit_emergency_contact_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){

        TextInputLayout nameTextInputLayout = view.findViewById(R.id.nameTextInputLayout);
        TextView dayPhoneTitle = view.findViewById(R.id.dayPhoneTitle);
        TextView eveningPhoneTitle = view.findViewById(R.id.eveningPhoneTitle);

        TextInputLayout emailTextInputLayout = view.findViewById(R.id.emailTextInputLayout);
        mNameTextInputEditText = view.findViewById(R.id.nameInputEditText);

        TextView relationshipText = view.findViewById(R.id.relationshipText);

        nameTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mNameTextInputEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        dayPhoneTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        eveningPhoneTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        emailTextInputLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        relationshipText.setTypeface(GOTHAM_FONT_MEDIUM);
        mDayPhoneNumberTextInputEditText = view.findViewById(R.id.dayPhoneNumberEditText);
        mDayPhoneNumberTextInputEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mEveningPhoneNumberTextInputEditText = view.findViewById(R.id.eveningPhoneNumberEditText);
        mEveningPhoneNumberTextInputEditText.setTypeface(GOTHAM_FONT_MEDIUM);


        dayCountryCodeSpinner = view.findViewById(R.id.edit_day_phone_country_code_selector);
        dayCountryCodeSpinner.setOnItemSelectedListener(this);

        eveningCountryCodeSpinner = view.findViewById(R.id.edit_evening_phone_country_code_selector);
        eveningCountryCodeSpinner.setOnItemSelectedListener(this);

        // Adapters must be in place before populateValues runs, because it selects rows by index
        // and processPhoneValue reads countriesList.
        createRelationshipView(view);
        createEmailView(view);
        initCountryCodeSpinner(dayCountryCodeSpinner);
        initCountryCodeSpinner(eveningCountryCodeSpinner);

        // Without a contact the form keeps its defaults: empty fields, the default country in both
        // spinners and the first relationship row.
        if(mEmergencyContact != null){
            populateValues();
        }
    }


    /**
     * Each field is filled only when its stored value is present; empty phone strings are skipped,
     * so those spinners keep the default country.
     */
    private void populateValues(){
        if(mEmergencyContact.getName() != null) {
            mNameTextInputEditText.setText(mEmergencyContact.getName());
        }

        if(mEmergencyContact.getDayPhone() != null && !TextUtils.isEmpty(mEmergencyContact.getDayPhone())) {

            processPhoneValue(dayCountryCodeSpinner, mDayPhoneNumberTextInputEditText, mEmergencyContact.getDayPhone());
        }

        if(mEmergencyContact.getEveningPhone() != null && !TextUtils.isEmpty(mEmergencyContact.getEveningPhone())) {

            processPhoneValue(eveningCountryCodeSpinner,mEveningPhoneNumberTextInputEditText,mEmergencyContact.getEveningPhone());
        }

        setRelationship();
        setEmail();
    }

    /**
     * Splits a stored phone into a spinner row and a local number. Parsing with an empty default
     * region accepts only numbers written with a leading +; anything else throws, and the catch
     * shows the raw string in the field.
     */
    private void processPhoneValue(AppCompatSpinner spinner, EditText txt, String phone){

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {

            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone,"");
            Log.d("Country Code",phoneNumber.getCountryCode() + " " + phoneNumber.getNationalNumber());

            // Numbers starting with +1 share one calling code across several countries, so the
            // first six characters are matched against each ISD code string instead of using the
            // parsed country code.
            if(phone.startsWith("+1")) {
                String dayPhoneCountryCode = phone.substring(0,6);

                // An exact match selects that row, puts everything from index 6 into the field and
                // stops. Passing the US row selects it with the national number but keeps
                // scanning, so a later exact match still wins. For example, with +15551234567 and
                // no row equal to "+15551", the US row ends up selected and the field shows
                // 5551234567.
                for (int i =0; i<countriesList.size(); i++){
                    if(countriesList.get(i).getCountryISDCode().equals(dayPhoneCountryCode)){
                        spinner.setSelection(i);
                        txt.setText(phone.substring(6));
                        return;
                    }else if("US".equalsIgnoreCase(countriesList.get(i).getIso2())){
                        spinner.setSelection(i);
                        txt.setText(String.valueOf(phoneNumber.getNationalNumber()));
                    }
                }
            }else {
                // For example, +442079460000 parses to country code 44, giving "+44". Every row
                // with that ISD code is selected in turn, so the last one wins, and the national
                // number 2079460000 is written even when no row matches.
                String dayPhoneCountryCode = "+" + phoneNumber.getCountryCode();

                for (int i =0; i<countriesList.size(); i++){
                    if(countriesList.get(i).getCountryISDCode().equals(dayPhoneCountryCode)){
                        spinner.setSelection(i);
                    }
                }

                txt.setText(String.valueOf(phoneNumber.getNationalNumber()));
            }

        }catch (Exception e){
            e.printStackTrace();

            // Reached by a string that fails to parse or by a +1 number shorter than six
            // characters; the value is shown exactly as stored.
            if(!TextUtils.isEmpty(phone))
                txt.setText(phone);
        }
    }

    private void setEmail(){

        if(mEmergencyContact.getAddress() != null && mEmergencyContact.getAddress().getEmail() != null) {
            mEmailTextInputEditText.setText(mEmergencyContact.getAddress().getEmail());
        }
    }

    /**
     * Compares the stored relationship case-insensitively with the resource strings. The last
     * match wins, and with no match the spinner keeps its current row.
     */
    private void setRelationship(){

        if(mEmergencyContact.getRelationship() != null) {

            ArrayList<String> relationshipList = getRelationship();

            for (int i = 0; i < relationshipList.size(); i++) {
                if (relationshipList.get(i).equalsIgnoreCase(mEmergencyContact.getRelationship())) {
                    mRelationshipSpinner.setSelection(i);

                }
            }
        }
    }

    private void createRelationshipView (View view) {
        mRelationshipSpinner = view.findViewById(R.id.relationshipSelector);
        mRelationshipSpinner.setOnItemSelectedListener(this);
        mRelationshipErrorText = view.findViewById(R.id.relationshipErrorText);
        // The getDrawable overload that takes a theme, passed null here, exists only from API 21;
        // older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop
            mRelationshipSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
        } else {
            mRelationshipSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
        }
        mRelationshipAdapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_edit_form, getRelationship());
        mRelationshipAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mRelationshipSpinner.setAdapter(mRelationshipAdapter);
    }

    private void createEmailView (View view) {
        mEmailTextInputEditText = view.findViewById(R.id.emailTextInputEditText);
        mEmailErrorText = view.findViewById(R.id.emailErrorTextView);
        mEmailTextInputEditText.setTypeface(GOTHAM_FONT_MEDIUM);
        mEmailErrorText.setTypeface(GOTHAM_FONT_MEDIUM);
        mEmailTextInputEditText.setKeyListener(this);
        mEmailTextInputEditText.addTextChangedListener(this);
    }

    /**
     * Each call re-reads the string array and replaces mRelationship with a new list.
     */
    private ArrayList<String> getRelationship() {

        mRelationship = new ArrayList<>();
        String[] relationships = getResources().getStringArray(R.array.relationship_array);
        List<String> list = Arrays.asList(relationships);
        mRelationship.addAll(list);
        return mRelationship;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both country spinners share this listener, so the view id decides which code to update.
        // The relationship spinner also reports here but matches neither id and is ignored.
        if(parent.getId() == R.id.edit_day_phone_country_code_selector){
            mDayIsdCode = countriesList.get(position).getCountryISDCode();
        }else if(parent.getId() == R.id.edit_evening_phone_country_code_selector){
            mEveningIsdCode = countriesList.get(position).getCountryISDCode();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returning false lets every key event reach the email field normally.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Trims first, so surrounding spaces alone do not make an address invalid.
     */
    public boolean isValidEmail() {
        return Utility.isValidEmail(mEmailTextInputEditText.getText().toString().trim());
    }

    private void setUpEmailError() {
        // An empty field is not an error; only non-empty text that fails the check shows the
        // message.
        if ((mEmailTextInputEditText.getText().toString().trim()).length() > 0 && !isValidEmail()) {
            mEmailErrorText.setVisibility(View.VISIBLE);
        } else {
            mEmailErrorText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackClicked() {
        // Applies the same email check as the done action, so leaving the field with back also
        // shows or clears the error.
        setUpEmailError();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the done action is consumed; returning false for any other action leaves its
        // default handling in place.
        if(actionId ==  EditorInfo.IME_ACTION_DONE) {
            closeKeypad();
            return true;
        }

        return false;
    }


    private void closeKeypad(){
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // keyboard is hidden through the email field's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.hideSoftInputFromWindow(mEmailTextInputEditText.getWindowToken(), 0);
        setUpEmailError();
    }

    @Override
    public boolean isFormDataValid() {
        // Applies setUpEmailError's rule, then uses the error view's visibility as the result, so
        // an invalid non-empty email blocks saving before anything is written to the model.
        if ((mEmailTextInputEditText.getText().toString().trim()).length() > 0 && !isValidEmail()) {
            mEmailErrorText.setVisibility(View.VISIBLE);
        } else {
            mEmailErrorText.setVisibility(View.GONE);
        }

        if (mEmailErrorText.getVisibility() == View.VISIBLE) {
            return false;
        }

        // A new contact gets an empty Address so the email can be stored below.
        if(mEmergencyContact == null){
            mEmergencyContact = new EmergencyContact();
            mEmergencyContact.setAddress(new Address());
        }

        // mPersonalInformation must have come through the arguments, or this throws.
        mEmergencyContact.setId(mPersonalInformation.getGuestId());
        mEmergencyContact.setName(mNameTextInputEditText.getText().toString());

        // A phone is overwritten only when its field has text, so clearing a field keeps the
        // number already in the model. The stored value is the ISD code followed directly by the
        // digits: "+44" and "2079460000" give "+442079460000", the form processPhoneValue parses
        // back.
        if(!TextUtils.isEmpty(mDayPhoneNumberTextInputEditText.getText().toString().trim())) {
            mEmergencyContact.setDayPhone(mDayIsdCode + mDayPhoneNumberTextInputEditText.getText().toString().trim());
        }

        if(!TextUtils.isEmpty(mEveningPhoneNumberTextInputEditText.getText().toString().trim())) {
            mEmergencyContact.setEveningPhone(mEveningIsdCode + mEveningPhoneNumberTextInputEditText.getText().toString().trim());
        }

        // Needs a selected item, which exists while the relationship array is non-empty.
        mEmergencyContact.setRelationship(mRelationshipSpinner.getSelectedItem().toString());
        // An existing contact may arrive without an Address.
        if(mEmergencyContact.getAddress() == null){
            mEmergencyContact.setAddress(new Address());
        }
        // The email is always written, so an empty field stores an empty string.
        mEmergencyContact.getAddress().setEmail(mEmailTextInputEditText.getText().toString().trim());

        return true;
    }

    /**
     * Fills a country spinner with labels built from each country's ISO2 and ISD codes, keeps
     * countriesList aligned with the labels row for row, and selects the default country.
     */
    private void initCountryCodeSpinner(AppCompatSpinner appCompatSpinner){
        appCompatSpinner.setOnItemSelectedListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop
        appCompatSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.edit_form_spinner_popup_background, null));
        appCompatSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.country_spinner_popup_background, null));
    } else {
        appCompatSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.edit_form_spinner_popup_background));
        appCompatSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.country_spinner_popup_background));
    }

        ArrayList<String> countries = new ArrayList<>();

        int defaultIndex = 0;
        // Copies the application's list, so removing entries here leaves the original unchanged.
        countriesList = new ArrayList<>(OceanApplication.getInstance().getCountries());
        for (int i = 0; i < countriesList.size(); i++) {

            String countryCode = countriesList.get(i).getIso2().trim();

            // The "HM" entry is removed from the list and gets no label.
            if(countryCode.equals("HM")) {
                // Decrementing i makes the loop revisit the same index, which now holds the next
                // country. With [A, HM, B], HM is removed at index 1 and B is then handled at
                // index 1.
                countriesList.remove(i--);
                continue;
            }


            // Each of the two letters is mapped separately through FlagUnicodeLookup and the
            // results are joined, then two spaces and the ISD code are appended. The trimmed ISO2
            // code must have at least two characters.
            int firstChar = countryCode.charAt(0);
            firstChar = FlagUnicodeLookup.getUnicodeInt((char) firstChar);

            int secondChar = countryCode.charAt(1);
            secondChar = FlagUnicodeLookup.getUnicodeInt((char) secondChar);

            countries.add(FlagUnicodeLookup.getEmojiByUnicode(firstChar) + FlagUnicodeLookup.getEmojiByUnicode(secondChar) +"  " + countriesList.get(i).getCountryISDCode());


            // If several rows match the default code the last one is used; if none match, row 0
            // stays selected.
            if(Constants.DEFAULT_COUNTRY_ISO2_CODE.equalsIgnoreCase(countriesList.get(i).getIso2())){
                defaultIndex = i;
            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(getContext(), R.layout.spinner_item_edit_form, countries);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        appCompatSpinner.setAdapter(adapter);
        // The selection is reported through onItemSelected, which stores the default ISD code for
        // this spinner.
        appCompatSpinner.setSelection(defaultIndex);
    }
}
