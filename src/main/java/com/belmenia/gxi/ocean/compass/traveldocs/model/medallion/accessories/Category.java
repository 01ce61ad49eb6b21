package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import java.io.Serializable;
import java.util.Objects;

/**
 * A product category of the accessories screen and the index of its first product. Categories
 * are equal when their names match (lookups with a probe that holds only the name).
 */
public class Category implements Serializable {

    private String categoryName;
    private int startIndex;

    public Category() {
    }

    public Category(String categoryName, int startIndex) {
        this.categoryName = categoryName;
        this.startIndex = startIndex;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Category category = (Category) o;
        return Objects.equals(categoryName, category.categoryName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryName);
    }
}
