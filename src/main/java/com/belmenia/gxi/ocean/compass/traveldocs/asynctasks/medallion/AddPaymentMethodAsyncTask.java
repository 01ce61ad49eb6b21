/*
 * Posts a caller-built request body to a wallet URL in the background and forwards the result to a
 * listener with the caller's request code. The body is passed through unchanged and nothing is
 * parsed here. The listener receives the ApiResponse as the network manager returned it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class AddPaymentMethodAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private ActivityResponseListener mActivityResponseListener;
    private int apiRequestCode;
    private String mAddWalletUrl;
    private String mRequestBody;

    public AddPaymentMethodAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mAddWalletUrl, String mRequestBody, int apiRequestCode)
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
        // Runs off the main thread; the response returned here is what onPostExecute receives.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mAddWalletUrl,mRequestBody,apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        // Both 200 and 201 are treated as success; everything else, including 204 and other 2xx
        // codes, goes to onError with the status code.
        if(apiResponse.getStatusCode() == 200 || apiResponse.getStatusCode() == 201){
            mActivityResponseListener.onSuccess(apiRequestCode,apiResponse);
        }else
        {
            mActivityResponseListener.onError(apiRequestCode,apiResponse.getStatusCode());
        }
    }
}
