/*
 * Pairs a uiId with a lineItemId as two plain strings with getters and setters, and checks neither
 * value.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import java.io.Serializable;

public class ExistingBasketItem implements Serializable {

    private String uiId;
    private String lineItemId;

    public String getUiId() {
        return uiId;
    }

    public void setUiId(String uiId) {
        this.uiId = uiId;
    }

    public String getLineItemId() {
        return lineItemId;
    }

    public void setLineItemId(String lineItemId) {
        this.lineItemId = lineItemId;
    }
}
