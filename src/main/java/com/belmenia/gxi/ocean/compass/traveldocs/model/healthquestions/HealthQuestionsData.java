/*
 * Builds the rows of the health-questions section from a list of questions and four status flags.
 * createHealthQuestionsData returns a header built from the completed flag, then each question
 * with its submitted flag overwritten from this object, then a footer built from the submitted,
 * modified and certified state. isCertified can latch the certified flag to true, so the order of
 * calls to setModified and isCertified affects later results.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthQuestionsData implements Serializable {

    private ArrayList<HealthQuestion> mHealthQuestionArrayList;
    private boolean isModified;
    private boolean isCompleted;
    private boolean isCertified;
    /**
     * Starts true, so on a new instance isCertified() returns true and the footer is confirmed
     * until setHealthQuestionsSubmitted(false) or setModified(true) is called.
     */
    private boolean isHealthQuestionsSubmitted = true;

    public HealthQuestionsData() {
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    /**
     * Has a side effect: when submitted and not modified it stores true, and later calls keep
     * returning true even after setModified(true), unless setCertified(false) clears it. Example:
     * submitted=true, modified=false gives true; then setModified(true) still gives true. In every
     * other case it returns the stored value unchanged.
     */
    public boolean isCertified() {
        if(isHealthQuestionsSubmitted && !isModified){
            isCertified = true;
        }else if(isModified){
            return isCertified;
        }
        return isCertified;
    }

    public void setCertified(boolean certified) {
        isCertified = certified;
    }

    public boolean isHealthQuestionsSubmitted() {
        return isHealthQuestionsSubmitted;
    }

    public void setHealthQuestionsSubmitted(boolean healthQuestionsSubmitted) {
        isHealthQuestionsSubmitted = healthQuestionsSubmitted;
    }

    public ArrayList<HealthQuestion> getHealthQuestionArrayList() {
        return mHealthQuestionArrayList;
    }

    public void setHealthQuestionArrayList(ArrayList<HealthQuestion> healthQuestionArrayList) {
        this.mHealthQuestionArrayList = healthQuestionArrayList;
    }

    /**
     * Returns a new list with the header first and the footer last, so it holds two more rows than
     * there are questions, or exactly two when the list is null or empty.
     */
    public ArrayList<Object> createHealthQuestionsData() {
        ArrayList<Object> sectionItemsData = new ArrayList<>();

        sectionItemsData.add(new HealthQuestionsHeader(isCompleted));

        if (mHealthQuestionArrayList != null && mHealthQuestionArrayList.size() > 0) {
            for (int i = 0; i < mHealthQuestionArrayList.size(); i++) {
                HealthQuestion mHealthQuestion = mHealthQuestionArrayList.get(i);
                // Changes the shared HealthQuestion objects, so the caller's list sees the new
                // submitted flag as well.
                mHealthQuestion.setSubmitted(isHealthQuestionsSubmitted);
                sectionItemsData.add(mHealthQuestion);
            }
        }

        // confirmedTick is true only when submitted and not modified, and in that case
        // isCertified() latches to and returns true, so a confirmed footer is always certified.
        sectionItemsData.add(new HealthQuestionsFooter(isHealthQuestionsSubmitted && !isModified, isCertified()));

        return sectionItemsData;
    }

    /**
     * Inner (non-static) class, so each header holds a reference to the HealthQuestionsData that
     * built it, and it is not Serializable.
     */
    public class HealthQuestionsHeader {
        private boolean isCompletedText;

        HealthQuestionsHeader(boolean completedText) {
            this.isCompletedText = completedText;
        }

        public boolean isCompletedText() {
            return isCompletedText;
        }
    }

    public class HealthQuestionsFooter {
        private boolean isConfirmedTick;
        private boolean isCertified;

        HealthQuestionsFooter(boolean confirmedTick, boolean certified) {
            this.isConfirmedTick = confirmedTick;
            this.isCertified = certified;
        }

        public boolean isConfirmedTick() {
            return isConfirmedTick;
        }

        public boolean isCertified() {
            return isCertified;
        }
    }
}
