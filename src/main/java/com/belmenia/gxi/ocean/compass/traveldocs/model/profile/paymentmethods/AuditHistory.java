package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods;

/**
 * Who changed a saved payment method, how ("update", "delete") and when; sent with the change.
 */
public class AuditHistory {

    private String actingUser;
    private String actionType;
    private String actionDate;

    public String getActingUser() {
        return actingUser;
    }

    public void setActingUser(String actingUser) {
        this.actingUser = actingUser;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionDate() {
        return actionDate;
    }

    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }
}
