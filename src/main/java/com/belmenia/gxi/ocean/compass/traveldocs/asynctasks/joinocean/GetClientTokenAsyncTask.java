/*
 * Fetches a client token with a GET request and stores it for later network calls. doInBackground
 * requests clientTokenUrl. onPostExecute parses the body as JSON, builds an AuthToken from four
 * fields and stores it with NetworkController.setAuthToken. Only then does it call onSuccess. A
 * non-200 status, a body without access_token, or any parsing failure closes the progress dialog
 * and reports the status code through onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login.GetAuthTokenAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class GetClientTokenAsyncTask extends NetworkAsyncTask {

    @SuppressWarnings("unused")
    private String LOG_TAG = GetAuthTokenAsyncTask.class.getSimpleName();

    /**
     * JSON keys read from the token response. TOKEN and TOKEN_VALUE hold the same key, and the
     * code below reads it through TOKEN.
     */
    public final String TOKEN = "access_token", EXPIRES_IN = "expires_in", AUTH_SCOPE = "scope", TOKEN_VALUE = "access_token", TOKEN_TYPE = "token_type";

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String clientTokenUrl;
    private int apiRequestCode;
    private NetworkController networkController;
    private ActivityResponseListener mActivityResponseListener;

    public GetClientTokenAsyncTask(Context context, ActivityResponseListener activityResponseListener, String url, int requestCode) {
        super(context);
        mContext = context;
        clientTokenUrl = url;
        apiRequestCode = requestCode;
        networkController = NetworkController.getInstance();
        mActivityResponseListener = activityResponseListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // A plain GET with no query parameters; execute's params are ignored.
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(clientTokenUrl, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // Cleared on every path before any branch runs. The dialog is closed only in the failure
        // branches, so on success it is not closed here.
        isDismiss = false;

        if (apiResponse.getStatusCode() == 200) {

            try {
                String jsonObject = (String) apiResponse.getResponseObj();
                // A body that is not valid JSON throws here and is handled by the catch below as
                // an error.
                JSONObject response = new JSONObject(jsonObject);

                // Only access_token is checked for. expires_in, scope and token_type are read with
                // getString, which throws if any of them is missing, so such a response also ends
                // in onError and no token is stored.
                if (jsonObject != null && response.has(TOKEN)) {

                    AuthToken authToken = new AuthToken();

                    authToken.setAccessToken(response.getString(TOKEN));
                    authToken.setExpiresIn(response.getString(EXPIRES_IN));
                    authToken.setScope(response.getString(AUTH_SCOPE));
                    authToken.setTokenType(response.getString(TOKEN_TYPE));

                    // The token is stored before onSuccess so that it is already set on the
                    // NetworkController when the listener reacts.
                    networkController.setAuthToken(authToken);

                    mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
                } else {
                    closeProgressDialog();

                    mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                }
            } catch (Exception en) {
                en.printStackTrace();
                closeProgressDialog();

                mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            }
        } else {
            // Any status other than 200 skips parsing entirely.
            closeProgressDialog();

            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
        }

        // The base onPostExecute runs after the listener on every path.
        super.onPostExecute(apiResponse);
    }
}
