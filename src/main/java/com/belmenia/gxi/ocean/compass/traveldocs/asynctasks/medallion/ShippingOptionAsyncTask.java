/*
 * POSTs a request body to a shipping-option URL. When the response contains "directToGuest", it
 * updates a caller-owned GuestShippingAddress in place and returns it through the listener. An
 * eligible answer marks the address shippable and copies whichever expected delivery dates are
 * present. isShowProgress is passed to the superclass. It also decides the isDismiss flag and
 * whether a response without "directToGuest" counts as success or error.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class ShippingOptionAsyncTask extends NetworkAsyncTask
{
    @SuppressLint("StaticFieldLeak")
    private ActivityResponseListener mActivityResponseListener;
    private int apiRequestCode;
    private String mShippingOptionUrl;
    private String requestBody;
    /**
     * Owned by the caller and changed in place. It is only ever set to shippable true here, so
     * when eligible is false any earlier state is kept.
     */
    private GuestShippingAddress mGuestShippingAddress;
    @SuppressLint("StaticFieldLeak")
    private boolean isShowProgress;

    public ShippingOptionAsyncTask(Context context, ActivityResponseListener activityResponseListener,
                                   String mShippingOptionUrl, String requestBody, int apiRequestCode,
                                   GuestShippingAddress mGuestShippingAddress, boolean isShowProgress)
    {
        super(context, isShowProgress);
        this.mActivityResponseListener = activityResponseListener;
        this.mShippingOptionUrl = mShippingOptionUrl;
        this.requestBody = requestBody;
        this.apiRequestCode = apiRequestCode;
        this.mGuestShippingAddress = mGuestShippingAddress;
        this.isShowProgress = isShowProgress;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params)
    {
        // The POST body comes from the constructor; the params varargs are ignored.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mShippingOptionUrl, requestBody,
                apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse)
    {
        // isDismiss is set to the inverse of isShowProgress before the inherited onPostExecute
        // runs: true for a task built without progress, false otherwise.
        isDismiss = isShowProgress ? false : true;
        super.onPostExecute(apiResponse);
        processResponse(apiResponse);
    }

    private void processResponse(ApiResponse apiResponse)
    {
        String responseObject = (String) apiResponse.getResponseObj();

        if (apiResponse.getStatusCode() == 200)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(responseObject);
                apiResponse.setRequestType(apiRequestCode);
                // Whenever "directToGuest" is present the result is success, even when eligible is
                // false; in that case the address is returned untouched.
                if (jsonObject.has("directToGuest"))
                {
                    // getBoolean throws when "eligible" is missing or not a boolean, which ends in
                    // onError with status 200.
                    if (jsonObject.getJSONObject("directToGuest").getBoolean("eligible") == true)
                    {
                        mGuestShippingAddress.setShippable(true);
                        // Each date is copied only when present, so an absent date keeps whatever
                        // value the address already held.
                        if (jsonObject.getJSONObject("directToGuest").has("expectedDeliveryDate"))
                        {
                            mGuestShippingAddress.setExpectedDeliveryDate(
                                    jsonObject.getJSONObject("directToGuest").getString("expectedDeliveryDate"));
                        }
                        if (jsonObject.getJSONObject("directToGuest").has("expectedDeliveryStartDate"))
                        {
                            mGuestShippingAddress.setExpectedDeliveryStartDate(
                                    jsonObject.getJSONObject("directToGuest").getString("expectedDeliveryStartDate"));
                        }

                        if (jsonObject.getJSONObject("directToGuest").has("expectedDeliveryEndDate"))
                        {
                            mGuestShippingAddress.setExpectedDeliveryEndDate(
                                    jsonObject.getJSONObject("directToGuest").getString("expectedDeliveryEndDate"));
                        }
                    }

                    apiResponse.setResponseObj(mGuestShippingAddress);
                    mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
                }
                else if (isShowProgress)
                {
                    mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
                }
                else
                {
                    mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            }
        }
        else
        {
            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
        }
    }
}
