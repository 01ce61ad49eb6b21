/*
 * Lists product size variants as selectable text buttons. Each row shows the size's display string
 * in the activity's medium font and is marked selected when its position equals selectedIndex. A
 * tap sends the bound position and the tagged variant to ItemClickListener. Selection changes only
 * through setSelectedIndex, and the caller refreshes the list afterwards.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;

import java.util.ArrayList;

public class AccessoriesSizeAdapter extends RecyclerView.Adapter<AccessoriesSizeAdapter.CustomViewHolder> {

    private ArrayList<ProductSizeVariant> mSizeVariantList;
    private Typeface gothamMedium;
    private ItemClickListener mClickListener;

    /**
     * -1 means no size shows as selected until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public interface ItemClickListener {
        void onSizeClick(int position, ProductSizeVariant data);
    }

    public AccessoriesSizeAdapter(Context context, ArrayList<ProductSizeVariant> sizeVariantList) {
        mSizeVariantList = sizeVariantList;
        // The context must be a MedallionBaseActivity, or this cast throws ClassCastException.
        gothamMedium = ((MedallionBaseActivity) context).GOTHAM_FONT_MEDIUM;
    }

    public void setSizeVariantList(ArrayList<ProductSizeVariant> sizeVariantList) {
        // Does not notify the adapter, and selectedIndex keeps its old value, so an index from the
        // old list may mark a different size in the new one.
        mSizeVariantList = sizeVariantList;
    }

    @Override
    public AccessoriesSizeAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_size_selector_item_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccessoriesSizeAdapter.CustomViewHolder holder, int localPosition) {
        ProductSizeVariant data = mSizeVariantList.get(localPosition);
        holder.btnSizeText.setTypeface(gothamMedium);
        // The size and its code must be non-null, or this throws NullPointerException. For code
        // "ZZ" the label is left empty.
        if (!data.getSize().getCode().equalsIgnoreCase("ZZ"))
            holder.btnSizeText.setText(mSizeVariantList.get(localPosition).getSize().getDisplayString());
        else
            holder.btnSizeText.setText("");
        // Set on every bind because recycled views keep the previous row's selected state.
        holder.btnSizeText.setSelected(getSelectedIndex() == localPosition);
        holder.btnSizeText.setTag(data);
        holder.btnSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null){
                    ProductSizeVariant data = (ProductSizeVariant) v.getTag();
                    // Reports localPosition as captured when this row was last bound, together
                    // with the variant read from the tag. Nothing happens when no listener is set.
                    mClickListener.onSizeClick(localPosition, data);
                }
            }
        });
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not notify the adapter, so rows show the new selection only after the caller
        // refreshes.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return mSizeVariantList == null ? 0 : mSizeVariantList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView btnSizeText;

        private CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            btnSizeText = itemView.findViewById(R.id.sizeTextView);
        }
    }

    public void setClickListener(ItemClickListener sizeClickListener) {
        mClickListener = sizeClickListener;
    }
}
