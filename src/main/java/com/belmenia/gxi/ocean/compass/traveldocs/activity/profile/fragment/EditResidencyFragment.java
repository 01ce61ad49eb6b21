package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.CountryAutoCompleteAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * The {@link EditResidencyFragment} class is a child of class {@link BaseEditInfoFragment}
 * which holds edit Residency form.
 */
public class EditResidencyFragment extends BaseEditInfoFragment implements AdapterView.OnItemClickListener,
        TextWatcher,
        CountryAutoCompleteAdapter.SuggestionListSizeListener {
    /**
     * AutoCompleteTextView of Country of Birth.
     */
    private AutoCompleteTextView mBirthCountryAutoCompleteTextView;
    /**
     * AutoCompleteTextView of Country of Citizenship.
     */
    private AutoCompleteTextView mCitizenshipCountryAutoCompleteTextView;
    /**
     * AutoCompleteTextView of Country of Residency.
     */
    private AutoCompleteTextView mResidencyCountryAutoCompleteTextView;
    /**
     * Error text for AutoCompleteTextView for Country of Residency.
     */
    private TextView mResidencyCountryErrorText;
    /**
     * Error text for AutoCompleteTextView for Country of Birth.
     */
    private TextView mBirthCountryErrorText;
    /**
     * Error text for AutoCompleteTextView for Country of Citizenship.
     */
    private TextView mCitizenshipCountryErrorText;
    /**
     * List of all countries
     */
    private ArrayList<String> mIso2CountryStringList;

    /**
     * Adapter for available countries for Country of birth.
     */
    private CountryAutoCompleteAdapter mBirthCountriesAdapter;

    /**
     * Adapter for available countries for Country of Citizenship.
     */
    private CountryAutoCompleteAdapter mCitizenshipCountriesAdapter;
    /**
     * Adapter for available countries for Country of Residency.
     */
    private CountryAutoCompleteAdapter mResidencyCountriesAdapter;

    /**
     * Default constructor of class {@link EditResidencyFragment}.
     */
    public EditResidencyFragment() {
        // stub constructor.
    }

    /**
     * Method to create an instance of class {@link EditResidencyFragment}.
     *
     * @param personalInformation instance of {@link ProfilePersonalInformation}
     * @param emergencyContact    instance of {@link EmergencyContact}
     * @return instance of {@link EditResidencyFragment}
     */
    public static EditResidencyFragment newInstance(final ProfilePersonalInformation personalInformation,
                                                    final EmergencyContact emergencyContact) {
        final EditResidencyFragment residencyFragment = new EditResidencyFragment();
        createDataBundle(residencyFragment, personalInformation, emergencyContact);
        return residencyFragment;
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstance) {
        final View view = layoutInflater.inflate(R.layout.profile_edit_residency_layout, viewGroup, false);
        initView(view);
        return view;
    }

    /**
     * Method to initialise member variables of class {@link EditResidencyFragment}.
     *
     * @param view root view of class {@link EditResidencyFragment}
     */
    private void initView(final View view) {
        // The names must be loaded before the three views are created, because each adapter is
        // built from this list.
        mIso2CountryStringList = Utility.getCountryNames();
        createCountryOfBirthView(view);
        createCountryOfCitizenshipView(view);
        createCountryOfResidencyView(view);
        populateValues();
    }

    /**
     * Method to initialise view for Country Of Birth.
     *
     * @param view root view of class {@link EditResidencyFragment}
     */
    private void createCountryOfBirthView(final View view) {
        mBirthCountryAutoCompleteTextView = view.findViewById(R.id.countryOfBirthAutoCompleteTextView);
        mBirthCountryErrorText = view.findViewById(R.id.countryOfBirthErrorText);
        mBirthCountryAutoCompleteTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mBirthCountryAutoCompleteTextView.setOnItemClickListener(this);
        mBirthCountryAutoCompleteTextView.addTextChangedListener(this);
        // All three adapters share the same name list and report suggestion counts back to this
        // fragment.
        mBirthCountriesAdapter = new CountryAutoCompleteAdapter(getContext(), R.layout.drop_down_text, mIso2CountryStringList, this);
        // A threshold of 1 starts showing suggestions after the first typed character.
        mBirthCountryAutoCompleteTextView.setThreshold(1);
        mBirthCountryAutoCompleteTextView.setAdapter(mBirthCountriesAdapter);
        mBirthCountryAutoCompleteTextView.setDropDownBackgroundDrawable(getResources()
                .getDrawable(R.drawable.auto_complete_drop_down));
    }

    /**
     * Method to initialise view for Country Of Citizenship.
     *
     * @param view root view of class {@link EditResidencyFragment}
     */
    private void createCountryOfCitizenshipView(final View view) {
        mCitizenshipCountryAutoCompleteTextView = view.findViewById(R.id.countryOfCitizenshipAutoCompleteTextView);
        mCitizenshipCountryErrorText = view.findViewById(R.id.countryOfCitizenshipErrorText);
        mCitizenshipCountryAutoCompleteTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mCitizenshipCountryAutoCompleteTextView.setOnItemClickListener(this);
        mCitizenshipCountryAutoCompleteTextView.addTextChangedListener(this);
        mCitizenshipCountriesAdapter = new CountryAutoCompleteAdapter(getContext(), R.layout.drop_down_text, mIso2CountryStringList, this);
        mCitizenshipCountryAutoCompleteTextView.setThreshold(1);
        mCitizenshipCountryAutoCompleteTextView.setAdapter(mCitizenshipCountriesAdapter);
        mCitizenshipCountryAutoCompleteTextView.setDropDownBackgroundDrawable(getResources()
                .getDrawable(R.drawable.auto_complete_drop_down));
    }

    /**
     * Method to initialise view for Country Of Residency.
     *
     * @param view root view of class {@link EditResidencyFragment}
     */
    private void createCountryOfResidencyView(final View view) {
        mResidencyCountryAutoCompleteTextView = view.findViewById(R.id.countryOfResidencyAutoCompleteTextView);
        mResidencyCountryErrorText = view.findViewById(R.id.countryOfResidencyErrorText);
        mResidencyCountryAutoCompleteTextView.setOnItemClickListener(this);
        mResidencyCountryAutoCompleteTextView.addTextChangedListener(this);
        mResidencyCountryAutoCompleteTextView.setTypeface(GOTHAM_FONT_MEDIUM);

        mResidencyCountriesAdapter = new CountryAutoCompleteAdapter(getContext(), R.layout.drop_down_text, mIso2CountryStringList, this);
        mResidencyCountryAutoCompleteTextView.setThreshold(1);
        mResidencyCountryAutoCompleteTextView.setAdapter(mResidencyCountriesAdapter);
        mResidencyCountryAutoCompleteTextView.setDropDownBackgroundDrawable(getResources()
                .getDrawable(R.drawable.auto_complete_drop_down));
    }

    private void populateValues() {
        // With no personal information, all three fields are left empty.
        if (mPersonalInformation != null) {
            Utility.setCountryNameFromCountryCode(mPersonalInformation.getBirthCountryCode(), mBirthCountryAutoCompleteTextView);
            Utility.setCountryNameFromCountryCode(mPersonalInformation.getCitizenshipCountryCode(), mCitizenshipCountryAutoCompleteTextView);
            Utility.setCountryNameFromCountryCode(mPersonalInformation.getResidencyCountryCode(), mResidencyCountryAutoCompleteTextView);
        }
    }

    /**
     * All three adapters report to this single callback, so only the field that has focus is
     * updated. Its error is shown when it has text but zero suggestions, and hidden otherwise.
     */
    @Override
    public void getArrayCount(final int arraySize) {
        if (null != mBirthCountryAutoCompleteTextView && mBirthCountryAutoCompleteTextView.hasFocus()
                && null != mBirthCountriesAdapter) {
            if (mBirthCountryAutoCompleteTextView.length() > 0 && arraySize == 0) {
                mBirthCountryErrorText.setVisibility(View.VISIBLE);
            } else {
                mBirthCountryErrorText.setVisibility(View.GONE);
            }

        }

        if (null != mCitizenshipCountryAutoCompleteTextView && mCitizenshipCountryAutoCompleteTextView.hasFocus()
                && null != mCitizenshipCountriesAdapter) {
            if (mCitizenshipCountryAutoCompleteTextView.length() > 0 && arraySize == 0) {
                mCitizenshipCountryErrorText.setVisibility(View.VISIBLE);
            } else {
                mCitizenshipCountryErrorText.setVisibility(View.GONE);
            }

        }

        if (null != mResidencyCountryAutoCompleteTextView && mResidencyCountryAutoCompleteTextView.hasFocus()
                && null != mResidencyCountriesAdapter) {
            if (mResidencyCountryAutoCompleteTextView.length() > 0 && arraySize == 0) {
                mResidencyCountryErrorText.setVisibility(View.VISIBLE);
            } else {
                mResidencyCountryErrorText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Method to validate form data.
     *
     * @return boolean after validating country error message is visible.
     */
    @Override
    public boolean isFormDataValid() {

        // An empty field is valid. A non-empty field must exactly match a known country name,
        // including case, after trimming.
        if (!TextUtils.isEmpty(mBirthCountryAutoCompleteTextView.getText().toString().trim()) &&
                !isCountryExist(mBirthCountryAutoCompleteTextView)) {
            mBirthCountryErrorText.setVisibility(View.VISIBLE);
        } else {
            mBirthCountryErrorText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mCitizenshipCountryAutoCompleteTextView.getText().toString().trim()) &&
                !isCountryExist(mCitizenshipCountryAutoCompleteTextView)) {
            mCitizenshipCountryErrorText.setVisibility(View.VISIBLE);
        } else {
            mCitizenshipCountryErrorText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mResidencyCountryAutoCompleteTextView.getText().toString().trim()) &&
                !isCountryExist(mResidencyCountryAutoCompleteTextView)) {
            mResidencyCountryErrorText.setVisibility(View.VISIBLE);
        } else {
            mResidencyCountryErrorText.setVisibility(View.GONE);
        }

        // Every error view was recomputed above, so any visible one means at least one field
        // failed in this pass.
        if (mBirthCountryErrorText.getVisibility() == View.VISIBLE || mCitizenshipCountryErrorText.getVisibility() == View.VISIBLE
                || mResidencyCountryErrorText.getVisibility() == View.VISIBLE) {
            return false;
        }

        // Country codes are written only after all three fields pass, so a failed validation
        // leaves the model unchanged.
        if (mPersonalInformation != null) {
            mPersonalInformation.setBirthCountryCode(Utility.getCountryCode(mBirthCountryAutoCompleteTextView.getText().toString().trim()));
            mPersonalInformation.setCitizenshipCountryCode(Utility.getCountryCode(mCitizenshipCountryAutoCompleteTextView.getText().toString().trim()));
            mPersonalInformation.setResidencyCountryCode(Utility.getCountryCode(mResidencyCountryAutoCompleteTextView.getText().toString().trim()));
        }

        return true;
    }

    /**
     * Method to validate that country added by user from Autocomplete is a valid country.
     *
     * @param autoCompleteTextView instance of {@link AutoCompleteTextView}
     * @return boolean is country added by user is a valid country
     */
    private boolean isCountryExist(AutoCompleteTextView autoCompleteTextView) {
        // The comparison is an exact, case-sensitive equals against the trimmed text.
        boolean isCountryExist = false;
        for (int i = 0; i < getCountryName().size(); i++) {
            if (getCountryName().get(i).equals(autoCompleteTextView.getText().toString().trim())) {
                isCountryExist = true;
                break;
            }
        }
        return isCountryExist;
    }

    /**
     * Method to initialise list of available countries.
     *
     * @return list of {@link String} containing different countries
     */
    private ArrayList<String> getCountryName() {
        // The names follow the order of the application's country list.
        ArrayList<String> countryList = new ArrayList<>();
        ArrayList<Countries> mountryList = OceanApplication.getInstance().getCountries();

        for (int i = 0; i < mountryList.size(); i++) {
            countryList.add(mountryList.get(i).getCountryName());
        }
        return countryList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Not in use.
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
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        // Not in use.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(final Editable editable) {
        // Not in use.
    }
}
