/*
 * One group of recommended documents together with a flag saying whether the group counts as a
 * combination. The list is null until it is set.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;
import java.util.ArrayList;

public class DocumentList implements Serializable{

    private boolean isCombinationOfDocuments;
    private ArrayList<RecommendedDocuments> documentsList;

    public ArrayList<RecommendedDocuments> getDocumentsList() {
        return documentsList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through the getter.
     */
    public void setDocumentsList(ArrayList<RecommendedDocuments> documentsList) {
        this.documentsList = documentsList;
    }

    public boolean isCombinationOfDocuments() {
        return isCombinationOfDocuments;
    }

    public void setCombinationOfDocuments(boolean combinationOfDocuments) {
        isCombinationOfDocuments = combinationOfDocuments;
    }
}
