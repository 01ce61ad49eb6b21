/*
 * First step of a chain that updates a guest's personal details. It GETs the current details from
 * mUrl. On status 200 it parses the body as JSON, overwrites firstName and lastName with the
 * values given to the constructor, and passes the JSON with the booking data to
 * NetworkController.callPutGuestEntityPersonalDetailsAPI for the next request. On any other
 * status, or any exception while parsing or handing off, it reports onError with the request code
 * and status and closes the progress dialog.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class GetGuestEntityPersonalDetailsAsyncTasks extends NetworkAsyncTask {
    private int apiRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    private NetworkController mNetworkController;
    /**
     * bookingNumber and dateOfBirth are not used here; they are only forwarded to the PUT call on
     * success.
     */
    private String mUrl, bookingNumber, firstName, lastName, dateOfBirth;
    private String LOG_TAG = GetGuestEntityPersonalDetailsAsyncTasks.class.getSimpleName();


    //Constructor of GetGuestEntityPersonalDetailsAsyncTask
    public GetGuestEntityPersonalDetailsAsyncTasks(Context mContext, ActivityResponseListener mActivityResponseListener,
                                                   String mURL, int apiRequestCode, String bookingNumber, String firstName,
                                                   String lastName, String dateOfBirth) {
        super(mContext);
        this.mActivityResponseListener = mActivityResponseListener;
        this.mUrl = mURL;
        this.apiRequestCode = apiRequestCode;
        this.bookingNumber = bookingNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        mNetworkController = NetworkController.getInstance();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {

        // Runs on the background thread; the GET result and status are handled in onPostExecute on
        // the UI thread.
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpGetRequest(mUrl, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The response is processed before the base call, so the next request is started before
        // the base class closes this task's dialog.
        processApiResponse(apiResponse);
        super.onPostExecute(apiResponse);
    }

    /**
     * This method process the response return by server.
     *
     * @param apiResponse This the object of ApiResponse class contain the status code
     */
    private void processApiResponse(ApiResponse apiResponse) {
        String responseObj = (String) apiResponse.getResponseObj();
        try {
            // A body that is not a JSON object throws here and falls to the catch, which reports
            // the status code as an error even if it was 200.
            JSONObject mJsonObject = new JSONObject(responseObj);
            if (apiResponse.getStatusCode() == 200) {
                // put replaces any existing value, so the names sent in the PUT are always the
                // caller's, whatever the server returned.
                mJsonObject.put("firstName", firstName);
                mJsonObject.put("lastName", lastName);
                mNetworkController.callPutGuestEntityPersonalDetailsAPI(getContext(), mActivityResponseListener, mJsonObject.toString(), bookingNumber, firstName, lastName, dateOfBirth);
            } else {
                Log.d(LOG_TAG, apiResponse.getStatusCode() + "");
                mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                closeProgressDialog();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, apiResponse.getStatusCode() + "");
            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            closeProgressDialog();
        }
    }
}
