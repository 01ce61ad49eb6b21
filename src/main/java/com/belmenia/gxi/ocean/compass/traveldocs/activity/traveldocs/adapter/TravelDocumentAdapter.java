/*
 * Binds TravelDocument records to RecyclerView cards. Each card shows the type label, the
 * capitalised first and last name, the ID number, the expiry date and, when a bitmap loads, a
 * transformed photo of the document. Each holder wires only its edit icon. Tapping it clears the
 * edited travel document for the selected companion on the dashboard held by NetworkController,
 * then reports the tap to OnDocumentEditClick with the row's ID type and position. The hosting
 * context must be a BaseActivity, since each new holder reads its typefaces.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.OnDocumentEditClick;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Dashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.TravelDocsUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.Locale;

public class TravelDocumentAdapter extends RecyclerView.Adapter<TravelDocumentAdapter.TravelDocumentHolder> {

    private Context mContext;
    private ArrayList<TravelDocument> mTravelDocuments;
    private OnDocumentEditClick mEditClickOnDocument;


    public TravelDocumentAdapter(Context context, OnDocumentEditClick editClickOnDocument, ArrayList<TravelDocument> travelDocuments) {
        this.mContext = context;
        this.mTravelDocuments = travelDocuments;
        this.mEditClickOnDocument = editClickOnDocument;
    }

    @Override
    public TravelDocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel_doc, parent, false);
        return new TravelDocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(TravelDocumentHolder holder, final int position) {

        final TravelDocument travelDocument = mTravelDocuments.get(position);

        String firstName = travelDocument.getFirstName();

        // Only the first letter is upper-cased with the default locale and the rest is kept, so
        // "anna" becomes "Anna" and "mcDONALD" becomes "McDONALD". A null or empty first or last
        // name throws here.
        firstName = firstName.substring(0, 1).toUpperCase(Locale.getDefault()) + firstName.substring(1);
        String lastName = travelDocument.getLastName();
        lastName = lastName.substring(0, 1).toUpperCase(Locale.getDefault()) + lastName.substring(1);

        // The type label is looked up in TravelDocsUtility.getDocumentMap by idType.
        holder.txtPassport.setText(TravelDocsUtility.getDocumentMap().get(travelDocument.getIdType()));
        holder.txtPassportName.setText(mContext.getString(R.string.travel_doc_gust_name, firstName, lastName));
        holder.txtPassportNo.setText(travelDocument.getIdNum());
        holder.txtPassportExpiry.setText(mContext.getString(R.string.txt_exp, travelDocument.getExpiryDate()));
        // A null or empty image path hides the photo area.
        if (!TextUtils.isEmpty(travelDocument.getImagePath())) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            // Utility.scaleBitmap loads the image from the path, and a null bitmap also hides the
            // container, so the area shows only when a bitmap was produced. Every branch sets the
            // visibility, which a recycled holder needs to drop the previous bind's state.
            Bitmap bitmap = Utility.scaleBitmap(travelDocument.getImagePath());
            if (bitmap != null) {
                holder.documentImage.setImageBitmap(Utility.transformBitmap(bitmap));
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }
        } else {
            holder.imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTravelDocuments.size();
    }

    public class TravelDocumentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtPassport;
        private TextView txtPassportName;
        private TextView txtPassportNo;
        private TextView txtPassportExpiry;
        private ImageView documentImage;
        private ImageView imgEdit;
        private RelativeLayout imageContainer;

        public TravelDocumentHolder(View itemView) {
            super(itemView);
            txtPassport = itemView.findViewById(R.id.txt_passport);
            txtPassportName = itemView.findViewById(R.id.txt_passport_name);
            txtPassportNo = itemView.findViewById(R.id.txt_passport_no);
            txtPassportExpiry = itemView.findViewById(R.id.txt_passport_expiry);
            documentImage = itemView.findViewById(R.id.passport_captured_image);

            // The cast requires the adapter's context to be a BaseActivity.
            txtPassport.setTypeface(((BaseActivity) mContext).GOTHAM_FONT_MEDIUM);
            txtPassportName.setTypeface(((BaseActivity) mContext).GOTHAM_FONT_BOOK);
            txtPassportNo.setTypeface(((BaseActivity) mContext).GOTHAM_FONT_BOOK);
            txtPassportExpiry.setTypeface(((BaseActivity) mContext).GOTHAM_FONT_BOOK);

            imgEdit = itemView.findViewById(R.id.img_passport_edit);
            imageContainer = itemView.findViewById(R.id.passport_list_image_layout);
            // Only the edit icon gets a click listener; taps elsewhere on the card are not handled
            // by this holder.
            imgEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.img_passport_edit) {
                Dashboard dashboard = NetworkController.getInstance().getDashboard();
                int selectedCompanion = NetworkController.getInstance().getSelectedCompanionPosition();
                // The selected companion's edited travel document is cleared before the callback
                // runs.
                dashboard.getJourneyCompanionList().get(selectedCompanion).getTravelDocsDashboard().setEditedTravelDoc(null);
                // getAdapterPosition is read at tap time, so the reported ID type and position
                // follow the row's current place in the list.
                mEditClickOnDocument.onEditClick("edit_doc", mTravelDocuments.get(getAdapterPosition()).getIdType(), getAdapterPosition());
            }
        }
    }
}
