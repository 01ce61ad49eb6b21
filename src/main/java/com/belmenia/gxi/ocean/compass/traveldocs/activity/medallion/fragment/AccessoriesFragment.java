/*
 * A deprecated fragment that shows products in a carousel pager and reports which page is
 * selected. The caller must pass the products with setProductList before the view is created,
 * because onCreateView builds the adapter from that list. Page selections, including the starting
 * page, pass through an internal page-change listener to an optional outside listener set with
 * setCarouselPageChangeListener.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.customviews.CustomViewPager;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.fragment.adapter.CarouselPagerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Product;

import java.util.List;

@Deprecated
public class AccessoriesFragment extends Fragment {
    private CarouselPagerAdapter carouselPagerAdapter;
    private CustomViewPager viewPager;

    private CarouselPageChangeListener mCarouselPageChangeListener;

    public static AccessoriesFragment newInstance(int page) {
        return new AccessoriesFragment();
    }


    /**
     * Read only in onCreateView; a list set afterwards does not reach the adapter already built,
     * and a null list gives a carousel with no pages.
     */
    private List<Product> mProductList;

    public void setProductList(List<Product> productList) {
        this.mProductList = productList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.accessory_carousel_viewpager_layout, container, false);
        viewPager = rootView.findViewById(R.id.carouselViewPager);

        // No item-click listener is passed, so taps on carousel images are not reported from here.
        carouselPagerAdapter = new CarouselPagerAdapter(getContext(),mProductList, null);

        viewPager.setClipChildren(false);

        // Set before the adapter so all pages stay attached; the pager's own setAdapter sets the
        // same limit again.
        viewPager.setOffscreenPageLimit(carouselPagerAdapter.getCount());
        viewPager.setPageTransformer(false, new CarouselPagerAdapter.CustomPageTransformer());

        viewPager.setAdapter(carouselPagerAdapter);

        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(pageChangeListener);
        // Posted to run after the pager has been laid out, so the outside listener hears about the
        // starting page even though no swipe selected it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int currentItem = viewPager.getCurrentItem();
                pageChangeListener.onPageSelected(currentItem);
            }
        });

        return rootView;
    }

    /**
     * Created as a field, so it exists before onCreateView registers it; only page selection is
     * forwarded.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The outside listener is optional and may be set after the view exists; until then
            // selections are dropped.
            if (mCarouselPageChangeListener != null) {
                mCarouselPageChangeListener.onCarouselPageChange(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void refreshCarouselImages() {
        viewPager.getAdapter();
    }

    public void setCarouselPageChangeListener(CarouselPageChangeListener carouselPageChangeListener) {
        this.mCarouselPageChangeListener = carouselPageChangeListener;
    }

    /**
     * Receives the zero-based index of the newly selected page.
     */
    public interface CarouselPageChangeListener {
        void onCarouselPageChange(int position);
    }
}
