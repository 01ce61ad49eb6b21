/*
 * Fetches a session with a GET and, on a 200, turns the JSON body into a MastercardSession before
 * the listener sees it. Parsing runs in doInBackground, so the listener receives the typed object
 * as the response payload rather than a raw string. onPostExecute then picks onSuccess or onError
 * from the status code alone.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.mastercard;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard.MastercardSession;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.JsonSyntaxException;

public class GetMastercardSessionAsyncTask extends NetworkAsyncTask {
    private ActivityResponseListener mActivityResponseListener;
    private String mUrl;
    private int mApiRequestCode;

    public GetMastercardSessionAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mUrl, int mApiRequestCode)
    {
        super(context);
        this.mActivityResponseListener=activityResponseListener;
        this.mUrl=mUrl;
        this.mApiRequestCode=mApiRequestCode;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    public ApiResponse doInBackground(String... params) {
        ApiResponse apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mUrl, mApiRequestCode);
        // Only a 200 body is parsed; any other status keeps its original payload and is returned
        // untouched.
        if(apiResponse.getStatusCode() == 200)
        {
            String responseString = (String) apiResponse.getResponseObj();

            MastercardSession session = null;
            try {
                session = NetworkController.getInstance().getGson().fromJson(responseString, MastercardSession.class);
            } catch (JsonSyntaxException e) {
                // malformed JSON leaves the session null
            }
            // The raw string is replaced here, so on success getResponseObj holds a
            // MastercardSession, or null if the JSON was malformed; listeners must allow for null,
            // since the status still reads 200.
            apiResponse.setResponseObj(session);
        }
        return apiResponse;
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        try {
            if (apiResponse.getStatusCode() == 200) {
                mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
            }
            else {
                mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception e) {
            // Reached if a listener callback throws, so a throwing onSuccess is followed by an
            // onError for the same request code.
            mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            e.printStackTrace();
        }
    }
}
