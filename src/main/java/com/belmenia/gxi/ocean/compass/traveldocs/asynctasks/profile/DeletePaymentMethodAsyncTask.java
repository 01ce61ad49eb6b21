/*
 * Deletes a payment method by sending a DELETE whose body is the AuditHistory, serialized with the
 * shared Gson instance, then reports the result to the listener. Only 204 No Content counts as
 * success. Any other status, including 200, goes to onError with that status. The listener is
 * notified before super.onPostExecute runs.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.AuditHistory;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class DeletePaymentMethodAsyncTask extends NetworkAsyncTask {

    private String mUrl;
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    /**
     * Only the reference is stored here, so any changes made to the object before doInBackground
     * runs appear in the request body.
     */
    private AuditHistory auditHistory;

    public DeletePaymentMethodAsyncTask(Context context,
                                        ActivityResponseListener activityResponseListener, String url, AuditHistory auditHistory,
                                        int requestCode) {
      super(context);
        this.mUrl = url;
        this.mActivityResponseListener = activityResponseListener;
        this.mApiRequestCode = requestCode;
        this.auditHistory = auditHistory;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        ApiResponse apiResponse;
        Gson gson = NetworkController.getInstance().getGson();
        // The execute arguments are ignored; the DELETE body is the JSON form of auditHistory.
        apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpDeleteRequest(mUrl, gson.toJson(auditHistory), mApiRequestCode);
        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse result) {

        try {
            // Unlike DeleteProfileAddressAsyncTask, a 200 is not accepted here; for example, a 200
            // reply goes to onError(code, 200).
            if (result.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                mActivityResponseListener.onSuccess(mApiRequestCode, result);
            } else {
                mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
            }
        } catch (Exception e) {
            // If onSuccess throws, onError is also called for the same request, so a listener may
            // see both.
            mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
            e.printStackTrace();
        }
        // Runs after the listener in every path where the listener itself returns normally.
        super.onPostExecute(result);

    }

}
