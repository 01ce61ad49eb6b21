/*
 * Shows a list of Address objects as one snippet_address row each. The row title says whether the
 * address is primary or secondary, and the country code is turned into a display name by
 * Utility.getCountryName.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation.Address;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ContactsViewHolder> {

    private Context mContext;
    /**
     * The list is held by reference, not copied, and a null list produces zero rows.
     */
    private List<Address> addresses;

    public AddressAdapter(Context context, List<Address> addresses) {
        this.mContext = context;
        this.addresses = addresses;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ContactsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.snippet_address,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {

        Address address = addresses.get(position);

        // isPrimaryAddress chooses the title string; any address that is not primary, whatever its
        // position, is labelled secondary.
        holder.txtTitle.setText(address.isPrimaryAddress() ? R.string.pi_primary_address
                : R.string.pi_secondary_address);

        holder.txtAddress.setText(address.getAddress1());
        holder.txtAddress2.setText(address.getAddress2());
        holder.txtCity.setText(address.getCity());
        holder.txtState.setText(address.getStateOrCounty());
        holder.txtZipCode.setText(address.getPostCode());
        // The stored country value is passed through Utility.getCountryName, so the row shows the
        // name that method returns, not the raw value.
        holder.txtCountry.setText(Utility.getCountryName(address.getCountry()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView never calls onBindViewHolder against a
        // null list.
        return addresses != null ? addresses.size() : 0;
    }

    /**
     * Looks up the seven text views once per inflated row so that rebinding a recycled row does no
     * view searches.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder {
        private ORTextView txtTitle;
        private ORTextView txtAddress;
        private ORTextView txtAddress2;
        private ORTextView txtCity;
        private ORTextView txtState;
        private ORTextView txtZipCode;
        private ORTextView txtCountry;

        ContactsViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.pi_txt_title);
            txtAddress = itemView.findViewById(R.id.pi_txt_address_val);
            txtAddress2 = itemView.findViewById(R.id.pi_txt_address_val_2);
            txtCity = itemView.findViewById(R.id.pi_txt_city_val);
            txtState = itemView.findViewById(R.id.pi_txt_state_val);
            txtZipCode = itemView.findViewById(R.id.pi_txt_zipcode_val);
            txtCountry = itemView.findViewById(R.id.pi_txt_country_val);
        }
    }
}
