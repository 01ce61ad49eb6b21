/*
 * Shows the profile's primary contact method: one phone type, one phone number and one email.
 * newInstance passes the information to the inherited establishDataBundle, and onCreateView
 * inflates the layout and calls setData. setData reads the inherited mPersonalInformation and uses
 * only the first entry of each list.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.PhoneNumber;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;

import java.util.List;

public class PrimaryContactMethodFragment extends BasePersonalInformationFragment {

    public PrimaryContactMethodFragment() {
        // Required empty public constructor
    }

    /**
     * Same factory pattern as the other profile fragments; the data reaches setData through
     * mPersonalInformation.
     */
    public static PrimaryContactMethodFragment newInstance(ProfilePersonalInformation personalInformation) {
        PrimaryContactMethodFragment fragment = new PrimaryContactMethodFragment();
        establishDataBundle(fragment, personalInformation);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_primary_contact, container, false);

        setData(view);
        return view;
    }

    /**
     * Sets fragment data.
     *
     * @param view The parent view.
     */
    private void setData(View view) {
        ORTextView phoneType = view.findViewById(R.id.pi_txt_phone_type_val);
        ORTextView phoneNumber = view.findViewById(R.id.pi_txt_phone_number_val);
        ORTextView email = view.findViewById(R.id.pi_txt_email_val);

        // Only the first phone number is shown. If the list is null or empty, both phone fields
        // keep the text the layout gives them.
        List<PhoneNumber> phoneNumbers = mPersonalInformation.getPhoneNumbers();
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            PhoneNumber firstPhoneNumber = phoneNumbers.get(0);
            phoneType.setText(firstPhoneNumber.getPhoneNumberType());
            phoneNumber.setText(firstPhoneNumber.getPhoneNumber());
        }

        // Only the first email is shown. A null or empty list leaves the email field untouched.
        List<String> emails = mPersonalInformation.getEmails();
        if (emails != null && emails.size() > 0) {
            email.setText(emails.get(0));
        }
    }

}
