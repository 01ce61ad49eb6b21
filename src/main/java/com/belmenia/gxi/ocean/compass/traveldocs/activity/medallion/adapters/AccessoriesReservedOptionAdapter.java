/*
 * Lists the reserved options of product size variants as selectable text buttons. Each row shows
 * the reserved name in the activity's medium font and is marked selected when its position equals
 * selectedIndex. A tap sends the bound position and the variant tagged on the button to
 * ItemClickListener. The adapter does not move the selection itself; the caller calls
 * setSelectedIndex and then refreshes the list.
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

public class AccessoriesReservedOptionAdapter extends RecyclerView.Adapter<AccessoriesReservedOptionAdapter.CustomViewHolder> {
    private ArrayList<ProductSizeVariant> productSizeVariantList;
    private Typeface gothamMedium;
    private ItemClickListener mClickListener;
    /**
     * -1 means no option shows as selected until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public AccessoriesReservedOptionAdapter(Context context, ArrayList<ProductSizeVariant> productSizeVariantList) {
        this.productSizeVariantList = productSizeVariantList;
        // The context must be a MedallionBaseActivity, or this cast throws ClassCastException.
        gothamMedium = ((MedallionBaseActivity) context).GOTHAM_FONT_MEDIUM;
    }

    public interface ItemClickListener {
        void onReservedOptionClick(int position, ProductSizeVariant data);
    }

    @NonNull
    @Override
    public AccessoriesReservedOptionAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_reserved_option_item_layout, parent, false);
        return new AccessoriesReservedOptionAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccessoriesReservedOptionAdapter.CustomViewHolder holder, int localPosition) {
        ProductSizeVariant data = productSizeVariantList.get(localPosition);
        holder.btnSizeText.setTypeface(gothamMedium);
        // The reserved option and its code must be non-null, or this throws NullPointerException.
        // For code "ZZ" the text is cleared.
        if (!data.getProductReservedOptionVariant().getReservedCode().equalsIgnoreCase("ZZ"))
            holder.btnSizeText.setText(data.getProductReservedOptionVariant().getReservedName());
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
                    mClickListener.onReservedOptionClick(localPosition, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (productSizeVariantList == null) ? 0 : productSizeVariantList.size();
    }

    public void setReservedOptionVariantList(ArrayList<ProductSizeVariant> reservedOptionList) {
        // Does not notify the adapter, and selectedIndex keeps its old value, so an index from the
        // old list may mark a different option in the new one.
        productSizeVariantList = reservedOptionList;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not notify the adapter, so rows show the new selection only after the caller
        // refreshes.
        this.selectedIndex = selectedIndex;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            btnSizeText = itemView.findViewById(R.id.reservedOptionTextView);
        }

        private TextView btnSizeText;
    }
}
