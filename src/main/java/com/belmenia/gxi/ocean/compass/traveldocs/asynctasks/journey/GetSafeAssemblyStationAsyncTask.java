/*
 * Fetches a cabin attribute record with a GET request and gives the listener one comma-joined
 * string holding the safety station and the cabin description. doInBackground sends the request
 * through the application's network manager, and onPostExecute parses the body on its return.
 * Every branch of onPostExecute replaces the response's status code with propertyStaysIndex before
 * calling onSuccess or onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.journey;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GetSafeAssemblyStationAsyncTask extends NetworkAsyncTask {

    private String LOG_TAG = GetSafeAssemblyStationAsyncTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak") private Context mContext;
    private String loginUrl;
    private int apiRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    /**
     * JSON keys read from the response body: the attribute list, then two fields of its first
     * element.
     */
    private final String CABIN_ATTRIBUTE_LST_STR = "cabin-attributes-lst";
    private final String SAFETY_STATION = "safety-station";
    private final String CABIN_DESC_STR = "cabin-description";
    private final String REG_EX = ",";
    /**
     * Written over the response's status code in every outcome, so the listener receives this
     * value rather than the HTTP status.
     */
    private int propertyStaysIndex;

    public GetSafeAssemblyStationAsyncTask(Context mContext,
                                           ActivityResponseListener mActivityResponseListener,
                                           String loginUrl, int apiRequestCode, int propertyStaysIndex) {
        super(mContext, true);
        this.mContext = mContext;
        this.loginUrl = loginUrl;
        this.apiRequestCode = apiRequestCode;
        this.mActivityResponseListener = mActivityResponseListener;
        this.propertyStaysIndex = propertyStaysIndex;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpGetRequest(loginUrl, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        super.onPostExecute(response);
        // Only exactly 200 counts as success; any other code, including other 2xx codes, goes to
        // onError.
        if (response.getStatusCode() == 200) {
            try {
                String apiResponse = (String) response.getResponseObj();
                JSONObject jsonObject = new JSONObject(apiResponse);
                boolean containsValue = jsonObject.has(CABIN_ATTRIBUTE_LST_STR);
                JSONArray jsonArray;
                // Both parts default to empty, so missing data still yields a string: a record
                // with only safety station "B" gives "B,", and a body without the list gives ",".
                String safetyStation = "";
                String cabinDesc = "";
                if (containsValue) {
                    jsonArray = jsonObject.getJSONArray(CABIN_ATTRIBUTE_LST_STR);
                    if (jsonArray.length() > 0) {
                        // Only the first element of the list is read; any further entries are
                        // ignored.
                        JSONObject childObj = jsonArray.getJSONObject(0);
                        if (childObj.has(SAFETY_STATION)) {
                            safetyStation = childObj.getString(SAFETY_STATION);
                        }
                        if (childObj.has(CABIN_DESC_STR)) {
                            cabinDesc = childObj.getString(CABIN_DESC_STR);
                        }
                    }
                }
                // The order is fixed as station, then description; for example "A3" and "Ocean
                // view" give "A3,Ocean view".
                response.setResponseObj(safetyStation + REG_EX + cabinDesc);
                response.setStatusCode(propertyStaysIndex);
                mActivityResponseListener.onSuccess(apiRequestCode, response);
            } catch (Exception e) {
                e.printStackTrace();
                response.setStatusCode(propertyStaysIndex);
                mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
            }
        } else {
            response.setStatusCode(propertyStaysIndex);
            mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
    }
}
