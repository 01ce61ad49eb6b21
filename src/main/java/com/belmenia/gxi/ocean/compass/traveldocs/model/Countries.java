package com.belmenia.gxi.ocean.compass.traveldocs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One country from the countries.json asset. Two entries are equal when their ISO2 or their ISO3
 * codes match, so a probe holding one code in both fields finds the country by either code
 * (Utility.getCountryName).
 */
public class Countries implements Serializable {

    private String countryName;
    private String iso2;
    private String iso3;
    private String isoNumber;
    private String countryISDCode;
    /**
     * Null for a country without states in the asset.
     */
    private ArrayList<States> statesList;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getIso2() {
        return iso2;
    }

    public void setIso2(String iso2) {
        this.iso2 = iso2;
    }

    public String getIso3() {
        return iso3;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public String getIsoNumber() {
        return isoNumber;
    }

    public void setIsoNumber(String isoNumber) {
        this.isoNumber = isoNumber;
    }

    public String getCountryISDCode() {
        return countryISDCode;
    }

    public void setCountryISDCode(String countryISDCode) {
        this.countryISDCode = countryISDCode;
    }

    public ArrayList<States> getStatesList() {
        return statesList;
    }

    public void setStatesList(ArrayList<States> statesList) {
        this.statesList = statesList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Countries countries = (Countries) o;
        return Objects.equals(iso2, countries.iso2) || Objects.equals(iso3, countries.iso3);
    }

    /**
     * Constant, because equal countries may share only one of their two codes.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
