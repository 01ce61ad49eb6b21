/*
 * Submits an order with POST and, on a 200, records the returned order number and status on the
 * shared dashboard before telling the listener. The parsed Orders object is stored through the
 * controller singleton, where other code using that controller can read it after the callback. Any
 * failure while parsing or storing turns the success into an error.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class CheckoutOrderAsyncTask extends NetworkAsyncTask {


    @SuppressLint("StaticFieldLeak")
    private ActivityResponseListener mActivityResponseListener;
    private String mSubmitOrderUrl;
    private int mApiRequestCode;
    private String mRequestBody;

    public CheckoutOrderAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mSubmitOrderUrl, String mRequestBody, int mApiRequestCode)
    {
        super(context);
        this.mSubmitOrderUrl=mSubmitOrderUrl;
        this.mApiRequestCode=mApiRequestCode;
        this.mRequestBody=mRequestBody;
        this.mActivityResponseListener=activityResponseListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mSubmitOrderUrl,mRequestBody,mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        processAPIResponse(apiResponse);
    }

    private void processAPIResponse(ApiResponse apiResponse) {
        if(apiResponse.getStatusCode() == 200)
        {
            try {
                String responseString = (String) apiResponse.getResponseObj();
                apiResponse.setRequestType(mApiRequestCode);
                JSONObject jsonObject = new JSONObject(responseString);
                Orders orders = new Orders();
                // Both fields are optional; a reply such as {"orderNumber":"A1"} yields an Orders
                // with only the number set and the status left at its default.
                if(jsonObject.has("orderNumber"))
                {
                    orders.setOrderNumber(jsonObject.getString("orderNumber"));
                }
                if(jsonObject.has("orderStatus"))
                {
                    orders.setOrderStatus(jsonObject.getString("orderStatus"));
                }
                // Replaces any previously selected order, and happens before onSuccess, so the
                // listener already sees the new one.
                NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setSelectedOrder(orders);
                mActivityResponseListener.onSuccess(mApiRequestCode,apiResponse);
            } catch (Exception e) {
                e.printStackTrace();
                // Covers malformed JSON, a payload that is not a String, a failure while reaching
                // the dashboard, and an exception thrown by onSuccess.
                mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
            }

        }else
        {
            // Any status other than 200, including 201, is an error here.
            mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
        }

    }


}
