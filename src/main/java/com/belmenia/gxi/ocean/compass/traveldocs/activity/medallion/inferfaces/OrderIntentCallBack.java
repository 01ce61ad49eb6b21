/*
 * Callback contract that passes one Orders object back to whoever implements it.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.inferfaces;

import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;

public interface OrderIntentCallBack {
    void intentCallBack(Orders order);
}
