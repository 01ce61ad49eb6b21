/*
 * Holds one saved card and its billing address as string fields with getters and setters, and no
 * logic. Every field is a String, so a value such as the expiry month keeps the form it was
 * received in, for example "05" with its leading zero, and nothing here checks whether a card has
 * expired. Equality is the Object default, so two entries with the same paymentMethodId are
 * distinct objects to contains or indexOf.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

/**
 * A saved payment card from the guest's wallet, with its billing address. paymentMethodId is the
 * wallet's pmid.
 */
public class PaymentList implements Serializable {

    /**
     * paymentMethodType is stored as text and is not matched against any fixed set.
     */
    private String paymentMethodType;
    private String paymentMethodId;
    private String cardholderName;
    private String cardType;
    private String cardIssuer;
    /**
     * Only the initial and final digits are held, as two separate strings, and the class has no
     * field for the full card number.
     */
    private String panInitialDigits;
    private String panFinalDigits;
    /**
     * Month and year are separate strings, so a caller comparing them with a date must parse each
     * one. As text, a two-digit year such as "25" and a four-digit year such as "2025" compare
     * differently.
     */
    private String expiryMonth;
    private String expiryYear;
    /**
     * The billing address fields are separate from GuestShippingAddress, and nothing here copies
     * one into the other.
     */
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private String country;

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    public String getPanInitialDigits() {
        return panInitialDigits;
    }

    public void setPanInitialDigits(String panInitialDigits) {
        this.panInitialDigits = panInitialDigits;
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

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
