/*
 * Retrieves a companion's travel documents by starting one RetrieveTravelDocsAsyncTask per
 * document code on the thread pool. Each successful result is merged into the companion's
 * dashboard. callRetrieveTravelDocsApi takes the caller's code list and removes codes from it as
 * replies arrive. Once that list is empty, removeCodeFromList closes the progress dialog and
 * reports to the caller. The class also builds cache file paths for document images, checks
 * whether a document type is already on a dashboard, and holds a lazily built map from document
 * type keys to display names.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs.RetrieveTravelDocsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TravelDocsUtility {
    private static TravelDocsUtility mTravelDocsUtility;
    private static LinkedHashMap<String, String> documentMap;
    private ArrayList<TravelDocument> travelDocumentList;
    private ArrayList<String> documentCodeList;
    private Dialog progressDialog;

    public static TravelDocsUtility getInstance() {
        if (mTravelDocsUtility == null) {
            mTravelDocsUtility = new TravelDocsUtility();
        }

        return mTravelDocsUtility;
    }

    public void callRetrieveTravelDocsApi(Context context, ArrayList<String> documentCodeArrayList,
                                          TravelDocsDashboard travelDocsDashboard,
                                          final Companion activeCompanion, final ActivityResponseListener activityResponseListener,
                                          ImageStorage imageStorage) {
        travelDocumentList = new ArrayList<>();
        // The caller's own list is held and shrunk as replies arrive, not a copy, so after a full
        // round it is empty.
        documentCodeList = documentCodeArrayList;
        final TravelDocsDashboard docsDashboard = travelDocsDashboard;
        progressDialog = Utility.getProgressDialog(context, "", "");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // No dialog is shown for an empty list. Such a list starts no tasks, so no callback
            // runs and the caller is never notified.
            if (!documentCodeList.isEmpty() && !activity.isFinishing() && !activity.isDestroyed() && !progressDialog.isShowing())
                progressDialog.show();
        }
        for (String documentCode : documentCodeList) {
            final String code = documentCode;
            final String codeForUrl = code;
            new RetrieveTravelDocsAsyncTask(context, new ActivityResponseListener() {
                @Override
                public void onSuccess(int responseCode, ApiResponse response) {
                    // Results from every code build up in one list, and after each reply the whole
                    // list is written back to the dashboard and the companion.
                    travelDocumentList.addAll((ArrayList) response.getResponseObj());
                    docsDashboard.setTravelDocument(travelDocumentList);
                    activeCompanion.setTravelDocsDashboard(docsDashboard);
                    removeCodeFromList(code, true, activityResponseListener, activeCompanion, responseCode);
                }

                @Override
                public void onError(int responseCode, int errorMsgId) {
                    // A 404 counts as a completed request, so if it is the last reply the round
                    // still reports success. Other errors defer to whether the dashboard holds any
                    // documents.
                    removeCodeFromList(code, errorMsgId == 404, activityResponseListener, activeCompanion, responseCode);
                }
            }, imageStorage, NetworkController.getInstance().getRTD4retrieveTravelDocsUrl(activeCompanion, codeForUrl), activeCompanion.getGuestId(),
                    55).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void closeProgressDialog() {
        Utility.progressDialog = null;
        Utility.closeProgressDialog(progressDialog);
    }

    /**
     * Only the reply that empties the list decides the outcome. For example, with codes P and Q, P
     * succeeds with one document and Q fails with 500. isRequestComplete is then false, the
     * dashboard holds one document, and onSuccess is called. If the dashboard had held no
     * documents, onError would get the response code as both arguments.
     */
    private void removeCodeFromList(String code, boolean isRequestComplete, ActivityResponseListener activityResponseListener,
                                    Companion activeCompanion, int responseCode) {
        if (documentCodeList.contains(code)) {
            documentCodeList.remove(code);
            if (documentCodeList.size() == 0) {
                if (isRequestComplete) {
                    closeProgressDialog();
                    activityResponseListener.onSuccess(responseCode, null);
                } else {
                    closeProgressDialog();
                    if (activeCompanion.getTravelDocsDashboard().getTravelDocument() != null &&
                            activeCompanion.getTravelDocsDashboard().getTravelDocument().size() > 0)
                        activityResponseListener.onSuccess(responseCode, null);
                    else
                        activityResponseListener.onError(responseCode, responseCode);
                }
            }
        }
    }

    /**
     * Saves the bitmap read from path as a JPEG at quality 90. It goes to the external cache dir,
     * or to the internal cache when that is null, and replaces any existing file of the same name.
     * For example, code passport, index 0 and side front give <cache>/passport_0_front.jpg. A null
     * bitmap leaves an empty file, and the path is still returned. Exceptions other than the inner
     * FileNotFoundException give an empty string.
     */
    public String storeDocumentImage(String code, String path, int index, Context context, String side) {
        String imagePath;
        try {
            File documentFile;

            imagePath = context.getExternalCacheDir() == null ? context.getCacheDir()
                    + "/" + code + "_" + index + "_" + side + ".jpg"
                    : context.getExternalCacheDir() + "/" + code + "_" + index +
                    "_" + side + ".jpg";


            documentFile = new File(imagePath);
            if (documentFile.exists()) {
                documentFile.delete();
            }
            documentFile.createNewFile();
            FileOutputStream fos;
            try {
                Bitmap bitmap = Utility.getBitmap(path);
                fos = new FileOutputStream(documentFile);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                }
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        }
        return imagePath;
    }

    /**
     * Matches through TravelDocument.equals against a probe that carries only the idType. Returns
     * false when the dashboard or its document list is null.
     */
    public static boolean isDocumentAlreadyUploaded(TravelDocsDashboard dashboard, String idType) {
        if (dashboard != null && dashboard.getTravelDocument() != null) {
            TravelDocument travelDocument = new TravelDocument();
            travelDocument.setIdType(idType);
            return dashboard.getTravelDocument().contains(travelDocument);
        }

        return false;
    }

    /**
     * Handed to RetrieveTravelDocsAsyncTask, which is its only use in this class.
     */
    public interface ImageStorage {
        void onImageStore(TravelDocument travelDocument);
    }

    /**
     * Built on the first call and shared afterwards. Insertion order is kept, so iteration lists
     * the types in the order below, and the two government ID keys share one display name.
     */
    public static LinkedHashMap<String, String> getDocumentMap() {
        if (documentMap == null) {
            documentMap = new LinkedHashMap<>();
            documentMap.put("govt_issued_picture_id_canada", "Government Issued Photo ID");
            documentMap.put("govt_issued_picture_id_us", "Government Issued Photo ID");
            documentMap.put("enhanced_driver_license_generic", "Enhanced Driver License");
            documentMap.put("passport", "Passport");
            documentMap.put("passport_card", "Passport Card");
            documentMap.put("birth_certificate", "Birth Certificate");
            documentMap.put("certificate_of_naturalization", "Certificate of Naturalization");
            documentMap.put("consular_report_of_birth_abroad", "Consular Report of Birth Abroad");
            documentMap.put("global_entry", "Global Entry");
            documentMap.put("nexus", "NEXUS");
            documentMap.put("sentri", "SENTRI");
            documentMap.put("fast", "FAST");
            documentMap.put("us_permanent_resident_card", "U.S. Alien Registration Card");
            documentMap.put("enhanced_id", "Enhanced ID");
        }

        return documentMap;
    }
}
