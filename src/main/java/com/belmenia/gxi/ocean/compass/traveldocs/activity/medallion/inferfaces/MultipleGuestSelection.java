/*
 * Callback contract that reports a chosen companion with its adapter position, and whether any
 * selected guest is younger.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.inferfaces;

import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;

public interface MultipleGuestSelection {
    void selectGuest(int adapterPos, Companion companion);
    void seGuestYounger(boolean hasGuestYounger);
}
