/*
 * Serializable holder for one health question with its answer, tooltip and submitted flag;
 * HealthQuestionsData.createHealthQuestionsData overwrites the submitted flag in place.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions;

import java.io.Serializable;

public class HealthQuestion implements Serializable {
    private String mQuestion;
    /**
     * Starts at -1 and stays there until setAnswer is called.
     */
    private int mAnswer = -1;
    private String mTooltip;
    private boolean isSubmitted;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    public int getAnswer() {
        return mAnswer;
    }

    public void setAnswer(int mAnswer) {
        this.mAnswer = mAnswer;
    }

    public String getTooltip() {
        return mTooltip;
    }

    public void setTooltip(String mTooltip) {
        this.mTooltip = mTooltip;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }
}
