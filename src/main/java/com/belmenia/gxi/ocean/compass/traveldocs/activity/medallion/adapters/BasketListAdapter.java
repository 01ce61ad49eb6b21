/*
 * Backs a list in which header rows carry a guest's title and id, and the rows after each header
 * carry that guest's basket line items. getView inflates a new header or line-item layout for each
 * row and fills it from the BasketListItem. It also reads the shared NetworkController dashboard
 * to flag guests under three. Each remove link stores its row position as a tag and uses the
 * adapter itself as its click listener, so onClick can find the entry again and pass its line item
 * id and first companion id to the RemoveLineItem callback.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionBaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Basket;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketListItem;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.LineItemMetaData;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Size;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

public class BasketListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<BasketListItem> basketListItems;
    private RemoveLineItem mRemoveLineItem;
    /**
     * Source of the typefaces applied in getView.
     */
    private MedallionBaseActivity mBaseActivity;
    /**
     * When 1, the remove link is hidden on every line item, whatever the product type or price.
     */
    private int mFromTask;

    public BasketListAdapter(Context context, ArrayList<BasketListItem> basketListItems, RemoveLineItem removeLineItem, int fromTask) {
        this.mContext = context;
        this.basketListItems = basketListItems;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be a MedallionBaseActivity; any other Context makes this cast throw
        // ClassCastException.
        mBaseActivity = (MedallionBaseActivity) mContext;
        mRemoveLineItem = removeLineItem;
        mFromTask = fromTask;
    }

    @Override
    public int getCount() {
        return basketListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return basketListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Header
        View vi = convertView;
        BasketListItem basketListItem = basketListItems.get(position);
        // A null entry skips all binding and returns convertView as given, which may be null.
        if (basketListItem != null) {
            // Headers and items use different layouts. Inflating a new view for each row, rather
            // than binding into convertView, avoids filling a recycled view of the other kind.
            if (basketListItem.isHeader()) {
                if (mInflater != null) {
                    vi = mInflater.inflate(R.layout.section_header, null);
                }
                vi.setClickable(false);
                TextView lblListHeader = vi.findViewById(R.id.title_text);
                lblListHeader.setTypeface(mBaseActivity.GOTHAM_FONT_BOOK);
                lblListHeader.setText(mContext.getString(R.string.guest_picks, basketListItem.getTitle()));
                // The header carries the guest id; isGuestAgeLessThanThree maps it to an age
                // through the companion list.
                String mGuestAge = basketListItem.getGuestId();
                boolean mGuestAgeLessThanThree = isGuestAgeLessThanThree(mGuestAge);
                // The message is only ever made visible here; otherwise it keeps the visibility
                // set in the layout.
                if (mGuestAgeLessThanThree) {
                    TextView tvGuestAgeMessage = vi.findViewById(R.id.txt_guest_age_msg);
                    tvGuestAgeMessage.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                    tvGuestAgeMessage.setVisibility(View.VISIBLE);
                }

            } else {
                if (mInflater != null) {
                    vi = mInflater.inflate(R.layout.section_list_item, null);
                }
                // Child
                TextView txtItemDisplayName = vi.findViewById(R.id.item_display_name);
                TextView txtRemovePicks = vi.findViewById(R.id.remove_item_txt);
                TextView txtComplimentaryView = vi.findViewById(R.id.complimentary_txt);
                TextView tvItemSize = vi.findViewById(R.id.sku_item_size);
                TextView tvItemColor = vi.findViewById(R.id.sku_item_color);
                ImageView imgBasketItem = vi.findViewById(R.id.basket_item_image);

                txtRemovePicks.setVisibility(View.VISIBLE);
                TextView txtItemPriceView = vi.findViewById(R.id.item_price_txt);
                View horizontalLine = vi.findViewById(R.id.horizontal_line_item);
                // The separator appears only under the last item of a guest group. The final row
                // of the whole list gets none, because isNextItemHeader returns false at the end.
                boolean mNextRowHeader = isNextItemHeader(position, basketListItems);
                if (mNextRowHeader) {
                    horizontalLine.setVisibility(View.VISIBLE);
                } else {
                    horizontalLine.setVisibility(View.GONE);
                }
                txtItemDisplayName.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                txtComplimentaryView.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                txtRemovePicks.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                tvItemSize.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                tvItemColor.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                // The position tag is what onClick reads back to find this row's entry.
                txtRemovePicks.setTag(position);
                txtRemovePicks.setOnClickListener(this);
                txtItemPriceView.setTypeface(mBaseActivity.GOTHAM_FONT_MEDIUM);
                String mProductType = basketListItem.getBasket().getProductType();
                // Medallion products lose the remove link and skip the price branch, so the price
                // and complimentary views keep their inflated defaults.
                if (mProductType.equalsIgnoreCase("Medallion")) {
                    txtRemovePicks.setVisibility(View.GONE);
                } else {
                    // The total is a string parsed as a double. For example, "0.00" parses to 0.0,
                    // which shows the complimentary label and hides the price view.
                    boolean mCheckForPrice = checkForPriceZero(Double.parseDouble(basketListItem.getBasket().getTotalAmount()));
                    if (mCheckForPrice) {
                        txtItemPriceView.setVisibility(View.GONE);
                        txtComplimentaryView.setText(mContext.getString(R.string.complimentary));
                    } else {
                        // A non-zero total is formatted and shown in the complimentary view. The
                        // price view also gets the same text but is left GONE.
                        String mBasketTotalAmount = Utility.getStringFormattedAmount(mContext, Double.parseDouble(basketListItem.getBasket().getTotalAmount()));
                        txtComplimentaryView.setText(mBasketTotalAmount);
                        txtItemPriceView.setVisibility(View.GONE);
                        txtRemovePicks.setVisibility(View.VISIBLE);
                        String mProductTotalAmount = Utility.getStringFormattedAmount(mContext, Double.parseDouble(basketListItem.getBasket().getTotalAmount()));
                        txtItemPriceView.setText(mProductTotalAmount);
                    }
                }
                // Without product details, the name, image, size and color views stay as inflated.
                ProductSizeVariant itemProductDetails = basketListItem.getItemProductDetails();
                if (itemProductDetails != null) {
                    txtItemDisplayName.setText(basketListItem.getBasket().getDisplayName());
                    String image = itemProductDetails.getImage();
                    if (!TextUtils.isEmpty(image)) {
                        setImage(imgBasketItem, image);
                    }
                    if (!basketListItem.getBasket().getProductType().equalsIgnoreCase("Medallion")) {
                        // Size is shown only when present and not Size.NONE. Color is shown only
                        // when its name is non-empty.
                        if (itemProductDetails.getSize() != null && itemProductDetails.getSize() != Size.NONE) {
                            tvItemSize.setVisibility(View.VISIBLE);
                            tvItemSize.setText(mContext.getString(R.string.txt_sku_size_details, itemProductDetails.getSize().getDisplayString()));
                        }
                        if (!TextUtils.isEmpty(itemProductDetails.getColorName())) {
                            tvItemColor.setVisibility(View.VISIBLE);
                            tvItemColor.setText(mContext.getString(R.string.txt_sku_color_details, itemProductDetails.getColorName()));
                        }
                    }
                }
                // Runs last, so it overrides the VISIBLE settings applied above.
                if (mFromTask == 1) {
                    txtRemovePicks.setVisibility(View.GONE);
                }
            }
        }
        return vi;
    }


    /**
     * Builds an absolute image URL and loads it through the shared Volley ImageLoader, decoded at
     * 189 by 144 with FIT_XY. The placeholder is used both while loading and on error. Any
     * exception is printed, and the view keeps what it already showed.
     */
    private void setImage(final ImageView ivItemImage, final String itemImageURL) {
        try {
            ImageLoader mImageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
            String xiCmsBaseURL = NetworkController.getInstance().getXiCmsBaseURL();
            String mImageUrl = itemImageURL;
            if (mImageUrl.startsWith("/")) {
                // Drops the base URL's last character unconditionally, so a base ending in "/"
                // joined to a path starting with "/" gives a single slash between them.
                xiCmsBaseURL = xiCmsBaseURL.substring(0, xiCmsBaseURL.length() - 1);
            }
            // URLs that already contain the product image base are used as given, without the base
            // prefix.
            if (!itemImageURL.contains(Constants.PRODUCT_IMAGE_BASE_URL)) {
                mImageUrl = xiCmsBaseURL + mImageUrl;
            }
            mImageLoader.get(mImageUrl, ImageLoader.getImageListener(ivItemImage, R.drawable.place_holder_comingsoon, R.drawable.place_holder_comingsoon),
                    189, 144, ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Scans the journey companion list linearly, and the first companion with a matching guest id
     * decides. No match returns false.
     */
    private boolean isGuestAgeLessThanThree(String guestId) {
        ArrayList<Companion> mCompanionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
        for (Companion companion : mCompanionArrayList) {
            if (companion.getGuestId().equals(guestId)) {
                int mAge = companion.getAge();
                return Utility.isGuestAgeLessThanThree(mAge);
            }
        }
        return false;
    }

    /**
     * True only when a following row exists and is a header, so the last position always yields
     * false.
     */
    private boolean isNextItemHeader(int position, ArrayList<BasketListItem> basketListItems) {
        if (position < basketListItems.size() - 1) {
            BasketListItem mBasketListItem = basketListItems.get(position + 1);
            return mBasketListItem.isHeader();
        }
        return false;
    }

    /**
     * The row is found from the tag set in getView. The companion id comes from the first metadata
     * entry and stays null when that list is null or empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remove_item_txt) {
            int lineItemPosition = (Integer) v.getTag();
            BasketListItem basketListItem = basketListItems.get(lineItemPosition);
            Basket basketItem = basketListItem.getBasket();
            String mLineItemId = basketItem.getLineItemId();
            ArrayList<LineItemMetaData> lineItemMetaDataList = basketItem.getLineItemMetaDataList();
            String mCompanionId = null;
            if (lineItemMetaDataList != null && lineItemMetaDataList.size() > 0) {
                mCompanionId = lineItemMetaDataList.get(0).getGuestId();
            }
            mRemoveLineItem.removeClicked(mLineItemId, mCompanionId);
        }
    }

    /**
     * Implemented by the caller, which receives the line item id and possibly null companion id of
     * the row whose remove link was tapped.
     */
    public interface RemoveLineItem {
        void removeClicked(String lineItemId, String companionId);
    }

    /**
     * Exact comparison: only totals that parse to exactly zero count, including -0.0.
     */
    private boolean checkForPriceZero(double totalPrice) {
        return totalPrice == 0;
    }
}
