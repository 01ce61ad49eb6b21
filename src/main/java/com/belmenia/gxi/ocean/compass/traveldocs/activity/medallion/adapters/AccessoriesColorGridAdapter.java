/*
 * Shows product color variants as round swatches and tracks one chosen swatch. Each variant's
 * toString() is the hex code that fills the inner swatch, and the chosen position gets a ring in
 * the link color. A tap stores the tapped position, reports it to ItemClickListener with the code
 * and variant, then redraws every row so the ring moves. While the selection is 0, binding the
 * first row also reports it to the listener. A caller can therefore preselect the first color by
 * setting the listener and calling setSelectedIndex(0) before the list is drawn.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductColorVariant;

import java.util.ArrayList;

public class AccessoriesColorGridAdapter extends RecyclerView.Adapter<AccessoriesColorGridAdapter.CustomViewHolder> {

    private ArrayList<ProductColorVariant> mProductColorVariantsList;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * -1 means no swatch is ringed, and the first-row report in onBindViewHolder stays off.
     */
    private int selectedIndex = -1;


    public AccessoriesColorGridAdapter(Context context, ArrayList<ProductColorVariant> productColorVariantsList) {
        mContext = context;
        mProductColorVariantsList = productColorVariantsList;
    }

    public void setmProductColorVariantsList(ArrayList<ProductColorVariant> mProductColorVariantsList) {
        // Does not notify the adapter, and selectedIndex keeps its old value, so an index from the
        // old list may ring a different color in the new one.
        this.mProductColorVariantsList = mProductColorVariantsList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.accessory_color_selector_item_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        // The swatch view's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable)holder.colorView.getBackground();
        final ProductColorVariant variant = mProductColorVariantsList.get(position);
        // For code "ZZ" the swatch is cleared. Any other code must be bare hex, so "1A2B3C"
        // becomes "#1A2B3C". Anything else makes Color.parseColor throw
        // IllegalArgumentException.
        if (!variant.toString().equalsIgnoreCase("ZZ")) {
            drawable.setColor(Color.parseColor("#" + variant.toString()));
        } else {
            drawable.setColor(Color.TRANSPARENT);
        }

        if (mClickListener != null) {
            // Runs on every bind of row 0 while the selection is 0. Tapping row 0 therefore
            // reports it twice: once from onClick and again when notifyDataSetChanged rebinds row
            // 0.
            if (getSelectedIndex() == 0 && position == 0) {
                mClickListener.onColorClick(holder.colorView, position, variant.toString(), variant);
            }
        }

        // Both branches set the ring color because views are recycled, and a ring colored for an
        // earlier item would otherwise stay.
        if (getSelectedIndex() == position) {
            GradientDrawable outerCircle = (GradientDrawable)holder.colorPaletteOuterCircle.getBackground();
            outerCircle.setColor(mContext.getResources().getColor(R.color.link_color));
        } else {
            GradientDrawable outerCircle = (GradientDrawable)holder.colorPaletteOuterCircle.getBackground();
            outerCircle.setColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return mProductColorVariantsList != null ? mProductColorVariantsList.size() : 0;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not notify the adapter. onClick follows it with notifyDataSetChanged; other callers
        // must refresh the list themselves.
        this.selectedIndex = selectedIndex;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public View colorView;
        public LinearLayout colorPaletteOuterCircle;
        private CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            colorPaletteOuterCircle = itemView.findViewById(R.id.colorPaletteOuterCircle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION appears while the adapter is being updated, and taps then are ignored.
            // With no listener set, a tap also leaves the selection unchanged.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                setSelectedIndex(getAdapterPosition());
                mClickListener.onColorClick(view, getAdapterPosition(), mProductColorVariantsList.get(getAdapterPosition()).toString(),mProductColorVariantsList.get(getAdapterPosition()));
                notifyDataSetChanged();
            }
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onColorClick(View view, int position, String hexcolorCode, ProductColorVariant colorCode);
    }
}
