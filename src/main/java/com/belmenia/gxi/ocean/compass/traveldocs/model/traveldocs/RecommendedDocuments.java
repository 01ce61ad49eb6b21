/*
 * Holds five String attributes of a recommended document, with no logic besides an equals and
 * hashCode pair built on documentName.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs;

import java.io.Serializable;
import java.util.Objects;

/**
 * A document that the journey's recommendation asks for. Documents are equal when their names
 * match (lookups with a probe that holds only the name).
 */
public class RecommendedDocuments implements Serializable {

    private String documentId;
    private String documentCode;
    private String documentName;
    private String documentDescription;
    private String documentType;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentCode() {
        return documentCode;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentDescription() {
        return documentDescription;
    }

    public void setDocumentDescription(String documentDescription) {
        this.documentDescription = documentDescription;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecommendedDocuments that = (RecommendedDocuments) o;
        // Id, code, description and type are ignored: two entries both named "Visa" match even
        // with different documentIds. Two entries with null names also match, since
        // Objects.equals(null, null) is true. Using getClass rather than instanceof keeps
        // subclasses from matching this class.
        return Objects.equals(documentName, that.documentName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals reads, so a HashSet keeps at most one entry per
        // name. Changing documentName after insertion leaves the entry in the wrong bucket.
        return Objects.hash(documentName);
    }
}
