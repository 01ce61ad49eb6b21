/*
 * Fetches the profile's emergency contacts with a GET request. On a 200, the JSON array in the
 * body is turned on the background thread into a List of EmergencyContact. onPostExecute calls the
 * superclass first and then notifies the listener: onSuccess with the list on a 200, or onError
 * with the status otherwise.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profile;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact.EmergencyContact;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

public class GetProfileEmergencyContactAsyncTask extends NetworkAsyncTask {

	private ActivityResponseListener mActivityResponseListener;
	private String mUrl;
	private int mApiRequestCode;

	public GetProfileEmergencyContactAsyncTask(Context context,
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

	/**
	 * Needed because fromJson with a Type returns an untyped result that is cast to
	 * List<EmergencyContact>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ApiResponse doInBackground(String... params) {

		ApiResponse apiResponse;

		apiResponse = OceanApplication.getInstance().getNetworkManager()
				.makeHttpGetRequest(mUrl, mApiRequestCode);

		if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

			String jsonResponseString = (String) apiResponse.getResponseObj();

			// The anonymous TypeToken subclass keeps the element type, so Gson builds
			// EmergencyContact objects; with plain List.class the elements would come back as
			// generic maps.
			Type listType = new TypeToken<List<EmergencyContact>>() {
			}.getType();

			// An empty array yields an empty list; a malformed body throws here, outside
			// onPostExecute's try.
			apiResponse.setResponseObj((List<EmergencyContact>) NetworkController
					.getInstance().getGson()
					.fromJson(jsonResponseString, listType));
		}

		return apiResponse;
	}

	@Override
	public void onPostExecute(ApiResponse apiResponse) {

		// The superclass runs before the listener here, the reverse of the payment-method tasks.
		super.onPostExecute(apiResponse);

		try {

			if (apiResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {

				this.mActivityResponseListener.onSuccess(mApiRequestCode,
						apiResponse);

			} else {

				this.mActivityResponseListener.onError(mApiRequestCode,
						apiResponse.getStatusCode());
			}
		} catch (Exception e) {

			// Reached when onSuccess throws, so onError reports the 200 that had been treated as
			// success.
			this.mActivityResponseListener.onError(mApiRequestCode,
					apiResponse.getStatusCode());

			e.printStackTrace();

		}

	}

}
