/*
 * Fetches the basket with a GET and parses its line items, subtotal, order taxes and duties, and
 * shipping into a BasketDashboard. That dashboard is stored on the MedallionDashBoard taken from
 * NetworkController when the task is built. The line items are then grouped by guest, with a
 * header row before each group. During parsing, every SKU with no cached product, or a cached
 * product without an image, is queued in mSkuProductList. A product-details task is started for
 * each queued SKU, and each success removes its SKU from the queue. The listener's onSuccess fires
 * only when the queue empties, or at once when nothing was queued; the first details error cancels
 * the remaining tasks.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Basket;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketListItem;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.LineItemMetaData;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBasketAsyncTask extends NetworkAsyncTask {
    /**
     * Holds every details task launched by callLineItemsProductDetailsAPI, so the first error can
     * cancel the others.
     */
    private ArrayList<GetMedallionProductDetailsAsyncTask> skuProductAsyncTask;
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mGetAddressUrl;
    private MedallionDashBoard mMedallionDashBoard;
    /**
     * SKUs still waiting for product details; parsing fills it, success callbacks drain it, and
     * reaching size zero is the completion signal.
     */
    private ArrayList<String> mSkuProductList = new ArrayList<>();

    public GetBasketAsyncTask(Context context, ActivityResponseListener activityResponseListener, String addressUrl, int apiRequestCode) {
        super(context);
        mActivityResponseListener = activityResponseListener;
        mGetAddressUrl = addressUrl;
        mApiRequestCode = apiRequestCode;
        // The dashboard is looked up once here, so results are written into the dashboard object
        // that existed when the task was created.
        mMedallionDashBoard = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mGetAddressUrl, mApiRequestCode);
    }

    @Override
    public void onPostExecute(final ApiResponse result) {
        // The inherited isDismiss flag is cleared before processing, and super.onPostExecute runs
        // after it. The other two tasks in this document call super first.
        isDismiss = false;
        processApiProcess(result);
        super.onPostExecute(result);
    }

    private void processApiProcess(final ApiResponse result) {
        String responseData = (String) result.getResponseObj();
        BasketDashboard basketDashboard = new BasketDashboard();
        try {
            // The request type is set to GET_BASKET_API whatever mApiRequestCode is. The error
            // callbacks below pass getRequestType(), so they report GET_BASKET_API rather than the
            // HTTP status.
            result.setRequestType(NetworkController.GET_BASKET_API);
            // Both 200 and 207 count as success here, while the other tasks in this document
            // accept only 200.
            if (result.getStatusCode() == 200 || result.getStatusCode() == 207) {//success
                JSONObject jsonObject = new JSONObject(responseData);
                if (jsonObject.has("lineItems")) {
                    JSONArray lineItemsArray = (JSONArray) jsonObject.get("lineItems");
                    ArrayList<Basket> lineItemsList = new ArrayList<>();
                    for (int i = 0; i < lineItemsArray.length(); i++) {
                        Basket basketItem = new Basket();
                        JSONObject basketItemObject = lineItemsArray.getJSONObject(i);
                        if (basketItemObject.has("lineitemid")) {
                            basketItem.setLineItemId(basketItemObject.getString("lineitemid"));
                        }
                        if (basketItemObject.has("lineItemName")) {
                            basketItem.setLineItemName(basketItemObject.getString("lineItemName"));
                        }
                        if (basketItemObject.has("displayName")) {
                            basketItem.setDisplayName(basketItemObject.getString("displayName"));
                        }
                        if (basketItemObject.has("code")) {
                            basketItem.setCode(basketItemObject.getString("code"));
                            ProductSizeVariant productSizeVariant = LineItemUtility.getProductBySkuFromCache(basketItem.getCode());
                            // A SKU is queued when it has no cache entry at all, or when its
                            // cached entry has an empty image and the SKU is not queued yet. The
                            // duplicate check applies only to the second case. So two line items
                            // sharing an uncached code queue it twice, which starts two detail
                            // tasks; each one removes a single occurrence.
                            if (productSizeVariant == null || (TextUtils.isEmpty(productSizeVariant.getImage()) && !mSkuProductList.contains(basketItem.getCode()))) {
                                mSkuProductList.add(basketItem.getCode());
                            }
                        }
                        if (basketItemObject.has("productType")) {
                            basketItem.setProductType(basketItemObject.getString("productType"));
                        }
                        if (basketItemObject.has("display")) {
                            basketItem.setItemDisplay(basketItemObject.getBoolean("display"));
                        }
                        if (basketItemObject.has("metadata")) {
                            JSONArray metaDataArray = basketItemObject.getJSONArray("metadata");
                            ArrayList<LineItemMetaData> lineItemMetaDataList = new ArrayList<>();
                            for (int j = 0; j < metaDataArray.length(); j++) {
                                JSONObject metaObject = metaDataArray.getJSONObject(j);
                                LineItemMetaData lineItemMetaData = new LineItemMetaData();
                                if (metaObject.has("deliveryGuestIds")) {
                                    lineItemMetaData.setGuestId(metaObject.getString("deliveryGuestIds"));
                                    // The raw deliveryGuestIds string is matched whole against
                                    // companion guest ids to get a display name.
                                    lineItemMetaData.setGuestName(getGuestName(metaObject.getString("deliveryGuestIds")));
                                }
                                if (metaObject.has("specialOccasionFlag")) {
                                    lineItemMetaData.setSpecialOccasionFlag(metaObject.getString("specialOccasionFlag"));
                                }
                                if (metaObject.has("giftItem")) {
                                    lineItemMetaData.setGiftItem(metaObject.getString("giftItem"));
                                }
                                if (metaObject.has("journeyId")) {
                                    lineItemMetaData.setJourneyId(metaObject.getString("journeyId"));
                                }
                                if (metaObject.has("propertyStayId")) {
                                    lineItemMetaData.setPropertyStayId(metaObject.getString("propertyStayId"));
                                }
                                // A metadata entry is added even when none of its keys were
                                // present, so the list length always equals the JSON array length.
                                lineItemMetaDataList.add(lineItemMetaData);
                            }
                            basketItem.setLineItemMetaDataList(lineItemMetaDataList);
                        }
                        if (basketItemObject.has("total")) {
                            JSONObject totalObject = basketItemObject.getJSONObject("total");
                            if (totalObject.has("currency")) {
                                basketItem.setTotalCurrency(totalObject.getString("currency"));
                            }
                            if (totalObject.has("amount")) {
                                basketItem.setTotalAmount(totalObject.getString("amount"));
                            }
                            if (totalObject.has("display")) {
                                basketItem.setTotalDisplay(totalObject.getString("display"));
                            }
                        }
                        if (basketItemObject.has("price")) {
                            JSONObject priceObject = basketItemObject.getJSONObject("price");
                            if (priceObject.has("listPrice")) {
                                JSONObject listPriceObject = priceObject.getJSONObject("listPrice");
                                if (listPriceObject.has("currency")) {
                                    basketItem.setListPriceCurrency(listPriceObject.getString("currency"));
                                }
                                if (listPriceObject.has("amount")) {
                                    basketItem.setListPriceAmount(listPriceObject.getString("amount"));
                                }
                                if (listPriceObject.has("display")) {
                                    basketItem.setListPriceDisplay(listPriceObject.getString("display"));
                                }
                            }
                            if (priceObject.has("purchasePrice")) {
                                JSONObject purchasePriceObject = priceObject.getJSONObject("purchasePrice");
                                if (purchasePriceObject.has("currency")) {
                                    basketItem.setPurchasePriceCurrency(purchasePriceObject.getString("currency"));
                                }
                                if (purchasePriceObject.has("amount")) {
                                    basketItem.setPurchasePriceAmount(purchasePriceObject.getString("amount"));
                                }
                                if (purchasePriceObject.has("display")) {
                                    basketItem.setPurchasePriceDisplay(purchasePriceObject.getString("display"));
                                }
                            }
                        }
                        lineItemsList.add(basketItem);
                    }
                    basketDashboard.setBaskets(lineItemsList);
                    if (jsonObject.has("subtotal")) {
                        JSONObject subtotalObject = jsonObject.getJSONObject("subtotal");
                        if (subtotalObject.has("cost")) {
                            JSONObject costObject = subtotalObject.getJSONObject("cost");
                            if (costObject.has("display")) {
                                basketDashboard.setSubTotal(costObject.getString("display"));
                            }
                            if (costObject.has("amount")) {
                                // getDouble throws on a non-numeric amount, which sends the whole
                                // parse to the catch and reports an error.
                                basketDashboard.setSubTotalAmount(costObject.getDouble("amount"));
                            }
                        }
                    }
                    if (jsonObject.has("order")) {
                        JSONObject orderObject = jsonObject.getJSONObject("order");
                        if (orderObject.has("orderTotal")) {
                            JSONObject totalObject = orderObject.getJSONObject("orderTotal");
                            if (totalObject.has("cost")) {
                                JSONObject costObject = totalObject.getJSONObject("cost");
                                if (costObject.has("amount")) {
                                    basketDashboard.setTotalAmount(costObject.getDouble("amount"));
                                }
                            }
                        }
                        if (orderObject.has("salesTaxTotal")) {
                            JSONObject taxObject = orderObject.getJSONObject("salesTaxTotal");
                            if (taxObject.has("display")) {
                                basketDashboard.setTax(taxObject.getString("display"));
                            }
                            if (taxObject.has("amount")) {
                                basketDashboard.setTaxAmount(taxObject.getDouble("amount"));
                            }
                        }
                        if (orderObject.has("vatTotal")) {
                            JSONObject vatTotal = orderObject.getJSONObject("vatTotal");
                            if (vatTotal.has("amount")) {
                                // VAT and GST are added into one value, starting from whatever a
                                // new BasketDashboard holds. For example, from 0, a vatTotal of
                                // 1.5 and a gstTotal of 0.75 give 2.25.
                                basketDashboard.setVatGstAmount(basketDashboard.getVatGstAmount() + vatTotal.getDouble("amount"));
                            }
                        }
                        if (orderObject.has("gstTotal")) {
                            JSONObject gstTotal = orderObject.getJSONObject("gstTotal");
                            if (gstTotal.has("amount")) {
                                basketDashboard.setVatGstAmount(basketDashboard.getVatGstAmount() + gstTotal.getDouble("amount"));
                            }
                        }
                        if (orderObject.has("dutyTotal")) {
                            JSONObject dutyTotal = orderObject.getJSONObject("dutyTotal");
                            if (dutyTotal.has("amount")) {
                                basketDashboard.setDutyAmount(dutyTotal.getDouble("amount"));
                            }
                        }
                    }
                    if (jsonObject.has("shippingTotal")) {
                        JSONObject shippingTotalObject = jsonObject.getJSONObject("shippingTotal");
                        if (shippingTotalObject.has("display")) {
                            basketDashboard.setShippingCharges(shippingTotalObject.getString("display"));
                        }
                        if (shippingTotalObject.has("amount")) {
                            basketDashboard.setShippingChargesAmount(shippingTotalObject.getDouble("amount"));
                        }
                    }
                    // The dashboard must be attached before the next lines, because they and
                    // updateBasketListItem read the baskets and list items back through
                    // mMedallionDashBoard.
                    mMedallionDashBoard.setBasketDashboard(basketDashboard);
                    ArrayList<BasketListItem> basketListItemsList = constructBasketArray(mMedallionDashBoard.getBasketDashboard().getBaskets());
                    mMedallionDashBoard.getBasketDashboard().setBasketListItems(basketListItemsList);
                    // onSuccess is not called here; callLineItemsProductDetailsAPI fires it once
                    // every queued SKU is resolved.
                    callLineItemsProductDetailsAPI();
                } else {
                    // With no lineItems key, an empty BasketDashboard replaces any earlier one,
                    // and success is reported at once without building list items or fetching
                    // details.
                    mMedallionDashBoard.setBasketDashboard(basketDashboard);
                    mActivityResponseListener.onSuccess(mApiRequestCode, result);
                    closeProgressDialog();
                }
            } else {
                mActivityResponseListener.onError(mApiRequestCode, result.getRequestType());
                closeProgressDialog();
            }
        } catch (Exception e) {
            // Any parse error ends here as onError.
            e.printStackTrace();
            closeProgressDialog();
            mActivityResponseListener.onError(mApiRequestCode, result.getRequestType());
        }
    }

    private void callLineItemsProductDetailsAPI() {
        // A fresh list is made on each call, so cancelling only reaches the tasks started by this
        // call.
        skuProductAsyncTask = new ArrayList<>();
        if (mSkuProductList.size() > 0) {
            // Each queued SKU gets its own task on THREAD_POOL_EXECUTOR, so the requests run in
            // parallel instead of one after another on AsyncTask's default serial executor.
            for (final String skuCode : mSkuProductList) {
                GetMedallionProductDetailsAsyncTask getMedallionProductDetailsAsyncTask = new GetMedallionProductDetailsAsyncTask(new ActivityResponseListener() {
                    @Override
                    public void onSuccess(int requestCode, ApiResponse response) {
                        // Only ProductSizeVariant results are handled. Any other response object
                        // leaves its SKU in the queue, so completion is never reported.
                        if (response.getResponseObj() instanceof ProductSizeVariant) {
                            ProductSizeVariant productSizeVariant = (ProductSizeVariant) response.getResponseObj();
                            // The membership check reads the dashboard again from
                            // NetworkController, while the add goes to the captured
                            // mMedallionDashBoard. contains relies on ProductSizeVariant's equals.
                            if (!NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getBasketItemsCache().contains(productSizeVariant)) {
                                mMedallionDashBoard.addToBasketItemCache(productSizeVariant);
                            } else {
                                LineItemUtility.updateImageInCache(productSizeVariant);
                            }
                            // List items are refreshed after every arrival, so details show up as
                            // each SKU resolves and not only at the end.
                            updateBasketListItem();
                            if (mSkuProductList.contains(skuCode)) {
                                mSkuProductList.remove(skuCode);
                                // The callback that empties the queue reports success with its own
                                // response. For example, with three queued SKUs, the third arrival
                                // in time order fires onSuccess.
                                if (mSkuProductList.size() == 0) {
                                    mActivityResponseListener.onSuccess(mApiRequestCode, response);
                                    closeProgressDialog();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int requestCode, int statusCode) {
                        // The first failure closes the dialog, cancels every unfinished task and
                        // reports the error, passing mApiRequestCode in both the request-code and
                        // status positions.
                        closeProgressDialog();
                        cancelSkuProductAsyncTask();
                        mActivityResponseListener.onError(mApiRequestCode, mApiRequestCode);
                    }
                }, NetworkController.getInstance().getCMS1MedallionSkuDetailsUrl(skuCode), 53);
                skuProductAsyncTask.add(getMedallionProductDetailsAsyncTask);
                getMedallionProductDetailsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        } else {
            // With nothing to fetch, list items are still filled from the cache. Success is
            // reported with a null response, so the listener must not assume a response object.
            updateBasketListItem();
            closeProgressDialog();
            mActivityResponseListener.onSuccess(mApiRequestCode, null);
        }
    }

    private void cancelSkuProductAsyncTask() {
        for (GetMedallionProductDetailsAsyncTask task : skuProductAsyncTask) {
            // Null entries and tasks that have already finished are skipped.
            if (task != null && task.getStatus() != Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    private void updateBasketListItem() {
        // This loops over every row, header rows included, and the null check skips rows with no
        // basket, such as the headers built in addHeaders.
        for (BasketListItem basketListItem : mMedallionDashBoard.getBasketDashboard().getBasketListItems()) {
            if (basketListItem.getBasket() != null) {
                // getProductBySkuFromCache can return nothing for a SKU that is not cached yet,
                // and that result is stored as is.
                basketListItem.setItemProductDetails(LineItemUtility.getProductBySkuFromCache(basketListItem.getBasket().getCode()));
            }
        }
    }

    /**
     * Each basket is tagged with the guest from its first metadata entry only. A basket with no
     * metadata entries is kept under Constants.NULL_NAME with an empty guest id.
     */
    private ArrayList<BasketListItem> constructBasketArray(ArrayList<Basket> baskets) {
        ArrayList<BasketListItem> basketListItems = new ArrayList<>();
        for (int i = 0; i < baskets.size(); i++) {
            Basket tempBasket = baskets.get(i);
            BasketListItem basketListItem = new BasketListItem();
            if (tempBasket.getLineItemMetaDataList() != null && !tempBasket.getLineItemMetaDataList().isEmpty()) {
                LineItemMetaData lineItemMetaData = tempBasket.getLineItemMetaDataList().get(0);
                basketListItem.setGuestId(lineItemMetaData.getGuestId());
                basketListItem.setTitle(lineItemMetaData.getGuestName());
            } else {
                basketListItem.setGuestId("");
                basketListItem.setTitle(Constants.NULL_NAME);
            }
            basketListItem.setBasket(tempBasket);
            basketListItems.add(basketListItem);
        }
        return addHeaders(basketListItems);
    }

    private ArrayList<BasketListItem> addHeaders(ArrayList<BasketListItem> basketListItemsArray) {
        ArrayList<BasketListItem> workingArray = new ArrayList<>();
        // The input list is sorted in place by BasketListItem's own ordering. Grouping below
        // depends on that sort placing equal guest ids next to each other.
        Collections.sort(basketListItemsArray);
        String lastGuestId = "";
        for (int i = 0; i < basketListItemsArray.size(); i++) {
            BasketListItem basketListItem = basketListItemsArray.get(i);
            // A header is added whenever the guest id changes. For example, sorted ids A, A, B
            // give header A, A, A, header B, B. The i == 0 test is needed because lastGuestId
            // starts as "", so a first item with an empty guest id would otherwise get no header.
            if (i == 0 || !lastGuestId.equals(basketListItem.getGuestId())) {
                BasketListItem headerItem = new BasketListItem();
                headerItem.setHeader(true);
                headerItem.setTitle(basketListItem.getTitle());
                headerItem.setGuestId(basketListItem.getGuestId());
                workingArray.add(headerItem);
                lastGuestId = basketListItem.getGuestId();
            }
            workingArray.add(basketListItem);
        }
        return workingArray;
    }

    /**
     * Scans every companion without stopping, so when two companions share a guest id, the last
     * match wins. An unmatched id yields Constants.NULL_NAME.
     */
    private String getGuestName(String guestId) {
        String guestName;
        String guest = null;
        ArrayList<Companion> mCompanions = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
        for (int i = 0; i < mCompanions.size(); i++) {
            if (mCompanions.get(i).getGuestId().equals(guestId)) {
                guest = mCompanions.get(i).getFirstName();
            }
        }
        if (guest != null) {
            guest = guest.toLowerCase(Locale.ENGLISH);
            // The name is lowercased and then its first letter is uppercased, so "ALEX" becomes
            // "Alex". An empty first name makes substring throw, and processApiProcess's catch
            // turns that into onError.
            guestName = guest.substring(0, 1).toUpperCase(Locale.US) + guest.substring(1);
        } else {
            guestName = Constants.NULL_NAME;
        }
        return guestName;
    }

}
