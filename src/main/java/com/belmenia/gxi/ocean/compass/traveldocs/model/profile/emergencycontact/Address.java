package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.emergencycontact;

import java.io.Serializable;

/**
 * The contact details of an emergency contact; only the e-mail address is kept.
 */
public class Address implements Serializable {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
