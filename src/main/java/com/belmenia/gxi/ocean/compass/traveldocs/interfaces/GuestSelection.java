/*
 * Callback that hands over a chosen Companion along with its list position.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.interfaces;

import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;

public interface GuestSelection {

    void selectGuest(int position, Companion companion);

}
