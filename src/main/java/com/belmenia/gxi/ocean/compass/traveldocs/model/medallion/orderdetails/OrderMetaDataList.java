package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails;

import java.io.Serializable;

/**
 * One key and value pair of order or line item metadata (for example "cart.pmid").
 */
public class OrderMetaDataList implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
