/*
 * Fetches one companion's stored health answers with an HTTP GET and writes them into that
 * companion's question list in the shared dashboard companion list. After handling companion
 * mCompanionIndex, it asks NetworkController to start the same call for the next companion, using
 * that companion's property stay id. The chain continues until the last companion has been
 * handled. At that point each companion's submitted flag is copied into its health-status-ready
 * flag, and the listener gets a single onSuccess. A non-200 response stops the chain and reports
 * onError. The answers are stored by index, so the companions' question lists must already be
 * filled.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions;

import android.content.Context;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * To get the current health status of the companion.
 *
 */
public class GetHealthStatusAsyncTask extends NetworkAsyncTask {
    private ActivityResponseListener mActivityResponseListener;
    private int mApiRequestCode;
    /**
     * The URL this task's GET is sent to.
     */
    private String mHealthQuestionsUrl;
    /**
     * Position of the companion whose status this task loads. It is advanced by one before the
     * next call in the chain is started.
     */
    private int mCompanionIndex;

    public GetHealthStatusAsyncTask(Context context, final ActivityResponseListener activityResponseListener,
                                    String mHealthQuestionsUrl, int companionIndex, int pApiRequestCode) {
        super(context);
        mApiRequestCode = pApiRequestCode;
        this.mHealthQuestionsUrl = mHealthQuestionsUrl;
        mActivityResponseListener = activityResponseListener;
        mCompanionIndex = companionIndex;
    }


    @Override
    public void onPreExecute() {
        message = "Loading Health Questions..";
        super.onPreExecute();
    }


    @Override
    public ApiResponse doInBackground(String... params) {
        return OceanApplication.getInstance().getNetworkManager().makeHttpGetRequest(this.mHealthQuestionsUrl, mApiRequestCode);
    }

    @Override
    public void onPostExecute(final ApiResponse apiResponse) {
        // The progress dialog is allowed to close only on the last companion's call. For example,
        // with 3 companions the calls for indexes 0 and 1 leave isDismiss false and index 2 sets
        // it true. With an empty list, size - 1 is -1, so index 0 also counts as last.
        int size = NetworkController.getInstance().getDashboard().getJourneyCompanionList().size();
        boolean isTheLastCall = (mCompanionIndex < size - 1) ? false : true;
        isDismiss = isTheLastCall;
        // isDismiss is assigned before the base post-execute step so that step reads this call's
        // value.
        super.onPostExecute(apiResponse);
        this.processAPIResponse(apiResponse);
    }

    /**
     * Stores the companion's answers and requests the status of the next companion.
     *
     * @param pApiResponse
     */
    private void processAPIResponse(ApiResponse pApiResponse) {
        String strJsonResponse = (String) pApiResponse.getResponseObj();
        if (pApiResponse.getStatusCode() == 200) {
            try {
                pApiResponse.setRequestType(mApiRequestCode);
                JSONObject jsonObject = new JSONObject(strJsonResponse);
                // Starting from an empty array means a missing "health-responses" key falls into
                // the "no response" branch instead of failing.
                JSONArray jsonArray = new JSONArray();

                if (jsonObject.has("health-responses")) {
                    jsonArray = jsonObject.getJSONArray("health-responses");
                }

                if (jsonArray.length() > 0) {
                    for (int iCounter = 0; iCounter < jsonArray.length(); iCounter++) {
                        JSONObject jsonSingleObj = jsonArray.getJSONObject(iCounter);
                        // A missing "question" key leaves questionID at 0, so such an entry writes
                        // to the first question. A missing "response" key counts as a false
                        // answer.
                        int questionID = 0;
                        if (jsonSingleObj.has("question")) {
                            questionID = jsonSingleObj.getInt("question");
                        }

                        boolean selectedAnswer = false;
                        if (jsonSingleObj.has("response")) {
                            selectedAnswer = jsonSingleObj.getBoolean("response");
                        }

                        //Store the value in model.
                        ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
                        // The list written to is the companion's own question list, built earlier
                        // from the health questions; the answers are stored in place.
                        ArrayList<HealthQuestion> arrayList = companionArrayList.get(mCompanionIndex).getHealthQuestionsData().getHealthQuestionArrayList();

                        //Examine the index.
                        if (questionID >= 0 && questionID < arrayList.size()) {
                            if (selectedAnswer) {
                                // A true response is stored as 1 and a false response as 0.
                                arrayList.get(questionID).setAnswer(1);
                            } else {
                                arrayList.get(questionID).setAnswer(0);
                            }
                        }
                    }
                } else {
                    //no response exist now for this companion.
                    ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
                    Companion companion = companionArrayList.get(mCompanionIndex);
                    // A companion with no stored responses is marked not submitted, which later
                    // makes its health status not ready.
                    companion.getHealthQuestionsData().setHealthQuestionsSubmitted(false);
                }

            } catch (final Exception e) {
                ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
                Companion companion = companionArrayList.get(mCompanionIndex);
                // A parse failure marks only this companion as not submitted. The chain still
                // moves on to the next companion.
                companion.getHealthQuestionsData().setHealthQuestionsSubmitted(false);
                e.printStackTrace();
            }

            // The index advances after both the success and the parse-failure paths; only a
            // non-200 status stops the chain.
            mCompanionIndex = mCompanionIndex + 1;
            ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
            if (mCompanionIndex < companionArrayList.size()) {
                // The next companion's call is started through NetworkController. In this branch
                // this task calls neither onSuccess nor onError.
                NetworkController.getInstance().callGetHealthStatusAPI(getContext(), mActivityResponseListener,
                        companionArrayList.get(mCompanionIndex).getPropertyStayId(), mCompanionIndex);
            } else {
                // The ready flags are copied only after every companion has been processed, so the
                // single onSuccess sees them all set.
                updateCompanionHealthStatus();
                mActivityResponseListener.onSuccess(mApiRequestCode, pApiResponse);
            }
        } else {
            // A non-200 status ends the chain here, so companions after this one are not fetched.
            closeProgressDialog();
            mActivityResponseListener.onError(mApiRequestCode, pApiResponse.getStatusCode());
        }
    }

    private void updateCompanionHealthStatus() {
        // Sets each companion's healthStatusReady to its submitted flag. This file only ever
        // clears the submitted flag, so a true value comes from what the companion already held.
        ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
        int size = companionArrayList.size();
        for (int iCounter = 0; iCounter < size; iCounter++) {
            boolean healthStatusReady = companionArrayList.get(iCounter).getHealthQuestionsData().isHealthQuestionsSubmitted();

            Companion companion = companionArrayList.get(iCounter);
            companion.setHealthStatusReady(healthStatusReady);
        }
    }

}
