/*
 * Claims a reservation by POSTing an empty body to apiURL. The outcome depends only on the boolean
 * hasMergeOccurred in the JSON response, not on the HTTP status. When it is true, a wait dialog is
 * shown and, after 10 seconds on the main looper, it is closed and the token refresh API is
 * called. When the key is missing, false, or the body cannot be parsed, apiFailedCase closes the
 * dialog and reports onError with the request type and status code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import org.json.JSONObject;

public class PostClaimReservationAsyncTask extends NetworkAsyncTask {
    /**
     * Response key checked in processAPIResponse.
     */
    private final String HAS_MERGE_OCCURRED_STR = "hasMergeOccurred";
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private int mRequestType;
    private ActivityResponseListener activityResponseListener;
    private NetworkController networkController;
    private String apiURL, bookingNumber;

    public PostClaimReservationAsyncTask(Context mContext, ActivityResponseListener activityResponseListener,
                                         int requestType, String apiURL, String bookingNumber) {
        super(mContext);
        this.mContext = mContext;
        this.mRequestType = requestType;
        this.activityResponseListener = activityResponseListener;
        this.apiURL = apiURL;
        this.bookingNumber = bookingNumber;
        networkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(apiURL, "", mRequestType);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // Runs first so the base class closes the normal dialog before a possible wait dialog
        // replaces progressDialog.
        super.onPostExecute(apiResponse);
        processAPIResponse(apiResponse);
    }

    private void processAPIResponse(ApiResponse apiResponse) {
        String responseObj = (String) apiResponse.getResponseObj();
        // Tags the response with this task's request type; onError below is passed mRequestType
        // directly.
        apiResponse.setRequestType(mRequestType);
        try {
            JSONObject dataObject = new JSONObject(responseObj);
            if (dataObject.has(HAS_MERGE_OCCURRED_STR)) {
                if (dataObject.getBoolean(HAS_MERGE_OCCURRED_STR)) { // if data base this key "hasMergeOccured" true then call RefreshTokenApi
                    final Handler handler = new Handler(mContext.getMainLooper());
                    // Drops the shared cached dialog before requesting a new one for the wait
                    // message.
                    Utility.progressDialog = null;
                    progressDialog = Utility.getProgressDialog(mContext, "Operation could take up to a minute", "");
                    if (mContext instanceof Activity) {
                        Activity mActivity = (Activity) mContext;
                        if (!mActivity.isFinishing() && !mActivity.isDestroyed() && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    // Fixed 10-second delay (10000 ms) before closing the wait dialog and
                    // refreshing the token.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeProgressDialog();
                            NetworkController.getInstance().callRefreshTokenApi(mContext, activityResponseListener);
                        }
                    }, 10000);
                } else {
                    apiFailedCase(apiResponse);
                }
            } else {
                apiFailedCase(apiResponse);
            }
        } catch (Exception e) {
            // Reached for a body that is not a JSON object, or a hasMergeOccurred value that is
            // not a boolean. Both are reported like a failed claim.
            apiFailedCase(apiResponse);
        }
    }

    /**
     * Shared failure path: it closes the dialog and unregisters the observer, then reports the
     * request type with the response's status code.
     */
    private void apiFailedCase(ApiResponse apiResponse) {
        closeProgressDialog();
        activityResponseListener.onError(mRequestType, apiResponse.getStatusCode());
    }
}
