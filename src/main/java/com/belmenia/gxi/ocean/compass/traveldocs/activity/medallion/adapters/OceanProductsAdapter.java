/*
 * Binds a list of retail products to RecyclerView rows, each showing the first size variant of the
 * product's first color variant: its name, formatted price, color, an optional size, and an image
 * loaded through the shared Volley image loader. onCreateViewHolder inflates product_list_item,
 * the view holder caches its child views, and onBindViewHolder fills them for one position.
 * Tapping a row's add-to-basket button passes that row's size variant to the listener supplied at
 * construction.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORButton;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Product;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductColorVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Size;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class OceanProductsAdapter extends RecyclerView.Adapter<OceanProductsAdapter.OceanProductsViewHolder> {

    /**
     * The list is used as given by the caller; it may be null, in which case getItemCount reports
     * zero rows.
     */
    private ArrayList<Product> mRetailProducts;
    /**
     * May be null; the click handler checks it before calling.
     */
    private OnAddToBasketClickedListener mOnAddToBasketClickedListener;
    private Context mContext;

    /**
     * Set the products to display
     *
     * @param retailProducts product array list
     * @param context        activity context
     * @param onAddToBasketClickedListener listener for add to basket click
     */
    public OceanProductsAdapter(ArrayList<Product> retailProducts, Context context, OnAddToBasketClickedListener onAddToBasketClickedListener) {
        this.mRetailProducts = retailProducts;
        this.mContext = context;
        this.mOnAddToBasketClickedListener = onAddToBasketClickedListener;
    }

    @Override
    public OceanProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(mContext).inflate(R.layout.product_list_item, parent, false);
        return new OceanProductsViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(OceanProductsViewHolder holder, int position) {
        Product mProductListByCategory = mRetailProducts.get(position);

        // Only the first color variant and its first size variant feed this row; every other
        // variant of the product is ignored here.
        ProductColorVariant colorVariant = mProductListByCategory.getColorVariantList().get(0);
        ProductSizeVariant productSizeVariant = null;
        if (colorVariant != null) {
            productSizeVariant = colorVariant.getSizeVariants().get(0);
        }
        String name = null;

        if (productSizeVariant != null) {
            name = productSizeVariant.getProductName();
        }

        // A null or empty name is shown as an empty string.
        holder.productName.setText(TextUtils.isEmpty(name) ? "" : name);

        // With no size variant, every field is reset and the click handler removed, because a
        // recycled holder may still carry the previous row's price, color, tag and listener.
        if (productSizeVariant == null) {
            holder.productPrice.setText("");
            holder.productColor.setText("");
            holder.productSize.setVisibility(View.GONE);
            holder.addToBasketButton.setTag(null);
            holder.addToBasketButton.setOnClickListener(null);
            holder.productImage.setImageResource(R.drawable.place_holder_comingsoon);
            return;
        }

        // The variant's price arrives as a string and is parsed to a double before Utility formats
        // it.
        holder.productPrice.setText(Utility.getStringFormattedAmount(mContext, Double.parseDouble(productSizeVariant.getPrice())));

        holder.productColor.setText(mContext.getString(R.string.txt_sku_color_details, productSizeVariant.getColorName()));

        // The size line appears only for a real size; both null and Size.NONE hide it, so variants
        // without sizes show no empty label.
        if(productSizeVariant.getSize()!=null && productSizeVariant.getSize() !=Size.NONE) {
            holder.productSize.setVisibility(View.VISIBLE);
            holder.productSize.setText(mContext.getString(R.string.txt_sku_size_details, productSizeVariant.getSize().getDisplayString()));
        } else {
            holder.productSize.setVisibility(View.GONE);
        }

        // The variant is stored on the button's tag, and the click handler reads it back from the
        // clicked view. The callback therefore gets whatever variant the holder was last bound to,
        // not a value captured from an old position.
        holder.addToBasketButton.setTag(productSizeVariant);
        holder.addToBasketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSizeVariant data = (ProductSizeVariant) v.getTag();
                if(mOnAddToBasketClickedListener!=null)
                    mOnAddToBasketClickedListener.addToBasket(data);
            }
        });

        ImageLoader imageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
        String imagePath = productSizeVariant.getImage();

        // The placeholder drawable serves as both the default image and the error image of the
        // Volley listener.
        imageLoader.get(TextUtils.isEmpty(imagePath) ? "" : imagePath, ImageLoader.getImageListener(holder.productImage, R.drawable.place_holder_comingsoon, R.drawable.place_holder_comingsoon));
    }

    @Override
    public int getItemCount() {
        return mRetailProducts != null ? mRetailProducts.size() : 0;
    }


    /**
     * To have a reference of a single view item
     */
    class OceanProductsViewHolder extends RecyclerView.ViewHolder {

        private ORTextView productName, productPrice, productColor, productSize;
        private ImageView productImage;
        private ORButton addToBasketButton;

        OceanProductsViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.product_name);
            productPrice = itemView.findViewById(R.id.product_price);
            productColor = itemView.findViewById(R.id.product_color);
            productSize = itemView.findViewById(R.id.product_size);
            addToBasketButton = itemView.findViewById(R.id.add_to_basket_button);
            productImage = itemView.findViewById(R.id.product_image);
        }
    }

    public interface OnAddToBasketClickedListener {
        public void addToBasket(ProductSizeVariant productSizeVariant);
    }
}
