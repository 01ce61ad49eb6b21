/*
 * Shows the countries of birth, citizenship and residency from the profile. newInstance passes the
 * information to the inherited establishDataBundle, and onCreateView inflates the layout and calls
 * setData. setData turns each stored country code into a name with Utility.getCountryName before
 * writing it to its ORTextView.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public class ResidencyFragment extends BasePersonalInformationFragment {

    public ResidencyFragment() {
        // Required empty public constructor
    }

    /**
     * The information reaches setData only through the inherited mPersonalInformation set up by
     * establishDataBundle.
     */
    public static ResidencyFragment newInstance(ProfilePersonalInformation personalInformation) {
        ResidencyFragment fragment = new ResidencyFragment();
        establishDataBundle(fragment, personalInformation);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_residency, container, false);

        // Maps each of the three country codes to its name and writes it into its text view.
        setData(view);
        return view;
    }

    /**
     * Sets fragment personal data.
     *
     * @param view The parent view.
     */
    private void setData(View view) {
        ((ORTextView) view.findViewById(R.id.pi_txt_country_of_birth_val)).setText(Utility.getCountryName(mPersonalInformation.getBirthCountryCode()));
        ((ORTextView) view.findViewById(R.id.pi_txt_country_of_citizenship_val)).setText(Utility.getCountryName(mPersonalInformation.getCitizenshipCountryCode()));
        ((ORTextView) view.findViewById(R.id.pi_txt_country_of_residency_val)).setText(Utility.getCountryName(mPersonalInformation.getResidencyCountryCode()));
    }

}
