/*
 * Binds a list of ShipPropertyStay objects to voyage rows of a list view, one row per stay.
 * getView inflates ship_property_stay_item only when the list hands it no recycled row, then sets
 * every view's font, text and image visibility on each call. This way a reused row never shows
 * values left over from the item it showed before. The context must be a BaseActivity, because the
 * row fonts are read from that activity's fields.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * This list adapter is used to show the ship property stay (voyage) information in the UI.
 */
public class ShipPropertyStaysAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept as the same reference, not a copy, so the caller's later edits
     * show up in getCount and getView. A null list makes getCount throw.
     */
    private ArrayList<ShipPropertyStay> shipPropertyStays;

    public ShipPropertyStaysAdapter(Context context, ArrayList<ShipPropertyStay> shipPropertyStays) {
        this.context = context;
        this.shipPropertyStays = shipPropertyStays;
    }

    @Override
    public int getCount() {
        // The row count is simply the list size, so an empty list shows no rows.
        return shipPropertyStays.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is expected to be in 0..size-1; anything else throws
        // IndexOutOfBoundsException from the ArrayList.
        return shipPropertyStays.get(position);
    }

    /**
     * This getView method renders the voyage details of the guest in a list item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShipPropertyStay shipPropertyStay = shipPropertyStays.get(position);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // A recycled row is reused as is and only its contents are rebound below. Inflating with a
        // null root means the root's layout_ attributes in the XML are not applied against the
        // parent.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.ship_property_stay_item, null);
        }

        // The fonts are fields of BaseActivity, so any other kind of Context fails here with a
        // ClassCastException.
        BaseActivity baseActivity = (BaseActivity) context;
        ImageView shipImageImageView = convertView.findViewById(R.id.shipImageImageView);
        // Visibility is set on both branches. Otherwise a recycled row that showed a ship image
        // would stay visible for a stay that has no drawable.
        if (null != shipPropertyStay.getShipRoundedBitmapDrawable()) {
            shipImageImageView.setImageDrawable(shipPropertyStay.getShipRoundedBitmapDrawable());
            shipImageImageView.setVisibility(View.VISIBLE);
        } else {
            shipImageImageView.setVisibility(View.GONE);
        }

        TextView shipNameTextView = convertView.findViewById(R.id.shipNameTextView);
        shipNameTextView.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        shipNameTextView.setText(shipPropertyStay.getShipName());

        TextView daysDestinationTextView = convertView.findViewById(R.id.daysDestinationTextView);
        daysDestinationTextView.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        daysDestinationTextView.setText(shipPropertyStay.getDaysDestinations());

        TextView destinationsListTextView = convertView.findViewById(R.id.destinationsListTextView);
        destinationsListTextView.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);
        destinationsListTextView.setText(shipPropertyStay.getDestinationsList());

        TextView bookingNumberHeaderTextView = convertView.findViewById(R.id.bookingNumberHeaderTextView);
        bookingNumberHeaderTextView.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);

        TextView bookingNumberTextView = convertView.findViewById(R.id.bookingNumberTextView);
        bookingNumberTextView.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        bookingNumberTextView.setText(shipPropertyStay.getBookingNumber());

        TextView journeyDateHeaderTextView = convertView.findViewById(R.id.journeyDateHeaderTextView);
        journeyDateHeaderTextView.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);

        TextView journeyDateTextView = convertView.findViewById(R.id.journeyDateTextView);
        journeyDateTextView.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        // The date text comes from Utility, built from the stay's start and end dates.
        journeyDateTextView.setText(Utility.getJourneyDate(shipPropertyStay.getShipPropertyStartDate(), shipPropertyStay.getShipPropertyEndDate()));

        TextView balconyStateRoomHeaderTextView = convertView.findViewById(R.id.balconyStateRoomHeaderTextView);
        balconyStateRoomHeaderTextView.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the unknown_room
        // string instead of a blank header.
        if (!TextUtils.isEmpty(shipPropertyStay.getStateRoomTitle())) {
            balconyStateRoomHeaderTextView.setText(shipPropertyStay.getStateRoomTitle());
        } else {
            balconyStateRoomHeaderTextView.setText(R.string.unknown_room);
        }

        TextView balconyStateRoomTextView = convertView.findViewById(R.id.balconyStateRoomTextView);
        balconyStateRoomTextView.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        // An empty or null room number shows the placeholder string, so a recycled row never keeps
        // the previous stay's room.
        if (!TextUtils.isEmpty(shipPropertyStay.getUpdatedRoomNumber())) {
            balconyStateRoomTextView.setText(shipPropertyStay.getUpdatedRoomNumber());
        } else {
            balconyStateRoomTextView.setText(R.string.empty_string_placeholder);
        }

        TextView safeAssemblyStationHeaderTextView = convertView.findViewById(R.id.safeAssemblyStationHeaderTextView);
        safeAssemblyStationHeaderTextView.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);

        TextView safeAssemblyStationTextView = convertView.findViewById(R.id.safeAssemblyStationTextView);
        safeAssemblyStationTextView.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);
        // The assembly station uses the same placeholder fallback as the room number.
        if (!TextUtils.isEmpty(shipPropertyStay.getSafeAssemblyStation())) {
            safeAssemblyStationTextView.setText(shipPropertyStay.getSafeAssemblyStation());
        } else {
            safeAssemblyStationTextView.setText(R.string.empty_string_placeholder);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }
}
