/*
 * Gson request body for adding a card payment: an audit record, cardholder name, billing address
 * and session fields. The object tree follows the JSON shape, with nested static classes for the
 * audit record, its supporting data, the card details and the billing address. Every field carries
 * both @SerializedName and @Expose, so all of them are written whether or not the Gson instance
 * excludes fields that lack @Expose.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MastercardAddPaymentModel {

    @SerializedName("auditRecord")
    @Expose
    public MastercardAuditRecord auditRecord;
    @SerializedName("cardholderName")
    @Expose
    public String cardholderName;
    @SerializedName("creditOrDebitCardDetails")
    @Expose
    public MastercardCreditORDebitCardDetails creditOrDebitCardDetails;
    @SerializedName("sessionId")
    @Expose
    public String sessionId;
    @SerializedName("sessionUpdated")
    @Expose
    public boolean sessionUpdated;

    /**
     * No-argument constructor, so Gson can create the object when deserializing.
     */
    public MastercardAddPaymentModel() {
    }

    /**
     * Static nested classes, so Gson can create them without an enclosing instance.
     */
    public static class MastercardAuditRecord {
        @SerializedName("supportingData")
        @Expose
        public MastercardSupportingData supportingData;
        @SerializedName("actingUser")
        @Expose
        public String actingUser;
        @SerializedName("actionType")
        @Expose
        public String actionType;
        @SerializedName("actionDate")
        @Expose
        public String actionDate;

        /**
         * The inner field has the same name as the outer one, so the JSON nests as
         * "supportingData": {"supportingData": "..."}.
         */
        public static class MastercardSupportingData {
            @SerializedName("supportingData")
            @Expose
            public String supportingData;
        }

    }

    public static class MastercardCreditORDebitCardDetails {
        @SerializedName("billingAddress")
        @Expose
        public MastercardBillingAddress billingAddress;

        public static class MastercardBillingAddress {
            @SerializedName("lineOne")
            @Expose
            public String lineOne;
            @SerializedName("lineTwo")
            @Expose
            public String lineTwo;
            @SerializedName("city")
            @Expose
            public String city;
            @SerializedName("postalCode")
            @Expose
            public String postalCode;
            @SerializedName("stateOrProvince")
            @Expose
            public String stateOrProvince;
            @SerializedName("country")
            @Expose
            public String country;
        }
    }
}
