/*
 * Posts a shipping address and, on success, pulls the new addressId out of the JSON reply for the
 * listener. The response is rewritten in place before onSuccess: the payload becomes the id
 * string, the request type becomes the request code, and the status code is replaced by the index
 * given at construction. Callers sending several addresses can use the six-argument constructor to
 * tag each reply with its position.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.BuildConfig;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class AddShippingAddressAsyncTask extends NetworkAsyncTask {

    private final String TAG = AddShippingAddressAsyncTask.class.getSimpleName();
    private ActivityResponseListener mActivityResponseListener;
    private String mAPIUrl;
    private String requestBody;

    private int apiRequestCode;
    /**
     * Stays -1 unless the six-argument constructor sets it; this value ends up in the success
     * response's status code.
     */
    private int index=-1;

    public AddShippingAddressAsyncTask(Context context, ActivityResponseListener activityResponseListener, String apiUrl, String requestBody, int apiRequestCode)
    {
        super(context);
        this.mActivityResponseListener=activityResponseListener;
        this.mAPIUrl=apiUrl;
        this.requestBody=requestBody;
        this.apiRequestCode=apiRequestCode;
    }


    public AddShippingAddressAsyncTask(Context context, ActivityResponseListener activityResponseListener, String apiUrl, String requestBody, int apiRequestCode,int index)
    {
        // Unlike the five-argument form, this one passes true to the base constructor.
        super(context,true);
        this.mActivityResponseListener=activityResponseListener;
        this.mAPIUrl=apiUrl;
        this.requestBody=requestBody;
        this.apiRequestCode=apiRequestCode;
        this.index=index;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mAPIUrl,requestBody,apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        processResponse(apiResponse);
    }

    private void processResponse(ApiResponse apiResponse) {
        // The payload is expected to be a String; the cast happens before the status check, so it
        // applies to error replies as well.
        String response = (String) apiResponse.getResponseObj();
        if (BuildConfig.DEBUG) {
            Log.v(TAG, "postShippingAddressProfile_RESPONSE:" + response.trim());
        }
        if(apiResponse.getStatusCode() == 200)
        {
            try {
                JSONObject jsonObject = new JSONObject(response);
                apiResponse.setRequestType(apiRequestCode);
                if(jsonObject.has("addressId"))
                {
                    apiResponse.setResponseObj(jsonObject.getString("addressId"));
                    // After this line getStatusCode no longer holds the HTTP status; for example,
                    // an index of 2 makes a successful 200 reply read 2.
                    apiResponse.setStatusCode(index);
                    mActivityResponseListener.onSuccess(apiRequestCode,apiResponse);
                }else
                {
                    // A 200 reply without addressId is reported as an error carrying 200.
                    mActivityResponseListener.onError(apiRequestCode,apiResponse.getStatusCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActivityResponseListener.onError(apiRequestCode,apiResponse.getStatusCode());
            }
        }else
        {
            mActivityResponseListener.onError(apiRequestCode,apiResponse.getStatusCode());
        }
    }
}
