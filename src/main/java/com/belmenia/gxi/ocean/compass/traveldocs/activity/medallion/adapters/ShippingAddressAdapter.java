/*
 * Lists a guest's shipping addresses for a single-choice picker. Each row is a checkbox labelled
 * with the guest's name, above the street, an optional second address line and a city/state/zip
 * line. Selection lives only in selectedIndex: callers set it through setSelectedIndex, and
 * getView checks the box only for the row whose position matches, so a change shows once rows are
 * redrawn. Fonts come from the hosting MedallionBaseActivity, so the constructor's context must be
 * that activity.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;

import java.util.ArrayList;

/**
 * for multiple shipping address display for selecting to set
 */

public class ShippingAddressAdapter extends BaseAdapter {

    private ArrayList<GuestShippingAddress> mGuestShippingAddresses;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The value -1 means nothing is selected, since it matches no row position.
     */
    private int selectedIndex = -1;

    /**
     * To initialize guest address list
     */
    public ShippingAddressAdapter(Context context, ArrayList<GuestShippingAddress> shippingAddresses) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mGuestShippingAddresses = new ArrayList<>();
        mGuestShippingAddresses = shippingAddresses;
    }

    /**
     * Set the index of the selected row
     *
     * @param selectedIndex
     *            - position
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the index of the selected row
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return mGuestShippingAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return mGuestShippingAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GuestShippingAddress shippingAddress = mGuestShippingAddresses.get(position);
        if (convertView == null) {
            convertView =
                    mInflater.inflate(R.layout.shipping_address_row, null);
        }
        CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.checkbox_shipping_address);

        // This cast requires the adapter's context to be a MedallionBaseActivity, whose font
        // fields style the row's text.
        MedallionBaseActivity currentActivity = (MedallionBaseActivity)mContext;

            // The label is blank only when both the given and family names are empty; otherwise
            // the two are joined with a space.
            if (TextUtils.isEmpty(shippingAddress.getGivenName()) && TextUtils.isEmpty(shippingAddress.getFamilyName())) {

                checkBox.setText("");
            } else {
                checkBox.setText(shippingAddress.getGivenName() + " "
                        + shippingAddress.getFamilyName());
            }

        TextView streetTextRow=convertView.findViewById(R.id.street_text);
        streetTextRow.setTypeface(currentActivity.GOTHAM_FONT_BOOK);
        checkBox.setTypeface(currentActivity.GOTHAM_FONT_MEDIUM);
        streetTextRow.setText(shippingAddress.getStreet());
        TextView address2Text=convertView.findViewById(R.id.address2_text);
        address2Text.setTypeface(currentActivity.GOTHAM_FONT_BOOK);
        // The second address line is collapsed entirely when empty, so no blank line is left in
        // the row.
        if(!TextUtils.isEmpty(shippingAddress.getExtendedStreetAddress())) {
            address2Text.setText(shippingAddress.getExtendedStreetAddress());
            address2Text.setVisibility(View.VISIBLE);
        }else {
            address2Text.setVisibility(View.GONE);
        }
        TextView cityPincodeTextRow=convertView.findViewById(R.id.city_pincode_details_text);
        cityPincodeTextRow.setTypeface(currentActivity.GOTHAM_FONT_BOOK);
        // For example, city Miami, state FL and zip 33101 render as "Miami, FL 33101".
        cityPincodeTextRow.setText(shippingAddress.getCity() + ", " +
                shippingAddress.getState()+" "+shippingAddress.getZipCode());

        // The checked state is set explicitly either way because convertView may be a recycled row
        // whose box was checked for another address.
        if (selectedIndex == position) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        return convertView;
    }

}
