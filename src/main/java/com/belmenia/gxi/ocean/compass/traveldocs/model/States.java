package com.belmenia.gxi.ocean.compass.traveldocs.model;

import java.io.Serializable;

/**
 * One state or province from the states.json asset (keys "state" and "code").
 */
public class States implements Serializable {

    private String stateName;
    private String stateCode;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
