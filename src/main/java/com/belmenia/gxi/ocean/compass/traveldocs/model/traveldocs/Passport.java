/*
 * Holds one passport already on file as plain String fields plus three scan flags, with no logic
 * beyond getters and setters. It overrides neither equals nor hashCode, so list lookups and sets
 * match only the same instance. TravelDocument differs here: it matches on idType.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;

/**
 * A passport already on file for a guest (bulk passport read), offered for reuse on the passport
 * list. Dates are display strings ("MMM dd, yyyy"); imagePath is a local copy of its photo.
 */
public class Passport implements Serializable {

    private String idType;
    /**
     * This field is named documentNumber here but idNum on TravelDocument, so copying between the
     * two classes must map it by hand.
     */
    private String documentNumber;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    /**
     * A display string, so text order is not date order: in the "MMM dd, yyyy" form, "Apr 01,
     * 2020" sorts before "Jan 01, 1990". Parse the value before comparing dates or checking age;
     * expiryDate is the same.
     */
    private String dateOfBirth;
    private String placeOfBirth;
    /**
     * Nationality, country and issuing country are three independent Strings; none is filled from
     * another here.
     */
    private String nationalityCode;
    private String countryCode;
    private String issuingCountry;
    private String issuingAgency;
    /**
     * Starts null like every other String field here, unlike TravelDocument, whose expiry starts
     * as "".
     */
    private String expiryDate;
    /**
     * Only the path is kept, not the image bytes, so a serialized Passport does not carry the
     * photo. The file must still exist wherever the path is read.
     */
    private String imagePath;
    /**
     * Three separate flags, each false on a new instance. Nothing here keeps them exclusive, so
     * code that reads them must check each one it needs.
     */
    private boolean scanned;
    private boolean notScannable;
    private boolean scanFailed;

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    public void setNationalityCode(String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public void setIssuingCountry(String issuingCountry) {
        this.issuingCountry = issuingCountry;
    }

    public String getIssuingAgency() {
        return issuingAgency;
    }

    public void setIssuingAgency(String issuingAgency) {
        this.issuingAgency = issuingAgency;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    public boolean isNotScannable() {
        return notScannable;
    }

    public void setNotScannable(boolean notScannable) {
        this.notScannable = notScannable;
    }

    public boolean isScanFailed() {
        return scanFailed;
    }

    public void setScanFailed(boolean scanFailed) {
        this.scanFailed = scanFailed;
    }
}
