/*
 * Posts the login payload, parses the token response into an AuthToken and stores it in
 * NetworkController, then continues the flow according to the Constants flags. onPreExecute sets
 * the dialog message before the inherited setup runs. After a successful parse, the login route
 * passes the same progressDialog to GetUserIdAsyncTask. On the other success routes and on
 * failure, this task closes the dialog itself, except that a 401 leaves it open. Unlike the
 * journey tasks, errors here report the real HTTP status.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import org.json.JSONObject;

public class GetAuthTokenAsyncTask extends NetworkAsyncTask {

    private String LOG_TAG = GetAuthTokenAsyncTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String loginUrl;
    private int apiRequestCode;
    private NetworkController networkController;
    private ActivityResponseListener mActivityResponseListener;
    /**
     * Sent unchanged as the POST body.
     */
    private String mPayload;

    public GetAuthTokenAsyncTask(Context mContext,
                                 ActivityResponseListener mActivityResponseListener,
                                 String loginUrl, int apiRequestCode, String payload) {
        super(mContext);
        this.mContext = mContext;
        this.loginUrl = loginUrl;
        this.apiRequestCode = apiRequestCode;
        networkController = NetworkController.getInstance();
        this.mActivityResponseListener = mActivityResponseListener;
        mPayload = payload;
    }

    @Override
    public void onPreExecute() {
        // Assigned before super.onPreExecute so the inherited setup already sees this text.
        message = "Signing In";
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpPostRequest(loginUrl, mPayload, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        // Cleared before any branch runs. super.onPostExecute is called last, after the listener
        // or the chained request has been started.
        isDismiss = false;
        // The body carries the tokens, so only the status is logged
        Log.i(LOG_TAG, "Response" + response.getStatusCode());
        if (response.getStatusCode() == 200) {
            try {
                String apiResponse = (String) response.getResponseObj();
                JSONObject jsonObject = new JSONObject(apiResponse);
                // Only access_token decides whether the body is accepted. The other four fields
                // are read with getString, so if any is missing it throws, and the catch reports
                // onError. id_token is optional and is read only when its name appears in the body
                // text.
                if (apiResponse != null && jsonObject.has("access_token")) {

                    AuthToken token = new AuthToken();
                    token.setAccessToken(jsonObject.getString("access_token"));
                    token.setExpiresIn(jsonObject
                            .getString("expires_in"));
                    token.setRefreshToken(jsonObject
                            .getString("refresh_token"));
                    token.setScope(jsonObject
                            .getString("scope"));
                    token.setTokenType(jsonObject
                            .getString("token_type"));
                    if (apiResponse.contains("id_token")) {
                        token.setIdToken(jsonObject
                                .getString("id_token"));
                    }
                    // Stored before branching so that any chained request made next can use the
                    // new token.
                    networkController.setAuthToken(token);
                    // The flags are checked in order. Login chains to the user id lookup with
                    // USER_ID_REQUEST_CODE and the same dialog. My account reports success directly.
                    // Otherwise the names are posted for the email held by JoinOceanController.
                    if (Constants.IS_OPENED_FROM_LOGIN) {
                        // The current dialog is handed over, so the user id task, not this one,
                        // closes it on its failures.
                        new GetUserIdAsyncTask(mContext, mActivityResponseListener, networkController
                                .getUserIdUrl(), NetworkController.USER_ID_REQUEST_CODE, progressDialog).execute();
                    } else if (Constants.IS_OPENED_FROM_MY_ACCOUNT) {
                        mActivityResponseListener.onSuccess(apiRequestCode, response);
                        closeProgressDialog();
                    } else {
                        // This branch neither closes the dialog nor calls the listener here; it
                        // passes the listener on to postFirstLastNames.
                        String emailId = JoinOceanController.getInstance().getEmail();
                        networkController.setLoggedInUserEmailId(emailId);
                        networkController.postFirstLastNames(mContext,
                                mActivityResponseListener, emailId);
                    }
                } else {
                    closeProgressDialog();
                    mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
                }

            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
                mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
            }
        } else {
            // On a 401 the dialog stays open unless the flow started from My Account; the listener
            // gets onError with the HTTP code in both cases.
            if (response.getStatusCode() != 401 || Constants.IS_OPENED_FROM_MY_ACCOUNT) {
                closeProgressDialog();
            }
            mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        super.onPostExecute(response);
    }
}
