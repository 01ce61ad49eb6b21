/*
 * Sends an HTTP DELETE to the URL given at construction and reports the outcome to a listener.
 * doInBackground makes the request through the application's network manager. onPostExecute runs
 * the inherited handling first and then processAPIResponse, which calls onSuccess for status 200
 * or 204 and onError for anything else. The same request code goes into the network call, is
 * stamped on the response and is echoed to the listener, so a caller can tell this result apart
 * from others.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class RemoveLineItemAsyncTask extends NetworkAsyncTask
{
    /**
     * Gets one result per finished request, except that if its onSuccess throws, the exception is
     * caught and onError is then also called for the same request code.
     */
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mRemoveLineItemUrl;

    @SuppressLint("StaticFieldLeak")
    public RemoveLineItemAsyncTask(Context context, ActivityResponseListener activityResponseListener,
                                   String removeLineItemUrl, int apiRequestCode)
    {
        super(context);
        this.mRemoveLineItemUrl = removeLineItemUrl;
        this.mApiRequestCode = apiRequestCode;
        this.mActivityResponseListener = activityResponseListener;
    }
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params)
    {
        // The params varargs are ignored; the URL comes from the constructor and the body argument
        // is null.
        return OceanApplication.getInstance().getNetworkManager().makeHttpDeleteRequest(mRemoveLineItemUrl, null,
                mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse)
    {
        super.onPostExecute(apiResponse);
        processAPIResponse(apiResponse);
    }

    private void processAPIResponse(ApiResponse apiResponse)
    {
        // No body is parsed here, so 204 (no content) counts as success just like 200.
        if (apiResponse.getStatusCode() == 200 || apiResponse.getStatusCode() == 204)
        {
            try
            {
                apiResponse.setRequestType(mApiRequestCode);

                mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            }
        }
        else
        {
            mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
        }
    }
}
