/*
 * Fetches the companion list with a GET on a URL given at construction, through the application's
 * network manager, and reports back to the caller's listener using the request type. On a 200
 * status, the response header is stored as the group basket id on the guest journey of the
 * dashboard held by the NetworkController singleton, and then onSuccess fires. Any other status
 * goes to onError with that status.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class GetCompanionListAsyncTask extends NetworkAsyncTask  {

    private ActivityResponseListener mActivityResponseListener;
    private int mRequestType;
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String getCompanionUrl;
    private NetworkController networkController;

    public GetCompanionListAsyncTask(Context mContext, ActivityResponseListener activityResponseListener,
                                     String url, int mRequestType) {
        super(mContext, false);
        this.getCompanionUrl = url;
        mActivityResponseListener = activityResponseListener;
        this.mContext = mContext;
        this.mRequestType = mRequestType;
        networkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The varargs params are ignored; the URL and request type both come from the constructor.
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(getCompanionUrl, mRequestType);
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        super.onPostExecute(result);
        processAPIResponse(result);
    }

    private void processAPIResponse(ApiResponse apiResponse) {

        networkController.getDashboard().getGuestJourney().getJourneyId();


        if (apiResponse.getStatusCode() == 200) {
            // The response header carries the group basket id
            String masterIdEncoded = apiResponse.getResponseHeader();
            // Needs a dashboard with a guest journey already stored in NetworkController;
            // GetJourneyListAsyncTask stores one only when at least one journey was parsed.
            networkController.getDashboard().getGuestJourney().setGroupBasketId(masterIdEncoded);
            mActivityResponseListener.onSuccess(mRequestType , apiResponse);

        } else {
            mActivityResponseListener.onError(mRequestType, apiResponse.getStatusCode());
        }
    }

}
