/*
 * Fetches the profile's payment methods with a GET request. On a 200, the raw JSON string in the
 * response is replaced on the background thread with a ProfilePaymentMethods object parsed by the
 * shared Gson. onPostExecute then sends a 200 to onSuccess and any other status to onError, and
 * calls the superclass afterwards. On success the listener gets the parsed object, never the
 * string.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.ProfilePaymentMethods;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.net.HttpURLConnection;

public class GetPaymentMethodsAsyncTask extends NetworkAsyncTask {

	private ActivityResponseListener mActivityResponseListener;
	private String mUrl;
	private int mApiRequestCode;

	public GetPaymentMethodsAsyncTask(Context context,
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

		apiResponse = OceanApplication.getInstance().getNetworkManager()
				.makeHttpGetRequest(mUrl, mApiRequestCode);

		// Only a 200 is parsed; on other statuses the response object keeps whatever the network
		// manager put there.
		if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

			String jsonResponseString = (String) apiResponse.getResponseObj();

			// A malformed body throws here, inside doInBackground, which is outside the try in
			// onPostExecute.
			apiResponse.setResponseObj((ProfilePaymentMethods) NetworkController
					.getInstance().getGson()
					.fromJson(jsonResponseString, ProfilePaymentMethods.class));
		}

		return apiResponse;
	}

	@Override
	public void onPostExecute(ApiResponse apiResponse) {

		try {
			if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

				this.mActivityResponseListener.onSuccess(mApiRequestCode,
						apiResponse);

			} else {

				this.mActivityResponseListener.onError(mApiRequestCode,
						apiResponse.getStatusCode());
			}
		} catch (Exception e) {

			// Reached when onSuccess throws; onError then reports the 200 status.
			this.mActivityResponseListener.onError(mApiRequestCode,
					apiResponse.getStatusCode());

			e.printStackTrace();

		}

		// Runs after the listener, whereas the GET tasks for personal details and emergency
		// contacts call the superclass first.
		super.onPostExecute(apiResponse);

	}

}
