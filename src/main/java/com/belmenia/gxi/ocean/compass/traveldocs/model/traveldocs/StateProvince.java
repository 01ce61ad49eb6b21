/*
 * A bare pair of public fields with no accessors, and not Serializable.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

public class StateProvince {

    public String stateIso2, stateName;

}
