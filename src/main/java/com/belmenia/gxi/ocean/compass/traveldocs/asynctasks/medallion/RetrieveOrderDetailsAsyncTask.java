/*
 * Fetches an order's details, stores them on the shared medallion dashboard, and then fetches
 * product details for every SKU not yet in the product cache before telling the listener.
 * onPostExecute parses the JSON with the shared Gson and updates the selected order. It groups
 * line items by guest, which also collects the uncached SKUs into mSkuProductList, and it extracts
 * the payment id. callLineItemsProductDetailsAPI then starts one child task per SKU on the thread
 * pool. Each child success fills the cache and removes its SKU, and the removal that empties the
 * list triggers onSuccess. Any single child failure cancels the unfinished siblings and reports
 * onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;
import android.os.AsyncTask;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.LineItemsList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.OrderDetails;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.OrderMetaDataList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.ShipmentsList;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.LineItemUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RetrieveOrderDetailsAsyncTask extends NetworkAsyncTask
{
    /**
     * Holds the per-SKU child tasks so that cancelSkuProductAsyncTask can stop the unfinished ones
     * after a failure; it is rebuilt on every call to callLineItemsProductDetailsAPI.
     */
    private ArrayList<GetMedallionProductDetailsAsyncTask> skuProductAsyncTask;
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mGetOrderDetailsUrl;
    private MedallionDashBoard mMedallionDashBoard;
    /**
     * Holds SKUs missing from the product cache, each at most once. groupOrderByGuestId fills it
     * and child successes drain it, so an empty list means every missing product has arrived.
     */
    private ArrayList<String> mSkuProductList = new ArrayList<>();

    public RetrieveOrderDetailsAsyncTask(Context mContext, ActivityResponseListener activityResponseListener,
                                         String getOrderDetailsUrl, int apiRequestCode)
    {
        super(mContext);
        this.mActivityResponseListener = activityResponseListener;
        this.mGetOrderDetailsUrl = getOrderDetailsUrl;
        this.mApiRequestCode = apiRequestCode;
        // The dashboard is captured once at construction, so the whole chain must already be
        // non-null when the task is built.
        mMedallionDashBoard = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard();
    }

    @Override
    public ApiResponse doInBackground(String... params)
    {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mGetOrderDetailsUrl,
                mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse)
    {
        try
        {
            // Only 200 is handled as success; any other status, and any exception in the parsing
            // or grouping below, goes to onError.
            if (apiResponse.getStatusCode() == 200)
            {
                String responseObject = (String) apiResponse.getResponseObj();

                OrderDetails orderDetails = NetworkController.getInstance().getGson().fromJson(responseObject, OrderDetails.class);
                if (mMedallionDashBoard.getSelectedOrder() != null)
                {
                    mMedallionDashBoard.getSelectedOrder().setOrderStatus(orderDetails.getStatus());
                    mMedallionDashBoard.getSelectedOrder().setOrderDetails(orderDetails);
                }
                // Runs whether or not an order is selected. It must run before
                // callLineItemsProductDetailsAPI, because it fills mSkuProductList as a side
                // effect.
                mMedallionDashBoard.setOrderDetails(groupOrderByGuestId(orderDetails));
                mMedallionDashBoard.setOrderPmId(extractOrderPmId(orderDetails));

                // Set only on this success path, before super.onPostExecute runs at the end of
                // this method. This path instead calls closeProgressDialog itself, from the child
                // callbacks or from the branch with no SKUs to fetch.
                isDismiss = false;
                callLineItemsProductDetailsAPI();
            }
            else
            {
                mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            }
        }
        catch (Exception e)
        {
            // A parse failure, or a missing field in the order, lands here and is reported with
            // the HTTP status, which can be 200.
            mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            e.printStackTrace();
        }

        // Runs on every path, after the listener has already been called on the error paths.
        super.onPostExecute(apiResponse);
    }

    /**
     * Returns the value of the first non-null metadata entry whose key matches "cart.pmid"
     * ignoring case, for example key "CART.PMID" with value "X" gives "X". Returns null when the
     * list is null or empty or when no key matches.
     */
    private String extractOrderPmId(OrderDetails orderDetails)
    {
        List<OrderMetaDataList> orderMetaDataLists = orderDetails.getMetaDataList();
        if (orderMetaDataLists != null && orderMetaDataLists.size() > 0)
        {
            for (OrderMetaDataList orderMetaDataList : orderMetaDataLists)
            {
                if (orderMetaDataList != null)
                {
                    if (orderMetaDataList.getKey().equalsIgnoreCase("cart.pmid"))
                    {
                        return orderMetaDataList.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Buckets every line item of every shipment by guest id and keeps shipment order within each
     * guest. For example, shipment A holding item1 for g1 and item2 for g2, plus shipment B
     * holding item3 for g1, gives g1 → [item1, item3] and g2 → [item2].
     */
    private HashMap<String, List<LineItemsList>> groupOrderByGuestId(OrderDetails orderDetails)
    {
        HashMap<String, List<LineItemsList>> guestOrderLineItemMap = new HashMap<>();
        for (ShipmentsList shipmentsList : orderDetails.getShipmentsList())
        {
            List<LineItemsList> lineItemsLists = shipmentsList.getLineItemsList();
            for (LineItemsList lineItemsList : lineItemsLists)
            {
                if (LineItemUtility.getProductBySkuFromCache(lineItemsList.getSkuCode()) == null
                        && !mSkuProductList.contains(lineItemsList.getSkuCode()))
                {
                    mSkuProductList.add(lineItemsList.getSkuCode());
                }

                // The guest id is taken from the first metadata entry. A line item with an empty
                // metadata list throws here, which onPostExecute reports as an error.
                String guestId = lineItemsList.getMetaDataList().get(0).getValue();
                if (guestOrderLineItemMap.containsKey(guestId))
                {
                    guestOrderLineItemMap.get(guestId).add(lineItemsList);
                }
                else
                {
                    List<LineItemsList> items = new ArrayList<>();
                    items.add(lineItemsList);
                    guestOrderLineItemMap.put(guestId, items);
                }
            }
        }
        return guestOrderLineItemMap;
    }

    private void callLineItemsProductDetailsAPI()
    {
        skuProductAsyncTask = new ArrayList<>();
        // When nothing is left to fetch, line items are filled from the cache at once and the
        // listener gets onSuccess with a null response instead of apiResponse.
        if (mSkuProductList.size() > 0)
        {
            for (final String skuCode : mSkuProductList)
            {
                GetMedallionProductDetailsAsyncTask getProductDetailsAsyncTask = new GetMedallionProductDetailsAsyncTask(
                        new ActivityResponseListener()
                        {
                            @Override
                            public void onSuccess(int requestType, ApiResponse response)
                            {
                                // Any other response object is ignored and leaves its SKU in
                                // mSkuProductList, so this callback does not count toward
                                // completion.
                                if (response.getResponseObj() instanceof ProductSizeVariant)
                                {
                                    ProductSizeVariant productSizeVariant = (ProductSizeVariant) response.getResponseObj();
                                    mMedallionDashBoard.addToBasketItemCache(productSizeVariant);
                                    // Re-applies the cache to all line items after each product
                                    // arrives, so items gain their products one fetch at a time.
                                    updateOrderDetailsLineItemList();

                                    if (mSkuProductList.contains(skuCode))
                                    {
                                        mSkuProductList.remove(skuCode);

                                        // The listener receives only the response of the child
                                        // that finishes last. For example, with [A, B], if B
                                        // finishes first the list becomes [A], and when A finishes
                                        // the list empties and A's response is passed on.
                                        if (mSkuProductList.size() == 0)
                                        {
                                            mActivityResponseListener.onSuccess(mApiRequestCode, response);
                                            closeProgressDialog();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(int requestType, int statusCode)
                            {
                                // One failure ends the whole fetch: unfinished siblings are
                                // cancelled, and the child's status code is reported under this
                                // task's own request code.
                                closeProgressDialog();
                                cancelSkuProductAsyncTask();
                                mActivityResponseListener.onError(mApiRequestCode, statusCode);
                            }
                        }, NetworkController.getInstance().getCMS1MedallionSkuDetailsUrl(skuCode), 53);
                skuProductAsyncTask.add(getProductDetailsAsyncTask);
                // The thread-pool executor lets the SKU fetches run in parallel rather than one
                // after another on AsyncTask's default serial executor.
                getProductDetailsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else
        {
            updateOrderDetailsLineItemList();
            closeProgressDialog();
            mActivityResponseListener.onSuccess(mApiRequestCode, null);
        }
    }

    private void cancelSkuProductAsyncTask()
    {
        for (GetMedallionProductDetailsAsyncTask getProductDetailsAsyncTask : skuProductAsyncTask)
        {
            // Finished tasks are skipped; cancel(true) allows a running fetch to be interrupted.
            if (getProductDetailsAsyncTask != null
                    && getProductDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            {
                getProductDetailsAsyncTask.cancel(true);
            }
        }
    }

    /**
     * Does nothing when no order is selected. Otherwise it sets each line item's product from the
     * cache, which leaves null for SKUs that have not arrived yet. It walks the OrderDetails
     * object that onPostExecute attached to the selected order.
     */
    private void updateOrderDetailsLineItemList()
    {
        if (mMedallionDashBoard.getSelectedOrder() == null)
        {
            return;
        }
        for (ShipmentsList shipmentsList  : mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList()){
            List<LineItemsList> lineItemsLists = shipmentsList.getLineItemsList();
            for (LineItemsList lineItemsList : lineItemsLists)
            {
                lineItemsList.setItemProductDetails(
                        LineItemUtility.getProductBySkuFromCache(lineItemsList.getSkuCode()));
            }
        }
    }
}
