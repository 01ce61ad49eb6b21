package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods;

/**
 * Body that makes a saved payment method (pmid) the preferred one.
 */
public class PreferredPaymentRequest {

    private String pmid;
    private AuditHistory auditHistory;

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }

    public AuditHistory getAuditHistory() {
        return auditHistory;
    }

    public void setAuditHistory(AuditHistory auditHistory) {
        this.auditHistory = auditHistory;
    }
}
