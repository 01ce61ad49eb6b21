/*
 * Base for fragments that show a profile's personal information. establishDataBundle stores a
 * ProfilePersonalInformation in the arguments under the same key that onCreate reads back into
 * mPersonalInformation.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;

public abstract class BasePersonalInformationFragment extends Fragment {

    protected ProfilePersonalInformation mPersonalInformation;
    protected EmergencyContact mEmergencyContact;

    protected static void establishDataBundle(BasePersonalInformationFragment fragment,
                                              ProfilePersonalInformation personalInformation){

        Bundle bundle = new Bundle();
        bundle.putSerializable("personalInformation",personalInformation);
        fragment.setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mPersonalInformation stays null, so subclasses must be created
        // through a factory that calls establishDataBundle.
        if(getArguments() != null)
            mPersonalInformation = (ProfilePersonalInformation) getArguments().getSerializable("personalInformation");
    }

}
