/*
 * Looks up an account's status with a GET carrying a fixed realm query parameter and stores what
 * it finds in the JoinOceanController singleton. On a 200 it reads the first entry of the
 * inetUserStatus array. "ACTIVE" or "INACTIVE", in any letter case, is stored as the email status.
 * If a sunAMAuthInvalidAttemptsData array is present, its first entry is parsed as XML, and the
 * text of its InvalidCount element is stored as the invalid-attempts count. The listener then gets
 * onSuccess. A 404 stores "NOT_FOUND" and calls onError, and any other status or exception calls
 * onError too. Callers therefore read the results from JoinOceanController.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.joinocean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetEmailStatusAsyncTask extends NetworkAsyncTask {

    /**
     * Response key whose first array entry holds the account status string.
     */
    private static final String INET_USER_STATUS = "inetUserStatus";

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String asyncUrl;
    private int apiRequestCode;
    private NetworkController mNetworkController;
    private String mEmail;

    public GetEmailStatusAsyncTask(Context context, ActivityResponseListener apiResponseListener, String asyncUrl, int apiRequestCode, String email) {
        super(context);
        mContext = context;
        mApiResponseListener = apiResponseListener;
        this.asyncUrl = asyncUrl;
        this.apiRequestCode = apiRequestCode;
        mNetworkController = NetworkController.getInstance();
        mEmail = email;
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        HashMap<String, String> queryParams = new HashMap<>();
        // Every lookup sends realm=OCEAN_GUESTS. mEmail is not added to the query here, so
        // anything identifying the account must already be in asyncUrl.
        queryParams.put("realm", "OCEAN_GUESTS");
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(asyncUrl, apiRequestCode, queryParams);
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        try {
            if (response.getStatusCode() == 200) {

                String jsonObjectString = (String) response.getResponseObj();
                // Non-JSON text throws here and is caught below, so the listener gets onError
                // instead of onSuccess.
                JSONObject resultObject = new JSONObject(jsonObjectString);

                if (jsonObjectString != null) {
                    // getJSONArray throws if inetUserStatus is absent, so a 200 without that key
                    // ends in onError and stores nothing.
                    JSONArray inetUserStatus = resultObject.getJSONArray(INET_USER_STATUS);
                    if (inetUserStatus != null && inetUserStatus.length() > 0) {
                        // Only the first entry is used. For example, "inactive" upper-cases to
                        // "INACTIVE" and is stored. A value such as "LOCKED" matches neither
                        // branch and leaves whatever status was stored before.
                        String status = inetUserStatus.getString(0);
                        if (status.toUpperCase(Locale.ROOT).equals("INACTIVE")) {
                            JoinOceanController
                                    .getInstance()
                                    .setEmailStatus("INACTIVE");
                        } else if (status.toUpperCase(Locale.ROOT).equals("ACTIVE")) {
                            JoinOceanController
                                    .getInstance()
                                    .setEmailStatus("ACTIVE");
                        }

                    }
                    // The invalid-attempts data is optional: without this key only the status is
                    // updated.
                    if (resultObject.has("sunAMAuthInvalidAttemptsData")) {
                        JSONArray sunAMAuthInvalidAttemptsData = resultObject.getJSONArray("sunAMAuthInvalidAttemptsData");
                        if (sunAMAuthInvalidAttemptsData != null && sunAMAuthInvalidAttemptsData.length() > 0) {
                            String invalidAttemptsData = sunAMAuthInvalidAttemptsData.getString(0);
                            if (!TextUtils.isEmpty(invalidAttemptsData)) {
                                try {
                                    XmlPullParser mParser = XmlPullParserFactory.newInstance().newPullParser();
                                    // With namespace processing off, getName returns the raw tag
                                    // text, so a prefixed tag such as "ns:InvalidCount" would not
                                    // match in parseXML.
                                    mParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                                    mParser.setInput(new StringReader(invalidAttemptsData));
                                    // XML errors are caught here and not rethrown, so a malformed
                                    // entry leaves the stored count unchanged and onSuccess is
                                    // still called.
                                    String count = parseXML(mParser);
                                    JoinOceanController
                                            .getInstance()
                                            .setInvalidAttemptsCount(count);
                                } catch (XmlPullParserException | IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
                // Reached only when nothing above threw, after both controller fields have been
                // updated.
                mApiResponseListener.onSuccess(apiRequestCode, response);
            } else if (response.getStatusCode() == 404) {
                // A 404 still counts as an error for the listener, but it first stores "NOT_FOUND"
                // so the caller can tell a missing account from other failures.
                JoinOceanController
                        .getInstance()
                        .setEmailStatus("NOT_FOUND");
                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            } else {
                mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
            }
        } catch (Exception e) {
            // Any exception leaves whatever controller fields were already set in place and
            // reports the response's status code.
            e.printStackTrace();
            mApiResponseListener.onError(apiRequestCode, response.getStatusCode());
        }
        super.onPostExecute(response);
    }

    /**
     * Returns the text of the first InvalidCount element, or an empty string if there is none.
     */
    private String parseXML(XmlPullParser mParser) throws XmlPullParserException, IOException {
        // Walks the events in document order, so the first InvalidCount element found at any depth
        // wins.
        int eventType = mParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = mParser.getName();

                    if (name.equals("InvalidCount")) {
                        // nextText returns the element's text. For
                        // "<a><InvalidCount>3</InvalidCount></a>" the loop skips the "a" start tag
                        // and returns "3".
                        return mParser.nextText();
                    }
                    break;
            }

            eventType = mParser.next();
        }
        // With no InvalidCount element an empty string is returned, and the caller stores that as
        // the count.
        return "";
    }
}
