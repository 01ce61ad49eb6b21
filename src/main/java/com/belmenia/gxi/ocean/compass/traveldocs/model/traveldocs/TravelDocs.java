/*
 * Serializable bundle of flags, a chosen passport index and passport data that callers read and
 * write through accessors. Only isResidentDocAvailable starts true. Every other flag starts false,
 * whether set explicitly or by default.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelDocs implements Serializable {

    private String requiredDocument;
    /**
     * Starts true, unlike the other flags, so a fresh object reports a resident document as
     * available until told otherwise.
     */
    private boolean isResidentDocAvailable = true;
    private boolean isPassportDetailsAvailable = false;
    private boolean isDataDownloaded = false;
    private boolean isErrorScreenShown =false;
    /**
     * With no initializer this starts false, the same as the explicitly initialized flags above.
     */
    private boolean isCameraAccessDenied;
    private boolean isDataAvailable;

    /**
     * Defaults to 0. Nothing here checks it against the size of passportList, which may itself
     * still be null.
     */
    private int selectedPassportPosition;

    /**
     * Package-private rather than private, so classes in this package can reach the list directly
     * as well as through the accessors.
     */
    ArrayList<Passport> passportList;
    private ArrayList<RecommendedDocuments> requiredTravelDocs;

    public String getRequiredDocument() {
        return requiredDocument;
    }

    public void setRequiredDocument(String requiredDocument) {
        this.requiredDocument = requiredDocument;
    }

    public ArrayList<Passport> getPassportList() {
        return passportList;
    }

    /**
     * Keeps the caller's reference rather than a copy, so edits to the passed list are seen here.
     */
    public void setPassportList(ArrayList<Passport> passportList) {
        this.passportList = passportList;
    }

    public int getSelectedPassportPosition() {
        return selectedPassportPosition;
    }

    /**
     * Accepts any int, including negatives; the caller must keep it within the passport list's
     * bounds.
     */
    public void setSelectedPassportPosition(int selectedPassportPosition) {
        this.selectedPassportPosition = selectedPassportPosition;
    }

    public boolean isResidentDocAvailable() {
        return isResidentDocAvailable;
    }

    public void setResidentDocAvailable(boolean residentDocAvailable) {
        isResidentDocAvailable = residentDocAvailable;
    }

    public boolean isPassportDetailsAvailable() {
        return isPassportDetailsAvailable;
    }

    public void setPassportDetailsAvailable(boolean passportDetailsAvailable) {
        isPassportDetailsAvailable = passportDetailsAvailable;
    }

    public boolean isDataDownloaded() {
        return isDataDownloaded;
    }

    public void setDataDownloaded(boolean dataDownloaded) {
        isDataDownloaded = dataDownloaded;
    }

    public boolean isCameraAccessDenied() {
        return isCameraAccessDenied;
    }

    public void setCameraAccessDenied(boolean cameraAccessDenied) {
        isCameraAccessDenied = cameraAccessDenied;
    }

    public boolean isDataAvailable() {
        return isDataAvailable;
    }

    public void setDataAvailable(boolean dataAvailable) {
        isDataAvailable = dataAvailable;
    }

    public boolean isErrorScreenShown() {
        return isErrorScreenShown;
    }

    public void setErrorScreenShown(boolean errorScreenShown) {
        isErrorScreenShown = errorScreenShown;
    }

}
