/*
 * Holds a saved card's issuer, final digits and expiry as four Strings, with no parsing or checks.
 * Unlike the classes beside it, it is not Serializable and carries no @SerializedName.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods;

/**
 * The card part of a saved payment method.
 */
public class CreditOrDebitCardDetails {

    private String cardIssuer;
    private String panFinalDigits;
    /**
     * Month and year are separate Strings, so any expiry comparison must parse them first. As text
     * they do not sort by value: "9" sorts after "12".
     */
    private String expiryMonth;
    private String expiryYear;

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    public String getPanFinalDigits() {
        return panFinalDigits;
    }

    public void setPanFinalDigits(String panFinalDigits) {
        this.panFinalDigits = panFinalDigits;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }
}
