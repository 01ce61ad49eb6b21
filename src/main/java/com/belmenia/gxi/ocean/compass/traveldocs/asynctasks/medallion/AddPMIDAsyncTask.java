/*
 * Sends a JSON body with PUT and decides success from the status code. For a 207 reply it also
 * checks an errorCode field in the body. All handling in onPostExecute sits in one try block, so
 * parse failures and listener exceptions both end in onError with the original status.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.BuildConfig;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

public class AddPMIDAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mActivityResponseListener;
    private String mUrl;
    private int mApiRequestCode;
    private String mRequestBody;

    public AddPMIDAsyncTask(Context context,ActivityResponseListener mActivityResponseListener, String mUrl, int mApiRequestCode, String mRequestBody) {
        super(context);
        mContext=context;
        this.mActivityResponseListener=mActivityResponseListener;
        this.mUrl=mUrl;
        this.mApiRequestCode=mApiRequestCode;
        this.mRequestBody=mRequestBody;
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // BuildConfig.DEBUG is false in release builds, so the request body is logged only in
        // debug builds.
        if (BuildConfig.DEBUG) {
            Log.w("AddPMID"," request body -> "+mRequestBody);
        }
        return OceanApplication.getInstance().getNetworkManager().makeHttpPutRequest(mUrl,mRequestBody,mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        try {
            if(apiResponse.getStatusCode() == 200)
            {
                mActivityResponseListener.onSuccess(mApiRequestCode,apiResponse);
            } else if(apiResponse.getStatusCode() == 207)
            {
                // For 207 the payload is read as a JSON object through toString; a body that is
                // not a JSON object throws and lands in the catch below.
                JSONObject jsonObject =  new JSONObject(apiResponse.getResponseObj().toString());
                if(jsonObject.has("errorCode"))
                {
                    String errorCode = jsonObject.getString("errorCode");
                    // The comparison ignores case, so "mp" or "Mp" also count as success; any
                    // other errorCode, or none at all, is reported as an error carrying 207.
                    if(errorCode.equalsIgnoreCase("MP"))
                    {
                        mActivityResponseListener.onSuccess(mApiRequestCode,apiResponse);
                    }else
                    {
                        mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
                    }
                }else
                {
                    mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
                }
            }
            else {
                mActivityResponseListener.onError(mApiRequestCode,apiResponse.getStatusCode());
            }

        } catch (Exception e) {
            // Also runs when onSuccess itself throws, so the listener can get both callbacks for
            // one request.
            mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            e.printStackTrace();
        }
    }
}
