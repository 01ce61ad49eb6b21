package com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.traveldocs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.NetworkAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

/**
 * Async task to perform travel document details upload action
 */

public class SavePhotoAsyncTask extends NetworkAsyncTask {
    private static final String SAVE_PHOTO = "Saving Passport photo";
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private ActivityResponseListener mApiResponseListener;
    private String passportUploadUrl;
    private int apiRequestCode;
    private TravelDocument mTravelDocument;
    private NetworkController mNetworkController;


    /**
     * This Constructor is responsible to store the passport picture
     *
     * @param context          The current activity
     * @param apiResponseListener The response Listener
     * @param passportUploadUrl          The apiUrl
     * @param apiRequestCode   The apiRequestCode for the current request initiated
     * @param travelDocument        The instance of passport details object
     */
    public SavePhotoAsyncTask(Context context, ActivityResponseListener apiResponseListener,
                              String passportUploadUrl, int apiRequestCode, TravelDocument travelDocument) {
        // travelDocument must be non-null and its imagePath must point to a stored image file,
        // such as one written by storeDocImage.
        super(context);
        this.mContext = context;
        this.mApiResponseListener = apiResponseListener;
        this.passportUploadUrl = passportUploadUrl;
        this.apiRequestCode = apiRequestCode;
        this.mTravelDocument = travelDocument;
        this.mNetworkController = NetworkController.getInstance();
    }

    /**
     * This method is responsible for initialization
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @param voids object
     * @return The ApiResponse object
     */
    @Override
    public ApiResponse doInBackground(String... voids) {
        // The bitmap is decoded here, off the main thread, just before the upload.
        Bitmap passportImage = Utility.loadImageBitmap(mTravelDocument.getImagePath());

        return OceanApplication.getInstance().getNetworkManager().makeHttpPutImageRequest(passportUploadUrl, passportImage, "", apiRequestCode);
    }

    /**
     * @param apiResponse The ApiResponse object
     */
    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        try {
            // Only 200 counts as success. The response object is passed on unchanged.
            if (apiResponse.getStatusCode() == 200) {
                mApiResponseListener.onSuccess(apiRequestCode, apiResponse);

            } else {
                mApiResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
            }
        } catch (Exception exception) {
            // Any exception in the listener call is caught and reported as onError.
            exception.printStackTrace();
            mApiResponseListener.onError(apiRequestCode, apiResponse.getStatusCode());
        }

    }
}
