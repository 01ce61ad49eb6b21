/*
 * Serializes a LineItem to JSON and posts it to a line-items URL, then reports the outcome to a
 * listener keyed by request code. The two constructors differ only in how the base task is built.
 * The six-argument form passes an extra true to the base, and its trailing int is never read.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems.LineItem;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class AddLineItemsAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private NetworkController mNetworkController;
    @SuppressLint("StaticFieldLeak")
    private ActivityResponseListener mActivityResponseListener;
    private String mLineItemsUrl;
    private int apiRequestCode;
    private LineItem lineItem;

    public AddLineItemsAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mLineItemsUrl, LineItem lineItem, int apiRequestCode)
    {
        super(context);
        this.mActivityResponseListener=activityResponseListener;
        this.mLineItemsUrl=mLineItemsUrl;
        this.apiRequestCode=apiRequestCode;
        this.lineItem=lineItem;
        // The shared controller is captured once so doInBackground can reach its Gson instance.
        mNetworkController = NetworkController.getInstance();
    }

    /**
     * Same as the five-argument constructor except for the base call; the value of i is not used.
     */
    public AddLineItemsAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mLineItemsUrl, LineItem lineItem, int apiRequestCode, int i)
    {
        super(context, true);
        this.mActivityResponseListener=activityResponseListener;
        this.mLineItemsUrl=mLineItemsUrl;
        this.apiRequestCode=apiRequestCode;
        this.lineItem=lineItem;
        mNetworkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // Serialization runs on the background thread together with the request, so changes made
        // to lineItem after construction but before the task runs are included.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mLineItemsUrl,mNetworkController.getGson().toJson(lineItem),apiRequestCode);
    }


    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        // Only 200 is success here, unlike the payment-method tasks, which also accept 201.
        if(apiResponse.getStatusCode() == 200){
            mActivityResponseListener.onSuccess(apiRequestCode,apiResponse);
        }else
        {
            mActivityResponseListener.onError(apiRequestCode,apiResponse.getStatusCode());
        }
    }
}
