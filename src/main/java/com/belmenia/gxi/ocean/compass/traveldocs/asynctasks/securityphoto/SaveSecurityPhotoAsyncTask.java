package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.securityphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.FileUtility;

/**
 * Saves a companion's security photo bitmap as a JPEG in the cache folder and POSTs that file to
 * the upload URL via the network manager. The constructor captures the bitmap and companion, and
 * onPreExecute sets the progress text. doInBackground writes and uploads the file, and
 * onPostExecute flags dismissal and lets the base class finish before branching on the status. On
 * 200 the bitmap cache entry keyed by the upload URL is cleared and onSuccess fires; otherwise
 * only the error screen opens.
 */
public class SaveSecurityPhotoAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String securityPhotoUploadUrl;
    private int apiRequestCode;
    private FileUtility fileUtility;
    private Companion selectedCompanion;
    private Bitmap securityPhoto = null;

    public SaveSecurityPhotoAsyncTask(Context mContext, ActivityResponseListener apiResponseListener, String url,
                                      int apiRequestCode, Companion selectedCompanion, Bitmap securityPhoto) {
        super(mContext);
        this.mContext = mContext;
        mApiResponseListener = apiResponseListener;
        securityPhotoUploadUrl = url;
        this.apiRequestCode = apiRequestCode;
        this.selectedCompanion = selectedCompanion;
        this.securityPhoto = securityPhoto;
        fileUtility = FileUtility.getInstance();
    }

    @Override
    public void onPreExecute() {
        // Assigned before calling super so the base setup has this message available.
        message = "Uploading security photo";
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // Guest id 7, for example, yields "7-security_photo_thumbnail.jpg", distinct from the
        // profile photo name for the same guest.
        String fileName = selectedCompanion.getGuestId() + "-security_photo_thumbnail.jpg";
        String filePath;
        // Falls back to the internal cache directory when no external cache is available.
        if (mContext.getExternalCacheDir() == null)
            filePath = mContext.getCacheDir() + "/" + fileName;
        else
            filePath = mContext.getExternalCacheDir() + "/" + fileName;

        // A null bitmap skips the write but still triggers the upload from this path.
        if (securityPhoto != null) {
            fileUtility.saveFullImage(filePath, securityPhoto);
        }
        return OceanApplication.getInstance().getNetworkManager().makeImagePostRequest(
                securityPhotoUploadUrl, fileName, filePath, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        isDismiss = true;
        super.onPostExecute(apiResponse);
        if (apiResponse.getStatusCode() == 200) {
            // The cache key is the upload URL itself, so the entry cleared is the one stored under
            // that URL.
            BitmapImageCache.getInstance(mContext).clearBitmapCache(securityPhotoUploadUrl);
            mApiResponseListener.onSuccess(apiRequestCode, apiResponse);
        } else {
            // The failure path passes the response's request type to the error screen and makes no
            // listener callback.
            openErrorActivity(apiResponse.getRequestType(), false);
        }
    }

}
