/*
 * Posts a prepared account-creation body and, on success, logs the new user in. The caller
 * supplies the JSON payload ready-made along with the email and password. doInBackground sends the
 * payload unchanged to asyncUrl. On a 200, onPostExecute passes the email and password to
 * NetworkController.callLoginApi and leaves the progress dialog open. Any other status or
 * exception closes the dialog and reports the status code to the listener.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class CreateAccountAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String asyncUrl;
    private int apiRequestCode;
    private NetworkController mNetworkController;
    /**
     * mPayload is the request body. mEmail and mPassword are not put into it here and are used
     * only for the follow-up login call.
     */
    private String mEmail, mPassword, mPayload;

    public CreateAccountAsyncTask(Context context, ActivityResponseListener apiResponseListener, String asyncUrl, int apiRequestCode, String email, String password, String payload) {
        super(context, true);
        mContext = context;
        mApiResponseListener = apiResponseListener;
        this.asyncUrl = asyncUrl;
        this.apiRequestCode = apiRequestCode;
        mNetworkController = NetworkController.getInstance();
        mEmail = email;
        mPassword = password;
        mPayload = payload;
    }

    @Override
    public ApiResponse doInBackground(String... params) {

        // execute's params are ignored, and the payload is posted exactly as the constructor
        // received it.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(asyncUrl, mPayload, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse response) {

        // Evaluated before the try block, so a context that is not a BaseActivity throws a
        // ClassCastException here.
        BaseActivity activity = (BaseActivity) mContext;
        try {
            if (response.getStatusCode() == 200) {

                // On success the flow goes on to login with the same credentials instead of
                // calling the listener. isDismiss is cleared, and closeProgressDialog is not
                // called as it is on the failure paths.
                mNetworkController.callLoginApi(mContext, mEmail, mPassword, mApiResponseListener);
                isDismiss = false;

            } else if (response.getStatusCode() == 500) {
                // A 500 and every other non-200 status do the same thing here: close the dialog
                // and pass the status code to onError.
                closeProgressDialog();
                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            } else {
                closeProgressDialog();

                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            }

        } catch (Exception ex) {
            // Exceptions, including any thrown by callLoginApi, are turned into a listener error
            // using the response's status code.
            closeProgressDialog();
            ex.printStackTrace();
            mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        super.onPostExecute(response);
    }

}
