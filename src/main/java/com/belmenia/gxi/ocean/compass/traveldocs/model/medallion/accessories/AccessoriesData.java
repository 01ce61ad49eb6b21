package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The accessories of one kind as one flat product list; each Category records the index where
 * its products start.
 */
public class AccessoriesData implements Serializable {

    private ArrayList<Product> products;
    private ArrayList<Category> categories;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }
}
