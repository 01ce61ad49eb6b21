/*
 * Searches for a loyalty account by first name, last name and email, given as the three execute
 * params in that order. doInBackground turns them into a JSON body and posts it to asyncUrl.
 * onPostExecute passes the full response to onSuccess on a 200, and passes the status code to
 * onError otherwise. It never calls closeProgressDialog or sets isDismiss, so dialog handling is
 * left to the base onPostExecute.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLoyaltyAccountAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String asyncUrl;
    private int apiRequestCode;
    private NetworkController mNetworkController;
    private static final String MESSAGE_ASYNC = "Search loyalty account...";

    public SearchLoyaltyAccountAsyncTask(Context context, ActivityResponseListener apiResponseListener, String asyncUrl, int apiRequestCode) {
        super(context);
        mContext = context;
        mApiResponseListener = apiResponseListener;
        this.asyncUrl = asyncUrl;
        this.apiRequestCode = apiRequestCode;
        mNetworkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        message = MESSAGE_ASYNC;
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {

        String payload = "";
        if (params.length == 3) {
            payload = constructSearchObject(params[0], params[1], params[2]);
        }
        // The request is made with whatever payload was chosen, including the empty string.
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(asyncUrl, payload, apiRequestCode);
    }

    /**
     * Helper method to create the payload JSON object.
     *
     * @param mFirstName firstname
     * @param mLastName  lastname
     * @param mEmail     email
     */
    private String constructSearchObject(String mFirstName, String mLastName, String mEmail) {
        JSONObject payload = new JSONObject();

        try {
            // A null argument is dropped by org.json's put and not sent as JSON null.
            payload.put("firstName", mFirstName);
            payload.put("lastName", mLastName);
            payload.put("email", mEmail);
        } catch (JSONException en) {
            en.printStackTrace();
        }
        return payload.toString();
    }

    @Override
    public void onPostExecute(ApiResponse response) {

        try {
            // Only exactly 200 counts as success; the response body is not examined here.
            if (response.getStatusCode() == 200) {

                mApiResponseListener.onSuccess(apiRequestCode, response);

            } else {
                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            }

        } catch (Exception ex) {
            // Catches exceptions thrown by the listener's onSuccess and reports them as an error
            // with the same status code.
            ex.printStackTrace();
            mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        // The base onPostExecute runs after the listener on every path.
        super.onPostExecute(response);
    }

}
