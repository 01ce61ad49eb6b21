/*
 * Bundles two string-keyed maps: one of AccessoriesData and one of lists of retail Product
 * entries. Setters store the given map references and getters return the same references, with no
 * copying, defaults or null checks, so both maps start null.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Accessories implements Serializable {

    private Map<String, AccessoriesData> userAccessoryData;
    private Map<String, ArrayList<Product>>  retailProducts;

    public Map<String, AccessoriesData> getUserAccessoryData() {
        return userAccessoryData;
    }

    public void setUserAccessoryData(Map<String, AccessoriesData> userAccessoryData) {
        this.userAccessoryData = userAccessoryData;
    }

    public Map<String, ArrayList<Product>> getRetailProducts() {
        return retailProducts;
    }

    public void setRetailProducts(Map<String, ArrayList<Product>> retailProducts) {
        this.retailProducts = retailProducts;
    }

}
