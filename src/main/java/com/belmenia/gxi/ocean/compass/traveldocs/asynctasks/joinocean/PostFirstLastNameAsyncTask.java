/*
 * Sends the user's first name, last name and birth date, and on success goes on to a journey
 * lookup. doInBackground reads those three values from the JoinOceanController singleton, so they
 * must be set before execute. It posts them as JSON to asyncUrl. On a 200, onPostExecute reads
 * uuid from the response and records it with setLoggedInUserId. It then calls callGetXOSJourneyApi
 * with the same listener and leaves the progress dialog open. Other statuses and any exception
 * close the dialog and call onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFirstLastNameAsyncTask extends NetworkAsyncTask {

    /**
     * Response key holding the user id that is stored and passed to the journey lookup.
     */
    private static final String UUID = "uuid";
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String asyncUrl;
    private int apiRequestCode;
    private NetworkController mNetworkController;
    private String mEmail;
    private static final String MESSAGE_ASYNC = "Creating account...";

    public PostFirstLastNameAsyncTask(Context context, ActivityResponseListener apiResponseListener, String asyncUrl, int apiRequestCode, String email) {
        super(context);
        mContext = context;
        mApiResponseListener = apiResponseListener;
        this.asyncUrl = asyncUrl;
        this.apiRequestCode = apiRequestCode;
        mNetworkController = NetworkController.getInstance();
        mEmail = email;
    }

    @Override
    public void onPreExecute() {
        // Set before the base onPreExecute so the message is in place when that call runs.
        message = MESSAGE_ASYNC;
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        String payload = constructFirstLastNameObject();

        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(asyncUrl, payload, apiRequestCode);
    }

    /**
     * Helper method to create the json object with first name, last name and date of birth.
     *
     */
    private String constructFirstLastNameObject() {

        // Read on the background thread when the task runs, not when it is built, so later changes
        // to the controller before execute are included.
        final String firstName = JoinOceanController.getInstance().getFirstName();
        final String lastName = JoinOceanController.getInstance().getLastName();
        final String dateOfBirth = JoinOceanController.getInstance().getDateOfBirth();

        JSONObject payload = new JSONObject();

        try {
            // org.json's put with a null value removes the key, so a name or birth date not yet
            // set in the controller is left out of the body.
            payload.put("firstName", firstName);
            payload.put("lastName", lastName);
            payload.put("birthDate", dateOfBirth);

        } catch (JSONException en) {
            en.printStackTrace();
        }
        return payload.toString();
    }

    @Override
    public void onPostExecute(ApiResponse response) {

        try {
            if (response.getStatusCode() == 200) {

                String jsonObjectString = (String) response.getResponseObj();
                JSONObject resultObject = new JSONObject(jsonObjectString);

                if (jsonObjectString != null) {
                    // getString throws if uuid is missing, which the catch turns into a closed
                    // dialog and onError, and no user id is stored.
                    String uuid = resultObject.getString(UUID);
                    // The id is stored before the journey call starts, so it is already set when
                    // that request runs.
                    mNetworkController.setLoggedInUserId(uuid);
                    NetworkController.getInstance().callGetXOSJourneyApi(mContext, mApiResponseListener, uuid);
                }
                // Cleared on the 200 path without closing the dialog, unlike the error branches.
                isDismiss = false;

            } else {
                // Every status other than 200 is reported unchanged to the listener.
                closeProgressDialog();
                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            }

        } catch (Exception ex) {
            // Parse failures and exceptions from the journey call land here.
            ex.printStackTrace();
            closeProgressDialog();
            mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        super.onPostExecute(response);
    }

}
