/*
 * Cancels a shipment by sending a DELETE whose JSON body names a fixed cancellation reason and the
 * logged-in user. doInBackground builds and serializes that body through the shared controller,
 * then sends the request. onPostExecute treats only 204 as success, and it calls the base
 * onPostExecute after notifying the listener rather than before.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class CancelShipmentAsyncTask extends NetworkAsyncTask {

    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mCancelShipmentUrl;

    public CancelShipmentAsyncTask(Context context, ActivityResponseListener activityResponseListener, String mCancelShipmentUrl, int apiRequestCode)
    {
        super(context);
        this.mActivityResponseListener=activityResponseListener;
        this.mCancelShipmentUrl=mCancelShipmentUrl;
        this.mApiRequestCode=apiRequestCode;
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The body is built when the task runs, so the user id is whoever is logged in at that
        // moment, not at construction.
        CancelShipmentRequestBody cancelShipmentRequestBody = new CancelShipmentRequestBody();
        cancelShipmentRequestBody.setCancellationReason(Constants.CANCELLATION_REASON);

        cancelShipmentRequestBody.setCancellingUserUIID(NetworkController.getInstance().getLoggedInUserId());
        String requestBody =  NetworkController.getInstance().getGson().toJson(cancelShipmentRequestBody,CancelShipmentRequestBody.class);

        return OceanApplication.getInstance().getNetworkManager().makeHttpDeleteRequest(mCancelShipmentUrl,requestBody,mApiRequestCode,false);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        try {
            // 204 is the only success code; a 200 with a body is reported as an error.
            if(apiResponse.getStatusCode() == 204)
            {
                mActivityResponseListener.onSuccess(mApiRequestCode,apiResponse);
            }else
            {
                mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
            }

        } catch (Exception e) {
            // Also reached when onSuccess throws, so the listener may get onError after a success
            // callback that failed part way.
            mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
            e.printStackTrace();
        }
        // Runs last, after whichever listener callback fired, including on the exception path.
        super.onPostExecute(apiResponse);
    }

    /**
     * Serialized with the controller's Gson; its two fields make up the whole request body.
     */
    static class CancelShipmentRequestBody {
        String cancellationReason;
        String cancellingUserUIID;

        public String getCancellationReason() {
            return cancellationReason;
        }

        public String getCancellingUserUIID() {
            return cancellingUserUIID;
        }

        public void setCancellationReason(String cancellationReason) {
            this.cancellationReason = cancellationReason;
        }

        public void setCancellingUserUIID(String cancellingUserUIID) {
            this.cancellingUserUIID = cancellingUserUIID;
        }
    }
}
