/*
 * Posts a prebuilt request body to the medallion order endpoint and parses the returned JSON array
 * of orders, with their shipments and delivery addresses, into a new MedallionDashBoard. That
 * board is stored on the dashboard's guest journey. On success the listener receives the companion
 * list given at construction as the response object, not the orders. Every failure goes through
 * apiFailedCase, which installs a "no orders" board only when none exists yet, closes the dialog
 * and calls onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Shipments;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Async Task that posts a medallion order request and stores the returned orders
 */
public class PostMedallionOrderAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private ActivityResponseListener activityResponseListener;
    private String apiURL;
    private String mRequestBody;
    private int mRequestType;
    /**
     * Not read or changed by this task; it is handed back to the listener as the success payload.
     */
    private ArrayList<Companion> updatedCompanionList;

    /**
     * Parameterized Constructor.
     *
     * @param context
     * @param activityResponseListener
     */

    public PostMedallionOrderAsyncTask(Context context,
                                       ActivityResponseListener
                                               activityResponseListener,
                                       int requestCode, String apiURL, String registeredRequestBody,
                                       ArrayList<Companion> companionsList) {
        super(context);
        mRequestType = requestCode;
        this.activityResponseListener = activityResponseListener;
        this.apiURL = apiURL;
        mRequestBody = registeredRequestBody;
        updatedCompanionList = companionsList;
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * making web service call
     */
    @Override
    public ApiResponse doInBackground(String... params) {
        // A POST of the caller's body, tagged with the request code.
        return OceanApplication.getInstance().getNetworkManager()
                .makeHttpPostRequest(apiURL, mRequestBody, mRequestType);
    }

    /**
     * processing the responce from the webservice call
     */
    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The response is handled before the superclass post-execute, so listener callbacks come
        // first.
        processAPIResponse(apiResponse);
        super.onPostExecute(apiResponse);
    }

    /**
     * process the response send by the  service class and stores the medallion orders on the dashboard
     *
     * @param response - api response
     */
    private void processAPIResponse(ApiResponse response) {
        String jsonString = (String) response.getResponseObj();
        // Stamped on the response that onSuccess receives.
        response.setRequestType(mRequestType);
        // A new board is built on each run; on success it replaces whatever board the guest
        // journey held.
        MedallionDashBoard mMedallionDashBoard = new MedallionDashBoard();
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            if (response.getStatusCode() == 200) {
                // The body must be a top-level JSON array; anything else throws and goes to
                // apiFailedCase.
                jsonArray = new JSONArray(jsonString);
                // An empty array counts as a success with orderAvailable set to false, and the
                // listener still gets onSuccess.
                if (jsonArray.length() > 0) {
                    ArrayList<Orders> mOrderArrayList = new ArrayList<>();
                    mMedallionDashBoard.setOrderAvailable(true);
                    // Every order field is optional; a missing key leaves that Orders field at its
                    // default.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        Orders mOrders = new Orders();
                        if (jsonObject.has("status"))
                            mOrders.setOrderStatus(jsonObject.getString("status"));
                        if (jsonObject.has("orderNumber"))
                            mOrders.setOrderNumber(jsonObject.getString("orderNumber"));
                        if (jsonObject.has("orderDateTime"))
                            mOrders.setOrderTime(jsonObject.getString("orderDateTime"));
                        // Shipments are set only when the key is present, so an order without
                        // "shipmentsList" has none assigned.
                        if (jsonObject.has("shipmentsList")) {
                            JSONArray shipmentsArray = jsonObject.getJSONArray("shipmentsList");
                            ArrayList<Shipments> shipmentsArrayList = new ArrayList<>();
                            for (int j = 0; j < shipmentsArray.length(); j++) {
                                Shipments mShipments = new Shipments();
                                JSONObject shipmentObject = shipmentsArray.getJSONObject(j);
                                if (shipmentObject.has("shipmentID"))
                                    mShipments.setShipmentID(shipmentObject.getString("shipmentID"));
                                if (shipmentObject.has("shipmentStatus"))
                                    mShipments.setShipmentStatus(shipmentObject.getString("shipmentStatus"));
                                // The delivery address is nested in two optional parts: a name
                                // object with given and family names, and an address object with
                                // the postal fields.
                                if (shipmentObject.has("requestedDeliveryAddress")) {
                                    JSONObject deliveryAddressObject = shipmentObject.getJSONObject("requestedDeliveryAddress");
                                    if (deliveryAddressObject.has("name")) {
                                        JSONObject nameObject = deliveryAddressObject.getJSONObject("name");
                                        if (nameObject.has("given-name"))
                                            mShipments.setGivenName(nameObject.getString("given-name"));
                                        if (nameObject.has("family-name"))
                                            mShipments.setFamilyName(nameObject.getString("family-name"));
                                    }
                                    if (deliveryAddressObject.has("address")) {
                                        JSONObject addressObject = deliveryAddressObject.getJSONObject("address");
                                        if (addressObject.has("country-name"))
                                            mShipments.setCountryName(addressObject.getString("country-name"));
                                        if (addressObject.has("locality"))
                                            mShipments.setLocality(addressObject.getString("locality"));
                                        if (addressObject.has("street-address"))
                                            mShipments.setStreetAddress(addressObject.getString("street-address"));
                                        if (addressObject.has("extended-address"))
                                            mShipments.setExtendedAddress(addressObject.getString("extended-address"));
                                        if (addressObject.has("region"))
                                            mShipments.setRegion(addressObject.getString("region"));
                                        if (addressObject.has("postal-code"))
                                            mShipments.setPostalCode(addressObject.getString("postal-code"));
                                    }
                                }
                                if (shipmentObject.has("requestedDeliveryDate"))
                                    mShipments.setShippingDate(shipmentObject.getString("requestedDeliveryDate"));
                                // Each shipment entry is added even when none of its keys are
                                // recognised.
                                shipmentsArrayList.add(mShipments);
                            }
                            mOrders.setShipments(shipmentsArrayList);
                        }
                        mOrderArrayList.add(mOrders);
                    }
                    mMedallionDashBoard.setMedallionOrders(mOrderArrayList);
                } else
                    mMedallionDashBoard.setOrderAvailable(false);
                // The board is stored before onSuccess, so the listener can read it from the guest
                // journey.
                NetworkController.getInstance().getDashboard().
                        getGuestJourney().setMedallionDashBoard(mMedallionDashBoard);
                // The success payload is the companion list passed in, not the parsed orders.
                response.setResponseObj(updatedCompanionList);
                activityResponseListener.onSuccess(mRequestType, response);
            } else {
                apiFailedCase(response);
            }
        } catch (Exception e) {
            // An exception partway through parsing drops the partly built board, and whatever
            // board was stored before stays in place.
            apiFailedCase(response);
        }

    }

    /**
     * An existing board, for example one from an earlier successful run, is kept; a "no orders"
     * board is created only when none is stored, so readers of the guest journey find a non-null
     * board.
     */
    private void apiFailedCase(ApiResponse response) {
        if (NetworkController.getInstance().getDashboard()
                .getGuestJourney().getMedallionDashBoard() == null) {
            MedallionDashBoard mMedallionDashBoard = new MedallionDashBoard();
            mMedallionDashBoard.setOrderAvailable(false);
            NetworkController.getInstance().getDashboard().getGuestJourney().setMedallionDashBoard(mMedallionDashBoard);
        }
        // The dialog is closed before onError, so the listener runs with the progress UI already
        // dismissed.
        closeProgressDialog();
        activityResponseListener.onError(mRequestType,
                response.getStatusCode());
    }
}
