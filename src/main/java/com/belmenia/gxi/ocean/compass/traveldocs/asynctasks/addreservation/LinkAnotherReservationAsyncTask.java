/*
 * Links another reservation to the account. In the background it POSTs a Gson-serialised body
 * holding the last name and reservation number. On the UI thread, the base onPostExecute first
 * closes the normal dialog. On status 200 a second dialog reading "Operation could take up to a
 * minute" is shown, and after 10 seconds on the main looper it is closed and
 * NetworkController.callRefreshTokenApi is called with the same listener. Any other status goes to
 * the listener's onError with the request code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.addreservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class LinkAnotherReservationAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private int apiRequestCode;
    private String apiUrl;
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String mBookingNumber;
    private String mLastName;

    public LinkAnotherReservationAsyncTask(Context context, ActivityResponseListener mActivityResponseListener, String apiUrl,
                                           int apiRequestCode, String mBookingNumber, String mLastName) {
        super(context);
        mContext = context;
        this.apiRequestCode = apiRequestCode;
        this.apiUrl = apiUrl;
        this.mActivityResponseListener = mActivityResponseListener;
        this.mBookingNumber = mBookingNumber;
        this.mLastName = mLastName;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        LinkAnotherReservationRequestBody linkAnotherReservationRequestBody = new LinkAnotherReservationRequestBody();
        linkAnotherReservationRequestBody.setLastName(mLastName);
        linkAnotherReservationRequestBody.setReservationNumber(mBookingNumber);

        // Gson uses the @SerializedName names, so the body has hyphenated keys, for example
        // {"last-name":"x","reservation-number":"y"}.
        String bodyString = NetworkController.getInstance().getGson().toJson(linkAnotherReservationRequestBody, LinkAnotherReservationRequestBody.class);
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpPostRequest(apiUrl, bodyString, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The base call runs first and closes the normal dialog. Only after that can the success
        // path put a new dialog into progressDialog.
        super.onPostExecute(apiResponse);
        processAPIResponse(apiResponse);
    }

    private void processAPIResponse(ApiResponse apiResponse) {
        if (apiResponse.getStatusCode() == 200) {
            // Bound to the main looper so the delayed runnable runs on the UI thread, where the
            // dialog can be closed.
            final Handler handler = new Handler(mContext.getMainLooper());
            // Replaces the base class's dialog reference, so the later closeProgressDialog closes
            // this wait dialog.
            progressDialog = Utility.getProgressDialog(mContext, "Operation could take up to a minute", "");
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing() && !activity.isDestroyed() && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            // 10000 ms is a fixed 10-second wait before the refresh. It is not tied to the server
            // finishing, and it runs even if the activity has since gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeProgressDialog();
                    NetworkController.getInstance().callRefreshTokenApi(mContext, mActivityResponseListener);
                }
            }, 10000);

        } else {
            // No dialog close is needed here because the base onPostExecute has already closed it.
            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
        }
    }


    static class LinkAnotherReservationRequestBody {
        @SerializedName("last-name")
        String lastName;

        @SerializedName("reservation-number")
        String reservationNumber;

        public String getLastName() {
            return lastName;
        }

        public String getReservationNumber() {
            return reservationNumber;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setReservationNumber(String reservationNumber) {
            this.reservationNumber = reservationNumber;
        }
    }
}
