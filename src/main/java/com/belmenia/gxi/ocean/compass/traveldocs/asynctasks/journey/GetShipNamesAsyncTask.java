/*
 * Fetches a localized reference document and searches its English labels for the entry whose name
 * matches shipPropertyId, ignoring case, then passes that label's text to the listener. The lookup
 * walks references, then one fixed reference key, then localizations, en and labels. A missing
 * level anywhere along that path still ends in onSuccess, with a null result. Every outcome
 * replaces the status code with propertyStaysIndex before the listener is called.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.journey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShipNamesAsyncTask extends NetworkAsyncTask {

    /**
     * Stays null unless a matching label with non-empty text is found, and is sent as the response
     * object even when null.
     */
    private String shipPropertyName;
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String requestUrl;
    private int apiRequestCode;
    private ActivityResponseListener mActivityResponseListener;
    /**
     * Label name to look for; a null value never matches, because equalsIgnoreCase returns false
     * for null.
     */
    private String shipPropertyId;
    private int propertyStaysIndex;

    public GetShipNamesAsyncTask(Context mContext,
                                 ActivityResponseListener mActivityResponseListener,
                                 String url, int apiRequestCode, String property, int propertyStaysIndex) {
        super(mContext, true);
        this.mContext = mContext;
        this.requestUrl = url;
        this.apiRequestCode = apiRequestCode;
        this.mActivityResponseListener = mActivityResponseListener;
        this.shipPropertyId = property;
        this.propertyStaysIndex = propertyStaysIndex;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... strings) {
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpGetRequest(requestUrl, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        super.onPostExecute(response);
        // The try wraps the whole method, so a cast failure or a key holding a non-object value
        // (getJSONObject throws) also ends in onError.
        try {
            if (response.getStatusCode() == 200) {

                String apiResponse = (String) response.getResponseObj();
                JSONObject jsonObject = new JSONObject(apiResponse);
                boolean containsValue = jsonObject.has("references");
                if (containsValue) {
                    JSONObject refObj =
                            jsonObject.getJSONObject("references");
                    // The reference is looked up under one fixed key; any other references in the
                    // body are ignored.
                    if (refObj != null && refObj
                            .has("0A9C526972E942B380EA51440247C1D6")) {
                        JSONObject childObj = refObj
                                .getJSONObject("0A9C526972E942B380EA51440247C1D6");
                        if (childObj != null && childObj.has("localizations")) {
                            JSONObject localizObj = childObj.getJSONObject("localizations");
                            if (localizObj != null && localizObj.has("en")) {

                                JSONObject enObj = localizObj.getJSONObject("en");

                                if (enObj != null && enObj.has("labels")) {

                                    JSONArray jsonArray = enObj.getJSONArray("labels");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        // The loop stops at the first label whose name matches and
                                        // has non-empty text. A matching label with no value or
                                        // empty text does not stop the search; later labels are
                                        // still checked.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jObj = jsonArray.getJSONObject(i);
                                            if (jObj != null && jObj.has("name")) {
                                                String name = jObj.getString("name");
                                                // TextUtils.isEmpty rejects both null and "". The
                                                // match ignores case, so an id of "abc" selects a
                                                // label named "ABC".
                                                if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase(shipPropertyId)) {
                                                    if (jObj.has("value")) {
                                                        JSONObject valueObj =
                                                                jObj.getJSONObject("value");
                                                        if (valueObj != null && valueObj.has("text")) {
                                                            String value = valueObj.getString("text");
                                                            if (!TextUtils.isEmpty(value)) {
                                                                shipPropertyName = value;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                }
                // Reported as success even when no label matched, so the listener must handle a
                // null response object.
                response.setStatusCode(propertyStaysIndex);
                response.setResponseObj(shipPropertyName);
                mActivityResponseListener.onSuccess(apiRequestCode, response);
            } else {
                response.setStatusCode(propertyStaysIndex);
                mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
            }
        } catch (Exception e) {
            // The status code is replaced here as well, so failures also carry propertyStaysIndex
            // instead of the HTTP code.
            response.setStatusCode(propertyStaysIndex);
            mActivityResponseListener.onError(apiRequestCode, response.getStatusCode());
            e.printStackTrace();
        }
    }
}
