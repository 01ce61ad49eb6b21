/*
 * Binds each ShipPropertyStay in a list to one row of a ListView, showing ship name, departure
 * date, room details and assembly station. getView takes the stay at the row position and fills
 * the row's text views. It calls getFormattedDate to turn the stay's start date string into
 * display form. The selected index is kept only through its setter and getter.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter class to show ship and property data.
 */
public class ShipPropertyDetailsListAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference, not copied. Later changes to it show once the list
     * view asks for rows again.
     */
    private ArrayList<ShipPropertyStay> shipPropertyDetails;
    private Context mContext;
    /**
     * Starts at -1. setSelectedIndex stores any int with no range check.
     */
    private int selectedIndex = -1;

    /**
     * The context must be a BaseActivity, because getView casts it to one to read its typefaces.
     */
    public ShipPropertyDetailsListAdapter(Context context, ArrayList<ShipPropertyStay> shipPropertyDetailsList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        shipPropertyDetails = shipPropertyDetailsList;
    }

    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // The row count is read from the list on each call, so the list must not be null.
        return shipPropertyDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return shipPropertyDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the stay if
        // the list is reordered.
        return position;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShipPropertyStay shipPropertyStay = shipPropertyDetails.get(position);
        // A row is inflated only when the list view hands back no recycled row. A recycled row
        // keeps its old text, so each view below must be set on every branch or stale values would
        // show.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ship_property_details_list_item, null);
        }
        BaseActivity baseActivity = (BaseActivity) mContext;
        TextView shipNameTxt =  convertView.findViewById(R.id.travel_pass_ship_name);
        shipNameTxt.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);
        shipNameTxt.setText(shipPropertyStay.getShipName());

        TextView sailingDateTxt =  convertView.findViewById(R.id.travel_pass_sailing_date_txt);
        sailingDateTxt.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        // The formatted start date, or the placeholder when parsing fails, is passed into the
        // depart-date format string.
        sailingDateTxt.setText(mContext.getString(R.string.travel_pass_depart_date,
                getFormattedDate(shipPropertyStay.getShipPropertyStartDate())));

        TextView roomNumberTitleTxt =  convertView.findViewById(R.id.room_number_title);
        roomNumberTitleTxt.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);

        TextView roomNumberTxt =  convertView.findViewById(R.id.room_number_txt);
        roomNumberTxt.setTypeface(baseActivity.GOTHAM_FONT_BOOK);

        TextView assemblyStationTitleTxt =  convertView.findViewById(R.id.assembly_station_title);
        assemblyStationTitleTxt.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);

        TextView assemblyStationTxt =  convertView.findViewById(R.id.assembly_station_txt);
        assemblyStationTxt.setTypeface(baseActivity.GOTHAM_FONT_BOOK);
        String emptyStringPlaceHolder = mContext.getString(R.string.empty_string_placeholder);

        // A null or empty room number shows the placeholder and skips the title and deck parts
        // entirely.
        if(TextUtils.isEmpty(shipPropertyStay.getBookedRoomNumber())) {
            roomNumberTxt.setText(emptyStringPlaceHolder);
        }else {
            String qualifyingRoomNumber = shipPropertyStay.getBookedRoomNumber();
            String deckNumber = "";
            String stateRoomTitle = "";

            // A missing title or deck becomes an empty string, so room_number_details always gets
            // its three arguments. For example, no title, room 1234 and deck 7 give "", "1234" and
            // the deck_details text for 7.
            if (!TextUtils.isEmpty(shipPropertyStay.getStateRoomTitle())) {
                stateRoomTitle = shipPropertyStay.getStateRoomTitle();
            }

            if (!TextUtils.isEmpty(shipPropertyStay.getDeckNumber())) {
                deckNumber  = mContext.getString(R.string.deck_details, shipPropertyStay.getDeckNumber());
            }
            roomNumberTxt.setText(mContext.getString(R.string.room_number_details, stateRoomTitle, qualifyingRoomNumber,
                    deckNumber));
        }

        // With no assembly station the row shows the see_on_board_map text instead of the
        // placeholder.
        if (!TextUtils.isEmpty(shipPropertyStay.getSafeAssemblyStation())) {
            assemblyStationTxt.setText(shipPropertyStay.getSafeAssemblyStation());
        }else {
            assemblyStationTxt.setText(mContext.getString(R.string.see_on_board_map));
        }
        return convertView;
    }

    /**
     * The parse pattern is chosen from the input itself via Utility.getDateFormat, and the parsed
     * date is then reformatted for display. This returns the empty-string placeholder if parsing
     * fails, and that placeholder is passed into the depart-date string.
     */
    private String getFormattedDate(String originalDateString) {
        String formattedDate = mContext.getString(R.string.empty_string_placeholder);
        try {
            Date originalDate = NetworkController.getInstance().getSimpleDateFormat(Utility.getDateFormat(originalDateString)).
                    parse(originalDateString);
            // Only ParseException is caught here. Any other exception from choosing the pattern or
            // formatting the date reaches getView.
            formattedDate = Utility.formatDate(originalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
}
