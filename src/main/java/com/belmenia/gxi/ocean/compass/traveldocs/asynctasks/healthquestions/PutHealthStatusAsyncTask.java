/*
 * Uploads one companion's health answers as the body of an HTTP PUT. A caller may issue a series
 * of these tasks. Only the task built with isTheLastCall set lets the base class dismiss the
 * progress dialog and reports onSuccess. Every task, last or not, reports its own failure through
 * onError: a null response gives status 0, and any other status than 200 or 204 is passed as is.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

/**
 * Put the companion's health status to the server.
 */
public class PutHealthStatusAsyncTask extends NetworkAsyncTask {
    private final String LOG_TAG = PutHealthStatusAsyncTask.class.getSimpleName();
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mHealthQuestionsUploadUrl;
    /**
     * JSON body sent unchanged as the PUT payload.
     */
    private String mRequestBody;
    /**
     * Marks the final task of a series. It controls both dialog dismissal and whether success is
     * reported.
     */
    private boolean isTheLastUpdateCall;

    public PutHealthStatusAsyncTask(Context context, final ActivityResponseListener activityResponseListener,
                                    String healthQuestionsUploadUrl, String requestBody, boolean isTheLastCall, int pApiRequestCode) {
        super(context);
        mActivityResponseListener = activityResponseListener;
        mHealthQuestionsUploadUrl = healthQuestionsUploadUrl;
        mApiRequestCode = pApiRequestCode;
        mRequestBody = requestBody;
        isTheLastUpdateCall = isTheLastCall;
    }

    @Override
    public void onPreExecute() {
        message = "Saving Your Answers..";
        super.onPreExecute();
    }


    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(this.mHealthQuestionsUploadUrl, mRequestBody, mApiRequestCode);
    }

    @Override
    public void onPostExecute(final ApiResponse apiResponse) {
        // Set before the base post-execute step so the dialog stays open until the last upload of
        // the series finishes.
        isDismiss = isTheLastUpdateCall;
        super.onPostExecute(apiResponse);
        if (apiResponse != null) {
            Log.i(LOG_TAG, "Response: " + apiResponse.getResponseObj());

            int statusCode = apiResponse.getStatusCode();
            // Both 200 and 204 (no content) count as success. A non-last call that succeeds calls
            // no listener method at all.
            if (statusCode == 204 || statusCode == 200) {
                try {
                    // Only the last call of a series reports success
                    if (isTheLastUpdateCall) {
                        mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
                    }
                } catch (final Exception e) {
                    mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
                    e.printStackTrace();
                }
            } else {
                // A failed call reports its error even when it is not the last of the series.
                mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            }
        } else {
            // A null response is reported with status code 0, since there is no real status to
            // pass on.
            mActivityResponseListener.onError(mApiRequestCode, 0);
        }
    }
}
