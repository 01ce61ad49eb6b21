/*
 * Holds the outcome of a gallery save, built through one static factory per status, while the
 * SerializedName annotations fix the JSON keys Gson uses. success sets only fileUrl, and failed
 * and denied set only errorMessage, leaving the unused field null.
 */
package com.obmero.snapper.gallery;

import com.google.gson.annotations.SerializedName;

public class SaveResult {

    public enum Status {
        SUCCESS,
        FAILED,
        DENIED
    }

    @SerializedName("status")
    private Status mStatus;

    @SerializedName("fileUrl")
    private String mFileUrl;

    @SerializedName("errorMessage")
    private String mErrorMessage;

    public static SaveResult success(String fileUrl) {
        SaveResult saveResult = new SaveResult();
        saveResult.mStatus = Status.SUCCESS;
        saveResult.mFileUrl = fileUrl;
        return saveResult;
    }

    public static SaveResult failed(String errorMessage) {
        SaveResult saveResult = new SaveResult();
        saveResult.mStatus = Status.FAILED;
        saveResult.mErrorMessage = errorMessage;
        return saveResult;
    }

    public static SaveResult denied(String errorMessage) {
        SaveResult saveResult = new SaveResult();
        saveResult.mStatus = Status.DENIED;
        saveResult.mErrorMessage = errorMessage;
        return saveResult;
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

}
