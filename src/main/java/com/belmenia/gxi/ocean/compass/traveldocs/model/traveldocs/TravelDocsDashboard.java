/*
 * Serializable state holder for the travel-document dashboard. It carries recommended documents,
 * required document groups, uploaded and selected type strings, saved travel documents, passports,
 * two temporary single documents and an edit flag. Every list except selectedComboDocumentList
 * starts null. The getters return the stored lists themselves, so callers that add or remove items
 * change this object's state.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelDocsDashboard implements Serializable {

    private ArrayList<RecommendedDocuments> recommendedDocuments;
    private ArrayList<DocumentList> requiredTravelDocumentList;     // Groups of documents
    private ArrayList<String> uploadedTravelDocsType;
    /**
     * Initialized empty so its getter returns a usable list on a fresh object. It only becomes
     * null if null is passed to the setter.
     */
    private ArrayList<String> selectedComboDocumentList = new ArrayList<>();
    /**
     * Null until set, unlike selectedComboDocumentList, so callers must check it before iterating.
     */
    private ArrayList<TravelDocument> travelDocument;
    private ArrayList<Passport> passportList;
    private TravelDocument mTempScannedDoc;                     // Saving travel document temporarily
    private TravelDocument mEditedTravelDoc;                    // Saving travel document temporarily for Edit docs purpose
    /**
     * Starts false. It is only changed through setEditNextTravelDoc.
     */
    private boolean isEditNextTravelDoc;

    public ArrayList<TravelDocument> getTravelDocument() {
        return travelDocument;
    }

    public void setTravelDocument(ArrayList<TravelDocument> travelDocument) {
        this.travelDocument = travelDocument;
    }

    public ArrayList<RecommendedDocuments> getRecommendedDocuments() {
        return recommendedDocuments;
    }

    public void setRecommendedDocuments(ArrayList<RecommendedDocuments> recommendedDocuments) {
        this.recommendedDocuments = recommendedDocuments;
    }

    public ArrayList<DocumentList> getRequiredTravelDocumentList() {
        return requiredTravelDocumentList;
    }

    public void setRequiredTravelDocumentList(ArrayList<DocumentList> requiredTravelDocumentList) {
        this.requiredTravelDocumentList = requiredTravelDocumentList;
    }

    public ArrayList<String> getUploadedTravelDocsType() {
        return uploadedTravelDocsType;
    }

    public void setUploadedTravelDocsType(ArrayList<String> uploadedTravelDocsType) {
        this.uploadedTravelDocsType = uploadedTravelDocsType;
    }

    /**
     * Returns the live list, so adding a type here updates the dashboard with no setter call.
     */
    public ArrayList<String> getSelectedComboDocumentList() {
        return selectedComboDocumentList;
    }

    /**
     * Replaces the list reference outright. Passing null undoes the empty-list default, and later
     * getter calls return null.
     */
    public void setSelectedComboDocumentList(ArrayList<String> selectedComboDocumentList) {
        this.selectedComboDocumentList = selectedComboDocumentList;
    }

    public ArrayList<Passport> getPassportList() {
        return passportList;
    }

    public void setPassportList(ArrayList<Passport> passportList) {
        this.passportList = passportList;
    }

    public TravelDocument getTempScannedDoc() {
        return mTempScannedDoc;
    }

    /**
     * Holds at most one document at a time; each call overwrites the previous one.
     */
    public void setTempScannedDoc(TravelDocument mTempScannedDoc) {
        this.mTempScannedDoc = mTempScannedDoc;
    }

    public TravelDocument getEditedTravelDoc() {
        return mEditedTravelDoc;
    }

    /**
     * Also a single slot, separate from the temporary scanned document, so an edit and a scan can
     * be held at the same time without overwriting each other.
     */
    public void setEditedTravelDoc(TravelDocument mEditedTravelDoc) {
        this.mEditedTravelDoc = mEditedTravelDoc;
    }

    public boolean isEditNextTravelDoc() {
        return isEditNextTravelDoc;
    }

    public void setEditNextTravelDoc(boolean editNextTravelDoc) {
        isEditNextTravelDoc = editNextTravelDoc;
    }

}
