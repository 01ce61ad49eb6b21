/*
 * Sends the edited guest details with a PUT, as the second step after the GET task. It is built as
 * a pool task, so the base class never shows its dialog and, after the request, only detaches the
 * lifecycle observer. Status 200 or 204 passes the booking number, names and date of birth to
 * NetworkController.callClaimReservation. Any other status, a null response or an exception
 * reports onError with the request code and closes the dialog. A null response is reported with
 * status 0.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public class PutGuestEntityPersonalDetailsAsyncTasks extends NetworkAsyncTask {
    private final String LOG_TAG = PutGuestEntityPersonalDetailsAsyncTasks.class.getSimpleName();
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private NetworkController mNetworkController;
    private String mPutURL;
    private String mRequestBody, bookingNumber, firstName, lastName, dateOfBirth;

    public PutGuestEntityPersonalDetailsAsyncTasks(Context mContext, ActivityResponseListener activityResponsePutECListener,
                                                   String mAPIURL, String mRequestBody, String bookingNumber,
                                                   String firstName, String lastName, String dateOfBirth, int pRequestType) {
        // true sets isPoolTaskLoader, so onPreExecute builds a dialog but never shows it.
        super(mContext, true);
        mActivityResponseListener = activityResponsePutECListener;
        mPutURL = mAPIURL;
        mApiRequestCode = pRequestType;
        this.mRequestBody = mRequestBody;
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

        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpPutRequest(mPutURL, mRequestBody, mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // For a pool task the base call only removes the lifecycle observer. Closing the dialog is
        // left to the error branches below.
        super.onPostExecute(apiResponse);
        try {
            if (apiResponse != null) {
                // 204 No Content counts as success like 200, since a PUT may return no body.
                if (apiResponse.getStatusCode() == 204 || apiResponse.getStatusCode() == 200) {
                    mNetworkController.callClaimReservation(getContext(), mActivityResponseListener, bookingNumber, firstName, lastName, dateOfBirth);
                } else {
                    mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
                    closeProgressDialog();
                }
            } else {
                // 0 stands for "no response" in the listener's status code argument.
                mActivityResponseListener.onError(mApiRequestCode, 0);
                closeProgressDialog();
            }
        } catch (Exception e) {
            // The response may be null when the exception comes from the branches above, so 0 is
            // used in that case.
            int statusCode = apiResponse != null ? apiResponse.getStatusCode() : 0;
            mActivityResponseListener.onError(mApiRequestCode, statusCode);
            closeProgressDialog();
            Log.d(LOG_TAG, statusCode + "");
        }

    }
}
