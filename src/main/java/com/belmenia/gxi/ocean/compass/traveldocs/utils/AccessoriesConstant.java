/*
 * Shared constants for reading medallion accessory data. The strings are keys for product,
 * pricing, image, category and SKU-component fields. The integers give the positions of the
 * colour, size and reserved components, plus an options index for the reserved one. Any class that
 * implements or imports the interface can use the constants without qualification.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

public interface AccessoriesConstant {
    int SIZE_COMPONENT = 1;
    int COLOR_COMPONENT = 0;
    int RESERVED_COMPONENT = 2;
    int RESERVED_OPTIONS_INDEX = 0;
    String NAME = "name";
    String AVAILABLE_RETAIL_ITEMS= "available-retail-items";
    String RETAIL  = "retail";
    String CODE = "code";
    String ID = "id";
    String PRODUCT_CATEGORY = "product-category";
    String PRODUCT_TYPE = "product-type";
    String OCEAN_SKU = "ocean-sku";
    String DISPLAY_NAME = "displayName";
    String ADDITIONAL_ATTRIBUTES = "additional-attributes";
    String PRODUCT_NAME = "product-name";
    String DEFAULT_PRODUCT = "default-product";
    String PRICE = "price";
    String CURRENCY = "currency";
    String VALUE = "value";
    /**
     * The same accessories key in a camelCase and a hyphenated spelling, with one constant for
     * each.
     */
    String AMA_LEVEL_1 = "availableMedallionAccessories";
    String AMA_LEVEL_2 = "available-medallion-accessories";
    String SKU_COMPONENTS = "sku-components";
    String CONTENT = "content";
    String VAL_INVALID = "ZZ";
    String TYPE = "type";
    String IMAGES = "images";
    String SOR = "sor";
    String LANYARD_CATEGORY = "Lanyard";
    String SIZE_VALUE = "medallionAccessorySize";
    String CASE_COLOR_VALUE = "medallionAccessoryCaseColor";
    String STRAP_COLOR_VALUE = "medallionAccessoryStrapColor";
    String RESERVED_VALUE = "medallionAccessoryReserved";
    String PRODUCT = "product";
    String SRC = "src";
    String USER_ID = "userId";
    /**
     * camelCase counterpart of SKU_COMPONENTS.
     */
    String SKU_COMPONENTS_BASKET = "skuComponents";

}
