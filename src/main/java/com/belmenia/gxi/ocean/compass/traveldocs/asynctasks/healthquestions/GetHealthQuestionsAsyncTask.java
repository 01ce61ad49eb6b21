/*
 * Loads the health questions from the bundled asset healthquestions.json on the background thread,
 * instead of requesting them over HTTP. It then parses them on the UI thread into HealthQuestion
 * objects and gives every companion in the shared dashboard companion list its own copy. Finally
 * it reports to the listener: onSuccess after the companions are updated, or onError on a non-200
 * status or a parse failure. The per-companion lists it builds are the ones
 * GetHealthStatusAsyncTask later fills with answers by list index.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.healthquestions;

import android.content.Context;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHealthQuestionsAsyncTask extends NetworkAsyncTask {
    private String LOG_TAG = GetHealthQuestionsAsyncTask.class.getSimpleName();
    private ActivityResponseListener mActivityResponseListener;
    /**
     * Request code handed back to the listener in every callback and stamped onto the response as
     * its request type.
     */
    private int mApiRequestCode;
    private String mHealthQuestionsUrl;

    public GetHealthQuestionsAsyncTask(Context context, final ActivityResponseListener activityResponseListener,
                                       String mHealthQuestionsUrl, int pApiRequestCode) {
        super(context);
        mApiRequestCode = pApiRequestCode;
        this.mHealthQuestionsUrl = mHealthQuestionsUrl;
        mActivityResponseListener = activityResponseListener;
    }


    @Override
    public void onPreExecute() {
        // The inherited message field is assigned before the base pre-execute step runs, so that
        // step already sees this text.
        message = "Loading Health Questions..";
        super.onPreExecute();
    }


    @Override
    public ApiResponse doInBackground(String... params) {
        // The asset is read in place of a network call, but the result is wrapped in an
        // ApiResponse with status 200 so it takes the same processing path as a real response.
        ApiResponse apiResponse = new ApiResponse();
        String loadJSONFromAsset = Utility.loadJSONFromAsset(getContext(), "healthquestions.json");
        // When the asset cannot be loaded, the status code stays at ApiResponse's default and
        // processAPIResponse reports onError for anything other than 200.
        if (loadJSONFromAsset != null) {
            apiResponse.setResponseObj(loadJSONFromAsset);
            apiResponse.setStatusCode(200);
        }
        return apiResponse;
    }

    @Override
    public void onPostExecute(final ApiResponse apiResponse) {
        // The base post-execute step runs before parsing, so any listener callback below comes
        // after it.
        super.onPostExecute(apiResponse);
        this.processAPIResponse(apiResponse);
    }


    /**
     * Parses the health questions and hands them to all companions.
     *
     * @param pApiResponse
     */
    private void processAPIResponse(ApiResponse pApiResponse) {
        String strJsonResponse = (String) pApiResponse.getResponseObj();
        ArrayList<HealthQuestion> healthQuestions = new ArrayList<>();
        if (pApiResponse.getStatusCode() == 200) {
            try {
                // Tags the response with this task's request code so the listener can tell which
                // call the response belongs to.
                pApiResponse.setRequestType(mApiRequestCode);
                JSONObject jsonObject = new JSONObject(strJsonResponse);
                // If the root object has no "health_questions" key, jsonArray stays null and the
                // length() call below throws; the catch turns that into closeProgressDialog plus
                // onError.
                JSONArray jsonArray = null;

                if (jsonObject.has("health_questions")) {
                    jsonArray = jsonObject.getJSONArray("health_questions");
                }

                // Question keys are numbered starting at 1
                int iCounter = 0;
                while (iCounter < jsonArray.length()) {
                    HealthQuestion healthQuestion = new HealthQuestion();
                    JSONObject jsonSingleObj = jsonArray.getJSONObject(iCounter);
                    // The counter is incremented before the keys are built, so array element i is
                    // read under suffix i+1. For example, the element at index 2 is looked up as
                    // "health_questions_3" and "health_questions_3_tooltip".
                    iCounter++;

                    if (jsonSingleObj.has("health_questions_" + iCounter)) {
                        JSONObject jsonObjHealthQuestion = jsonSingleObj.getJSONObject("health_questions_" + iCounter);
                        if (jsonObjHealthQuestion.has("value")) {
                            JSONObject jsonObjValue = jsonObjHealthQuestion.getJSONObject("value");
                            if (jsonObjValue.has("text")) {
                                // The question text gets its one-based number as a prefix, e.g.
                                // "3) " followed by the text.
                                healthQuestion.setQuestion(iCounter + ")" + " " + jsonObjValue.getString("text"));
                            }
                        }
                    }
                    if (jsonSingleObj.has("health_questions_" + iCounter + "_tooltip")) {
                        JSONObject jsonObjToolTip = jsonSingleObj.getJSONObject("health_questions_" + iCounter + "_tooltip");
                        if (jsonObjToolTip.has("value")) {
                            JSONObject jsonObjValue = jsonObjToolTip.getJSONObject("value");
                            if (jsonObjValue.has("text")) {
                                healthQuestion.setTooltip(jsonObjValue.getString("text"));
                            }
                        }
                    }
                    // A question is added even when its keys are missing, leaving it without text
                    // or tooltip. This keeps list position i matched to array element i.
                    healthQuestions.add(healthQuestion);
                }

                Log.i(LOG_TAG, "healthQuestions: " + healthQuestions);

                // The companions are updated before onSuccess, so the listener already sees their
                // question lists filled.
                updateCompanionsWithHealthQuestions(healthQuestions);

                mActivityResponseListener.onSuccess(mApiRequestCode, pApiResponse);
            } catch (final Exception e) {
                // Any exception while parsing or updating the companions closes the dialog and
                // reports onError with the 200 status code.
                closeProgressDialog();
                e.printStackTrace();
                mActivityResponseListener.onError(mApiRequestCode, pApiResponse.getStatusCode());
            }
        } else {
            closeProgressDialog();
            mActivityResponseListener.onError(mApiRequestCode, pApiResponse.getStatusCode());
        }
    }

    /**
     * Updating health questions for all the companions.
     * @param healthQuestions
     */
    private void updateCompanionsWithHealthQuestions(ArrayList<HealthQuestion> healthQuestions) {
        // This is the shared companion list held by the NetworkController singleton, which the
        // other health tasks also read and write.
        ArrayList<Companion> companionArrayList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
        int companionSize = companionArrayList.size();

        for (int companionIndex = 0; companionIndex < companionSize; companionIndex++) {
            // Each companion gets freshly built HealthQuestion objects rather than shared ones.
            // Answers set later for one companion therefore do not show up on another.
            ArrayList<HealthQuestion>  healthQuestionsLocal = new ArrayList<>();
            for (int questionIndex = 0; questionIndex<healthQuestions.size(); questionIndex++){
                HealthQuestion healthQuestion = new HealthQuestion();
                // Only the question text and tooltip are copied, so each answer starts at
                // HealthQuestion's default value.
                healthQuestion.setQuestion(healthQuestions.get(questionIndex).getQuestion());
                healthQuestion.setTooltip(healthQuestions.get(questionIndex).getTooltip());
                healthQuestionsLocal.add(questionIndex, healthQuestion);
            }

            // Replaces whatever question list the companion held before.
            companionArrayList.get(companionIndex).getHealthQuestionsData().setHealthQuestionArrayList(healthQuestionsLocal);
        }
    }
}
