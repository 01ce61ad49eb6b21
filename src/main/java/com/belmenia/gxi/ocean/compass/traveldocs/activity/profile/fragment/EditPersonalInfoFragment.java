/*
 * Lets the user edit a profile's personal details: names, title, suffix, gender, preferred name
 * and date of birth. onViewCreated binds the views and then calls populateValues, which fills the
 * spinners and fields from mPersonalInformation. The spinners keep mSelectedTitle, mSelectedSuffix
 * and mSelectedGender current, and the date picker writes the birth date into mDobText.
 * isFormDataValid shows or hides one error label per required field and, only when none is
 * visible, copies the edited values back into mPersonalInformation. When the dashboard has any
 * guest journeys, name and birth date are locked on screen and are not written back.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EditPersonalInfoFragment extends BaseEditInfoFragment
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Middle and last name inputs are hidden, and the first-name input shows the whole name, once
     * the journey lock applies.
     */
    private TextInputEditText editFirstName, editMiddleName, editLastName, editPreferredName;
    private RelativeLayout mTitleLayout, mSuffixLayout, mDobSelectorLayout;
    private AppCompatSpinner mTitleSpinner, mSuffixSpinner, mGenderSpinner;
    /**
     * Display titles from mTitleMap with "None" added at index 0, so title spinner positions are
     * indexes into this list.
     */
    private ArrayList<String> mTitleArray;
    private ORTextView mDobText, mDobErrorText, mGenderErrorText, mFirstNameErrorText, mLastNameErrorText;
    private ImageView mImgNameInfo, mImgDobInfo;
    private TextInputLayout mInputLayoutFirstName, mInputLayoutMiddleName, mInputLayoutLastName;
    /**
     * Gives the birth date picker the Holo Light dialog look, whatever the activity's own theme
     * is.
     */
    private Context mHoloLightThemedContext;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Built from the stored title code plus each non-empty name part and suffix, each joined by a
     * single space. For title "MR", first "A", no middle, last "B" and no suffix, the result is
     * "MR A B".
     */
    private String mFullName = "";
    /**
     * These hold the display strings shown by the spinners, not stored codes; getTitleKey turns
     * the title back into a code before it is saved.
     */
    private String mSelectedTitle = "", mSelectedSuffix = "", mSelectedGender = "";
    /**
     * Maps stored title codes (for example "DR") to display strings ("Dr."); built lazily by
     * getTitleMap.
     */
    private HashMap<String, String> mTitleMap;

    /**
     * Stores the personal information through the base class helper, with null as its third
     * argument.
     */
    public static EditPersonalInfoFragment newInstance(ProfilePersonalInformation personalInfomation) {
        EditPersonalInfoFragment editPersonalInfoFragment = new EditPersonalInfoFragment();
        createDataBundle(editPersonalInfoFragment, personalInfomation, null);
        return editPersonalInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_edit_personal_info_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because getActivity() is only needed once the view exists;
        // showDatePickerDialog depends on this field being set.
        mHoloLightThemedContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);

        editFirstName = view.findViewById(R.id.input_firstName);
        editMiddleName = view.findViewById(R.id.input_middleName);
        editLastName = view.findViewById(R.id.input_lastName);
        editPreferredName = view.findViewById(R.id.input_preferredName);
        mTitleLayout = view.findViewById(R.id.titleSelector_layout);
        mTitleSpinner = view.findViewById(R.id.titleSelector);
        mSuffixLayout = view.findViewById(R.id.suffixSelector_layout);
        mSuffixSpinner = view.findViewById(R.id.suffixSelector);
        mGenderSpinner = view.findViewById(R.id.genderSelector);
        mDobText = view.findViewById(R.id.dobSelector_txt);
        mDobErrorText = view.findViewById(R.id.dobErrorText);
        mGenderErrorText = view.findViewById(R.id.genderErrorText);
        mFirstNameErrorText = view.findViewById(R.id.firstName_ErrorText);
        mLastNameErrorText = view.findViewById(R.id.lastName_ErrorText);
        mImgNameInfo = view.findViewById(R.id.img_first_name_info);
        mImgDobInfo = view.findViewById(R.id.img_dob_info);
        mInputLayoutFirstName = view.findViewById(R.id.inputLayout_firstName);
        mInputLayoutMiddleName = view.findViewById(R.id.inputLayout_middleName);
        mInputLayoutLastName = view.findViewById(R.id.inputLayout_lastName);
        mDobSelectorLayout = view.findViewById(R.id.dobSelector_layout);
        TextInputLayout preferredNameLayout = view.findViewById(R.id.input_layout_preferredName);
        mTitleSpinner.setOnItemSelectedListener(this);
        mSuffixSpinner.setOnItemSelectedListener(this);
        mGenderSpinner.setOnItemSelectedListener(this);
        mImgNameInfo.setOnClickListener(this);
        mImgDobInfo.setOnClickListener(this);
        mDobSelectorLayout.setOnClickListener(this);

        editFirstName.setTypeface(GOTHAM_FONT_MEDIUM);
        editMiddleName.setTypeface(GOTHAM_FONT_MEDIUM);
        editLastName.setTypeface(GOTHAM_FONT_MEDIUM);
        editPreferredName.setTypeface(GOTHAM_FONT_MEDIUM);
        mInputLayoutFirstName.setTypeface(GOTHAM_FONT_MEDIUM);
        mInputLayoutMiddleName.setTypeface(GOTHAM_FONT_MEDIUM);
        mInputLayoutLastName.setTypeface(GOTHAM_FONT_MEDIUM);
        preferredNameLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        // Must run after every view and listener above is bound, because it writes into the views
        // and reads the spinners' selections.
        populateValues();
    }

    private void populateValues() {
        // With no personal information the form stays empty and the spinners get no adapters.
        if (mPersonalInformation != null) {
            mTitleMap = getTitleMap();
            // HashMap iteration order is not defined, so the order of titles in the spinner
            // follows the map rather than the order of the put calls.
            mTitleArray = new ArrayList<>(mTitleMap.values());
            mTitleArray.add(0, "None");
            initAllSpinners();

            // Empty or null parts become "", and parts after the title carry a leading space, so
            // absent parts add no double spaces to mFullName.
            String title = TextUtils.isEmpty(mPersonalInformation.getTitle()) ? "" : mPersonalInformation.getTitle();
            String firstName = TextUtils.isEmpty(mPersonalInformation.getFirstName()) ? "" : (" " + mPersonalInformation.getFirstName());
            String middleName = TextUtils.isEmpty(mPersonalInformation.getMiddleName()) ? "" : (" " + mPersonalInformation.getMiddleName());
            String lastName = TextUtils.isEmpty(mPersonalInformation.getLastName()) ? "" : (" " + mPersonalInformation.getLastName());
            String suffix = TextUtils.isEmpty(mPersonalInformation.getSuffix()) ? "" : (" " + mPersonalInformation.getSuffix());
            mFullName = title + firstName + middleName + lastName + suffix;

            // The name fields receive the values without the leading space. updatePersonalDetailsModel
            // trims them before saving.
            editFirstName.setText(firstName.trim());
            editMiddleName.setText(middleName.trim());
            editLastName.setText(lastName.trim());
            editPreferredName.setText(mPersonalInformation.getPreferredName());
            mDobText.setText(Utility.getFormattedDate(mPersonalInformation.getBirthDate()));

            mSelectedTitle = mPersonalInformation.getTitle();
            // When the stored title is null or not a key in the map, get returns null and nothing
            // matches, so the spinner stays at position 0, "None". The loop does not stop at the
            // first match.
            for (int i = 0; i < mTitleArray.size(); i++) {
                if (mTitleArray.get(i).equalsIgnoreCase(mTitleMap.get(mSelectedTitle))) {
                    mTitleSpinner.setSelection(i);
                }
            }
            // Replaces the stored code with the display string now shown, matching what
            // onItemSelected will write later.
            mSelectedTitle = mTitleSpinner.getSelectedItem().toString();

            mSelectedSuffix = mPersonalInformation.getSuffix();
            ArrayList<String> suffixList = getSuffix();
            for (int i = 0; i < suffixList.size(); i++) {
                // Suffixes and genders are compared directly with the resource array entries,
                // ignoring case, because no code-to-label map exists for them.
                if (suffixList.get(i).equalsIgnoreCase(mSelectedSuffix)) {
                    mSuffixSpinner.setSelection(i);
                }
            }
            mSelectedSuffix = mSuffixSpinner.getSelectedItem().toString();

            mSelectedGender = mPersonalInformation.getGender();
            ArrayList<String> gendersList = getGenders();
            for (int i = 0; i < gendersList.size(); i++) {
                if (gendersList.get(i).equalsIgnoreCase(mSelectedGender)) {
                    mGenderSpinner.setSelection(i);
                }
            }
            mSelectedGender = mGenderSpinner.getSelectedItem().toString();

            // Any journey in the dashboard locks the name and birth date;
            // updatePersonalDetailsModel checks the same condition so the locked values are not
            // saved back.
            if (NetworkController.getInstance().getDashboard().getGuestJourneyList() != null
                    && NetworkController.getInstance().getDashboard().getGuestJourneyList().size() > 0) {
                disableNameAndDob();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The three spinners share this listener, so the adapter view's id decides which selection
        // field is updated.
        int id = adapterView.getId();
        if (id == R.id.titleSelector) {
            mSelectedTitle = adapterView.getItemAtPosition(i).toString();
        } else if (id == R.id.suffixSelector) {
            mSelectedSuffix = adapterView.getItemAtPosition(i).toString();
        } else if (id == R.id.genderSelector) {
            mSelectedGender = adapterView.getItemAtPosition(i).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The birth date row opens the picker; each info icon opens a dialog built from its own title
     * string and message string.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dobSelector_layout) {
            showDatePickerDialog("birth_dt");
        } else if (id == R.id.img_first_name_info) {
            Utility.showLogInIdInfoDialog(getActivity(), getString(R.string.edit_form_emergency_name), getResources().getString(R.string.edit_personal_info_name_popup_info), getString(R.string.ok_button));
        } else if (id == R.id.img_dob_info) {
            Utility.showLogInIdInfoDialog(getActivity(), getString(R.string.pi_date_of_birth), getResources().getString(R.string.edit_personal_info_dob_popup_info), getString(R.string.ok_button));
        }
    }

    private void initAllSpinners() {
        // The theme-aware getDrawable overload needs Lollipop; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTitleSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
            mSuffixSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
            mGenderSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
        } else {
            mTitleSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
            mSuffixSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
            mGenderSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
        }

        // Each spinner has its own adapter over its own list, so a position chosen in
        // populateValues lines up with the matching getSuffix or getGenders call there.
        ArrayAdapter<String> adapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item_edit_form_profile, mTitleArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_profile);
        mTitleSpinner.setAdapter(adapter);

        ArrayAdapter<String> suffixAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item_edit_form_profile, getSuffix());
        suffixAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_profile);
        mSuffixSpinner.setAdapter(suffixAdapter);

        ArrayAdapter<String> genderAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item_edit_form_profile, getGenders());
        genderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_profile);
        mGenderSpinner.setAdapter(genderAdapter);
    }

    /**
     * Builds a new mutable list from the resource array on every call, so callers may change it
     * without touching other lists.
     */
    private ArrayList<String> getSuffix() {
        ArrayList<String> suffix = new ArrayList<>();
        suffix.addAll(Arrays.asList(getResources().getStringArray(R.array.suffix_array)));
        return suffix;
    }

    private ArrayList<String> getGenders() {
        ArrayList<String> genderArray = new ArrayList<>();
        genderArray.addAll(Arrays.asList(getResources().getStringArray(R.array.gender_array)));
        return genderArray;
    }


    @SuppressLint("SimpleDateFormat")
    private void showDatePickerDialog(final String type) {
        // Used as the picker's default date, and reused by the listener to hold the chosen date
        // before it is formatted.
        final Calendar currentDate = Calendar.getInstance();
        int mYear = currentDate.get(Calendar.YEAR);
        int mMonth = currentDate.get(Calendar.MONTH);
        int mDay = currentDate.get(Calendar.DAY_OF_MONTH);

        // Uses the same "MMM dd, yyyy" pattern that parseDate reads, so a date written here can be
        // read back when the picker opens again.
        mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        if (type.contains("birth_dt")) {// Dob
            // Opens the picker at the date already shown. If the text cannot be parsed, parseDate
            // returns the current date instead.
            Calendar birthDate = parseDate(mDobText.getText().toString());
            mYear = birthDate.get(Calendar.YEAR);
            mMonth = birthDate.get(Calendar.MONTH);
            mDay = birthDate.get(Calendar.DAY_OF_MONTH);
        }

        final DatePickerDialog dialog = new DatePickerDialog(mHoloLightThemedContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                currentDate.set(year, monthOfYear, dayOfMonth);
                // Only the "birth_dt" type writes a value; for other types the chosen date is
                // dropped.
                if (type.contains("birth_dt")) {
                    mDobText.setText(mSimpleDateFormat.format(currentDate.getTime()));
                }
            }
        }, mYear, mMonth, mDay);

        dialog.updateDate(mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Returns the current date and time when the text does not match "MMM dd, yyyy", including
     * when the text is empty, because the exception is caught and the calendar is left unchanged.
     */
    private Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = NetworkController.getInstance().getSimpleDateFormat("MMM dd, yyyy");
            Date reDate = format.parse(date);
            calendar.setTime(reDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return calendar;
    }

    /**
     * True unless the shown date is later than now. A parsed date has a time of midnight, so today
     * passes. Unparseable text yields a calendar made just before currentDate and so also passes.
     */
    private boolean validateFutureDate() {
        Calendar selectedDate = parseDate(mDobText.getText().toString());
        Calendar currentDate = Calendar.getInstance();
        return selectedDate.compareTo(currentDate) != 1;
    }

    @Override
    public boolean isFormDataValid() {
        // The visibility of each error label is the only record of that field's result, and the
        // check below reads it back.
        mFirstNameErrorText.setVisibility(TextUtils.isEmpty(editFirstName.getText()) ? View.VISIBLE : View.GONE);
        mLastNameErrorText.setVisibility(TextUtils.isEmpty(editLastName.getText()) ? View.VISIBLE : View.GONE);
        // An empty birth date or one after now both show the same error label.
        if (TextUtils.isEmpty(mDobText.getText()) || !validateFutureDate())
            mDobErrorText.setVisibility(View.VISIBLE);
        else
            mDobErrorText.setVisibility(View.GONE);

        // "Select Gender" is treated as no choice, so a gender entry containing that text fails
        // the check.
        if (TextUtils.isEmpty(mSelectedGender) || mSelectedGender.contains("Select Gender"))
            mGenderErrorText.setVisibility(View.VISIBLE);
        else
            mGenderErrorText.setVisibility(View.GONE);

        //IF ANY ERROR - Return false
        if ((mFirstNameErrorText.getVisibility() == View.VISIBLE) || (mLastNameErrorText.getVisibility() == View.VISIBLE) || (mDobErrorText.getVisibility() == View.VISIBLE) || (mGenderErrorText.getVisibility() == View.VISIBLE)) {
            return false;
        } else {
            // The model is changed only when every check passes, so a failed check leaves
            // mPersonalInformation as it was.
            updatePersonalDetailsModel();
            return true;
        }
    }

    private void disableNameAndDob() {
        // Lock name and date of birth, show their info icons
        mInputLayoutMiddleName.setVisibility(View.GONE);
        mInputLayoutLastName.setVisibility(View.GONE);
        mImgNameInfo.setVisibility(View.VISIBLE);
        mImgDobInfo.setVisibility(View.VISIBLE);
        mInputLayoutFirstName.setHint(getString(R.string.edit_form_emergency_name).toUpperCase(Locale.US));
        editFirstName.setText(mFullName);
        editFirstName.setEnabled(false);
        // Disabling the row stops onClick from opening the date picker, so the shown birth date
        // stays as loaded.
        mDobSelectorLayout.setEnabled(false);
        mTitleLayout.setVisibility(View.GONE);
        mSuffixLayout.setVisibility(View.GONE);
    }

    private void updatePersonalDetailsModel() {
        if (mPersonalInformation != null) {
            // Same journey check as populateValues: with any journey, names, suffix, title and
            // birth date keep their loaded values.
            if (NetworkController.getInstance().getDashboard().getGuestJourneyList() == null
                    || NetworkController.getInstance().getDashboard().getGuestJourneyList().size() <= 0) {
                mPersonalInformation.setFirstName(editFirstName.getText().toString().trim());
                mPersonalInformation.setMiddleName(editMiddleName.getText().toString().trim());
                mPersonalInformation.setLastName(editLastName.getText().toString().trim());
                // "None" is the suffix spinner's no-choice entry and is saved as an empty string;
                // any other suffix is saved in upper case.
                if (mSelectedSuffix.equals("None"))
                    mPersonalInformation.setSuffix("");
                else
                    mPersonalInformation.setSuffix(mSelectedSuffix.toUpperCase(Locale.US));

                mPersonalInformation.setTitle(getTitleKey());
                // Turns the shown "MMM dd, yyyy" text into the model's date form through
                // NetworkController's formatter.
                mPersonalInformation.setBirthDate(NetworkController.getInstance().getFormattedDate(mDobText.getText().toString().trim()));
            }
            // Preferred name and gender are saved whether or not the journey lock applies; gender
            // is saved as the display string chosen in the spinner.
            mPersonalInformation.setPreferredName(editPreferredName.getText().toString().trim());
            mPersonalInformation.setGender(mSelectedGender);
        }
    }

    /**
     * Reverse lookup from display string to title code, ignoring case. "None" matches no value, so
     * it is saved as an empty string.
     */
    private String getTitleKey() {
        for (Map.Entry<String, String> entry : mTitleMap.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(mSelectedTitle)) {
                return entry.getKey();
            }
        }
        return "";
    }

    private HashMap<String, String> getTitleMap() {
        // Built on first use and reused afterwards, so populateValues and getTitleKey work from
        // the same map.
        if (mTitleMap == null) {
            mTitleMap = new HashMap<>();
            mTitleMap.put("DR", "Dr.");
            mTitleMap.put("MISS", "Miss");
            mTitleMap.put("MS", "Ms.");
            mTitleMap.put("MRS", "Mrs.");
            mTitleMap.put("MR", "Mr.");
            mTitleMap.put("MSTR", "Master");
            mTitleMap.put("ADM", "Admiral");
            mTitleMap.put("CDRE", "Commodore");
            mTitleMap.put("CAPT", "Captain");
            mTitleMap.put("FA", "Father");
        }
        return mTitleMap;
    }
}
