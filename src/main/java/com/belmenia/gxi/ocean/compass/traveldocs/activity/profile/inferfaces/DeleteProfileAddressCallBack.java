/*
 * Callback for a clear-address click that passes userId and redirectFrom to the implementer.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.inferfaces;

public interface DeleteProfileAddressCallBack {
    void onClearAddressClick(String userId,String redirectFrom);
}
