/*
 * Mutable holder for one line item: who created it, purchased it, owns the basket and added it,
 * its group entries, general and crew notes, and its store code, journey and pmid identifiers.
 * Every field is a reference that stays null until its setter runs. Unlike the order detail
 * models, the class is not Serializable.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems;

import java.util.List;

public class LineItem {

    private String primaryId;
    private String createdBy;
    private String purchaserId;
    private String basketOwnerId;
    /**
     * The getter returns the stored list itself, so changes a caller makes to it show up in this
     * line item. A null or empty list is stored as given.
     */
    private List<GroupInfo> groupInfo;
    private String notes;
    /**
     * Kept separate from notes, and neither setter touches the other field.
     */
    private String crewNotes;
    private String journeyId;
    private String storeCode;
    private String addedBy;
    private String pmid;

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getPurchaserId() {
        return purchaserId;
    }

    public void setPurchaserId(String purchaserId) {
        this.purchaserId = purchaserId;
    }

    public String getBasketOwnerId() {
        return basketOwnerId;
    }

    public void setBasketOwnerId(String basketOwnerId) {
        this.basketOwnerId = basketOwnerId;
    }

    public List<GroupInfo> getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(List<GroupInfo> groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCrewNotes() {
        return crewNotes;
    }

    public void setCrewNotes(String crewNotes) {
        this.crewNotes = crewNotes;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getPmid() {
        return pmid;
    }

    public void setPmid(String pmid) {
        this.pmid = pmid;
    }
}
