package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A kind of travel document and the attributes it has, read with Gson from the document types
 * service. The attribute list is empty, not null, for a type that lists none.
 */
public class TravelDocumentType implements Serializable {

    private String code;
    private String name;
    private List<TravelDocumentAttribute> travelDocumentAttributes = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TravelDocumentAttribute> getTravelDocumentAttributes() {
        return travelDocumentAttributes;
    }

    public void setTravelDocumentAttributes(List<TravelDocumentAttribute> travelDocumentAttributes) {
        this.travelDocumentAttributes = travelDocumentAttributes;
    }
}
