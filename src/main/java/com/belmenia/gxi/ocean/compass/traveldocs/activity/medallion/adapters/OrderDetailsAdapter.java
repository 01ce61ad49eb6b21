/*
 * Shows order contents as one mixed list, in which each String is a section header and each
 * LineItemsList is a purchased line. getItemViewType maps each element's runtime class to a header
 * or item type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * same element back to fill the row. An item row shows its name, optional size and color, either a
 * complimentary label for medallions or the purchase amount, an image fetched through Volley from
 * the CMS base URL, and a divider that setDividerLine shows only at the end of a section.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.annotation.SuppressLint;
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
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Size;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.LineItemsList;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import java.util.List;

/**
* Adapter class to show shoppingCart list and purchases
* */
public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * These are the view type codes returned by getItemViewType; any other value makes
     * onCreateViewHolder throw.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * Holds String headers and LineItemsList rows in display order, kept as the reference the
     * caller passed in.
     */
    private List<Object> mOrderListItems;


    public OrderDetailsAdapter(Context context, List<Object> orderListItems) {
        this.mContext = context;
        this.mOrderListItems = orderListItems;
    }

    /*
    * to inflate a layout on basis of item views
    * */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_section_header, parent, false);
            viewHolder = new OrderDetailsHeader(header);
        } else if (viewType == TYPE_ITEM) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_section_list_item, parent, false);
            viewHolder = new OrderDetailsItem(item);
        } else {
            // Reached for -1, which getItemViewType returns for any element that is neither a
            // String nor a LineItemsList.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

        }
        return viewHolder;
    }

    /*
    * allocate particular view element values to inflated layout
    * */
    @SuppressLint({"SetTextI18n", "StringFormatMatches"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                OrderDetailsHeader orderHeaderVH = (OrderDetailsHeader) holder;
                // The header's String element is passed as the argument of the guest_picks format
                // string.
                orderHeaderVH.headerText.setText(mContext.getString(R.string.guest_picks,(String) mOrderListItems.get(position)));
                break;
            case TYPE_ITEM:
                LineItemsList yourOrdersList = (LineItemsList) mOrderListItems.get(position);
                OrderDetailsItem orderItem= (OrderDetailsItem) holder;
                orderItem.itemText.setText(yourOrdersList.getSkuDisplayName());
                // Size and color start hidden, and the placeholder is set on every bind, so a
                // recycled row never keeps the previous item's labels or image. They are shown
                // again only when the product details carry them.
                orderItem.itemSizeText.setVisibility(View.GONE);
                orderItem.itemColorText.setVisibility(View.GONE);
                setDividerLine(position, orderItem.itemHorizontalLine);
                orderItem.itemImage.setImageResource(R.drawable.place_holder_comingsoon);
                ProductSizeVariant itemProductDetails = yourOrdersList.getItemProductDetails();
                // Without product details, the row keeps its display name, hidden size and color,
                // and the placeholder image.
                if(itemProductDetails!=null) {
                    if (!TextUtils.isEmpty(itemProductDetails.getImage())) {
                        setImage(orderItem.itemImage, itemProductDetails.getImage());
                    }
                    if(itemProductDetails.getSize()!=null && itemProductDetails.getSize() !=Size.NONE) {
                        orderItem.itemSizeText.setVisibility(View.VISIBLE);
                        orderItem.itemSizeText.setText(mContext.getString(R.string.txt_sku_size_details, itemProductDetails.getSize().getDisplayString()));
                    } else {
                        orderItem.itemSizeText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(itemProductDetails.getColorName())) {
                        orderItem.itemColorText.setVisibility(View.VISIBLE);
                        orderItem.itemColorText.setText(mContext.getString(R.string.txt_sku_color_details, itemProductDetails.getColorName()));
                    } else {
                        orderItem.itemColorText.setVisibility(View.GONE);
                    }

                }

                String productType = yourOrdersList.getProductType();

                // Medallion lines match case-insensitively. They replace the name with the
                // medallion string and force size and color hidden, even if the details block
                // above showed them.
                if(productType.equalsIgnoreCase("Medallion")) {
                    orderItem.itemComplimentaryText.setVisibility(View.VISIBLE);
                    orderItem.itemComplimentaryText.setText(mContext.getString(R.string.complimentary));
                    orderItem.itemText.setText(mContext.getString(R.string.medallion));
                    orderItem.itemSizeText.setVisibility(View.GONE);
                    orderItem.itemColorText.setVisibility(View.GONE);

                } else {
                    orderItem.itemComplimentaryText.setVisibility(View.VISIBLE);
                    // Any other product shows its purchase amount, inserted into the
                    // txt_order_amount_prefix format string.
                    Double amount = yourOrdersList.getPurchasePrice().getAmount();
                    orderItem.itemComplimentaryText.setText(String.format(mContext.getString(R.string.txt_order_amount_prefix), amount));
                }
                break;
        }
    }

    /**
     * The divider under an item is shown when the item is the last element or the next element is
     * a header, and hidden between two items of the same section. For the list ["A", x, y, "B",
     * z], x is hidden, y is shown and z is shown.
     */
    private void setDividerLine(int position, View horizontalLineView) {
        if (position < mOrderListItems.size() - 1) {
            if (mOrderListItems.get(position + 1) instanceof String) {
                horizontalLineView.setVisibility(View.VISIBLE);
            } else {
                horizontalLineView.setVisibility(View.GONE);
            }
        } else {
            horizontalLineView.setVisibility(View.VISIBLE);
        }
    }

    /*
    * return a view type of show shoppingCart list header or purchases header
    * */
    @Override
    public int getItemViewType(int position) {
        if (mOrderListItems.get(position) instanceof String) {
            return TYPE_HEADER;
        } else if (mOrderListItems.get(position) instanceof LineItemsList) {
            return TYPE_ITEM;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Headers and items are counted alike, since each occupies one row.
        return mOrderListItems.size();
    }

    /*
    * item views of the shoppingCart list and purchases
    * */
    class OrderDetailsItem extends RecyclerView.ViewHolder {
        ORTextView itemText, itemSizeText, itemColorText, itemComplimentaryText;
        View itemHorizontalLine;
        ImageView itemImage;
        OrderDetailsItem(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item_display_name);
            itemSizeText = itemView.findViewById(R.id.item_size);
            itemColorText = itemView.findViewById(R.id.item_color);
            itemComplimentaryText = itemView.findViewById(R.id.complimentary_txt);
            itemHorizontalLine=itemView.findViewById(R.id.horizontal_line_item);
            itemImage = itemView.findViewById(R.id.basket_item_image);
        }
    }

    /*
    * headers of the shoppingCart list and purchases
    * */
    class OrderDetailsHeader extends RecyclerView.ViewHolder {
        ORTextView headerText;
        OrderDetailsHeader(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.title_text);
        }
    }

    // Fetch image using Volley
    private void setImage(ImageView imageView, String urlValue) {
        try {

            ImageLoader imageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
            // Relative image paths are joined onto the CMS base URL taken from NetworkController.
            String imageUrl = NetworkController.getInstance().getXiCmsBaseURL();

            // avoid a double slash when joining base url and image path
            if (urlValue.startsWith("/")) {
                // Drops the base URL's final character. A base ending in "/cms/" joined with
                // "/img/a.png" gives ".../cms/img/a.png".
                imageUrl = imageUrl.substring(0, imageUrl.length() - 1);
            }
            // prefix the base url when the image url has no domain
            if (!urlValue.contains(Constants.PRODUCT_IMAGE_BASE_URL)) {
                urlValue = imageUrl + urlValue;
            }

            // The trailing arguments ask Volley for a bitmap of at most 189 by 144, scaled with
            // FIT_XY; the placeholder serves as both the default and the error image.
            imageLoader.get(urlValue, ImageLoader.getImageListener(imageView, R.drawable.place_holder_comingsoon, R.drawable.place_holder_comingsoon), 189, 144, ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
            // Any failure while building the URL or starting the load is only printed, and the row
            // keeps the placeholder set in onBindViewHolder.
            e.printStackTrace();
        }
    }
}
