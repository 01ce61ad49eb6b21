/*
 * Shows the journey companions from the shared NetworkController dashboard as selectable guest
 * avatars. The list is read once in the constructor. Selection lives on each Companion object: a
 * tap flips that companion's flag, redraws every row, then reports the position and companion to
 * MultipleGuestSelection. Binding also tells the same listener when a guest is under three, and
 * marks guests aged three or more who have an existing medallion order.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.SelectableAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.inferfaces.MultipleGuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import java.util.ArrayList;
import java.util.Locale;

public class MedallionCompanionAdapter extends SelectableAdapter<MedallionCompanionAdapter.CustomViewHolder> {

    private Context mContext;
    /**
     * Read once at construction; getCompanionList returns this same reference, so callers can read
     * the selection flags set by taps.
     */
    private ArrayList<Companion> mCompanionList;
    private ImageLoader mImageLoader;
    private Typeface gothamMedium, gothamBook;
    private MultipleGuestSelection mGuestSelectionListener;
    private NetworkController networkController;

    public MedallionCompanionAdapter(Context context, MultipleGuestSelection guestSelectionListener) {
        mContext = context;
        mImageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
        mGuestSelectionListener = guestSelectionListener;
        // The context must be a MedallionBaseActivity, or this cast throws ClassCastException.
        MedallionBaseActivity baseActivity = (MedallionBaseActivity) mContext;
        gothamMedium = baseActivity.GOTHAM_FONT_MEDIUM;
        gothamBook = baseActivity.GOTHAM_FONT_BOOK;
        networkController = NetworkController.getInstance();
        // May be null; getItemCount then reports 0.
        mCompanionList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.medallion_guest_companion_item_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(CustomViewHolder viewHolder, int position) {

        final Companion companion = mCompanionList.get(position);
        viewHolder.txtGuestName.setTypeface(gothamMedium);

        if (!TextUtils.isEmpty(companion.getFirstName())) {
            // The name is lowercased, then its first letter is capitalized, so "ROSE" becomes
            // "Rose". Locale.US keeps the case mapping independent of the device locale.
            String guestName = companion.getFirstName().toLowerCase(Locale.US);
            guestName = guestName.substring(0, 1).toUpperCase(Locale.US) + guestName.substring(1);
            viewHolder.txtGuestName.setText(guestName);
            // This visibility is overwritten by the selection branch below.
            viewHolder.txtGuestNameUnderLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtGuestName.setText("");
        }

        // The profile image URL is built from the guest id, with the same unknown-guest drawable
        // for loading and failure.
        mImageLoader.get(networkController.getXOSGuestProfileImageUrl(
                companion.getGuestId()),
                ImageLoader.getImageListener(
                        viewHolder.guestImage,
                        R.drawable.image_unknown,
                        R.drawable.image_unknown));
        // The selected state shows the selection border, medium type and underline. The unselected
        // state hides the border and keeps the underline's space with INVISIBLE.
        if (companion.isCompanionSelected()) {
            viewHolder.guestImageSelection.setVisibility(View.VISIBLE);
            viewHolder.txtGuestName.setTypeface(gothamMedium);
            viewHolder.txtGuestNameUnderLineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.guestImageSelection.setVisibility(View.GONE);
            viewHolder.txtGuestName.setTypeface(gothamBook);
            viewHolder.txtGuestNameUnderLineView.setVisibility(View.INVISIBLE);
        }

        int mCompanionAge = companion.getAge();
        // Guests under three get the age icon and no order status icon. Each such bind calls
        // seGuestYounger(true), and this adapter never calls it with false.
        if (mCompanionAge < 3) {
            viewHolder.imgAgeInfo.setVisibility(View.VISIBLE);
            viewHolder.imgOrderStatus.setVisibility(View.GONE);
            mGuestSelectionListener.seGuestYounger(true);
        } else {
            viewHolder.imgAgeInfo.setVisibility(View.GONE);
            // The order status icon appears only for guests aged three or more with an existing
            // medallion order.
            boolean mTransactionExists = companion.isMedallionOrderExists();
            if (mTransactionExists) {
                viewHolder.imgOrderStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgOrderStatus.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public int getItemCount() {
        return (mCompanionList == null) ? 0 : mCompanionList.size();
    }

    public ArrayList<Companion> getCompanionList() {
        return mCompanionList;
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircularImageView guestImage;
        private View guestImageSelection;
        private TextView txtGuestName;
        private TextView txtGuestNameUnderLineView;
        private ImageView imgOrderStatus, imgAgeInfo, imgClass;

        private CustomViewHolder(View itemView) {

            super(itemView);
            this.guestImage = itemView.findViewById(R.id.img_medallion_guest_image);
            this.guestImageSelection = itemView.findViewById(R.id.img_medallion_guest_image_selection_border);
            this.txtGuestName = itemView.findViewById(R.id.txt_guest_name);
            this.txtGuestNameUnderLineView = itemView.findViewById(R.id.guest_name_underline_view);
            this.imgOrderStatus = itemView.findViewById(R.id.guest_order_status);
            this.imgAgeInfo = itemView.findViewById(R.id.img_age_info_icon);
            this.imgClass = itemView.findViewById(R.id.img_guest_class);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION arrives when the row was removed or is pending layout; ignoring the tap
            // avoids an invalid list index.
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Companion companion = mCompanionList.get(adapterPosition);
            // The flag is flipped and all rows are rebound before the listener hears of the
            // change, so the listener sees the new selection state.
            companion.setCompanionSelected(!companion.isCompanionSelected());
            notifyDataSetChanged();
            mGuestSelectionListener.selectGuest(adapterPosition, companion);
        }
    }

}
