/*
 * Fetches the logged-in account's userId with a GET request, stores it in NetworkController, and
 * then starts the journey request with that id and the same listener. The constructor adopts a
 * dialog that is already open as progressDialog, so the chain started by GetAuthTokenAsyncTask
 * keeps a single dialog. This task closes that dialog only on failure.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class GetUserIdAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak") private Context mContext;
    private String apiUrl;
    private int apiRequestCode;
    private NetworkController networkController;
    private ActivityResponseListener mActivityResponseListener;
    private final String USER_ID_STR = "userId";

    public GetUserIdAsyncTask(Context mContext,
                              ActivityResponseListener mActivityResponseListener,
                              String apiUrl, int apiRequestCode, Dialog dialog) {
        super(mContext);
        this.mContext = mContext;
        this.apiUrl = apiUrl;
        this.apiRequestCode = apiRequestCode;
        networkController = NetworkController.getInstance();
        this.mActivityResponseListener = mActivityResponseListener;
        // Takes over the caller's dialog instead of creating one, so closeProgressDialog acts on
        // that shared dialog.
        progressDialog = dialog;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpGetRequest(apiUrl, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        isDismiss = false;
        if (response.getStatusCode() == 200) {
            try {
                String apiResponse = (String) response.getResponseObj();
                Log.i("Response USER ID:", apiResponse);
                JSONObject jsonObject = new JSONObject(apiResponse);
                // On success this task neither calls the listener nor closes the dialog; it passes
                // both on through callGetXOSJourneyApi. A body without userId makes getString
                // throw, which ends in the catch.
                if (apiResponse != null) {

                    String userId = jsonObject.getString(USER_ID_STR);
                    networkController.setLoggedInUserId(userId);
                    NetworkController.getInstance().callGetXOSJourneyApi(mContext, mActivityResponseListener,
                            userId);
                }

            } catch (Exception e) {
                // The dialog is closed before onError, so the listener runs with no dialog
                // showing.
                closeProgressDialog();
                e.printStackTrace();
                mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
            }
        } else {
            // Non-200 responses close the shared dialog and report the HTTP status.
            closeProgressDialog();
            mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        super.onPostExecute(response);
    }
}
