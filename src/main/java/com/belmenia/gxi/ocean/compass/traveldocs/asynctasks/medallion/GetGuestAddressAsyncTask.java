/*
 * Sends a POST for the guest's shipping addresses and parses the JSON array reply into
 * GuestShippingAddress objects. Each object's phone value is split into an ISD code and a number.
 * Addresses that have a pickup port are dropped. The remaining list replaces the response object
 * before onSuccess is called.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGuestAddressAsyncTask extends NetworkAsyncTask {
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    private String mGetAddressUrl;
    private String mRequestBody;

    public GetGuestAddressAsyncTask(Context context, ActivityResponseListener activityResponseListener, String addressUrl, String requestBody, int apiRequestCode) {
        super(context);
        mActivityResponseListener = activityResponseListener;
        mGetAddressUrl = addressUrl;
        mRequestBody = requestBody;
        mApiRequestCode = apiRequestCode;
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpPostRequest(mGetAddressUrl, mRequestBody, mApiRequestCode);
    }

    @Override
    public void onPostExecute(final ApiResponse result) {
        super.onPostExecute(result);
        // Unlike GetBasketAsyncTask, this calls super before processing the response.
        processAPIResponse(result);
    }

    public void processAPIResponse(final ApiResponse result) {
        String str = (String) result.getResponseObj();
        ArrayList<GuestShippingAddress> addressList = new ArrayList<>();
        // Only status 200 is parsed; any other status goes straight to onError with that status.
        if (result.getStatusCode() == 200) {//success
            try {
                JSONArray responseArray = new JSONArray(str);
                // An empty array skips the loop, but an empty list is still delivered through
                // onSuccess.
                if (responseArray.length() > 0) {
                    for (int i = 0; i < responseArray.length(); i++) {
                        GuestShippingAddress guestAddress = new GuestShippingAddress();
                        JSONObject guestAddressObject = responseArray.getJSONObject(i);
                        //parse phone number and country isd code here for shipping address
                        if (guestAddressObject.has("phoneNumber")) {
                            parsePhoneNumberAndISD(guestAddress, guestAddressObject.getString("phoneNumber"));
                        }
                        if (guestAddressObject.has("street")) {
                            guestAddress.setStreet(guestAddressObject.getString("street"));
                        }
                        if (guestAddressObject.has("familyName")) {
                            guestAddress.setFamilyName(guestAddressObject.getString("familyName"));
                        }
                        if (guestAddressObject.has("givenName")) {
                            guestAddress.setGivenName(guestAddressObject.getString("givenName"));
                        }
                        if (guestAddressObject.has("country")) {
                            guestAddress.setCountry(guestAddressObject.getString("country"));
                        }
                        if (guestAddressObject.has("city")) {
                            guestAddress.setCity(guestAddressObject.getString("city"));
                        }
                        if (guestAddressObject.has("zipCode")) {
                            guestAddress.setZipCode(guestAddressObject.getString("zipCode"));
                        }
                        if (guestAddressObject.has("extendedStreet")) {
                            guestAddress.setExtendedStreetAddress(guestAddressObject.getString("extendedStreet"));
                        }
                        if (guestAddressObject.has("defaultFlag")) {
                            // An explicit JSON null becomes false. A missing key leaves the
                            // object's default untouched.
                            if (guestAddressObject.isNull("defaultFlag")) {
                                guestAddress.setDefaultFlag(false);
                            } else {
                                guestAddress.setDefaultFlag(guestAddressObject.getBoolean("defaultFlag"));
                            }
                        }
                        if (guestAddressObject.has("state")) {
                            guestAddress.setState(guestAddressObject.getString("state"));
                        }

                        if (guestAddressObject.has("shippingAddressId")) {
                            guestAddress.setShippingAddressId(guestAddressObject.getString("shippingAddressId"));
                        }

                        // The isNull check is needed because Android's JSONObject.getString
                        // returns the text "null" for a JSON null. That text would count as a
                        // pickup port and drop the address.
                        if (guestAddressObject.has("pickupPort") && !guestAddressObject.isNull("pickupPort")) {
                            guestAddress.setPickupPort(guestAddressObject.getString("pickupPort"));
                        }

                        // Only addresses with an empty or unset pickup port are kept. For example,
                        // an address carrying a pickupPort value is parsed but never added.
                        if (TextUtils.isEmpty(guestAddress.getPickupPort()))
                            addressList.add(guestAddress);
                    }
                }
                // The raw string in responseObj is replaced by the parsed list, so the listener
                // receives an ArrayList of GuestShippingAddress.
                result.setResponseObj(addressList);
                mActivityResponseListener.onSuccess(mApiRequestCode, result);
            } catch (Exception e) {
                e.printStackTrace();
                // A body that is not a JSON array, or a non-boolean defaultFlag, ends here as
                // onError with status 200.
                mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
            }
        } else {
            mActivityResponseListener.onError(mApiRequestCode, result.getStatusCode());
        }
    }

    private void parsePhoneNumberAndISD(GuestShippingAddress guestAddress, String phoneNumber) {
        // Without a hyphen, neither the ISD code nor the phone number is set. For example,
        // "5550100" leaves both fields at their defaults.
        if (phoneNumber != null && phoneNumber.length() > 0 && phoneNumber.contains("-")) {
            String countryCode = phoneNumber.substring(0, phoneNumber.indexOf("-"));
            if (countryCode.length() > 0) {
                guestAddress.setCountryISDcode(countryCode);
            }
            // Only the first hyphen splits the value, so "1-555-0100" gives ISD "1" and number
            // "555-0100". A value like "-123" sets only the number.
            String number = phoneNumber.substring(phoneNumber.indexOf("-") + 1);
            if (number.length() > 0) {
                guestAddress.setPhoneNumber(number);
            }
        }
    }
}
