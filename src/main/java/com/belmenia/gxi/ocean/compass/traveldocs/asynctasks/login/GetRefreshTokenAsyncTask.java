/*
 * Exchanges the stored refresh token for a new token set with a form-encoded POST, and replaces
 * the AuthToken in NetworkController on success. An AuthToken holding a refresh token must already
 * be stored before execute, because getRequestBody reads it on the background thread. The listener
 * gets onSuccess only after the new token is stored; errors report the HTTP status.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.login;

import android.content.Context;
import android.net.Uri;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class GetRefreshTokenAsyncTask extends NetworkAsyncTask {
    private String refreshTokenUrl;
    private int apiRequestCode;
    private NetworkController networkController;
    private ActivityResponseListener mActivityResponseListener;

    public GetRefreshTokenAsyncTask(Context mContext,
                                    ActivityResponseListener mActivityResponseListener,
                                    String refreshTokenUrl, int apiRequestCode) {
        super(mContext);
        this.refreshTokenUrl = refreshTokenUrl;
        this.apiRequestCode = apiRequestCode;
        networkController = NetworkController.getInstance();
        this.mActivityResponseListener = mActivityResponseListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpPostRequest(refreshTokenUrl, getRequestBody(), apiRequestCode);
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Uri.encode percent-encodes reserved
     * characters, so a token "a+b/c" is sent as "a%2Bb%2Fc".
     */
    private String getRequestBody() {
        return "grant_type=refresh_token&refresh_token="
                + Uri.encode(NetworkController.getInstance().getAuthToken().getRefreshToken());
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        // Only exactly 200 is parsed; every other status goes straight to onError.
        if (response.getStatusCode() == 200) {
            try {
                String apiResponse = (String) response.getResponseObj();
                JSONObject jsonObject = new JSONObject(apiResponse);
                // Same parsing rules as the login response: access_token gates acceptance, the
                // other four fields are required, and id_token is optional.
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
                    // Replaces the whole token. If refresh_token is missing, getString throws
                    // before this line, so the old token stays in place.
                    networkController.setAuthToken(token);
                    mActivityResponseListener.onSuccess(apiRequestCode, response);
                } else {
                    mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
            }
        } else {
            mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        // Runs last on every path, after the listener has been notified.
        super.onPostExecute(response);
    }
}
