/*
 * Declares a single-method callback through which an implementer receives a RecommendedDocuments
 * object together with an ArrayList of document info strings in one call.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.interfaces;

import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.RecommendedDocuments;

import java.util.ArrayList;

public interface RequiredDocsIntentCallBack {

    public void intentCallBack(RecommendedDocuments recommendedDocuments, ArrayList<String> docInfoList);
}
