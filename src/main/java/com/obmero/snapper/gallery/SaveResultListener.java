/*
 * Callback that receives the single SaveResult of a gallery save.
 */
package com.obmero.snapper.gallery;

public interface SaveResultListener {
    void onSaveResult(SaveResult result);
}
