/*
 * Process-wide holder for the join-account flow: the name, email, password, date of birth, loyalty
 * choices, email status and invalid-attempts count entered across screens. Every caller gets the
 * same instance from getInstance, so values set on one screen stay visible to later ones until
 * they are overwritten. Nothing here clears the fields, so a second pass through the flow sees
 * whatever the first one left unless each field is set again.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean;

import java.util.ArrayList;

public class JoinOceanController {
    private String LOG_TAG = JoinOceanController.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * class.
     */
    private static JoinOceanController mJoinOceanController;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mPassword;
    /**
     * Boxed Boolean, so it starts false but setHasLoyaltyAccount(null) is accepted, and unboxing
     * the getter's result would then throw a NullPointerException.
     */
    private Boolean mHasLoyaltyAccount = false;
    private ArrayList<String> mLoyaltyBrands = new ArrayList<>();
    private String mLoyaltyBrandId = "";
    private String dateOfBirth;

    private String mEmailStatus = "";
    /**
     * A count held as a String, so callers must parse it before doing arithmetic on it.
     */
    private String invalidAttemptsCount;

    public static JoinOceanController getInstance() {
        if (mJoinOceanController == null) { //if there is no instance available... create new one
            mJoinOceanController = new JoinOceanController();
        }
        return mJoinOceanController;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setHasLoyaltyAccount(Boolean hasLoyaltyAccount) {
        this.mHasLoyaltyAccount = hasLoyaltyAccount;
    }

    public Boolean getHasLoyaltyAccount() {
        return mHasLoyaltyAccount;
    }

    /**
     * Takes a raw ArrayList and stores that same list, so later changes by the caller show through
     * getLoyaltyBrands.
     */
    public void setLoyaltyBrands(ArrayList loyaltyBrands) {
        this.mLoyaltyBrands = loyaltyBrands;
    }

    public ArrayList<String> getLoyaltyBrands() {
        return mLoyaltyBrands;
    }


    public String getEmailStatus() {
        return mEmailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.mEmailStatus = emailStatus;
    }

    public String getInvalidAttemptsCount() {
        return invalidAttemptsCount;
    }

    public void setInvalidAttemptsCount(String invalidAttemptsCount) {
        this.invalidAttemptsCount = invalidAttemptsCount;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

}
