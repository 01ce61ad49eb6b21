/*
 * Checks a loyalty account's credentials and, if the server accepts them, goes straight on to
 * account creation. The constructor captures the brand id, username and password. doInBackground
 * posts them as a JSON body to asyncUrl. onPostExecute on the UI thread picks the next step from
 * the status code. A 200 hands the same username and password to NetworkController.createAccount.
 * Other codes close the progress dialog and report the status to the listener, and codes other
 * than 401 also show the fatal-error screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmLoyaltyAccountAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String asyncUrl;
    private int apiRequestCode;
    private NetworkController mNetworkController;
    private static final String MESSAGE_ASYNC = "Confirm loyalty account...";
    private String mBrandId, mUsername, mPassword;

    public ConfirmLoyaltyAccountAsyncTask(Context context, ActivityResponseListener apiResponseListener, String asyncUrl, int apiRequestCode, String brandId, String username, String password) {
        super(context);
        mContext = context;
        mApiResponseListener = apiResponseListener;
        this.asyncUrl = asyncUrl;
        this.apiRequestCode = apiRequestCode;
        mNetworkController = NetworkController.getInstance();
        mBrandId = brandId;
        mUsername = username;
        mPassword = password;
    }

    @Override
    public void onPreExecute() {
        // The text is stored in the inherited message field before the base onPreExecute runs, so
        // it is already in place when that call starts.
        message = MESSAGE_ASYNC;
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {

        // The body comes only from constructor values, so any params passed to execute are
        // ignored.
        String payload = constructSearchObject(mBrandId, mUsername, mPassword);
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(asyncUrl, payload, apiRequestCode);
    }

    /**
     * Helper method to create the payload JSON object.
     *
     * @param mBrandId  brandId
     * @param mUsername username
     * @param mPassword password
     */
    private String constructSearchObject(String mBrandId, String mUsername, String mPassword) {
        // org.json's put with a null value removes the key, so a null brandId, username or
        // password leaves that key out of the body rather than sending JSON null.
        JSONObject payload = new JSONObject();

        try {
            payload.put("brandId", mBrandId);
            payload.put("username", mUsername);
            payload.put("password", mPassword);
        } catch (JSONException en) {
            en.printStackTrace();
        }
        return payload.toString();
    }

    @Override
    public void onPostExecute(ApiResponse response) {

        // The cast runs outside the try block, so the context given to the constructor must be a
        // BaseActivity or onPostExecute throws before any listener call.
        BaseActivity activity = (BaseActivity) mContext;
        try {
            if (response.getStatusCode() == 200) {

                // On success no listener call is made here: the credentials are passed on to the
                // account-creation request. isDismiss is cleared instead of calling
                // closeProgressDialog, which every failure branch does.
                mNetworkController.createAccount(mContext, mApiResponseListener, mUsername, mPassword);
                isDismiss = false;

            } else if (response.getStatusCode() == 401) {
                // A 401 is reported without the fatal-error screen, leaving the listener to handle
                // rejected credentials.
                closeProgressDialog();
                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            } else {
                closeProgressDialog();

                // Every status other than 200 and 401 (for example 500) shows the fatal-error
                // screen before the listener is told.
                Utility.ShowFatalError(activity);

                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            }

        } catch (Exception ex) {
            // Any exception in the branches above, including one thrown by createAccount, ends as
            // a listener error carrying the response's status code.
            closeProgressDialog();
            ex.printStackTrace();
            mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        // The base onPostExecute runs last on every path, after the isDismiss flag or the dialog
        // has been dealt with.
        super.onPostExecute(response);
    }

}
