package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.pin;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.BuildConfig;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONObject;

/**
 * Sends the stored JSON body as a POST and reports, always through onSuccess, whether the
 * response's "medallionPIN" flag is true.
 */
public class PinStatusAsyncTask extends NetworkAsyncTask {

	private ActivityResponseListener activityResponseListener;
	private int mRequestType;
	private String apiURL;
	private String responseBody;

	/**
	 * Constructor for Asynctask to send requests and receive response
	 * 
	 * @param activityResponseListener
	 *            Response Listener to notify the activity with the result of
	 *            the API call
	 * @param requestType
	 *            Type of the request segregating each API call
	 * @param apiURL
	 *            URL the POST request is sent to
	 * @param responseBody
	 *            JSON payload for the POST request
	 */
	public PinStatusAsyncTask(Context context,
			ActivityResponseListener activityResponseListener, int requestType,
			String apiURL, String responseBody) {
		super(context);
		this.mRequestType = requestType;
		this.activityResponseListener = activityResponseListener;
		this.apiURL = apiURL;
		this.responseBody = responseBody;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public ApiResponse doInBackground(String... params) {

		ApiResponse apiResponse = null;

		// The varargs passed to execute() are ignored; the URL and body come from the constructor.
		apiResponse = OceanApplication
				.getInstance()
				.getNetworkManager()
				.makeHttpPostRequest(apiURL, responseBody, mRequestType);

		return apiResponse;

	}

	@Override
	public void onPostExecute(ApiResponse apiResponse) {

		super.onPostExecute(apiResponse);

		this.processAPIResponse(apiResponse);

	}

	/**
	 * Populates the response based on the API call success or failure
	 * 
	 * @param apiResponse
	 *            Response received for the API call made
	 */
	private void processAPIResponse(ApiResponse apiResponse) {

		// The cast assumes the network layer left the raw body as a String; it is replaced with a
		// Boolean below.
		String responseString = (String) apiResponse.getResponseObj();

		if (BuildConfig.DEBUG) {

			Log.v("RESPONSE", "responseString:" + responseString.trim());

		}

		// The request type is stamped before parsing so the listener can tell which call this
		// response belongs to.
		apiResponse.setRequestType(mRequestType);

		// The response object becomes true only when "medallionPIN" is present
		// and true; otherwise, or on a parse failure, it is false.

		try {
			// A body that is not valid JSON, or a failing getBoolean, falls into the catch and
			// yields false rather than an error.
			JSONObject jsonObject = new JSONObject(responseString);

			if (jsonObject.has("medallionPIN")) {
				if (jsonObject.getBoolean("medallionPIN")) {
					apiResponse.setResponseObj(true);
				} else {
					apiResponse.setResponseObj(false);
				}
			} else {
				apiResponse.setResponseObj(false);
			}
		} catch (Exception exception) {
			apiResponse.setResponseObj(false);
		}
		// Every outcome, including a parse failure, reaches the listener as onSuccess; this class
		// never calls onError.
		this.returnAPIResponse(apiResponse);

	}

	/**
	 * Closes the progress dialog and hands the response to the listener.
	 */
	private void returnAPIResponse(ApiResponse apiResponse) {

		// The dialog is closed before the listener runs.
		closeProgressDialog();

		((ActivityResponseListener) activityResponseListener).onSuccess(
				mRequestType, apiResponse);
	}
}
