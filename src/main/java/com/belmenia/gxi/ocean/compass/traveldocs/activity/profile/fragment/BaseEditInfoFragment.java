/*
 * Base for editable profile forms. createDataBundle stores personal information and an emergency
 * contact in the fragment arguments, and onCreate restores both into public fields. onCreate also
 * loads two typefaces from assets into static fields that subclasses use when styling their views.
 * Subclasses report through isFormDataValid whether their input can be saved.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;

import java.util.Objects;

public abstract class BaseEditInfoFragment extends Fragment {

    public ProfilePersonalInformation mPersonalInformation;
    public EmergencyContact mEmergencyContact;

    /**
     * These are static, so every instance shares them, and each onCreate reloads and overwrites
     * them.
     */
    public static Typeface GOTHAM_FONT_BOOK;
    public static Typeface GOTHAM_FONT_MEDIUM;

    protected static void createDataBundle(BaseEditInfoFragment fragment,
                                           ProfilePersonalInformation personalInformation,
                                           EmergencyContact emergencyContact){

        Bundle bundle = new Bundle();
        bundle.putSerializable("personalInformation",personalInformation);
        bundle.putSerializable("emergencyContacts", emergencyContact);
        fragment.setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireNonNull throws when there is no context, so this needs the fragment to be
        // attached.
        GOTHAM_FONT_BOOK = Typeface.createFromAsset(Objects.requireNonNull(getContext()).getAssets(), "fonts/GothamSSm-Book.otf");
        GOTHAM_FONT_MEDIUM = Typeface.createFromAsset(Objects.requireNonNull(getContext()).getAssets(), "fonts/GothamSSm-Medium.otf");

        // Either value comes back null if it was stored as null, so subclasses must check before
        // use.
        if(getArguments() != null){

            mPersonalInformation = (ProfilePersonalInformation) getArguments().getSerializable("personalInformation");
            mEmergencyContact = (EmergencyContact) getArguments().getSerializable("emergencyContacts");
        }
    }

    /**
     * Each subclass checks its own fields here; a false result means the form must not be saved.
     */
    public abstract boolean isFormDataValid();
}
