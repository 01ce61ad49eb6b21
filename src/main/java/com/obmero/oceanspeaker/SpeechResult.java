/*
 * Result record serialized by Gson under the JSON keys status, text and error. Each static factory
 * sets the status and text. Only error() fills the error field, so the other results leave it
 * null.
 */
package com.obmero.oceanspeaker;

import com.google.gson.annotations.SerializedName;

public class SpeechResult {
    public enum Status {
        SUCCESS, FAILED, STOPPED
    }

    @SerializedName("status")
    private Status status;

    @SerializedName("text")
    private String text;

    @SerializedName("error")
    private String error;

    public static SpeechResult success(String text) {
        SpeechResult r = new SpeechResult();
        r.status = Status.SUCCESS;
        r.text = text;

        return r;
    }

    public static SpeechResult error(String text, String error) {
        SpeechResult r = new SpeechResult();
        r.status = Status.FAILED;
        r.text = text;
        r.error = error;

        return r;
    }

    public static SpeechResult stopped(String text) {
        SpeechResult r = new SpeechResult();
        r.status = Status.STOPPED;
        r.text = text;

        return r;
    }
}
