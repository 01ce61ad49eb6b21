/*
 * Describes the JSON body for adding a payment method: a payment type string, an audit record, and
 * card details with a nested billing address. Each field is tied to its JSON key by
 * @SerializedName, and Gson reads and writes the public fields directly, with no getters, setters
 * or checks. An unset field is null, or 0 for the two int expiry fields. The @Expose marks only
 * take effect when the Gson instance is built to exclude fields that lack them.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddPaymentModel {

    @SerializedName("paymentMethodType")
    @Expose
    public String paymentMethodType;

    @SerializedName("auditRecord")
    @Expose
    public AuditRecord auditRecord;

    @SerializedName("creditOrDebitCardDetails")
    @Expose
    public CreditORDebitCardDetails creditOrDebitCardDetails;


    public static class AuditRecord {
        @SerializedName("actingUser")
        @Expose
        public String actingUser;

        @SerializedName("actionType")
        @Expose
        public String actionType;

        @SerializedName("actionDate")
        @Expose
        public String actionDate;

        @SerializedName("supportingData")
        @Expose
        public SupportingData supportingData;

        /**
         * SupportingData wraps one string under a key of the same name, so in the JSON it appears
         * as an object nested inside auditRecord, not as a plain string.
         */
        public static class SupportingData  {
            @SerializedName("supportingData")
            @Expose
            public String supportingData;
        }

    }

    public static class CreditORDebitCardDetails{
        @SerializedName("cardholderName")
        @Expose
        public String cardholderName;

        @SerializedName("pan")
        @Expose
        public String pan;

        /**
         * expiryMonth and expiryYear are ints, so an absent value deserializes as 0 rather than
         * null and looks the same as an explicit 0.
         */
        @SerializedName("expiryMonth")
        @Expose
        public int expiryMonth;

        @SerializedName("expiryYear")
        @Expose
        public int expiryYear;

        @SerializedName("encryptedExpiryDate")
        @Expose
        public String encryptedExpiryDate;

        @SerializedName("billingAddress")
        @Expose
        public BillingAddress billingAddress;

        public static class BillingAddress {
            @SerializedName("lineOne")
            @Expose
            public String lineOne;

            @SerializedName("lineTwo")
            @Expose
            public String lineTwo;

            @SerializedName("city")
            @Expose
            public String city;

            @SerializedName("stateOrProvince")
            @Expose
            public String stateOrProvince;

            @SerializedName("postalCode")
            @Expose
            public String postalCode;

            @SerializedName("country")
            @Expose
            public String country;
        }
    }

}
