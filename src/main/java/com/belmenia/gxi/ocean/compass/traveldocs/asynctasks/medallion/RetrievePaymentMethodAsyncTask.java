/*
 * GETs the guest's payment wallet, turns the nested JSON into PaymentList objects, and stores
 * them, together with a folio id when one is present, on the shared medallion dashboard before
 * calling the listener. Control runs doInBackground → onPostExecute → processAPIResponse. Cards
 * are read from data.paymentMethods.data.paymentMethods[], and the folio id from
 * data.folioReferences[0].data.folioID. Every level is guarded by has(), so a 200 response with an
 * unexpected shape gives an empty list and still reports success, while malformed JSON or a
 * wrongly typed value reports an error.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.medallion;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PaymentList;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetrievePaymentMethodAsyncTask extends NetworkAsyncTask
{
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    /**
     * Captured at construction; it receives the payment list, and the folio id when one is found.
     */
    private MedallionDashBoard mMedallionDashBoard;
    private String paymentWalletUrl;

    @SuppressLint("StaticFieldLeak")
    public RetrievePaymentMethodAsyncTask(Context context, ActivityResponseListener activityResponseListener,
                                          String paymentWallet, int apiRequestCode)
    {
        super(context);
        this.paymentWalletUrl = paymentWallet;
        this.mApiRequestCode = apiRequestCode;
        this.mActivityResponseListener = activityResponseListener;
        mMedallionDashBoard = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard();
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params)
    {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(paymentWalletUrl, mApiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse)
    {
        super.onPostExecute(apiResponse);
        processAPIResponse(apiResponse);
    }

    private void processAPIResponse(ApiResponse apiResponse)
    {
        // The cast happens before the status check; on a non-200 status the value is never used.
        String responseObject= (String) apiResponse.getResponseObj();

        if (apiResponse.getStatusCode() == 200)
        {
            try
            {
                apiResponse.setRequestType(mApiRequestCode);
                List<PaymentList> paymentListArray = new ArrayList<>();
                PaymentList paymentList;
                JSONObject innerObj;
                JSONArray innerArray;
                JSONObject cardDetails;
                JSONObject data;
                // Malformed JSON throws a JSONException here, which the catch below reports as
                // onError with status 200.
                JSONObject jsonObject = new JSONObject(responseObject);
                if (jsonObject.has("data")){
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("paymentMethods")){
                        // jsonObject serves as a cursor that moves down each level and finally
                        // onto each array element, so its earlier values are no longer available.
                        jsonObject = dataObject.getJSONObject("paymentMethods");
                        if(jsonObject.has("data")){
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject.has("paymentMethods")){
                                innerArray = jsonObject.getJSONArray("paymentMethods");
                                // Each entry gets a fresh PaymentList, and only the keys present
                                // in the JSON are set on it; all values are read as strings.
                                for (int i = 0; i < innerArray.length(); i++) {
                                    jsonObject = innerArray.getJSONObject(i);
                                    paymentList = new PaymentList();
                                    if(jsonObject.has("paymentMethodType")){
                                        paymentList.setPaymentMethodType(jsonObject.getString("paymentMethodType"));
                                    }

                                    if(jsonObject.has("pmid")){
                                        paymentList.setPaymentMethodId(jsonObject.getString("pmid"));
                                    }
                                    // Only entries that have creditOrDebitCardDetails are added to
                                    // the list. For example, a card entry followed by a method
                                    // without card details yields a list of one.
                                    if(jsonObject.has("creditOrDebitCardDetails")){
                                        cardDetails = jsonObject.getJSONObject("creditOrDebitCardDetails");
                                        if(cardDetails.has("expiryMonth")){
                                            paymentList.setExpiryMonth(cardDetails.getString("expiryMonth"));
                                        }
                                        if(cardDetails.has("expiryYear")){
                                            paymentList.setExpiryYear(cardDetails.getString("expiryYear"));
                                        }
                                        if(cardDetails.has("cardholderName")){
                                            paymentList.setCardholderName(cardDetails.getString("cardholderName"));
                                        }
                                        if(cardDetails.has("panFinalDigits")){
                                            paymentList.setPanFinalDigits(cardDetails.getString("panFinalDigits"));
                                        }
                                        if(cardDetails.has("panInitialDigits")){
                                            paymentList.setPanInitialDigits(cardDetails.getString("panInitialDigits"));
                                        }
                                        if(cardDetails.has("cardType")){
                                            paymentList.setCardType(cardDetails.getString("cardType"));
                                        }
                                        if(cardDetails.has("cardIssuer")){
                                            paymentList.setCardIssuer(cardDetails.getString("cardIssuer"));
                                        }
                                        // The billing address is optional; its lineOne and lineTwo
                                        // map to address1 and address2, and stateOrProvince maps
                                        // to state.
                                        if(cardDetails.has("billingAddress")){
                                            innerObj = cardDetails.getJSONObject("billingAddress");
                                            if(innerObj.has("lineOne")){
                                                paymentList.setAddress1(innerObj.getString("lineOne"));
                                            }
                                            if(innerObj.has("lineTwo")){
                                                paymentList.setAddress2(innerObj.getString("lineTwo"));
                                            }
                                            if(innerObj.has("stateOrProvince")){
                                                paymentList.setState(innerObj.getString("stateOrProvince"));
                                            }
                                            if(innerObj.has("country")){
                                                paymentList.setCountry(innerObj.getString("country"));
                                            }
                                            if(innerObj.has("city")){
                                                paymentList.setCity(innerObj.getString("city"));
                                            }
                                            if(innerObj.has("postalCode")){
                                                paymentList.setPostalCode(innerObj.getString("postalCode"));
                                            }
                                        }
                                        paymentListArray.add(paymentList);
                                    }
                                }
                            }
                        }
                        // The folio lookup sits inside the paymentMethods check on dataObject, so
                        // no folio id is read when data has no paymentMethods. Only the first
                        // folio reference is used, and without one the dashboard's folio id is
                        // left unchanged.
                        if (dataObject.has("folioReferences")){
                            innerArray = dataObject.getJSONArray("folioReferences");
                            if(innerArray != null && innerArray.length() > 0){
                                innerObj = innerArray.getJSONObject(0);
                                if(innerObj != null && innerObj.has("data")){
                                    data = innerObj.getJSONObject("data");
                                    if(data != null && data.has("folioID")){
                                        mMedallionDashBoard.setFolioId(data.getString("folioID"));
                                    }
                                }
                            }
                        }
                    }
                }
                // The raw string is replaced with the list, so the listener receives a List of
                // PaymentList, and the dashboard holds that same list instance.
                apiResponse.setResponseObj(paymentListArray);
                mMedallionDashBoard.setMedallionPaymentList(paymentListArray);
                mActivityResponseListener.onSuccess(mApiRequestCode, apiResponse);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
            }
        }
        else
        {
            mActivityResponseListener.onError(mApiRequestCode, apiResponse.getStatusCode());
        }
    }
}
