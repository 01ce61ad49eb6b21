/*
 * Fetches a guest's travel documents with a GET request off the main thread, turns the JSON reply
 * into a list of TravelDocument objects, and reports the result to the ActivityResponseListener.
 * doInBackground only runs the request, and onPostExecute hands the reply to processApiResponse,
 * which walks guestTravelDocument.data and copies each field that is present. A document that
 * carries photo data has its image stored through storeDocImage, which posts that work to the main
 * looper. When the task runs normally, onSuccess therefore fires with the list before any image
 * path is set, and the ImageStorage listener is told about each stored image afterwards.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.TravelDocsUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Async task to perform travel document details retrieval action
 */

public class RetrieveTravelDocsAsyncTask extends AsyncTask<String, String, ApiResponse> {
    /**
     * Used both for the main looper that image storing is posted to and as the context passed to
     * storeDocumentImage, so it is kept until that posted work has run.
     */
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    /**
     * Receives the outcome keyed by apiRequestCode: onSuccess with the parsed list, or onError
     * with the HTTP status code.
     */
    private ActivityResponseListener mActivityResponseListener;
    /**
     * apiUrl is the GET target; mGuestId is only passed on to storeDocumentImage along with each
     * image.
     */
    @SuppressLint("StaticFieldLeak")
    private String apiUrl,
            mGuestId;
    /**
     * Passed to the network call, stamped on a 200 response, and echoed back in every listener
     * call.
     */
    private int apiRequestCode;
    /**
     * Optional; when null the per-image callback is skipped, but images are still stored.
     */
    private TravelDocsUtility.ImageStorage mImageStorageListener;

    /**
     * Constructor to initialize process of travel document retrieval
     *
     * @param context                   Current Running Activity
     * @param activityResponseListener The response Listener
     * @param apiUrl                    The url
     * @param apiRequestCode            The request code for the current request initiated
     */
    public RetrieveTravelDocsAsyncTask(Context context, ActivityResponseListener activityResponseListener, TravelDocsUtility.ImageStorage imageStorage,
                                       String apiUrl, String guestId, int apiRequestCode) {
        // No argument is checked; mContext is first used only when a document with photo data is
        // stored.
        this.mContext = context;
        this.apiUrl = apiUrl;
        this.apiRequestCode = apiRequestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.mImageStorageListener = imageStorage;
        this.mGuestId=guestId;
    }

    /**
     * This method is responsible for initialization
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @param strings String Array
     * @return The ApiResponse object
     */
    @Override
    public ApiResponse doInBackground(String... strings) {
        // The varargs from execute are ignored; the URL and request code come from the
        // constructor, and the ApiResponse returned here is what onPostExecute receives.
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(apiUrl, apiRequestCode);
    }

    /**
     * @param apiResponse The ApiResponse object
     */
    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // The response is processed, and the listener called, before the superclass hook runs.
        processApiResponse(apiResponse);
        super.onPostExecute(apiResponse);
    }

    /**
     * This Method is responsible for processing the Response
     *
     * @param apiResponse The ApiResponse object
     */
    private void processApiResponse(ApiResponse apiResponse) {
        try {
            ArrayList<TravelDocument> travelDocumentsList = new ArrayList<>();
            // Only 200 is parsed; 409 becomes an empty success and every other code goes to
            // onError with that code.
            if (apiResponse.getStatusCode() == 200) {// success handling
                // The request type is stamped only on this path, not on 409 or on errors.
                apiResponse.setRequestType(apiRequestCode);

                // The body is expected as a String; any other type throws ClassCastException,
                // which the outer catch reports as onError.
                String responseData = (String) apiResponse.getResponseObj();
                JSONObject apiResponseJsonObject = new JSONObject(responseData);

                // A 200 without guestTravelDocument, or without its data array, is reported
                // through onError carrying 200 as the status.
                if (apiResponseJsonObject.has(ApiFieldConstants.GUEST_TRAVEL_DOCUMENT)) {
                    JSONObject data = apiResponseJsonObject.getJSONObject(ApiFieldConstants.GUEST_TRAVEL_DOCUMENT);
                    if (data.has(ApiFieldConstants.DATA_ARRAY)) {
                        JSONArray documentsArray = data.getJSONArray(ApiFieldConstants.DATA_ARRAY);
                        // Each element becomes one TravelDocument in array order; an element that
                        // is not a JSON object throws and fails the whole response instead of
                        // being skipped.
                        for (int index = 0; index < documentsArray.length(); index++) {
                            JSONObject documentObject = documentsArray.getJSONObject(index);

                            // An absent key leaves its setter uncalled, so that field keeps
                            // whatever default TravelDocument gives it.
                            TravelDocument travelDocument = new TravelDocument();

                            if (documentObject.has(ApiFieldConstants.FIELD_FIRST_NAME)) {
                                travelDocument.setFirstName(documentObject.getString(ApiFieldConstants.FIELD_FIRST_NAME));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_LAST_NAME)) {
                                travelDocument.setLastName(documentObject.getString(ApiFieldConstants.FIELD_LAST_NAME));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_MIDDLE_NAME)) {
                                travelDocument.setMiddleName(documentObject.getString(ApiFieldConstants.FIELD_MIDDLE_NAME));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_BIRTH_DATE)) {
                                String birthDate = documentObject.getString(ApiFieldConstants.FIELD_BIRTH_DATE);
                                try {
                                    // The pattern is chosen by Utility.getDateFormat from the raw
                                    // string itself, parsed with NetworkController's formatter,
                                    // then re-rendered by Utility.formatDate. A ParseException is
                                    // logged and leaves the date unset without dropping the
                                    // document, and the expiry and issue dates below work the same
                                    // way.
                                    travelDocument.setDateOfBirth(Utility.formatDate(NetworkController.getInstance().getSimpleDateFormat(Utility.getDateFormat(birthDate)).parse(birthDate)));
                                } catch (ParseException exception) {
                                    exception.printStackTrace();
                                }
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_EXPIRY_DATE)) {
                                String expiryDate = documentObject.getString(ApiFieldConstants.FIELD_EXPIRY_DATE);
                                try {
                                    travelDocument.setExpiryDate(Utility.formatDate(NetworkController.getInstance().getSimpleDateFormat(Utility.getDateFormat(expiryDate)).parse(expiryDate)));
                                } catch (ParseException exception) {
                                    exception.printStackTrace();
                                }
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_ISSUE_DATE)) {
                                String issueDate = documentObject.getString(ApiFieldConstants.FIELD_ISSUE_DATE);
                                try {
                                    travelDocument.setIssueDate(Utility.formatDate(NetworkController.getInstance().getSimpleDateFormat(Utility.getDateFormat(issueDate)).parse(issueDate)));
                                } catch (ParseException exception) {
                                    exception.printStackTrace();
                                }
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_COUNTRY_RESIDENCE_CODE)) {
                                travelDocument.setCountryOfResidenceCode(documentObject.getString(ApiFieldConstants.FIELD_COUNTRY_RESIDENCE_CODE));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_NATIONALITY_CODE)) {
                                travelDocument.setNationalityCode(documentObject.getString(ApiFieldConstants.FIELD_NATIONALITY_CODE));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_COUNTRY_CODE)) {
                                travelDocument.setCountryCode(documentObject.getString(ApiFieldConstants.FIELD_COUNTRY_CODE));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_GENDER)) {
                                travelDocument.setGender(documentObject.getString(ApiFieldConstants.FIELD_GENDER));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_ID_NUMBER)) {
                                travelDocument.setIdNum(documentObject.getString(ApiFieldConstants.FIELD_ID_NUMBER));
                            }
                            // id_type is read before the photo block, which uses it when storing
                            // the image.
                            if (documentObject.has(ApiFieldConstants.FIELD_ID_TYPE)) {
                                travelDocument.setIdType(documentObject.getString(ApiFieldConstants.FIELD_ID_TYPE));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_SCANNED)) {
                                // getBoolean throws when the value can't be read as a boolean, and
                                // that failure aborts the whole list through the outer catch
                                // instead of skipping one field.
                                travelDocument.setScanned(documentObject.getBoolean(ApiFieldConstants.FIELD_SCANNED));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_NOT_SCANNABLE)) {
                                travelDocument.setNotScannable(documentObject.getBoolean(ApiFieldConstants.FIELD_NOT_SCANNABLE));
                            }
                            if (documentObject.has(ApiFieldConstants.FIELD_SCAN_FAILED)) {
                                travelDocument.setScanFailed(documentObject.getBoolean(ApiFieldConstants.FIELD_SCAN_FAILED));
                            }

                            if (documentObject.has(ApiFieldConstants.FIELD_PLACE_OF_BIRTH)) {
                                travelDocument.setPlaceOfBirth(documentObject.getString(ApiFieldConstants.FIELD_PLACE_OF_BIRTH));
                            }

                            if (documentObject.has(ApiFieldConstants.FIELD_STATE)) {
                                travelDocument.setState(documentObject.getString(ApiFieldConstants.FIELD_STATE));
                            }

                            if (documentObject.has(ApiFieldConstants.ISSUING_AGENCY)) {
                                travelDocument.setAgency(documentObject.getString(ApiFieldConstants.ISSUING_AGENCY));
                            }

                            // A photo key holding JSON null is skipped like a missing one; any
                            // other non-object value throws and fails the response.
                            if (documentObject.has(ApiFieldConstants.FIELD_PHOTO) && !documentObject.isNull(ApiFieldConstants.FIELD_PHOTO)) {
                                JSONObject image = documentObject.getJSONObject(ApiFieldConstants.FIELD_PHOTO);
                                if (image.has(ApiFieldConstants.FIELD_IMAGE_DATA)) {
                                    final String imageData = image.getString(ApiFieldConstants.FIELD_IMAGE_DATA);
                                    // A missing or empty id type becomes an empty string, so
                                    // storeDocumentImage gets "" rather than null for it.
                                    final String idType = TextUtils.isEmpty(travelDocument.getIdType()) ? "" : travelDocument.getIdType();
                                    // The array index serves as the image file reference, so the
                                    // third document in the reply is stored with number 2; the
                                    // final copies let the posted Runnable capture these values.
                                    final int imageFileRefNumber = index;
                                    final TravelDocument travelDocumentObject = travelDocument;

                                    // This only posts the work; the image path is set later, after
                                    // this method has returned and the listener has been told.
                                    storeDocImage(travelDocumentObject,imageData,idType,imageFileRefNumber);
                                }
                                // The size is recorded even when the photo has no image data.
                                if (image.has(ApiFieldConstants.FIELD_IMAGE_SIZE)) {
                                    travelDocument.setImageSize(image.getString(ApiFieldConstants.FIELD_IMAGE_SIZE));
                                }
                            }
                            travelDocumentsList.add(travelDocument);
                        }
                        // The raw body String is replaced by the parsed list before the listener
                        // sees it; an empty data array gives an empty list and still counts as
                        // success.
                        apiResponse.setResponseObj(travelDocumentsList);
                        mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);

                    } else {
                        mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                    }
                } else {
                    mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
                }
            } else if (apiResponse.getStatusCode() == 409) {
                // conflict is reported as success with an empty list
                apiResponse.setResponseObj(travelDocumentsList);
                mActivityResponseListener.onSuccess(apiRequestCode, apiResponse);
            } else {
                mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception exception) {
            // Any failure while parsing, including a listener call that throws, ends here and is
            // reported as onError with the original status code, so a 200 can reach onError.
            mActivityResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            exception.printStackTrace();
        }
    }

    /*Stores the document image on the main thread and notifies the image storage listener*/
    private void storeDocImage(final TravelDocument object, final String imageData, final String idType,final int fileNumber){
        // The Handler is bound to the context's main looper, so the Runnable runs on the main
        // thread once the current message, here onPostExecute, has finished.
        Handler handler = new Handler(mContext.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The returned path is written into the same TravelDocument instance already
                // handed to onSuccess, so holders of that list see it change afterwards.
                object.setImagePath(TravelDocsUtility.getInstance().storeDocumentImage(mGuestId, imageData, fileNumber, mContext, idType));
                if (mImageStorageListener != null) {
                    mImageStorageListener.onImageStore(object);
                }

            }
        });
    }

    /**
     * JSON key names the parser looks up; DATA_ARRAY and FIELD_IMAGE_DATA share one key name but
     * apply at different nesting levels.
     */
    private interface ApiFieldConstants {
        String FIELD_FIRST_NAME = "first_name";
        String FIELD_LAST_NAME = "last_name";
        String FIELD_MIDDLE_NAME = "middle_name";
        String FIELD_BIRTH_DATE = "birth_dt";
        String FIELD_EXPIRY_DATE = "id_expiration_dt";
        String FIELD_ISSUE_DATE = "id_issue_dt";
        String FIELD_COUNTRY_RESIDENCE_CODE = "country_residence_code";
        String FIELD_NATIONALITY_CODE = "nationality_code";
        String FIELD_COUNTRY_CODE = "id_country_code";
        String FIELD_GENDER = "gender";
        String GUEST_TRAVEL_DOCUMENT = "guestTravelDocument";
        String DATA_ARRAY = "data";
        String FIELD_ID_NUMBER = "id_num";
        String FIELD_ID_TYPE = "id_type";
        String FIELD_SCANNED = "scanned";
        String FIELD_NOT_SCANNABLE = "notScannable";
        String FIELD_SCAN_FAILED = "scanFailed";
        String FIELD_PLACE_OF_BIRTH = "id_place_of_birth";
        String FIELD_STATE = "id_state_prov";
        String ISSUING_AGENCY = "id_agency";
        String FIELD_PHOTO = "photo";
        String FIELD_IMAGE_DATA = "data";
        String FIELD_IMAGE_SIZE = "size";

    }
}
