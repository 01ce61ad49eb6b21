package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;

/**
 * One attribute of a document type, named in capitals (for example "FIRST NAME"); mandatory ones
 * are the fields the document form asks for.
 */
public class TravelDocumentAttribute implements Serializable {

    private String name;
    private boolean mandatory;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
