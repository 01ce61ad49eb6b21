/*
 * Saves the medallion PIN by sending it as a one-field JSON body in a PUT request and reports the
 * outcome to a listener. The caller passes the PIN as the first execute argument. doInBackground
 * wraps it with constructPinObject, adds two fixed headers and hands everything to the network
 * manager. The listener hears back only from a task built with isLastCall true: a 200 with a
 * non-null body goes to onSuccess, and any other status goes to onError and then the error screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.pin;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePinAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private String mApiUrl;
    private int mApiRequestCode;
    /**
     * When false, onPostExecute only forwards the result to the superclass and neither listener
     * method is called.
     */
    private boolean isLastCall = false;

    /**
     * Creates the task that saves the medallion PIN
     *
     * @param activityResponseListener
     * @param apiUrl
     * @param requestCode
     * @param isLastCall
     */
    public UpdatePinAsyncTask(Context context, ActivityResponseListener activityResponseListener, String apiUrl, int requestCode, boolean isLastCall) {
        super(context);
        this.mApiUrl = apiUrl;
        this.mApiRequestCode = requestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.isLastCall = isLastCall;
    }

    @Override
    public void onPreExecute() {
        // Set before super.onPreExecute so the inherited message already holds this text while the
        // superclass runs.
        message = "Saving Pin..";
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The PIN must be the first execute argument; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here on the background thread.
        String pinString = constructPinObject(params[0]);
        ApiResponse apiResponse;
        HashMap<String, String> headers = new HashMap<>();
        // These two headers go with this PUT only; the other tasks here pass none.
        headers.put("realm", "OCEAN_GUESTS");
        headers.put("accept", "*/*");
        apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(mApiUrl, pinString, mApiRequestCode, headers);
        return apiResponse;
    }

    /**
     * Wraps the PIN as {"medallionPIN": pin}, for example "1234" becomes {"medallionPIN":"1234"},
     * the attribute that PinStatusAsyncTask asks about.
     */
    private String constructPinObject(String pin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("medallionPIN", pin);
        } catch (JSONException e) {
            // The key is a non-null constant, so a failure is not expected; if one happened, the
            // trace is printed and "{}" is sent instead.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        if (isLastCall) {
            // Set before super.onPostExecute so the superclass sees the flag during that call.
            isDismiss = true;
            super.onPostExecute(result);
            if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
                try {
                    String response = (String) result.getResponseObj();
                    // A 200 whose body is null reaches neither onSuccess nor onError.
                    if (response != null) {
                        mActivityResponseListener.onSuccess(mApiRequestCode, (ApiResponse) result);
                    }
                } catch (Exception e) {
                    // A non-String body or an exception thrown by onSuccess lands here, and the
                    // error screen opens without onError being called.
                    e.printStackTrace();
                    openErrorActivity(result.getRequestType(), false);
                }
            } else {
                // onError runs first. The error screen then receives the request type stored in
                // the response, not mApiRequestCode.
                mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
                openErrorActivity(result.getRequestType(), false);
            }
        } else {
            super.onPostExecute(result);
        }
    }
}
