/*
 * Carries one travel document through the screens as a mutable bean of Strings and three booleans.
 * Equality and hashing are based on idType alone. The image is referenced by path, with its size
 * and type kept as separate Strings beside it, and nothing here reads the file.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;
import java.util.Objects;

/**
 * A travel document of a guest as the travel document screens read, edit and upload it. Dates are
 * display strings ("MMM dd, yyyy"); imagePath is a local file of the document photo. A guest holds
 * at most one document per type, so documents are equal when their idType matches
 * (TravelDocsUtility.isDocumentAlreadyUploaded probes with only the type).
 */
public class TravelDocument implements Serializable {

    private String idType;
    /**
     * idNum and confirmDocNumber are two separate Strings, and this class never compares them.
     */
    private String idNum;
    private String confirmDocNumber;
    private String firstName;
    private String middleName;
    private String lastName;
    private String gender;
    private String dateOfBirth;
    private String placeOfBirth;
    private String nationalityCode;
    private String countryCode;
    private String countryOfResidenceCode;
    private String state;
    private String agency;
    /**
     * issueDate and dateOfBirth start null, unlike expiryDate. As "MMM dd, yyyy" strings, none of
     * these dates sorts correctly as text: "Apr 01, 2020" sorts before "Jan 01, 1990".
     */
    private String issueDate;
    /** "" until set: the upload formats every document's expiry, and some types have none. */
    private String expiryDate = "";
    /**
     * Only the path is kept, so serializing the object does not carry the photo. imageSize and
     * imageType are set independently of the file and are not derived from it here.
     */
    private String imagePath;
    private String imageSize;
    private String imageType;
    /**
     * Three independent flags, false on a new instance; nothing here makes them exclusive.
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

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getConfirmDocNumber() {
        return confirmDocNumber;
    }

    public void setConfirmDocNumber(String confirmDocNumber) {
        this.confirmDocNumber = confirmDocNumber;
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

    public String getCountryOfResidenceCode() {
        return countryOfResidenceCode;
    }

    public void setCountryOfResidenceCode(String countryOfResidenceCode) {
        this.countryOfResidenceCode = countryOfResidenceCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Passing null here undoes the "" default, so types with no expiry should be given "" rather
     * than null.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageSize() {
        return imageSize;
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TravelDocument that = (TravelDocument) o;
        // Only idType counts: two documents of the same type with different numbers or photos are
        // equal, and two with a null idType are equal too. Using getClass keeps subclasses from
        // matching. Equality follows a mutable field, so calling setIdType on a document already
        // held in a hash set, or used as a map key, leaves it under its old hash, where contains
        // and remove no longer find it.
        return Objects.equals(idType, that.idType);
    }

    @Override
    public int hashCode() {
        // Matches equals on the single field. Objects.hash(t) is 31 + t.hashCode(), or 31 for a
        // null idType. So a HashSet keeps at most one document per type, and a second add of the
        // same type returns false.
        return Objects.hash(idType);
    }
}
