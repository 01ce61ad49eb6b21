/*
 * Represents one colour option of a product, with a name, a colour code, a hex code, its size
 * variants and a default flag. Equality is a loose match on name or hex code, which is why
 * hashCode returns a constant. Natural ordering puts the default colour first and then sorts by
 * colorName, and toString yields the hex code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ProductColorVariant implements Comparable<ProductColorVariant>, Serializable {

    private String colorName;
    private String colorCode;
    private String colorHexCode;
    private List<ProductSizeVariant> sizeVariants;
    private boolean isDefaultColor;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public List<ProductSizeVariant> getSizeVariants() {
        return sizeVariants;
    }

    public void setSizeVariants(List<ProductSizeVariant> sizeVariants) {
        this.sizeVariants = sizeVariants;
    }

    public String getColorHexCode() {
        return colorHexCode;
    }

    public void setColorHexCode(String colorHexCode) {
        this.colorHexCode = colorHexCode;
    }

    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductColorVariant that = (ProductColorVariant) o;
        // A match on either field is enough, so two variants that both have a null colorName are
        // equal whatever their hex codes. colorCode, the size variants and the default flag are
        // ignored.
        return Objects.equals(colorName, that.colorName)  || Objects.equals(colorHexCode, that.colorHexCode) ;
    }

    @Override
    public int hashCode() {
        // equals may match on either colorName or colorHexCode alone, so no field can feed the hash.
        return 0;
    }

    @Override
    public int compareTo(@NonNull ProductColorVariant productColorVariant) {
        // Uses the same scheme as Product: a default colour maps to 0 and sorts first. Ties
        // compare colorName, which must be non-null on both sides, and the hex code is not
        // consulted.
        int comparer1 = !this.isDefaultColor?1:0;
        int comparer2 = !productColorVariant.isDefaultColor?1:0;
        if (comparer1 == comparer2) {
            return colorName.compareTo(productColorVariant.colorName);
        } else {
            return comparer1 - comparer2;
        }
    }

    @Override
    public String toString() {
        // Returns null when no hex code has been set.
        return colorHexCode;
    }
}
