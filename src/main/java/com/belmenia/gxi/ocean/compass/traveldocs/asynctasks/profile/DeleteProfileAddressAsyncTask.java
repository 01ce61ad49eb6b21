/*
 * Deletes a profile address with a DELETE that has no body, then reports the result to the
 * listener. Both 200 and 204 count as success, and the response is tagged with the request code
 * before onSuccess. Any other status goes to onError. super.onPostExecute runs last in each
 * branch.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.net.HttpURLConnection;

public class DeleteProfileAddressAsyncTask extends NetworkAsyncTask {

	private ActivityResponseListener mActivityResponseListener;
	private String mUrl;
	private int mApiRequestCode;

	public DeleteProfileAddressAsyncTask(Context context,
                                         ActivityResponseListener activityResponseListener, String url,
                                         int requestCode) {

		super(context);
		this.mUrl = url;
		this.mActivityResponseListener = activityResponseListener;
		this.mApiRequestCode = requestCode;

	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	public ApiResponse doInBackground(String... params) {
		
		ApiResponse apiResponse;
		
		// A null body is passed because this DELETE carries no payload.
		apiResponse = OceanApplication.getInstance().getNetworkManager().makeHttpDeleteRequest(mUrl, null, mApiRequestCode);
		
		return apiResponse;
	}

	@Override
	public void onPostExecute(ApiResponse apiResponse) {

		// Accepts two codes, unlike DeletePaymentMethodAsyncTask, which accepts only 204.
		if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT
				|| apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

			try {
				// Stamps the code on the response so the listener can read it from either the
				// argument or the object.
				apiResponse.setRequestType(mApiRequestCode);
				this.mActivityResponseListener.onSuccess(mApiRequestCode,
						apiResponse);
			} catch (Exception e) {
				// An exception from tagging or from onSuccess becomes onError with the success
				// status, for example onError(code, 204).
				e.printStackTrace();
				this.mActivityResponseListener.onError(mApiRequestCode,
						apiResponse.getStatusCode());
			}

		} else {

			this.mActivityResponseListener.onError(mApiRequestCode,
					apiResponse.getStatusCode());
		}
		super.onPostExecute(apiResponse);
	}

}
