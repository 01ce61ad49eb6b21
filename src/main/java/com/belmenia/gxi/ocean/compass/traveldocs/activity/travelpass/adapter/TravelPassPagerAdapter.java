/*
 * Builds one ViewPager page per journey companion of a GuestJourneyList, each page a travel pass
 * for that guest. instantiateItem inflates the page and fills the guest name, loyalty text and
 * image, and two completion statuses. It also requests a QR image through Volley's ImageLoader and
 * fills in the journey name, dates, port count and booking numbers. It then nests a
 * ShipPropertyDetailsListAdapter for the stays. Guest fields come from the companion at the page
 * position, while journey fields come from the shared GuestJourneyList and match on every page.
 * The page view itself is the page key, added in instantiateItem and removed in destroyItem.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.NonScrollListView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

/**
 * Adapter class to show guest data in pager
 */
public class TravelPassPagerAdapter extends PagerAdapter {
    private Context mContext;
    private GuestJourneyList mGuestJourneyList;
    private ImageLoader mImageLoader;
    private NetworkController mNetworkController;
    private BaseActivity mBaseActivity;
    /**
     * Goes between booking numbers, as a space followed by a newline.
     */
    private final String NEW_LINE = " \n";

    /**
     * The context must be a BaseActivity, since it is cast here and its typefaces are applied by
     * each ViewHolder.
     */
    public TravelPassPagerAdapter(Context context, GuestJourneyList guestJourneyList) {
        mContext = context;
        mGuestJourneyList = guestJourneyList;
        mBaseActivity = (BaseActivity)mContext;
        mImageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
        mNetworkController = NetworkController.getInstance();
    }

    @Override
    public int getCount() {
        // The page count follows the companion list, so there is one page per companion.
        return mGuestJourneyList.getJourneyCompanionList().size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Companion companion = mGuestJourneyList.getJourneyCompanionList().get(position);

        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing false returns the inflated page rather than the container, and leaves the
        // attaching to the addView call at the end.
        View rootView = layoutInflater.inflate(R.layout.travel_pass_item_layout, container,
                false);

        // A new holder is made for every page. It is final so the image listener below can still
        // write to its views when a response arrives later.
        final ViewHolder holder = new ViewHolder(rootView);
        holder.guestName.setText(mContext.getString(R.string.travel_pass_gust_name, companion.getFirstName(),
                companion.getLastName()));

        holder.loyaltyStatus.setText(mContext.getString(R.string.travel_pass_gust_loyalty, companion.getLoyaltyLevel()));

        setLoyaltyLevelImage(holder, companion.getLoyaltyLevel());
        // Each branch sets the image, the text and the colour together, so a page never mixes
        // complete and incomplete styling. The same applies to the second status below.
        if(companion.isOceanReadyStatus()){
            holder.orImg.setImageDrawable(mContext.getDrawable(R.drawable.or_complete));
            holder.orCompleteTxt.setText(mContext.getString(R.string.txt_complete));
            holder.orCompleteTxt.setTextColor(mContext.getResources().getColor(R.color.completed_status_color_travel_pass));
        }else {
            holder.orImg.setImageDrawable(mContext.getDrawable(R.drawable.or_not_complete));
            holder.orCompleteTxt.setText(mContext.getString(R.string.txt_incomplete));
            holder.orCompleteTxt.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        if(companion.isCruisePersonalizerReady()){
            holder.cpImg.setImageDrawable(mContext.getDrawable(R.drawable.cp_complete));
            holder.cpCompleteTxt.setText(mContext.getString(R.string.txt_complete));
            holder.cpCompleteTxt.setTextColor(mContext.getResources().getColor(R.color.completed_status_color_travel_pass));
        }else {
            holder.cpImg.setImageDrawable(mContext.getDrawable(R.drawable.cp_not_complete));
            holder.cpCompleteTxt.setText(mContext.getString(R.string.txt_incomplete));
            holder.cpCompleteTxt.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        // The URL is built from the companion's guest id and journey id. Volley's ImageLoader may
        // call onResponse first with a null bitmap while the request is pending, then again with
        // the image. So the placeholder QR drawable and overlay show until a bitmap arrives, and
        // then the overlay is hidden.
        mImageLoader.get(mNetworkController.getRetrieveTravelPassAPIURL(companion.getGuestId(),
                companion.getJourneyId()), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if(bitmap != null){
                    holder.qrCodeImage.setImageBitmap(bitmap);
                    holder.qrCodeOverLay.setVisibility(View.GONE);
                }else {
                    holder.qrCodeImage.setImageDrawable(mContext.getDrawable(R.drawable.qr_code));
                    holder.qrCodeOverLay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the placeholder QR drawable and the overlay stay visible, the same as
                // the pending state.
                holder.qrCodeImage.setImageDrawable(mContext.getDrawable(R.drawable.qr_code));
                holder.qrCodeOverLay.setVisibility(View.VISIBLE);
            }
        });

        // Only the first stay supplies the journey name, so getShipPropertyStays must hold at
        // least one entry or get(0) throws. With a null or empty name list, the name view keeps
        // its layout text.
        if(mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList() != null
                && mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().size() > 0){
            holder.journeyName.setText(mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().get(0));
        }

        // The port count is the size of the first stay's display name list, less one when
        // isSourceDestinationSame is true. For example, 4 names with the same source and
        // destination give 3, and a null or empty list gives 0.
        int portArraySize = 0;
        if(mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList() != null &&
                mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().size() > 0){
            portArraySize = mGuestJourneyList.getShipPropertyStays().get(0).getJourneyDisplayNameList().size();
            if(mGuestJourneyList.getShipPropertyStays().get(0).isSourceDestinationSame()){
                portArraySize = portArraySize -1;
            }
        }

        String journeyDates = Utility.getJourneyDate(mGuestJourneyList.getJourneyStartDate(), mGuestJourneyList.getJourneyEndDate());
        // portArraySize is concatenated with "" so the count reaches the format as a string.
        holder.journeyDates.setText(mContext.getString(R.string.travel_pass_dates_ports, journeyDates,
                mGuestJourneyList.getNumberOfDays(), portArraySize+""));

        // Joins the booking numbers of every stay with NEW_LINE between them but not after the
        // last. For example, stays A1 and B2 give "A1 \nB2", and one stay gives its number alone.
        StringBuilder stringBuilder = new StringBuilder();
        for(int pos =0; pos< mGuestJourneyList.getShipPropertyStays().size(); pos++){
            stringBuilder.append(mGuestJourneyList.getShipPropertyStays().get(pos).getBookingNumber());
            if(pos < mGuestJourneyList.getShipPropertyStays().size()-1){
                stringBuilder.append(NEW_LINE);
            }
        }
        holder.bookingNumber.setText(stringBuilder.toString());

        // Each page gets its own list adapter over the same stay list, so every page lists the
        // same stays.
        ShipPropertyDetailsListAdapter shipPropertyDetailsListAdapter = new ShipPropertyDetailsListAdapter(mContext, mGuestJourneyList.getShipPropertyStays());
        holder.shipDetailsListView.setAdapter(shipPropertyDetailsListAdapter);
        // The page is added here and returned as its own key. isViewFromObject matches that key by
        // identity, and destroyItem removes it.
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Maps the loyalty name to an index and the index to a drawable, matching names exactly and
     * case-sensitively. For example, "Gold" gives 3 and loyalty_gold. Any other name leaves level
     * at -1 and the image as inflated. A null name throws, because a switch on a String calls its
     * hashCode.
     */
    private void setLoyaltyLevelImage(ViewHolder holder, String loyaltyLeve){
        int level = -1;
        switch (loyaltyLeve){
            case "Blue":
                level = 0;
                break;
            case "Elite":
                level = 1;
                break;
            case "Platinum":
                level = 2;
                break;
            case "Gold":
                level = 3;
                break;
            case "Ruby":
                level = 4;
                break;
        }

        switch (level){
            case 0:
                holder.loyaltyImage.setImageDrawable(mContext.getDrawable(R.drawable.loyalty_blue));
                break;
            case 1:
                holder.loyaltyImage.setImageDrawable(mContext.getDrawable(R.drawable.loyalty_elite));
                break;
            case 2:
                holder.loyaltyImage.setImageDrawable(mContext.getDrawable(R.drawable.loyalty_platinum));
                break;
            case 3:
                holder.loyaltyImage.setImageDrawable(mContext.getDrawable(R.drawable.loyalty_gold));
                break;
            case 4:
                holder.loyaltyImage.setImageDrawable(mContext.getDrawable(R.drawable.loyalty_ruby));
                break;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    /**
     * Finds each page view once and applies the medium or book typeface from the BaseActivity. It
     * holds nothing but these view references.
     */
    private class ViewHolder{
        TextView guestName;
        TextView loyaltyStatus;
        ImageView loyaltyImage;
        NonScrollListView shipDetailsListView;
        TextView cpTxt;
        TextView orTxt;
        TextView cpCompleteTxt;
        TextView orCompleteTxt;
        ImageView cpImg;
        ImageView orImg;
        TextView boardingTxt;
        ImageView qrCodeImage;
        TextView journeyName;
        TextView journeyDates;
        TextView bookingNumberTitle;
        TextView bookingNumber;
        TextView pickUpMedallion;
        /**
         * Shown over the QR image while no bitmap is loaded, and hidden once one arrives.
         */
        RelativeLayout qrCodeOverLay;
        TextView qrCodeErrorText;

        private ViewHolder(View rootview){
            guestName = rootview.findViewById(R.id.travel_pass_guest_name);
            loyaltyStatus = rootview.findViewById(R.id.travel_pass_membership_txt);
            loyaltyImage = rootview.findViewById(R.id.loyalty_image_icon);
            shipDetailsListView = rootview.findViewById(R.id.ship_property_details_list);
            cpTxt = rootview.findViewById(R.id.travel_pass_cp_txt);
            orTxt = rootview.findViewById(R.id.travel_pass_or_txt);
            cpCompleteTxt = rootview.findViewById(R.id.travel_pass_cp_status_txt);
            orCompleteTxt = rootview.findViewById(R.id.travel_pass_or_status_txt);
            cpImg = rootview.findViewById(R.id.travel_pass_cp_img);
            orImg = rootview.findViewById(R.id.travel_pass_or_img);
            boardingTxt = rootview.findViewById(R.id.boarding_txt);
            qrCodeImage = rootview.findViewById(R.id.qrCodeImgView);
            journeyName = rootview.findViewById(R.id.journey_name_txt);
            journeyDates = rootview.findViewById(R.id.journey_dates_txt);
            bookingNumberTitle = rootview.findViewById(R.id.booking_number_title);
            bookingNumber = rootview.findViewById(R.id.booking_number_txt);
            pickUpMedallion = rootview.findViewById(R.id.pick_up_medallion_txt);
            qrCodeOverLay = rootview.findViewById(R.id.qr_code_semi_transparent_overlay);
            qrCodeErrorText = rootview.findViewById(R.id.qa_code_error_txt);
            // This title only needs its typeface set, so it is looked up locally and not kept as a
            // field.
            TextView pickUpMedallionTitle = rootview.findViewById(R.id.save_travel_pass_info);

            guestName.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            qrCodeErrorText.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            pickUpMedallionTitle.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            loyaltyStatus.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            cpTxt.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            orTxt.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            cpCompleteTxt.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            orCompleteTxt.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            boardingTxt.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            journeyName.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            journeyDates.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            bookingNumberTitle.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
            bookingNumber.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
            pickUpMedallion.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);

        }
    }
}
