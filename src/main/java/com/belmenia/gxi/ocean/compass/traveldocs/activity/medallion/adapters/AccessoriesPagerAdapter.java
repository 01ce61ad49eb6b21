/*
 * Pages a carousel of accessory fragments, one per product name, and uses each name as that page's
 * title. Each page fragment is built from its index and gets this adapter as its page-change
 * listener. The adapter passes that position on to the listener set through
 * setCarouselPageChangeListener, if one is set.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.fragment.AccessoriesFragment;

import java.util.ArrayList;

@Deprecated
public class AccessoriesPagerAdapter extends FragmentStatePagerAdapter implements
        AccessoriesFragment.CarouselPageChangeListener {
    private ArrayList<String> productNames;
    private CarouselPageChangeListener mCarouselPageChangeListener;

    public interface CarouselPageChangeListener {
        void onCarouselPageChange(int position);
    }

    public AccessoriesPagerAdapter(FragmentManager fragmentManager, ArrayList<String> productNames) {
        super(fragmentManager);
        this.productNames = productNames;
    }


    /**
     * Replaces the names and notifies, so the page count and titles follow the new list.
     */
    public void setAdapter(ArrayList<String> productsName) {
        this.productNames = productsName;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        AccessoriesFragment accessoriesFragment = AccessoriesFragment.newInstance(i);
        accessoriesFragment.setCarouselPageChangeListener(this);
        return accessoriesFragment;
    }

    @Override
    public int getCount() {
        // The page count equals the number of names, so productNames must be non-null here.
        return productNames.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return productNames.get(position);
    }

    @Override
    public void onCarouselPageChange(int position) {
        // Without a registered listener, the reported position is dropped.
        if (mCarouselPageChangeListener != null)
            mCarouselPageChangeListener.onCarouselPageChange(position);
    }

    public void setCarouselPageChangeListener(CarouselPageChangeListener carouselPageChangeListener) {
        mCarouselPageChangeListener = carouselPageChangeListener;
    }
}
