/*
 * Supplies one image page per product to a carousel pager and reports taps on a page's image. Each
 * page is built in instantiateItem, stored by position and loaded from the product's temporary
 * image URL. updateImage later swaps the image of an already built page and remembers the choice
 * by product type, so rebuilt pages of that type show it too. Because getItemPosition returns
 * POSITION_NONE, a data change rebuilds every page, and the nested transformer shrinks pages as
 * they move off centre.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Product;

import java.util.HashMap;
import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {
    
    private List<Product> mProductList;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ViewGroup> viewPagerMap = new HashMap<>();

    private Context mContext;

    /**
     * Product type and image URL from the last updateImage call that found its page; both stay
     * null until then.
     */
    private String prevSelectedProduct;
    private String prevSelectedImg;

    private OnCarouselItemClickedListener onCarouselItemClickedListener;

    public CarouselPagerAdapter(Context context, List<Product> mProductList, OnCarouselItemClickedListener onCarouselItemClickedListener) {
        this.mProductList = mProductList;
        this.mContext = context;
        this.onCarouselItemClickedListener = onCarouselItemClickedListener;
    }

    public void setProductList(List<Product> productList) {
        this.mProductList = productList;
    }

    @Override
    public ViewGroup instantiateItem(ViewGroup container, int position) {
        Product product = mProductList.get(position);

        ViewGroup rowView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.carousel_row, container, false);
        ImageView imageView = rowView.findViewById(R.id.imageView);
        // The product rides on the view's tag so the click handler reads it back from the clicked
        // view.
        imageView.setTag(product);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Product product = (Product) view.getTag();
                if (onCarouselItemClickedListener!=null) {
                    onCarouselItemClickedListener.onCarouselItemClicked(product);
                }
            }
        });

        String productType = product.getProductType();



        // Reapplies the last chosen image to any product of the same type, ignoring case; before
        // any update prevSelectedProduct is null and equalsIgnoreCase returns false, so nothing
        // changes.
        if(productType.equalsIgnoreCase(prevSelectedProduct)){
            product.setTempImageURl(prevSelectedImg);
        }
        setImage(imageView, product);
        rowView.setTag(product);

        // Recorded so updateImage can later reach this page by position.
        viewPagerMap.put(position, rowView);
        container.addView(rowView);

        // The row view itself is the page key, which isViewFromObject and destroyItem rely on.
        return rowView;
    }

    private void setImage(ImageView imageView, Product product) {
        try {
            ImageLoader imageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
            // A product with no temporary URL is requested with an empty string in place of null;
            // the coming-soon placeholder serves as both default and error image.
            imageLoader.get(
                    product.getTempImageURl() != null ? product.getTempImageURl() : "",
                    ImageLoader.getImageListener(
                            imageView,
                            R.drawable.place_holder_comingsoon,
                            R.drawable.place_holder_comingsoon));
        } catch (Exception ex) {
            // Any exception while starting the load is printed and not rethrown, so page creation
            // carries on.
            ex.printStackTrace();
        }
    }

    /**
     * position must match a page already built by instantiateItem; otherwise nothing happens and
     * the remembered choice stays as it was.
     */
    public void updateImage(Product product, int position) {
        ViewGroup viewGroup = viewPagerMap.get(position);
        if (viewGroup!=null) {
            ImageView imageView = viewGroup.findViewById(R.id.imageView);

            setImage(imageView, product);
            // Stored after the image is set, so pages of this type rebuilt later start with the
            // same URL.
            this.prevSelectedImg = product.getTempImageURl();
            this.prevSelectedProduct = product.getProductType();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mProductList != null ? mProductList.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager destroy and rebuild every page on notifyDataSetChanged, which also
        // reapplies the remembered image.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static class CustomPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(@NonNull View page, float position) {

            // Scale shrinks linearly with distance from the centre: position 0 is full size, and a
            // neighbour at 0.4 is drawn at 0.6 of its size in both directions.
            page.setScaleY(1f - Math.abs(position));
            page.setScaleX(1f - Math.abs(position));
        }
    }

    public interface OnCarouselItemClickedListener {
        void onCarouselItemClicked(Product product);
    }
}
