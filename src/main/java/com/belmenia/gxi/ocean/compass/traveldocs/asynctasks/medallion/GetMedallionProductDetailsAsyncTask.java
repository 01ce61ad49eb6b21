/*
 * Fetches medallion product size-variant details with an HTTP GET on a worker thread and, on the
 * main thread, hands the result to the listener under the request code given at construction.
 * Tasks that put their result on the dashboard leave the ApiResponse as it is; here a 200 body is
 * parsed into ProductSizeVariant and written back into the ApiResponse, so the listener reads the
 * typed object from getResponseObj.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.os.AsyncTask;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

/**
 * <h1>GetMedallionProductDetailsAsyncTask</h1>
 * <p>
 * <p>Async task class to make network call to get all the medallion product information.</p>
 *
 */
public class GetMedallionProductDetailsAsyncTask extends AsyncTask<String, String, ApiResponse>
{
	private ActivityResponseListener mActivityResponseListener;
	private String mGetSkuDetailsUrl;
	private int mApiRequestCode;

	/**
	 * @param activityResponseListener Network response callback.
	 */
	GetMedallionProductDetailsAsyncTask(ActivityResponseListener activityResponseListener, String getSkyDetailsUrl, int apiRequestCode)
	{
		mActivityResponseListener = activityResponseListener;
		mGetSkuDetailsUrl = getSkyDetailsUrl;
		mApiRequestCode = apiRequestCode;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	public ApiResponse doInBackground(String... strings)
	{
		// The varargs passed to execute are ignored; the URL and request code come from the
		// constructor.
		return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mGetSkuDetailsUrl, mApiRequestCode);
	}


	@Override
	public void onPostExecute(ApiResponse apiResponse)
	{
		super.onPostExecute(apiResponse);
		try
		{
			if (apiResponse.getStatusCode() == 200)
			{
				String reponse = (String) apiResponse.getResponseObj();
				// Replacing the raw string means any later reader of this ApiResponse gets the
				// parsed object, not JSON text.
				apiResponse.setResponseObj(NetworkController.getInstance().getGson().fromJson(reponse, ProductSizeVariant.class));
				mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
			}
			else
			{
				mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
			}
		}
		catch (Exception exception)
		{
			mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
			exception.printStackTrace();
		}
	}
}
