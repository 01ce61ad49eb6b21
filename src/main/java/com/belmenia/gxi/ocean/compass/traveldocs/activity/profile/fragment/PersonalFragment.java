/*
 * Shows the profile's name, preferred name, date of birth and gender. newInstance passes the
 * information to the inherited establishDataBundle, and onCreateView inflates the layout and calls
 * setData. setData reads the inherited mPersonalInformation, so it must be non-null by the time
 * the view is built. Each value is written straight into its ORTextView.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public class PersonalFragment extends BasePersonalInformationFragment {

    public PersonalFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment through the base class helper, so the data reaches setData only through
     * mPersonalInformation.
     */
    public static PersonalFragment newInstance(ProfilePersonalInformation personalInformation) {
        PersonalFragment fragment = new PersonalFragment();
        establishDataBundle(fragment, personalInformation);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal, container, false);

        // Fills the text views right after inflation, before the view is returned to the fragment
        // manager.
        setData(view);
        return view;
    }

    /**
     * Sets fragment personal data.
     *
     * @param view The parent view.
     */
    private void setData(View view) {
        // Concatenates title, first, middle and last name and suffix, skipping empty parts and
        // putting a space before every part except the title. For example, title "Dr", first
        // "Ann", empty middle, last "Lee" and no suffix gives "Dr Ann Lee". With an empty title
        // the result starts with a space: " Ann Lee".
        String fullName = (TextUtils.isEmpty(mPersonalInformation.getTitle()) ? "" : mPersonalInformation.getTitle())
                + (TextUtils.isEmpty(mPersonalInformation.getFirstName()) ? "" : " " + mPersonalInformation.getFirstName())
                + (TextUtils.isEmpty(mPersonalInformation.getMiddleName()) ? "" : " " + mPersonalInformation.getMiddleName())
                + (TextUtils.isEmpty(mPersonalInformation.getLastName()) ? "" : " " + mPersonalInformation.getLastName())
                + (!TextUtils.isEmpty(mPersonalInformation.getSuffix()) ? " " + mPersonalInformation.getSuffix() : "");

        // The result can be null; the date-of-birth field then shows Constants.EMPTY_STRING
        // instead.
        String formattedDate = Utility.getFormattedDate(mPersonalInformation.getBirthDate());

        ((ORTextView) view.findViewById(R.id.pi_txt_full_name_val)).setText(fullName);
        ((ORTextView) view.findViewById(R.id.pi_txt_preferred_name_val)).setText(mPersonalInformation.getPreferredName());
        ((ORTextView) view.findViewById(R.id.pi_txt_date_of_birth_val)).setText(formattedDate == null ? Constants.EMPTY_STRING : formattedDate);
        ((ORTextView) view.findViewById(R.id.pi_txt_gender_val)).setText(mPersonalInformation.getGender());
    }
}
