/*
 * Shows accessory categories as a RecyclerView list and reports taps on them. Each row shows a
 * category name in the activity's medium font and is marked selected when its position equals
 * selectedIndex. A tap passes the category tagged on the row to the OnCategoryClickListener. A tap
 * does not move the selection; the caller does that with setSelectedIndex, which redraws every
 * row.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.SelectableAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Category;

import java.util.ArrayList;

public class AccessoriesCategoriesAdapter extends SelectableAdapter<AccessoriesCategoriesAdapter.CustomViewHolder> {
    private Typeface gothamMedium;

    private ArrayList<Category> mCategories;
    private OnCategoryClickListener onCategoryClickListener;

    /**
     * Starts at 0, so the first category shows as selected before any call to setSelectedIndex.
     */
    private int selectedIndex = 0;

    public AccessoriesCategoriesAdapter(Context context, ArrayList<Category> categoryList,  OnCategoryClickListener onCategoryClickListener) {
        mCategories = categoryList;
        // The context must be a MedallionBaseActivity, or this cast throws ClassCastException.
        gothamMedium = ((MedallionBaseActivity) context).GOTHAM_FONT_MEDIUM;
        this.onCategoryClickListener = onCategoryClickListener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClicked(Category category);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accessory_category_item_layout, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final Category category = mCategories.get(position);
        holder.txtCategoryTitle.setTypeface(gothamMedium);
        holder.txtCategoryTitle.setText(category.getCategoryName());
        // Only the row whose position matches gets the selected state. For example, selectedIndex
        // 2 marks just the third row, and every other row is cleared on rebind.
        holder.txtCategoryTitle.setSelected(getSelectedIndex() == position);

        // The category is stored as a tag so the click handler reads the item bound to this
        // recycled view at tap time, not a position captured earlier.
        holder.lytCategoryParentlayout.setTag(category);
        holder.lytCategoryParentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = (Category) v.getTag();
                // The listener is called without a null check, so the constructor must receive a
                // non-null listener.
                onCategoryClickListener.onCategoryClicked(category);
            }
        });

    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Rebinding all rows lets the old row lose the selected state and the new row gain it in
        // one pass.
        notifyDataSetChanged();
    }

    public void setCategories(ArrayList<Category> categories) {
        // Does not notify the adapter, so the new list shows only after the caller refreshes.
        // selectedIndex keeps its old value.
        mCategories = categories;
    }

    @Override
    public int getItemCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout lytCategoryParentlayout;
        private TextView txtCategoryTitle;

        private CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCategoryTitle = itemView.findViewById(R.id.category_title);
            lytCategoryParentlayout = itemView.findViewById(R.id.category_parent_layout);
        }
    }
}
