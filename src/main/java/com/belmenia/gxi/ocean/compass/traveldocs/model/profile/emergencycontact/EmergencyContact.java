/*
 * Models one emergency contact as a plain bean. Its @SerializedName values fix the JSON keys for
 * both reading and writing, and field and getter names never reach the wire.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A guest's emergency contact, read with Gson from the emergency contacts service, whose keys
 * NetworkController also writes when it saves one.
 */
public class EmergencyContact implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * The hyphenated keys day-phone and evening-phone map to camelCase fields only through these
     * annotations. Changing an annotation value changes the key the service sees.
     */
    @SerializedName("day-phone")
    private String dayPhone;

    @SerializedName("evening-phone")
    private String eveningPhone;

    @SerializedName("relationship")
    private String relationship;

    /**
     * Address here is the same-package class that keeps just an email, not the postal Address of
     * personalinformation. It is Serializable, so the whole contact can be serialized.
     */
    @SerializedName("address")
    private Address address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDayPhone() {
        return dayPhone;
    }

    public void setDayPhone(String dayPhone) {
        this.dayPhone = dayPhone;
    }

    public String getEveningPhone() {
        return eveningPhone;
    }

    public void setEveningPhone(String eveningPhone) {
        this.eveningPhone = eveningPhone;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
