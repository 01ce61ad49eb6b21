/*
 * Callback that receives the PhotoResult of a capture request.
 */
package com.obmero.snapper.photo;

public interface PhotoResultListener {
    void onPhotoResult(PhotoResult result);
}
