/*
 * Shows a list of emergency contacts in a RecyclerView. newInstance stores the list in the
 * fragment arguments under the key "emergencyContacts", and onCreate reads it back into
 * mEmergencyContactsList. Because the Fragment lifecycle runs onCreate before onCreateView, the
 * field is already set when onCreateView hands the list, or a one-item placeholder, to
 * EmergencyContactAdapter.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters.EmergencyContactAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;

import java.util.ArrayList;

public class EmergencyContactFragment extends Fragment {

    /**
     * Stays null when the fragment has no arguments, such as when it is built with the public
     * constructor instead of newInstance.
     */
    private ArrayList<EmergencyContact> mEmergencyContactsList;

    public EmergencyContactFragment() {
        // Required empty public constructor
    }

    /**
     * The key "emergencyContacts" must match the one read in onCreate, and the list goes into the
     * Bundle as a Serializable.
     */
    public static EmergencyContactFragment newInstance(ArrayList<EmergencyContact> emergencyContacts) {
        EmergencyContactFragment profileEmergencyFragment = new EmergencyContactFragment();
        Bundle newInstanceBundle = new Bundle();
        newInstanceBundle.putSerializable("emergencyContacts", emergencyContacts);
        profileEmergencyFragment.setArguments(newInstanceBundle);
        return profileEmergencyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast back to the list type that newInstance stored under the same key.
            mEmergencyContactsList = (ArrayList<EmergencyContact>) getArguments().getSerializable("emergencyContacts");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View emergFragmentView = inflater.inflate(R.layout.fragment_emergency_contact, container, false);

        RecyclerView contactsRecyclerView = emergFragmentView.findViewById(R.id.contactsRecyclerView);
        // Tells the RecyclerView that adapter content changes do not alter its own size.
        contactsRecyclerView.setHasFixedSize(true);
        contactsRecyclerView.setAdapter(new EmergencyContactAdapter(getContext(), getEmergencyContacts()));
        return emergFragmentView;
    }

    /**
     * Returns the stored list itself when it has items; otherwise returns a new list with one
     * default EmergencyContact, so a null or empty list still yields one row for the adapter.
     */
    private ArrayList<EmergencyContact> getEmergencyContacts() {
        ArrayList<EmergencyContact> emergencyContacts = new ArrayList<>();
        if (mEmergencyContactsList != null && mEmergencyContactsList.size() > 0) {
            emergencyContacts = mEmergencyContactsList;
        } else {
            emergencyContacts.add(new EmergencyContact());
        }
        return emergencyContacts;
    }

}
