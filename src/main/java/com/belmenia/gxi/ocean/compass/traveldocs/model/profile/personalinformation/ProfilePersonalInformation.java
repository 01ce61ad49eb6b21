/*
 * Holds a guest's personal details as a flat bean, with Gson mapping each hyphenated key to a
 * field through @SerializedName. The nested lists hold PhoneNumber entries, String e-mails,
 * Address entries and LoyaltyDetails entries. There is no logic: getters return the stored objects
 * and setters replace them, so a list taken from a getter is the very list the object keeps, and
 * edits to it show in the object. SaveProfilePersonalInfo wraps this object as user-details when
 * the details are saved.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.personalinformation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A guest's personal details as the personal details service returns them (read and written with
 * Gson under these keys). Passed to the profile screens as a Bundle extra.
 */
public class ProfilePersonalInformation implements Serializable {

    /**
     * Only the annotation values reach the JSON. Fields may be renamed freely, but these strings
     * must match the service's keys exactly.
     */
    @SerializedName("guest-id")
    private String guestId;

    @SerializedName("title")
    private String title;

    @SerializedName("first-name")
    private String firstName;

    @SerializedName("middle-name")
    private String middleName;

    @SerializedName("last-name")
    private String lastName;

    @SerializedName("suffix")
    private String suffix;

    @SerializedName("preferred-name")
    private String preferredName;

    @SerializedName("gender")
    private String gender;

    /**
     * age is a primitive int, so a missing or null age reads as 0, which here cannot be told apart
     * from a real age of 0.
     */
    @SerializedName("age")
    private int age;

    /**
     * Kept as the service's string. Nothing here parses it, derives it from age or checks it
     * against age.
     */
    @SerializedName("birth-date")
    private String birthDate;

    @SerializedName("birth-country-code")
    private String birthCountryCode;

    @SerializedName("citizenship-country-code")
    private String citizenshipCountryCode;

    @SerializedName("residency-country-code")
    private String residencyCountryCode;

    /**
     * List fields stay null when their key is absent, because Gson does not supply empty lists.
     * Callers must null-check before iterating.
     */
    @SerializedName("phone-numbers")
    private List<PhoneNumber> phoneNumbers;

    /**
     * Plain e-mail strings with no type, unlike phone-numbers, whose entries carry a
     * phone-number-type.
     */
    @SerializedName("emails")
    private List<String> emails;

    /**
     * The order is whatever the service sent. Sorting this list with Collections.sort uses
     * Address.compareTo and moves the primary address to the front.
     */
    @SerializedName("addresses")
    private List<Address> addresses;

    /**
     * Serializing this object also serializes each list element, so every element type must be
     * Serializable. PhoneNumber and Address declare it, and String already is.
     */
    @SerializedName("loyalty-details")
    private List<LoyaltyDetails> loyaltyDetails;

    /**
     * The image fields are opaque Strings passed through unchanged; nothing here loads or decodes
     * them.
     */
    @SerializedName("profile-image")
    private String profileImage;

    @SerializedName("profile-image-default")
    private String profileImageDefault;

    @SerializedName("display-image")
    private String displayImage;

    /**
     * The key is display-image-type, while the field and its accessors are spelled
     * dislayImageType. Only the annotation governs the JSON.
     */
    @SerializedName("display-image-type")
    private String dislayImageType;

    @SerializedName("security-image")
    private String securityImage;

    @SerializedName("security-image-default")
    private String securityImageDefault;

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthCountryCode() {
        return birthCountryCode;
    }

    public void setBirthCountryCode(String birthCountryCode) {
        this.birthCountryCode = birthCountryCode;
    }

    public String getCitizenshipCountryCode() {
        return citizenshipCountryCode;
    }

    public void setCitizenshipCountryCode(String citizenshipCountryCode) {
        this.citizenshipCountryCode = citizenshipCountryCode;
    }

    public String getResidencyCountryCode() {
        return residencyCountryCode;
    }

    public void setResidencyCountryCode(String residencyCountryCode) {
        this.residencyCountryCode = residencyCountryCode;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    /**
     * Stores the given list reference rather than a copy, so later edits to the passed list show
     * here too.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<LoyaltyDetails> getLoyaltyDetails() {
        return loyaltyDetails;
    }

    public void setLoyaltyDetails(List<LoyaltyDetails> loyaltyDetails) {
        this.loyaltyDetails = loyaltyDetails;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImageDefault() {
        return profileImageDefault;
    }

    public void setProfileImageDefault(String profileImageDefault) {
        this.profileImageDefault = profileImageDefault;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getDislayImageType() {
        return dislayImageType;
    }

    public void setDislayImageType(String dislayImageType) {
        this.dislayImageType = dislayImageType;
    }

    public String getSecurityImage() {
        return securityImage;
    }

    public void setSecurityImage(String securityImage) {
        this.securityImage = securityImage;
    }

    public String getSecurityImageDefault() {
        return securityImageDefault;
    }

    public void setSecurityImageDefault(String securityImageDefault) {
        this.securityImageDefault = securityImageDefault;
    }
}
