/*
 * Fetches the list of countries that can be shipped to with an HTTP GET and turns the ISO
 * two-letter codes in the response into Countries objects taken from the application's country
 * list. A 200 body must hold a non-empty shippableCountries array, and at least one code must
 * match a known country; the matches are then stored on the shared medallion dashboard and
 * onSuccess is called. Every other outcome, including a missing key, an empty array, no matches or
 * a JSON error, ends in onError with the HTTP status code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>GetShippableCountriesAsyncTask</h1>
 * This class is responsible of making server call with network layer FW
 * to get the shippable countries.
 *
 */
public class GetShippableCountriesAsyncTask extends NetworkAsyncTask
{
	private ActivityResponseListener mActivityResponseListener;
	private String mGetAddressUrl;
	private int mApiRequestCode;

	public GetShippableCountriesAsyncTask(Context context, ActivityResponseListener activityResponseListener, String getAddressUrl, int apiRequestCode)
	{
		super(context);
		mActivityResponseListener = activityResponseListener;
		mGetAddressUrl = getAddressUrl;
		mApiRequestCode = apiRequestCode;
	}

	@Override
	public ApiResponse doInBackground(String... strings)
	{
		return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mGetAddressUrl, mApiRequestCode);
	}

	@Override
	public void onPostExecute(ApiResponse apiResponse)
	{
		// The listener is notified before the base class's onPostExecute runs.
		processAPIResponse(apiResponse);
		super.onPostExecute(apiResponse);
	}

	/**
	 * @param apiResponse to be parsed and sets up the object.
	 */
	public void processAPIResponse(ApiResponse apiResponse)
	{
		String responseString = (String) apiResponse.getResponseObj();
		if (apiResponse.getStatusCode() == 200)
		{
			ArrayList<Countries> countriesList = new ArrayList<>();
			// MEDALLION_SHIPPABLE_COUNTRIES_REQUEST_CODE is set only on a 200 response; error
			// responses keep whatever type they already had.
			apiResponse.setRequestType(NetworkController.MEDALLION_SHIPPABLE_COUNTRIES_REQUEST_CODE);
			try
			{
				JSONObject shippableCountriesJson = new JSONObject(responseString);
				if (shippableCountriesJson.has("shippableCountries"))
				{
					JSONArray shippableCountries = shippableCountriesJson.getJSONArray("shippableCountries");
					if (shippableCountries.length() > 0)
					{
						for (int index = 0; index < shippableCountries.length(); index++)
						{
							// Blank entries are skipped without a lookup, and codes with no
							// matching country are dropped silently, so for ["US", "", "ZZ"] only
							// the US entry survives when the country list holds US but not ZZ.
							if (!shippableCountries.getString(index).isEmpty())
							{
								Countries countries = getShippableCountry(shippableCountries.getString(index));
								if (countries != null)
								{
									countriesList.add(countries);
								}
							}
						}
						// A 200 response whose codes all fail to match is still treated as an
						// error here.
						if (countriesList.size() > 0)
						{
							NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setShippableCountries(countriesList);
							mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
						}
						else
						{
							mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
						}
					}
					else
					{
						mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
					}
				}
				else
				{
					mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
			}
		}
		else
		{
			mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
		}
	}

	/**
	 * @param countryCode  should be passed to get the shipping country code.
	 * @return the matching country, or null if none matches.
	 */
	private Countries getShippableCountry(String countryCode)
	{
		// Linear scan of the application-wide country list, matching the ISO2 code
		// case-insensitively, so "us" matches an entry stored as "US"; the first match is
		// returned, and that same Countries instance goes into the result list.
		for (int index = 0; index < OceanApplication.getInstance().getCountries().size(); index++)
		{
			if (OceanApplication.getInstance().getCountries().get(index).getIso2().equalsIgnoreCase(countryCode))
			{
				return OceanApplication.getInstance().getCountries().get(index);
			}
		}
		return null;
	}
}
