/*
 * Writes a companion's profile photo bitmap to a JPEG file in the app's cache folder, then uploads
 * that file with a POST through the network manager. onPreExecute sets the progress message, and
 * doInBackground builds the path, saves the file and sends it. onPostExecute marks the dialog for
 * dismissal before the base class runs. A 200 clears the cached bitmap for the upload URL and
 * calls onSuccess; any other status opens the error screen, and the listener is not called.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.profilephoto;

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

public class SaveProfilePhotoAsyncTask extends NetworkAsyncTask {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String profilePhotoUploadUrl;
    private int apiRequestCode;
    private FileUtility fileUtility;
    private Companion selectedCompanion;
    private Bitmap profilePhoto = null;

    public SaveProfilePhotoAsyncTask(Context mContext, ActivityResponseListener apiResponseListener, String url,
                                     int apiRequestCode, Companion selectedCompanion, Bitmap profilePhoto) {
        super(mContext);
        this.mContext = mContext;
        mApiResponseListener = apiResponseListener;
        profilePhotoUploadUrl = url;
        this.apiRequestCode = apiRequestCode;
        this.selectedCompanion = selectedCompanion;
        this.profilePhoto = profilePhoto;
        fileUtility = FileUtility.getInstance();
    }

    @Override
    public void onPreExecute() {
        // The inherited message field is set before the base onPreExecute runs, so any use of it
        // there sees this text.
        message = "Uploading profile photo";
        super.onPreExecute();
    }

    @Override
    public ApiResponse doInBackground(String... params) {
        // The file is named by guest id, so guest 42 gives "42-profile_photo_thumbnail.jpg", and
        // each save for that companion reuses the same path.
        String fileName = selectedCompanion.getGuestId() + "-profile_photo_thumbnail.jpg";
        String filePath;
        // External cache is preferred; when getExternalCacheDir returns null, the internal cache
        // directory is used instead.
        if (mContext.getExternalCacheDir() == null)
            filePath = mContext.getCacheDir() + "/" + fileName;
        else
            filePath = mContext.getExternalCacheDir() + "/" + fileName;

        // With a null bitmap nothing is written, and the upload sends whatever file already sits
        // at that path.
        if (profilePhoto != null) {
            fileUtility.saveFullImage(filePath, profilePhoto);
        }
        return OceanApplication.getInstance().getNetworkManager().makeImagePostRequest(
                profilePhotoUploadUrl, fileName, filePath, apiRequestCode);
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        // Set before super.onPostExecute so the flag is already in place when the base class runs.
        isDismiss = true;
        super.onPostExecute(apiResponse);
        if (apiResponse.getStatusCode() == 200) {
            BitmapImageCache.getInstance(mContext).clearBitmapCache(profilePhotoUploadUrl);
            mApiResponseListener.onSuccess(apiRequestCode, apiResponse);
        } else {
            openErrorActivity(apiResponse.getRequestType(), false);
        }
    }

}
