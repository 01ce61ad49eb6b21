/*
 * Fetches the list of travel document types and, on status 200, parses the body with Gson into
 * TravelDocumentType objects stored on the dashboard held by NetworkController, which is shared
 * rather than tied to one companion. The listener is optional: each callback is skipped when it is
 * null. A non-200 status reports onError with the status code and leaves the stored list
 * untouched.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocumentType;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GetTravelDocumentTypesAsyncTask extends NetworkAsyncTask {
    private String mTravelDocumentsUrl;
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;

    public GetTravelDocumentTypesAsyncTask(Context context, ActivityResponseListener activityResponseListener, String travelDocumentsUrl, int apiRequestCode, boolean isShowProgress) {
        // isShowProgress goes straight to the superclass constructor; this class does not read it
        // again.
        super(context, isShowProgress);
        this.mActivityResponseListener = activityResponseListener;
        this.mTravelDocumentsUrl = travelDocumentsUrl;
        this.mApiRequestCode = apiRequestCode;
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mTravelDocumentsUrl, mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        // Only 200 is parsed; any other status, including other 2xx codes, goes to onError.
        if (apiResponse.getStatusCode() == 200) {
            Gson gson = new Gson();
            try {
                // On a parse failure the listener gets onError, and the stored
                // type list stays as it was.
                List<TravelDocumentType> documentTypeList = gson.fromJson(apiResponse.getResponseObj().toString(), new TypeToken<List<TravelDocumentType>>() {
                }.getType());
                // Store Travel Document Type to Controller
                NetworkController.getInstance().getDashboard().setTravelDocumentTypeList(documentTypeList);
            } catch (Exception e) {
                if (mActivityResponseListener != null) {
                    mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
                }
                return;
            }
            // onSuccess gets the raw network response; the parsed list is read back from the
            // dashboard, not from the response object.
            if (mActivityResponseListener != null) {
                mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
            }
        } else {
            if (mActivityResponseListener != null) {
                mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            }
        }
    }
}
