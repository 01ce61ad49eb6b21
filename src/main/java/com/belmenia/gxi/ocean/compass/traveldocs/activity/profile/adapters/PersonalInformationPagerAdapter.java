/*
 * Supplies the five profile pages to a ViewPager. Pages 0 to 3 are built from one
 * ProfilePersonalInformation and page 4 from the emergency-contact list. Fragments are created
 * lazily in getItem, so each page gets the data held in the fields when the pager asks for it. The
 * setters must therefore run before the adapter is attached.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.AddressFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.EmergencyContactFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.PersonalFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.PrimaryContactMethodFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment.ResidencyFragment;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;

import java.util.ArrayList;

public class PersonalInformationPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Null until setProfilePersonalInformation is called; the activity creates the adapter with
     * null for both fields.
     */
    private ProfilePersonalInformation profilePersonalInformation;
    private ArrayList<EmergencyContact> emergencyContacts;

    public PersonalInformationPagerAdapter(FragmentManager fragmentManager,
                                           ProfilePersonalInformation profilePersonalInformation,
                                           ArrayList<EmergencyContact> emergencyContacts) {
        super(fragmentManager);
        this.profilePersonalInformation = profilePersonalInformation;
        this.emergencyContacts = emergencyContacts;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // Page order: 0 personal, 1 address, 2 primary contact method, 3 residency, 4 emergency
        // contacts. The activity's edit bundle and page counter rely on these same indices.
        switch (position) {
            case 0:
                fragment = PersonalFragment.newInstance(profilePersonalInformation);
                break;

            case 1:
                fragment = AddressFragment.newInstance(profilePersonalInformation);
                break;

            case 2:
                fragment = PrimaryContactMethodFragment.newInstance(profilePersonalInformation);
                break;

            case 3:
                fragment = ResidencyFragment.newInstance(profilePersonalInformation);
                break;

            case 4:
                fragment = EmergencyContactFragment.newInstance(emergencyContacts);
                break;

            default:
                // Positions outside 0 to 4 give null; getCount returns 5, so the pager does not
                // request them.
                fragment = null;
                break;
        }

        return fragment;
    }

    /**
     * Does not update fragments already built; the activity sets the adapter on the pager again so
     * pages are recreated with the new data.
     */
    public void setProfilePersonalInformation(ProfilePersonalInformation profilePersonalInformation) {
        this.profilePersonalInformation = profilePersonalInformation;
    }

    public void setEmergencyContacts(ArrayList<EmergencyContact> emergencyContacts) {
        this.emergencyContacts = emergencyContacts;
    }

    /**
     * Fixed at 5 pages, the same count that PersonalInformationActivity.updatePageCount uses.
     */
    @Override
    public int getCount() {
        return 5;
    }
}
