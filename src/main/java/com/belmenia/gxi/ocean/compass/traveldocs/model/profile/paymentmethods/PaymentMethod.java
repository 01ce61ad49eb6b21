/*
 * Holds one stored payment method: two identifier strings, a type string, optional card details
 * and a default flag, all set through plain accessors. Its natural ordering looks only at the
 * default flag.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods;

import androidx.annotation.NonNull;

public class PaymentMethod implements Comparable<PaymentMethod>{

    private String pmid,uiid;
    private String paymentMethodType;
    private CreditOrDebitCardDetails creditOrDebitCardDetails;
    private boolean isDefault;

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public String getUiid() {
        return uiid;
    }

    public void setUiid(String uiid) {
        this.uiid = uiid;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public CreditOrDebitCardDetails getCreditOrDebitCardDetails() {
        return creditOrDebitCardDetails;
    }

    public void setCreditOrDebitCardDetails(CreditOrDebitCardDetails creditOrDebitCardDetails) {
        this.creditOrDebitCardDetails = creditOrDebitCardDetails;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    // Default payment methods sort first
    @Override
    public int compareTo(@NonNull PaymentMethod o) {
        // Maps default to 0 and non-default to 1, then subtracts. For example, if this is default
        // and o is not, 0 - 1 = -1, so this sorts first. Equal flags give 0, so a stable sort such
        // as Collections.sort keeps their input order.
        return (!isDefault ? 1 : 0) - (!o.isDefault ? 1 : 0);
    }
}
