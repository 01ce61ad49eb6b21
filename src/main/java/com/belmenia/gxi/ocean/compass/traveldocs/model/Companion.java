/*
 * Serializable guest record for one journey: identity, booking and cabin details, readiness
 * booleans, per-step ConfigFlags, health answers and per-stay data. Most members are plain
 * accessors. A few carry logic: equality and hashing use guestId alone; health question data is
 * created on first read; one method picks a property stay id, preferring a stay with a default
 * medallion SKU; and check-in status is derived from a status string. A new instance starts out
 * selected.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model;

import android.text.TextUtils;

import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestionsData;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestsPropertyStays;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocs;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class Companion implements Serializable {

    private String firstName;
    private String lastName;
    private String profileImageUrl, profileDefaultImageUrl;
    private String gender;
    private String bookingNumber;
    private String roomNumber;
    private String emailId;
    private String propertyStayId;
    /**
     * isCheckInStatus is not set directly. setCheckInStatus(String) maps a status text to this
     * boolean.
     */
    private boolean isTravelDocs, isCheckInStatus;
    private boolean isTravelInfo, isTravelDocumentsReady;
    private boolean isVisualIdentify;
    private boolean isSecurityPhotoConfirmation;
    private boolean isHealthStatusReady;
    private boolean isCruisePersonalizerReady;
    private boolean isProfilePhotoReady;
    private boolean isSecurityPhotoReady;
    private boolean isSecurityPinReady;
    private String deckNumber;
    private boolean isMedallionReady;
    private boolean isMedallionOrderExists;
    private TravelDocs travelDocsDetails;
    private boolean isOceanReadyStatus;
    /**
     * Starts true, so a companion counts as selected until setCompanionSelected(false) is called.
     */
    private boolean isCompanionSelected = true;
    /**
     * Created lazily by getHealthQuestionsData, so reads through the getter never see null.
     */
    private HealthQuestionsData mHealthQuestionsData;
    /**
     * May be null. getPropertyStayIdOfDefaultMedallionSku handles both null and empty lists.
     */
    private ArrayList<GuestsPropertyStays> guestsPropertyStays;
    private String safetyStation;
    private String securityImageUrl, roomType, citizenshipCountryCode, birthCountryCode;
    /**
     * guestId is the only field used by equals and hashCode.
     */
    private String journeyId, guestId, dateOfBirth;
    private int age, accessoryCount;
    private boolean isGuestYounger;
    /**
     * The accessors for these five flags use different names: getConfigSecurityPin,
     * getConfigTravelDocuments, getConfigSecurityPhoto, getConfigHealthFlags and getConfigPifFlag.
     * Their setters only write these ConfigFlags fields, never the readiness booleans their
     * parameter names echo.
     */
    private ConfigFlags configFlagsSecurityPin;
    private ConfigFlags configFlagTravelDocs;
    private ConfigFlags configFlagSecurityPhoto;
    private ConfigFlags configFlagsHealthQuestions;
    private ConfigFlags configFlagsPifFlag;

    private boolean isReadyToBoardStatus;
    private TravelDocsDashboard travelDocsDashboard;

    /**
     * Unlike the other config values, this one is kept as a raw String rather than a ConfigFlags.
     */
    private String configProfilePhoto;
    private String mLoyaltyLevel;


    public String getDeckNumber() {
        return deckNumber;
    }

    public void setDeckNumber(String deckNumber) {
        this.deckNumber = deckNumber;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImage) {
        this.profileImageUrl = profileImage;
    }

    public String getSecurityImageUrl() {
        return securityImageUrl;
    }

    public void setSecurityImageUrl(String securityImageUrl) {
        this.securityImageUrl = securityImageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPropertyStayId() {
        return propertyStayId;
    }

    public void setPropertyStayId(String propertyStayId) {
        this.propertyStayId = propertyStayId;
    }

    public boolean isSecurityPinReady() {
        return isSecurityPinReady;
    }

    public void setSecurityPinReady(boolean security_pin_ready_response) {
        this.isSecurityPinReady = security_pin_ready_response;
    }

    public boolean isTravelDocumentsReady() {
        return isTravelDocumentsReady;
    }

    public void setTravelDocumentsReady(boolean travel_documents_ready_response) {
        isTravelDocumentsReady = travel_documents_ready_response;
    }

    public boolean isSecurityPhotoReady() {
        return isSecurityPhotoReady;
    }

    public void setSecurityPhotoReady(boolean isSecurityPhotoExists) {
        isSecurityPhotoReady = isSecurityPhotoExists;
    }

    public boolean isProfilePhotoReady() {
        return isProfilePhotoReady;
    }

    public void setProfilePhotoReady(boolean profile_image) {
        isProfilePhotoReady = profile_image;
    }

    public boolean isCruisePersonalizerReady() {
        return isCruisePersonalizerReady;
    }

    public void setCruisePersonalizerReady(boolean isCruisePersonalizerExists) {
        isCruisePersonalizerReady = isCruisePersonalizerExists;
    }

    public boolean isHealthStatusReady() {
        return isHealthStatusReady;
    }

    public void setHealthStatusReady(boolean health_status_response) {
        this.isHealthStatusReady = health_status_response;
    }

    public boolean isSecurityPhotoConfirmation() {
        return isSecurityPhotoConfirmation;
    }

    public void setSecurityPhotoConfirmation(boolean security_photo_required_response) {
        this.isSecurityPhotoConfirmation = security_photo_required_response;
    }

    public boolean isVisualIdentify() {
        return isVisualIdentify;
    }

    public void setVisualIdentify(boolean visual_identify_required_response) {
        this.isVisualIdentify = visual_identify_required_response;
    }

    public boolean isTravelInfo() {
        return isTravelInfo;
    }

    public void setTravelInfo(boolean travel_info_ready_response) {
        this.isTravelInfo = travel_info_ready_response;
    }

    public boolean isTravelDocs() {
        return isTravelDocs;
    }

    public void setTravelDocs(boolean travel_docs_ready_response) {
        this.isTravelDocs = travel_docs_ready_response;
    }

    public String getProfileDefaultImageUrl() {
        return profileDefaultImageUrl;
    }

    public void setProfileDefaultImageUrl(String profile_default_image_url) {
        this.profileDefaultImageUrl = profile_default_image_url;
    }

    public TravelDocs getTravelDocsDetails() {
        return travelDocsDetails;
    }

    public void setTravelDocsDetails(TravelDocs travelDocsDetails) {
        this.travelDocsDetails = travelDocsDetails;
    }

    public boolean isOceanReadyStatus() {
        return isOceanReadyStatus;
    }

    public void setOceanReadyStatus(boolean oceanReadyStatus) {
        this.isOceanReadyStatus = oceanReadyStatus;
    }

    public boolean isReadyToBoardStatus() {
        return isReadyToBoardStatus;
    }

    public void setReadyToBoardStatus(boolean isReadyToBoardStatus) {
        this.isReadyToBoardStatus = isReadyToBoardStatus;
    }

    public boolean isCompanionSelected() {
        return isCompanionSelected;

    }

    public void setCompanionSelected(boolean companionSelected) {
        isCompanionSelected = companionSelected;

    }

    /**
     * The first call stores a new empty instance in the field, so later calls return that same
     * object and edits made to it persist. After setHealthQuestionsData(null), the next read
     * creates a fresh empty one.
     */
    public HealthQuestionsData getHealthQuestionsData() {
        if (mHealthQuestionsData != null) {
            return mHealthQuestionsData;
        }
        return (mHealthQuestionsData = new HealthQuestionsData());
    }

    public void setHealthQuestionsData(HealthQuestionsData mHealthQuestionsData) {
        this.mHealthQuestionsData = mHealthQuestionsData;
    }

    public String getLoyaltyLevel() {
        return mLoyaltyLevel;
    }

    public void setLoyaltyLevel(String mLoyaltyLevel) {
        this.mLoyaltyLevel = mLoyaltyLevel;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isGuestYounger() {
        return isGuestYounger;
    }

    public boolean isMedallionReady() {
        return isMedallionReady;
    }

    public void setMedallionReady(boolean isMedallionReady) {
        this.isMedallionReady = isMedallionReady;
    }

    public boolean isMedallionOrderExists() {
        return isMedallionOrderExists;
    }

    public void setMedallionOrderExists(boolean isMedallionOrderExists) {
        this.isMedallionOrderExists = isMedallionOrderExists;
    }

    /**
     * Returns the stored list itself, which may be null. This getter has no lazy creation.
     */
    public ArrayList<GuestsPropertyStays> getGuestsPropertyStays() {
        return guestsPropertyStays;
    }

    public void setGuestsPropertyStays(ArrayList<GuestsPropertyStays> guestsPropertyStays) {
        this.guestsPropertyStays = guestsPropertyStays;
    }

    public int getAccessoryCount() {
        return accessoryCount;
    }

    public void setAccessoryCount(int accessoryCount) {
        this.accessoryCount = accessoryCount;
    }

    public String getCitizenshipCountryCode() {
        return citizenshipCountryCode;
    }

    public void setCitizenshipCountryCode(String citizenshipCountryCode) {
        this.citizenshipCountryCode = citizenshipCountryCode;
    }

    public String getBirthCountryCode() {
        return birthCountryCode;
    }

    public void setBirthCountryCode(String birthCountryCode) {
        this.birthCountryCode = birthCountryCode;
    }

    public TravelDocsDashboard getTravelDocsDashboard() {
        return travelDocsDashboard;
    }

    public void setTravelDocsDashboard(TravelDocsDashboard travelDocsDashboard) {
        this.travelDocsDashboard = travelDocsDashboard;
    }

    /**
     * Two companions are equal when their guestId values match, even if every other field differs.
     * Two null guestIds also count as equal. The getClass check means a subclass instance never
     * equals a Companion.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Companion companion = (Companion) o;
        return Objects.equals(guestId, companion.guestId);
    }

    @Override
    public int hashCode() {
        // Hashes only guestId, which keeps it consistent with equals. Changing guestId while the
        // object sits in a HashSet or is a HashMap key makes it unfindable there.
        return Objects.hash(guestId);
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getSafetyStation() {
        return safetyStation;
    }

    public void setSafetyStation(String safetyStation) {
        this.safetyStation = safetyStation;
    }

    public ConfigFlags getConfigTravelDocuments() {
        return configFlagTravelDocs;
    }


    /**
     * The parameter name notwithstanding, this sets only configFlagTravelDocs;
     * isTravelDocumentsReady is untouched.
     */
    public void setConfigTravelDocuments(ConfigFlags isTravelDocumentsReady) {
        this.configFlagTravelDocs = isTravelDocumentsReady;
    }

    public ConfigFlags getConfigSecurityPin() {
        return configFlagsSecurityPin;
    }

    public void setConfigSecurityPin(ConfigFlags isSecurityPinReady) {
        this.configFlagsSecurityPin = isSecurityPinReady;
    }

    public ConfigFlags getConfigSecurityPhoto() {
        return configFlagSecurityPhoto;
    }

    public void setConfigSecurityPhoto(ConfigFlags isSecurityPhotoReady) {
        this.configFlagSecurityPhoto = isSecurityPhotoReady;
    }

    public ConfigFlags getConfigPifFlag() {
        return configFlagsPifFlag;
    }

    public void setConfigPifFlag(ConfigFlags isCruisePersonalizerReady) {
        this.configFlagsPifFlag = isCruisePersonalizerReady;
    }

    public ConfigFlags getConfigHealthFlags() {
        return configFlagsHealthQuestions;
    }

    public void setConfigHealthFlags(ConfigFlags isHealthStatusReady) {
        this.configFlagsHealthQuestions = isHealthStatusReady;
    }

    public String getConfigProfilePhoto() {
        return configProfilePhoto;
    }

    public void setConfigProfilePhoto(String configProfilePhoto) {
        this.configProfilePhoto = configProfilePhoto;
    }

    /**
     * Get the property Stay ID of the Stay whose Default SKU exists. If not possible the default property stay id of the guest is returned.
     */
    public String getPropertyStayIdOfDefaultMedallionSku() {

        // The guest's own propertyStayId is the fallback when no stay has a default SKU or there
        // are no stays.
        String defaultMedallionPropertyStayId = propertyStayId;
        if (guestsPropertyStays != null && guestsPropertyStays.size() > 0) {
            for (GuestsPropertyStays propertyStays : guestsPropertyStays) {
                // TextUtils.isEmpty treats both null and "" as having no SKU.
                if (!TextUtils.isEmpty(propertyStays.getDefaultMedallionSKU())) {
                    defaultMedallionPropertyStayId = propertyStays.getPropertyStayId();
                    // The first match wins. For stays A (no SKU), B ("X") and C ("Y"), B's id is
                    // returned.
                    break;
                }
            }
        }
        return defaultMedallionPropertyStayId;
    }

    public void setCheckInStatus(String guestCheckInStatus) {

        // Case-insensitive. "inqueue" or "CHECKEDIN" give true. Null, empty or any other text
        // gives false. Each call overwrites the previous value.
        if (!TextUtils.isEmpty(guestCheckInStatus) && (guestCheckInStatus.equalsIgnoreCase("InQueue") || guestCheckInStatus.equalsIgnoreCase("CheckedIn")))
            isCheckInStatus = true;
        else
            isCheckInStatus = false;

    }

    public boolean isCheckInStatus() {
        return isCheckInStatus;
    }

}
