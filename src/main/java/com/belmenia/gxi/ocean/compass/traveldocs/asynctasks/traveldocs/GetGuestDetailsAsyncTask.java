/*
 * Fetches a guest's name and country codes with a GET, parses the JSON body into a GuestDetails,
 * and hands it to a listener inside the ApiResponse. onPreExecute calls closeProgressDialog right
 * after the base setup and, when isCallbackResponse is set, shows the caller's own Dialog instead.
 * onPostExecute runs processApiResponse before the base class. processApiResponse closes that
 * Dialog, if showing, and clears Utility.progressDialog on both the success and failure paths.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.GuestDetails;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import org.json.JSONObject;

public class GetGuestDetailsAsyncTask extends NetworkAsyncTask {
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String mUrl;
    private int mRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    private Companion mCompanion;
    private Dialog mDialog;
    /**
     * When true, mDialog is shown during the request, so it must then be non-null.
     */
    private boolean isCallbackResponse;

    public GetGuestDetailsAsyncTask(Context context, String url, int request_code,
                                    ActivityResponseListener activityResponseListener, Companion companion,
                                    Dialog mDialog, boolean isCallbackResponse) {
        super(context, true);
        this.mContext = context;
        this.mUrl = url;
        this.mRequestCode = request_code;
        this.mActivityResponseListener = activityResponseListener;
        this.mCompanion = companion;
        this.mDialog = mDialog;
        this.isCallbackResponse = isCallbackResponse;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // closeProgressDialog runs straight after the base setup, so the only dialog this task
        // itself opens is mDialog.
        closeProgressDialog();
        if (isCallbackResponse) {
            mDialog.show();
        }
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mUrl,
                mRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse result) {
        // Parsing and listener callbacks happen before the base onPostExecute.
        processApiResponse(result);
        super.onPostExecute(result);
    }

    /**
     * A non-200 response whose body is still valid JSON reaches onError with its status; parse
     * failures reach onError with the request type.
     */
    private void processApiResponse(ApiResponse apiResponse) {
        // The body is read as a String, and a value of any other type throws ClassCastException
        // here, outside the try block below.
        String responseobj = (String) apiResponse.getResponseObj();
        try {
            GuestDetails guestDetails = new GuestDetails();
            // A missing or unparseable body throws before setRequestType(GUEST_DETAILS_REQUEST_CODE),
            // so onError then carries the request type the response already had.
            JSONObject jsonObject = new JSONObject(responseobj);
            apiResponse.setRequestType(NetworkController.GUEST_DETAILS_REQUEST_CODE);
            if (apiResponse.getStatusCode() == 200) {
                // Each field is copied only when its key is present, so a body of
                // {"first-name":"Ana"} yields a GuestDetails with only the first name set.
                if (jsonObject.has("first-name")) {
                    guestDetails.setFirstName(jsonObject.getString("first-name"));
                }
                if (jsonObject.has("last-name")) {
                    guestDetails.setLastName(jsonObject.getString("last-name"));
                }
                if (jsonObject.has("birth-country-code")) {
                    guestDetails.setBirthCountryCode(jsonObject.getString("birth-country-code"));
                }
                if (jsonObject.has("citizenship-country-code")) {
                    guestDetails.setCitizenshipCountryCode(jsonObject.getString("citizenship-country-code"));
                }
                if (jsonObject.has("residency-country-code")) {
                    guestDetails.setResidencyCountryCode(jsonObject.getString("residency-country-code"));
                }
            }
            // Only a dialog that is showing is closed, and the shared Utility.progressDialog
            // reference is reset along with it.
            if (mDialog != null && mDialog.isShowing()) {
                Utility.closeProgressDialog(mDialog);
                Utility.progressDialog = null;
            }
            // The response object is replaced by the GuestDetails even on a non-200 status, where
            // it is a fresh instance with no fields filled from the body.
            apiResponse.setResponseObj(guestDetails);
            if (apiResponse.getStatusCode() == 200) {
                mActivityResponseListener.onSuccess(mRequestCode, apiResponse);
            } else {
                mActivityResponseListener.onError(mRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception e) {
            // Same cleanup as the normal path, so a showing dialog is also closed after a parse
            // failure.
            if (mDialog != null && mDialog.isShowing()) {
                Utility.closeProgressDialog(mDialog);
                Utility.progressDialog = null;
            }
            e.printStackTrace();
            mActivityResponseListener.onError(mRequestCode, apiResponse.getRequestType());
        }
    }

    /**
     * Returns false when the citizenship code is null or empty, since TextUtils.isEmpty covers
     * both; "" gives false and "GB" gives true.
     */
    private boolean isGuestCitizenshipAvailable(GuestDetails guestDetails) {
        if (TextUtils.isEmpty(guestDetails.getCitizenshipCountryCode())) {
            return false;
        }
        return true;
    }
}
