/*
 * Callback for an edit action, carrying a voyage id, a document type and a status int.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.interfaces;

public interface OnDocumentEditClick {

    void onEditClick(String voyageId, String travelDocType, int checkedStatus);
}
