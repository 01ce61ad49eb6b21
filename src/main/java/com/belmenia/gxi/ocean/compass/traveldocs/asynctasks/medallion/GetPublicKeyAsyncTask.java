/*
 * Downloads a public key with an HTTP GET, then parses a 200 body into PublicKeyModel and stores
 * it on the shared medallion dashboard before calling onSuccess. The response is tagged with
 * NetworkController.PAYMENT_PUBLIC_KEY as its request type before the status check, so both the
 * success and error paths see that tag. Non-200 responses and parse or storage failures go to
 * onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PublicKeyModel;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

/**
 * <h1>GetPublicKeyAsyncTask</h1>
 * <p>
 * Async Task responsible for fetching the public key.
 *
 */

public class GetPublicKeyAsyncTask extends NetworkAsyncTask
{
	private ActivityResponseListener mActivityResponseListener;
	private String mPublicKeyUrl;
	private int apiRequestCode;

	/**
	 *
	 * @param mActivityResponseListener Callback
	 * @param mPublicKeyUrl Request Url
	 * @param apiRequestCode Request code
	 */
	public GetPublicKeyAsyncTask(Context context,ActivityResponseListener mActivityResponseListener, String mPublicKeyUrl, int apiRequestCode)
	{
		super(context);
		this.mActivityResponseListener = mActivityResponseListener;
		this.mPublicKeyUrl = mPublicKeyUrl;
		this.apiRequestCode = apiRequestCode;
	}

	@Override
	public void onPreExecute()
	{
		super.onPreExecute();

	}

	@Override
	public ApiResponse doInBackground(String... params)
	{
		return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mPublicKeyUrl, apiRequestCode);

	}

	@Override
	public void onPostExecute(ApiResponse apiResponse)
	{
		// The base class's onPostExecute runs before the response is processed and the listener is
		// called.
		super.onPostExecute(apiResponse);
		processApiResponse(apiResponse);
	}

	/**
	 *
	 * @param apiResponse API response.
	 */
	private void processApiResponse(ApiResponse apiResponse)
	{
		// The cast happens outside the try block, so a response object that is not a String throws
		// here instead of reaching onError.
		String responseString = (String) apiResponse.getResponseObj();
		try
		{
			apiResponse.setRequestType(NetworkController.PAYMENT_PUBLIC_KEY);
			if (apiResponse.getStatusCode() == 200)
			{
				PublicKeyModel publicKeyModel = NetworkController.getInstance().getGson().fromJson(responseString, PublicKeyModel.class);
				NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setPublicKey(publicKeyModel);
				mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
			}
			else
			{
				// The second argument is the request type set above, PAYMENT_PUBLIC_KEY, not the
				// HTTP status, so listeners tell this failure apart by that value.
				mActivityResponseListener.onError(apiRequestCode, apiResponse.getRequestType());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mActivityResponseListener.onError(apiRequestCode, apiResponse.getRequestType());
		}
	}
}
