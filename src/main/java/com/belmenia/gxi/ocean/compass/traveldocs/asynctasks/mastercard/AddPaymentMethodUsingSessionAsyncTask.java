/*
 * Posts a caller-built body to a wallet URL off the main thread and reports the result to a
 * listener by status code. doInBackground sends the POST through the application's network
 * manager. onPostExecute calls back with the caller's request code, so one listener can tell
 * several tasks apart.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.mastercard;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class AddPaymentMethodUsingSessionAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private int apiRequestCode;
    private String mAddWalletUrl;
    private String mRequestBody;

    public AddPaymentMethodUsingSessionAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mAddWalletUrl, String mRequestBody, int apiRequestCode)
    {
        super(context);
        this.mActivityResponseListener=activityResponseListener;
        this.mAddWalletUrl=mAddWalletUrl;
        this.apiRequestCode=apiRequestCode;
        this.mRequestBody=mRequestBody;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The body is sent exactly as given; this task does no serialization or checking of it.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mAddWalletUrl,mRequestBody,apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);

        // Both 200 and 201 count as success; any other code, including other 2xx, goes to onError
        // with the raw status.
        if(apiResponse.getStatusCode() == 200 || apiResponse.getStatusCode() == 201){
            mActivityResponseListener.onSuccess(apiRequestCode,apiResponse);
        }else
        {
            mActivityResponseListener.onError(apiRequestCode,apiResponse.getStatusCode());
        }
    }
}
