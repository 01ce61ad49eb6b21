/*
 * Deletes the basket's contents and, depending on a flag given at construction, either reports to
 * the listener or works silently. The same boolean goes to the base constructor and is kept here
 * to choose the branch in onPostExecute. A 204 or 207 reply clears the dashboard's line-item-added
 * flag, though in the silent branch only when the static back-click flag is also set.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class ClearBasketAsyncTask extends NetworkAsyncTask {


    private ActivityResponseListener mActivityResponseListener;
    private String mClearBasketUrl;
    private int mApiRequestCode;
    private boolean isProgressShown;

    public ClearBasketAsyncTask(Context context, ActivityResponseListener activityResponseListener,
                                String mClearBasketUrl, int mApiRequestCode,boolean isProgressShown)
    {
        super(context,isProgressShown);
        this.mActivityResponseListener=activityResponseListener;
        this.mClearBasketUrl=mClearBasketUrl;
        this.mApiRequestCode=mApiRequestCode;
        this.isProgressShown=isProgressShown;
    }


    @Override
    public ApiResponse doInBackground(String... params) {
        // No request body is sent with this delete.
        return OceanApplication.getInstance().getNetworkManager().makeHttpDeleteRequest(mClearBasketUrl,null,mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);

        if(!isProgressShown)
        {
            // 207 counts as success alongside 204; the dashboard flag is cleared after onSuccess
            // returns, so the listener still sees the old value.
            if(apiResponse.getStatusCode() == 204 || apiResponse.getStatusCode() == 207)
            {
                mActivityResponseListener.onSuccess(mApiRequestCode,apiResponse);
                NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
            }else
            {
                mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
            }
        }else
        {
            // In this branch the listener is never called, whatever the status.
            if(Constants.IS_BACK_CLICKED_IN_STEP_1_ACTIVITY &&
                    (apiResponse.getStatusCode() == 204 || apiResponse.getStatusCode() == 207))
            {
                NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
            }
            // The static flag is reset after every run of this branch, success or not, so it
            // affects only one clear.
            Constants.IS_BACK_CLICKED_IN_STEP_1_ACTIVITY=false;
        }
    }
}
