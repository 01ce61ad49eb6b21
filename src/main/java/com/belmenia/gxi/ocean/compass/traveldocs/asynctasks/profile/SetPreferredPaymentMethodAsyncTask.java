/*
 * Marks a payment method as preferred by sending a PreferredPaymentRequest, serialized with the
 * shared Gson, as the body of a PUT request. onPostExecute notifies the listener before calling
 * the superclass: a 200 goes to onSuccess with the raw response, and any other status goes to
 * onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.PreferredPaymentRequest;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class SetPreferredPaymentMethodAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private String mUrl;
    /**
     * Serialized only in doInBackground, so its state at that moment is what gets sent.
     */
    private PreferredPaymentRequest preferredPaymentRequest;
    private int mApiRequestCode;

    public SetPreferredPaymentMethodAsyncTask(Context context,
                                              ActivityResponseListener activityResponseListener, String url, PreferredPaymentRequest requestObject,
                                              int requestCode) {

        super(context);

        this.mUrl = url;
        this.mActivityResponseListener = activityResponseListener;
        this.mApiRequestCode = requestCode;
        this.preferredPaymentRequest = requestObject;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {

        ApiResponse apiResponse;
        Gson gson = NetworkController.getInstance().getGson();

        // The execute arguments are ignored; the URL and body come from the constructor fields.
        apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(mUrl, gson.toJson(preferredPaymentRequest), mApiRequestCode);

        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {

        try {
            // Only 200 counts as success; for example, a 204 reply goes to onError(code, 204).
            if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

                this.mActivityResponseListener.onSuccess(mApiRequestCode,
                        apiResponse);

            } else {

                this.mActivityResponseListener.onError(mApiRequestCode,
                        apiResponse.getStatusCode());
            }
        } catch (Exception e) {

            // Reached if onSuccess throws, so onError is then called with the 200 status as well.
            this.mActivityResponseListener.onError(mApiRequestCode,
                    apiResponse.getStatusCode());

            e.printStackTrace();

        }
        // Runs after the listener, in the same order as DeletePaymentMethodAsyncTask.
        super.onPostExecute(apiResponse);
    }
}
