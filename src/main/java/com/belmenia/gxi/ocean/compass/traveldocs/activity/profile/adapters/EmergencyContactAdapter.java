/*
 * Shows emergency contact details in a snippet_emergency_contact row. getItemCount never reports
 * more than one row, so only the first contact in the list is shown. Every missing field is
 * replaced with Constants.EMPTY_STRING, which overwrites anything left from a recycled row.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import java.util.ArrayList;

public class EmergencyContactAdapter extends RecyclerView.Adapter<EmergencyContactAdapter.ContactsViewHolder> {

    private Context mContext;
    /**
     * Held by reference; a null or empty list produces no row.
     */
    private ArrayList<EmergencyContact> emergencyContacts;

    public EmergencyContactAdapter(Context context, ArrayList<EmergencyContact> emergencyContacts) {
        this.mContext = context;
        this.emergencyContacts = emergencyContacts;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ContactsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.snippet_emergency_contact,
                parent, false));
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        EmergencyContact contact = emergencyContacts.get(position);
        // The email comes from the contact's nested address, so it falls back when either the
        // address or its email is null.
        String email = Constants.EMPTY_STRING;

        if ((contact.getAddress() != null) && (contact.getAddress().getEmail() != null)) {
            email = contact.getAddress().getEmail();
        }

        // Each text is set on every bind, null or not, so a recycled row never keeps the previous
        // contact's values.
        holder.txtName.setText((contact.getName() != null) ? contact.getName() : Constants.EMPTY_STRING);
        holder.txtDayPhoneNumber.setText((contact.getDayPhone() != null) ? contact.getDayPhone() : Constants.EMPTY_STRING);
        holder.txtEveningPhoneNumber.setText((contact.getEveningPhone() != null) ? contact.getEveningPhone() : Constants.EMPTY_STRING);
        holder.txtEmail.setText(email);
        holder.txtRelationship.setText((contact.getRelationship() != null) ? contact.getRelationship() : Constants.EMPTY_STRING);
    }

    @Override
    public int getItemCount() {

        // Gives 1 for any non-empty list and 0 otherwise. A list of three contacts therefore shows
        // a single row bound to position 0.
        return (null != emergencyContacts && emergencyContacts.size() > 0) ? 1 : 0;
    }

    class ContactsViewHolder extends RecyclerView.ViewHolder {
        private ORTextView txtName;
        private ORTextView txtDayPhoneNumber;
        private ORTextView txtEveningPhoneNumber;
        private ORTextView txtEmail;
        private ORTextView txtRelationship;

        ContactsViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.pi_txt_name_val);
            txtDayPhoneNumber = itemView.findViewById(R.id.pi_txt_day_phone_number_val);
            txtEveningPhoneNumber = itemView.findViewById(R.id.pi_txt_evening_phone_number_val);
            txtEmail = itemView.findViewById(R.id.pi_txt_email_val);
            txtRelationship = itemView.findViewById(R.id.pi_txt_relationship_val);
        }
    }
}
