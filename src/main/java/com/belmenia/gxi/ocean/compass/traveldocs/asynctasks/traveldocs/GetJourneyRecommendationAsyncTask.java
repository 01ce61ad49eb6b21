/*
 * Fetches a journey's document recommendations with a GET request off the main thread, then on the
 * main thread turns the JSON reply into two lists stored on the companion's TravelDocsDashboard.
 * The "common-journey-recommendation" block gives alternatives: each "or" entry becomes a
 * DocumentList whose "and" names must be held together, while the "documents" array gives the
 * details of each recommended document. Each detailed document then copies its code into any
 * required-document entry with an equal name, and groups containing a passport are moved to the
 * front. The listener hears onSuccess only after the dashboard is updated, or onError when the
 * status is not 200 or parsing throws.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.DocumentList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.RecommendedDocuments;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJourneyRecommendationAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private String mUrl;
    private Companion mCompanion;
    /**
     * Codes of the detailed documents in reply order, filled while the reply is parsed; a document
     * named "Enhanced ID" adds "enhanced_id" in place of its own code.
     */
    private ArrayList<String> recommendedDocumentsList;
    private ActivityResponseListener mActivityResponseListener;
    /**
     * Given to the network manager with the URL and passed back as the first argument of every
     * listener callback, so the caller can tell which request finished.
     */
    private int mRequestCode;


    public GetJourneyRecommendationAsyncTask(Context context, String url, int requestCode, ActivityResponseListener activityResponseListener, Companion companion) {
        super(context);
        this.mUrl = url;
        this.mRequestCode = requestCode;
        this.mActivityResponseListener = activityResponseListener;
        this.mCompanion = companion;
        recommendedDocumentsList = new ArrayList<>();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(mUrl, mRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        // Parsing, the dashboard update and the listener callbacks all run on the main thread,
        // after the superclass's post-execute step.
        processAPIResponse(apiResponse);
    }

    private void processAPIResponse(ApiResponse apiResponses) {
        String responseResult = (String) apiResponses.getResponseObj();
        ArrayList<RecommendedDocuments> recommendedDocumentsArrayList = new ArrayList<>();
        ArrayList<DocumentList> documentLists = new ArrayList<>();
        JSONObject jsonObjectResponse;
        try {
            // The body is parsed before the status is checked, so an error reply whose body is not
            // JSON still ends in onError, through the catch below.
            jsonObjectResponse = new JSONObject(responseResult);
            // The request type is set to the travel-recommendation code whatever mRequestCode the
            // caller passed; this is the ApiResponse that onSuccess later receives.
            apiResponses.setRequestType(NetworkController.GET_TRAVEL_RECOMMENDATION_REQUEST_CODE);

            // A non-200 status returns before anything is written to the companion, so the stored
            // dashboard keeps its earlier lists.
            if (apiResponses.getStatusCode() != 200) {
                mActivityResponseListener.onError(mRequestCode, apiResponses.getStatusCode());
                return;
            }
            if (jsonObjectResponse.has(DocumentConstants.FIELD_COMMON_JOURNEY_RECOMMENDATION)) {
                JSONObject commonJourneyRecommendation = jsonObjectResponse.getJSONObject(DocumentConstants.FIELD_COMMON_JOURNEY_RECOMMENDATION);
                if (commonJourneyRecommendation.has(DocumentConstants.OR)) {
                    JSONArray orArray = commonJourneyRecommendation.getJSONArray(DocumentConstants.OR);
                    for (int i = 0; i < orArray.length(); i++) {
                        DocumentList documentList = new DocumentList();
                        JSONObject orObject = orArray.getJSONObject(i);
                        // An "or" entry whose "and" is missing or JSON null adds no DocumentList,
                        // so there can be fewer groups than "or" entries.
                        if (orObject.has(DocumentConstants.AND) && !orObject.isNull(DocumentConstants.AND)) {
                            JSONArray andArray = orObject.getJSONArray(DocumentConstants.AND);
                            // More than one name marks a combination: ["Passport"] gives false,
                            // while ["Birth Certificate", "Photo ID"] gives true.
                            documentList.setCombinationOfDocuments(andArray.length() > 1);
                            ArrayList<RecommendedDocuments> recommended = new ArrayList<>();
                            for (int j = 0; j < andArray.length(); j++) {
                                RecommendedDocuments recommendedDocuments = new RecommendedDocuments();
                                // Only the name is known here; updateDocumentList fills in the
                                // code later when a detailed document with an equal name is
                                // parsed. optString gives the entry's string form instead of
                                // throwing.
                                recommendedDocuments.setDocumentName(andArray.optString(j));
                                recommended.add(recommendedDocuments);

                            }
                            documentList.setDocumentsList(recommended);
                            documentLists.add(documentList);
                        }

                    }
                }
            }
            if (jsonObjectResponse.has(DocumentConstants.FIELD_DOCUMENTS)) {
                JSONArray documentArray = jsonObjectResponse.getJSONArray(DocumentConstants.FIELD_DOCUMENTS);
                for (int i = 0; i < documentArray.length(); i++) {
                    JSONObject documentObj = documentArray.getJSONObject(i);
                    RecommendedDocuments recommendedDocuments = new RecommendedDocuments();
                    if (documentObj.has(DocumentConstants.DOCUMENT_CODE)) {
                        // A document named exactly "Enhanced ID" gets the fixed code "enhanced_id"
                        // instead of the reply's code; any other name keeps the "code" field as
                        // sent, and no code is set at all when "code" is absent.
                        if (!TextUtils.isEmpty(documentObj.getString(DocumentConstants.DOCUMENT_NAME)) && documentObj.getString(DocumentConstants.DOCUMENT_NAME).equals("Enhanced ID")) {
                            recommendedDocuments.setDocumentCode("enhanced_id");
                            recommendedDocumentsList.add("enhanced_id");
                        } else {
                            recommendedDocuments.setDocumentCode(documentObj.getString(DocumentConstants.DOCUMENT_CODE));
                            recommendedDocumentsList.add(documentObj.getString(DocumentConstants.DOCUMENT_CODE));
                        }
                    }
                    if (documentObj.has(DocumentConstants.DOCUMENT_NAME)) {
                        recommendedDocuments.setDocumentName(documentObj.getString(DocumentConstants.DOCUMENT_NAME));
                    }
                    if (documentObj.has(DocumentConstants.DOCUMENT_DESCRIPTION)) {
                        recommendedDocuments.setDocumentDescription(documentObj.getString(DocumentConstants.DOCUMENT_DESCRIPTION));
                    }
                    if (documentObj.has(DocumentConstants.DOCUMENT_ID)) {
                        recommendedDocuments.setDocumentId(documentObj.getString(DocumentConstants.DOCUMENT_ID));
                    }
                    if (documentObj.has(DocumentConstants.API_DOCUMENT_TYPE)) {
                        recommendedDocuments.setDocumentType(documentObj.getString(DocumentConstants.API_DOCUMENT_TYPE));
                    }
                    //Update required document with recommended code
                    updateDocumentList(documentLists, recommendedDocuments.getDocumentName(), recommendedDocuments.getDocumentCode());
                    // Each detailed document is kept here even when no required group names it.
                    recommendedDocumentsArrayList.add(recommendedDocuments);
                }
            }
            // An existing dashboard is reused so its other contents stay; only the required and
            // recommended lists are replaced.
            TravelDocsDashboard travelDocsDashboard = mCompanion.getTravelDocsDashboard();
            if (travelDocsDashboard == null) {
                travelDocsDashboard = new TravelDocsDashboard();
            }
            travelDocsDashboard.setRequiredTravelDocumentList(sortRequiredDocumentList(documentLists));
            travelDocsDashboard.setRecommendedDocuments(recommendedDocumentsArrayList);
            mCompanion.setTravelDocsDashboard(travelDocsDashboard);

        } catch (Exception e) {
            e.printStackTrace();
            mActivityResponseListener.onError(mRequestCode, apiResponses.getStatusCode());
            return;
        }
        // onSuccess runs in its own try, so a throw from inside the listener is reported through
        // onError as well; in that case the listener sees both calls.
        try {
            mActivityResponseListener.onSuccess(mRequestCode, apiResponses);
        } catch (Exception e) {
            e.printStackTrace();
            mActivityResponseListener.onError(mRequestCode, apiResponses.getStatusCode());
        }

    }

    /**
     * For each group, a probe RecommendedDocuments holding only documentName is compared through
     * contains and indexOf, which use that class's equals, and the first equal entry gets
     * documentCode. Groups with no equal entry are left alone, and a later entry equal to the
     * probe in the same group keeps its old code.
     */
    private void updateDocumentList(ArrayList<DocumentList> documentListArrayList, String documentName, String documentCode) {
        for (DocumentList documentList : documentListArrayList) {
            ArrayList<RecommendedDocuments> recommendedDocs = documentList.getDocumentsList();
            RecommendedDocuments recommendedDoc = new RecommendedDocuments();
            recommendedDoc.setDocumentName(documentName);
            if (recommendedDocs.contains(recommendedDoc)) {
                RecommendedDocuments realDoc = recommendedDocs.get(recommendedDocs.indexOf(recommendedDoc));
                realDoc.setDocumentCode(documentCode);
            }
        }
    }

    /**
     * Returns a copy in which every group containing a Passport entry is moved to the front and
     * the rest keep their order; the input list is not changed. Each match is inserted at index 0,
     * so later matches end up first: [A(Passport), B, C(Passport)] stays [A, B, C] after A and
     * becomes [C, A, B] after C.
     */
    private ArrayList<DocumentList> sortRequiredDocumentList(ArrayList<DocumentList> documentListArrayList) {
        ArrayList<DocumentList> documentLists = new ArrayList<>(documentListArrayList);
        for (DocumentList documentList : documentListArrayList) {
            RecommendedDocuments recommendedDoc = new RecommendedDocuments();
            recommendedDoc.setDocumentName(DocumentConstants.PASSPORT);
            if (documentList.getDocumentsList().contains(recommendedDoc)) {
                documentLists.remove(documentList);
                documentLists.add(0, documentList);
            }
        }
        return documentLists;
    }


    /**
     * JSON keys of the recommendation reply, plus the document name that brings passport groups to
     * the front.
     */
    private interface DocumentConstants {
        String FIELD_COMMON_JOURNEY_RECOMMENDATION = "common-journey-recommendation";
        String OR = "or";
        String AND = "and";
        String FIELD_DOCUMENTS = "documents";
        String DOCUMENT_ID = "id";
        String DOCUMENT_CODE = "code";
        String DOCUMENT_DESCRIPTION = "description";
        String API_DOCUMENT_TYPE = "apis-document-type";
        String DOCUMENT_NAME = "name";
        String PASSPORT = "Passport";
    }
}
