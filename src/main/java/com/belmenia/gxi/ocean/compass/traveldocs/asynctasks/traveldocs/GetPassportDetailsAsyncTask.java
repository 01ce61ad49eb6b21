/*
 * Loads a guest's stored travel documents with a GET request and turns each entry of
 * guestTravelDocument.data into a Passport, and the resulting list replaces the passport list on
 * the selected companion's TravelDocsDashboard. Dates are reformatted for display, and an attached
 * photo is written out through TravelDocsUtility with the returned path kept on the Passport. A
 * progress dialog passed in by the caller is shown before the request and closed, when
 * mShowProgress is set, before the listener hears the outcome. Status 200 that parses and status
 * 409 both report onSuccess with a fresh ApiResponse holding the list, 409 always with an empty
 * list; other statuses and parse failures report onError.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.Passport;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.TravelDocsUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPassportDetailsAsyncTask extends NetworkAsyncTask {

    /**
     * Needed when a photo is stored, since storeDocumentImage takes a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String mUrl;
    private ActivityResponseListener mActivityResponseListener;
    private int mRequestCode;
    private Companion mSelectedCompanion;
    /**
     * Shown in onPreExecute when not null and not already showing; it is closed only through
     * hideProgressDialog and setPassportList, and only when mShowProgress is true.
     */
    private Dialog mProgressDialog;
    private boolean mShowProgress;

    public GetPassportDetailsAsyncTask(Context context, String url, int requestCode, ActivityResponseListener activityResponseListener, Companion selectedCompanion,
                                       boolean mShowProgress, Dialog progressDialog) {
        super(context, false);
        this.mContext = context;
        this.mUrl = url;
        this.mRequestCode = requestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.mSelectedCompanion = selectedCompanion;
        this.mShowProgress = mShowProgress;
        this.mProgressDialog = progressDialog;

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        closeProgressDialog();
        // show is skipped when the dialog is already up, so a dialog shared with an earlier task
        // is not shown a second time.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The network call always passes GUEST_PASSPORT_DETAILS_REQUEST_CODE. mRequestCode is used
        // only for the listener callbacks.
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mUrl, NetworkController.GUEST_PASSPORT_DETAILS_REQUEST_CODE);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponses) {
        // The response is processed and the listener told before the superclass's post-execute
        // step runs, the reverse of the order in the other tasks here.
        processApiResponse(apiResponses);
        super.onPostExecute(apiResponses);
    }

    private void processApiResponse(ApiResponse apiResponses) {
        ArrayList<Passport> passportArrayList = new ArrayList<>();
        String requestResponse = (String) apiResponses.getResponseObj();
        // This new ApiResponse, not the network one, is what onSuccess receives; its response
        // object is the Passport list, and its request type is set only once the data array is
        // found.
        ApiResponse apiResponse = new ApiResponse();
        if (apiResponses.getStatusCode() == 200) {
            boolean parsed = false;
            try {
                // A getString, getBoolean or getJSONObject below that meets a value of the wrong
                // type throws a JSONException into the outer catch, so one malformed entry stops
                // every entry from being stored and the listener gets onError.
                JSONObject jsonResponseObject = new JSONObject(requestResponse);
                if (jsonResponseObject.has("guestTravelDocument")) {
                    JSONObject guestTravelDocumentJsonResponse = jsonResponseObject.getJSONObject("guestTravelDocument");
                    if (guestTravelDocumentJsonResponse.has("data")) {
                        JSONArray passportDetails = guestTravelDocumentJsonResponse.getJSONArray("data");
                        apiResponse.setRequestType(NetworkController.GUEST_PASSPORT_DETAILS_REQUEST_CODE);
                        if (passportDetails.length() > 0) {
                            for (int i = 0; i < passportDetails.length(); i++) {
                                JSONObject passportDataObject = passportDetails.getJSONObject(i);
                                Passport passport = new Passport();
                                if (passportDataObject.has("first_name")) {
                                    passport.setFirstName(passportDataObject.getString("first_name"));
                                }
                                if (passportDataObject.has("last_name")) {
                                    passport.setLastName(passportDataObject.getString("last_name"));
                                }
                                if (passportDataObject.has("middle_name")) {
                                    passport.setMiddleName(passportDataObject.getString("middle_name"));
                                }
                                // Converts yyyy-MM-dd to MMM dd, yyyy, e.g. 1985-03-07 becomes Mar
                                // 07, 1985 under an English locale; an unparsable date is stored
                                // as an empty string and the entry is still kept.
                                if (passportDataObject.has("birth_dt")) {
                                    try {
                                        SimpleDateFormat initial = NetworkController.getInstance().getSimpleDateFormat("yyyy-MM-dd");
                                        Date date = initial.parse(passportDataObject.getString("birth_dt"));
                                        SimpleDateFormat form = NetworkController.getInstance().getSimpleDateFormat("MMM dd, yyyy");
                                        String dob = form.format(date);
                                        passport.setDateOfBirth(dob);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        passport.setDateOfBirth("");
                                    }
                                }
                                if (passportDataObject.has("nationality_code")) {
                                    passport.setNationalityCode(passportDataObject.getString("nationality_code"));
                                }
                                // The one id_country_code value fills both the country code and
                                // the issuing country.
                                if (passportDataObject.has("id_country_code")) {
                                    passport.setCountryCode(passportDataObject.getString("id_country_code"));
                                    passport.setIssuingCountry(passportDataObject.getString("id_country_code"));
                                }
                                if (passportDataObject.has("gender")) {
                                    passport.setGender(passportDataObject.getString("gender"));
                                }
                                if (passportDataObject.has("id_num")) {
                                    passport.setDocumentNumber(passportDataObject.getString("id_num"));
                                }
                                if (passportDataObject.has("id_type")) {
                                    passport.setIdType(passportDataObject.getString("id_type"));
                                }
                                if (passportDataObject.has("id_agency")) {
                                    passport.setIssuingAgency(passportDataObject.getString("id_agency"));
                                }
                                if (passportDataObject.has("id_place_of_birth")) {
                                    passport.setPlaceOfBirth(passportDataObject.getString("id_place_of_birth"));
                                }
                                // Same conversion as the birth date, e.g. 2031-11-30 becomes Nov
                                // 30, 2031; a ParseException leaves an empty expiry date.
                                if (passportDataObject.has("id_expiration_dt")) {
                                    try {
                                        SimpleDateFormat initial = NetworkController.getInstance().getSimpleDateFormat("yyyy-MM-dd");
                                        Date dateOfExpiry = initial.parse(passportDataObject.getString("id_expiration_dt"));
                                        SimpleDateFormat form = NetworkController.getInstance().getSimpleDateFormat
                                                ("MMM dd, yyyy");
                                        String expiryDate = form.format(dateOfExpiry);
                                        passport.setExpiryDate(expiryDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        passport.setExpiryDate("");
                                    }
                                }
                                if (passportDataObject.has("scanned")) {
                                    passport.setScanned(passportDataObject.getBoolean("scanned"));
                                }
                                if (passportDataObject.has("notScannable")) {
                                    passport.setNotScannable(passportDataObject.getBoolean("notScannable"));
                                }
                                if (passportDataObject.has("scanFailed")) {
                                    passport.setScanFailed(passportDataObject.getBoolean("scanFailed"));
                                }
                                // Only an object-valued photo is stored; a photo sent as a string
                                // or null is skipped. The entry index i goes to storeDocumentImage
                                // with the guest id and id type, and the path it returns is kept
                                // on the Passport.
                                if (passportDataObject.has("photo") && passportDataObject.get("photo") instanceof JSONObject) {
                                    JSONObject photoJsonObject = passportDataObject.getJSONObject("photo");
                                    String photoPath = TravelDocsUtility.getInstance().storeDocumentImage(mSelectedCompanion.getGuestId(), photoJsonObject.getString("data"), i, mContext, passport.getIdType());
                                    passport.setImagePath(photoPath);
                                }
                                // Passports keep the order of the data array.
                                passportArrayList.add(passport);
                            }
                        }
                    }
                }
                // Also reached when guestTravelDocument or data is absent, which gives onSuccess
                // an empty list and clears any passports stored on the companion.
                apiResponse.setResponseObj(passportArrayList);
                setPassportList(passportArrayList);
                hideProgressDialog();
                // onSuccess is called after this try, so the listener gets only one of the callbacks.
                parsed = true;
            } catch (Exception exception) {
                exception.printStackTrace();
                hideProgressDialog();
                // onError receives the network response's request type as its second value, not
                // the status code that the other tasks here pass.
                mActivityResponseListener.onError(mRequestCode, apiResponses.getRequestType());
            }
            if (parsed) {
                mActivityResponseListener.onSuccess(mRequestCode, apiResponse);
            }
        } else {
            try {
                // 409 is treated as a guest with no documents: the stored passport list is
                // replaced by an empty one and onSuccess is reported.
                if (apiResponses.getStatusCode() == 409) {
                    apiResponse.setResponseObj(passportArrayList);
                    setPassportList(passportArrayList);
                    hideProgressDialog();
                    mActivityResponseListener.onSuccess(mRequestCode, apiResponse);
                } else {
                    hideProgressDialog();
                    mActivityResponseListener.onError(mRequestCode, apiResponses.getRequestType());
                }
            } catch (Exception exception) {
                // A throw from the listener or the dialog calls in this branch ends here in
                // onError, so the listener may see onSuccess followed by onError.
                exception.printStackTrace();
                hideProgressDialog();
                mActivityResponseListener.onError(mRequestCode, apiResponses.getRequestType());
            }
        }


    }

    /**
     * Closes the caller's dialog and clears the static Utility.progressDialog only when
     * mShowProgress is set; otherwise this task leaves the dialog as it is.
     */
    private void hideProgressDialog() {
        if (mShowProgress) {
            Utility.closeProgressDialog(mProgressDialog);
            Utility.progressDialog = null;
        }
    }


    /**
     * Replaces the passport list on the companion's dashboard, creating a dashboard when the
     * companion has none. It also closes the dialog when mShowProgress is set, so the
     * hideProgressDialog call that follows acts on a dialog already closed.
     */
    private void setPassportList(ArrayList<Passport> passportList) {
        TravelDocsDashboard travelDocsDashboard = mSelectedCompanion.getTravelDocsDashboard();
        if (travelDocsDashboard == null) {
            travelDocsDashboard = new TravelDocsDashboard();
        }
        travelDocsDashboard.setPassportList(passportList);
        mSelectedCompanion.setTravelDocsDashboard(travelDocsDashboard);
        if (mShowProgress) {
            Utility.closeProgressDialog(mProgressDialog);
            Utility.progressDialog = null;
        }
    }
}
