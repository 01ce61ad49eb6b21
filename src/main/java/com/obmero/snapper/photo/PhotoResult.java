/*
 * Holds the outcome of a photo capture, which can be created only through the per-status static
 * factories because the constructor is private. The SerializedName fields form the JSON that Gson
 * produces. The display width and height are transient, so they are not serialized and read back
 * as 0 after a JSON round trip. getFileInfo and getDisplayInfo build new ImageInfo objects from
 * the stored fields on each call.
 */
package com.obmero.snapper.photo;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class PhotoResult {

    public enum Status {
        SUCCESS,
        CANCELED,
        FAILED,
        DENIED
    }

    @SerializedName("status")
    private Status mStatus;

    @SerializedName("capturedFile")
    private String mFilePath;

    @SerializedName("displayFile")
    private String mDisplayFilePath;

    @SerializedName("width")
    private int mWidth;

    @SerializedName("height")
    private int mHeight;

    @SerializedName("errorMessage")
    private String mErrorMessage;

    /**
     * Set only by success when a display image is given; 0 otherwise.
     */
    private transient int mDisplayWidth;

    private transient int mDisplayHeight;

    private PhotoResult() { }

    public static PhotoResult success(ImageInfo fileInfo, ImageInfo displayInfo) {
        PhotoResult photoResult = new PhotoResult();
        photoResult.mStatus = Status.SUCCESS;
        photoResult.mFilePath = fileInfo.filePath;
        photoResult.mWidth = fileInfo.width;
        photoResult.mHeight = fileInfo.height;
        // Without displayInfo the display path stays null, and getDisplayInfo then returns null.
        if (displayInfo != null) {
            photoResult.mDisplayFilePath = displayInfo.filePath;
            photoResult.mDisplayWidth = displayInfo.width;
            photoResult.mDisplayHeight = displayInfo.height;
        }
        return photoResult;
    }

    public static PhotoResult canceled() {
        PhotoResult photoResult = new PhotoResult();
        photoResult.mStatus = Status.CANCELED;
        return photoResult;
    }

    public static PhotoResult failed(String errorMessage) {
        PhotoResult photoResult = new PhotoResult();
        photoResult.mStatus = Status.FAILED;
        photoResult.mErrorMessage = errorMessage;
        return photoResult;
    }

    public static PhotoResult denied(String errorMessage) {
        PhotoResult photoResult = new PhotoResult();
        photoResult.mStatus = Status.DENIED;
        photoResult.mErrorMessage = errorMessage;
        return photoResult;
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * @return String containing the full path of the image file on disk.
     */
    @Nullable
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * @return The full-size image file information containing the file path, width and height.
     */
    public ImageInfo getFileInfo() {
        // A new ImageInfo is built even for results that are not successes; there the path is null
        // and both sizes are 0.
        return new ImageInfo(mFilePath, mWidth, mHeight);
    }

    /**
     * @return Resized image file information suitable for displaying, containing the file path, width and height.
     */
    @Nullable
    public ImageInfo getDisplayInfo() {
        if (mDisplayFilePath != null) {
            // Uses the display image's own dimensions when known, else the full-size ones.
            if (mDisplayWidth > 0 && mDisplayHeight > 0) {
                return new ImageInfo(mDisplayFilePath, mDisplayWidth, mDisplayHeight);
            }
            // Covers results that lack display dimensions, such as one deserialized from JSON,
            // where the transient fields are 0.
            return new ImageInfo(mDisplayFilePath, mWidth, mHeight);
        }
        return null;
    }

    public boolean isSuccess() {
        return mStatus == Status.SUCCESS;
    }

    public boolean isCanceled() {
        return mStatus == Status.CANCELED;
    }

    public boolean isFailed() {
        return mStatus == Status.FAILED;
    }

    public boolean isDenied() {
        return mStatus == Status.DENIED;
    }

    /**
     * Set only by the failed and denied factories.
     */
    @Nullable
    public String getErrorMessage() {
        return mErrorMessage;
    }

}
