/*
 * Shows a profile's addresses in a RecyclerView. newInstance puts the personal information into
 * the fragment's arguments, and the base onCreate restores it into mPersonalInformation.
 * onCreateView then builds an AddressAdapter over the list that getAddresses derives from it. When
 * the profile has no addresses, one blank address marked primary is shown instead, so the list
 * handed to the adapter is never empty.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters.AddressAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.Address;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.ProfilePersonalInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressFragment extends BasePersonalInformationFragment {


    /**
     * Passing data through the arguments bundle rather than a constructor means it is there again
     * when the system re-creates the fragment.
     */
    public static AddressFragment newInstance(ProfilePersonalInformation personalInformation) {

        AddressFragment addressFragment = new AddressFragment();

        establishDataBundle(addressFragment,personalInformation);

        return addressFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_primary_address, container, false);
        RecyclerView addressRecyclerView = view.findViewById(R.id.addressRecyclerView);
        addressRecyclerView.setHasFixedSize(true);
        // Relies on mPersonalInformation having been restored by the base onCreate, which runs
        // before onCreateView.
        AddressAdapter addressAdapter = new AddressAdapter(getContext(), getAddresses());
        addressRecyclerView.setAdapter(addressAdapter);

        return view;
    }

    private List<Address> getAddresses() {

        List<Address> addresses = new ArrayList<>();

        // A non-empty list is sorted by Address's natural ordering, which Collections.sort
        // requires to be Comparable. A null or empty list becomes a one-item list holding a new
        // Address with the primary flag set.
        if(mPersonalInformation.getAddresses() != null && !mPersonalInformation.getAddresses().isEmpty()){
            addresses = mPersonalInformation.getAddresses();
            Collections.sort(addresses);
        }else {
            Address primaryAddress = new Address();
            primaryAddress.setPrimaryAddress(true);
            addresses.add(primaryAddress);
        }

        return addresses;
    }
}
