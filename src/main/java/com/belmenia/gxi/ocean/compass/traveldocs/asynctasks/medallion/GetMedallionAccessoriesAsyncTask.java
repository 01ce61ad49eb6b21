/*
 * Fetches the medallion accessories with an HTTP GET on a worker thread, then on the main thread
 * parses a 200 response body into Accessories and stores it on the shared medallion dashboard
 * before notifying the listener. Any other status, or any failure while parsing or storing, is
 * reported through onError with the same request code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Accessories;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

/**
 * <h1>GetMedallionAccessoriesAsyncTask</h1>
 * This class is responsible of making server call with network layer FW
 * to get the medallion accessories.
 *
 */
public class GetMedallionAccessoriesAsyncTask extends NetworkAsyncTask
{
	private ActivityResponseListener mActivityResponseListener;
	private String mGetAccessoriesUrl;
	private int mApiRequestCode;

	public GetMedallionAccessoriesAsyncTask(Context context, ActivityResponseListener activityResponseListener, String getAccessoriesUrl, int apiRequestCode)
	{
		super(context);
		mActivityResponseListener = activityResponseListener;
		mGetAccessoriesUrl = getAccessoriesUrl;
		mApiRequestCode = apiRequestCode;
	}

	@Override
	public ApiResponse doInBackground(String... strings)
	{
		return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mGetAccessoriesUrl, mApiRequestCode);
	}

	@Override
	public void onPostExecute(ApiResponse apiResponse)
	{
		try
		{
			if (apiResponse.getStatusCode() == 200)
			{
				String reponse = (String) apiResponse.getResponseObj();

				// The dashboard is updated before onSuccess, so the listener can read the
				// accessories from it; the ApiResponse passed on still holds the raw JSON string.
				setDataToObj(NetworkController.getInstance().getGson().fromJson(reponse, Accessories.class));
				mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
			}
			else
			{
				mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
			}
		}
		catch (Exception exception)
		{
			// This catch covers a non-String body, JSON that Gson cannot map, and a null anywhere
			// in the dashboard lookup, and each is reported with the HTTP status code.
			mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
			exception.printStackTrace();
		}
		// Runs after the listener has been called, whichever branch was taken.
		super.onPostExecute(apiResponse);
	}

	private void setDataToObj(Accessories accessories)
	{
		NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setAccessories(accessories);
	}
}
