/*
 * Sends a forgot-password POST to a caller-supplied URL and passes the outcome to the listener.
 * The request carries no body, and onPostExecute maps status 200 to onSuccess with the full
 * response. Any other status goes to onError with that status code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class ForgotPasswordAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private String url;
    private int requestCode;

    public ForgotPasswordAsyncTask(Context context, ActivityResponseListener activityResponseListener, String forgotPasswordURL, int forgotPasswordRequestCode) {
        super(context);
        mActivityResponseListener = activityResponseListener;
        url = forgotPasswordURL;
        requestCode = forgotPasswordRequestCode;
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // execute's params are ignored, and a null body is passed, so everything the server needs
        // must already be in the URL.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(url, null, requestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // Here the base onPostExecute runs first, before either listener callback.
        super.onPostExecute(apiResponse);
        // Only exactly 200 counts as success; codes such as 201 or 204 go to onError.
        if (apiResponse.getStatusCode() == 200) {
            mActivityResponseListener.onSuccess(requestCode, apiResponse);
        } else {
            mActivityResponseListener.onError(requestCode, apiResponse.getStatusCode());
        }
    }

}
