/*
 * Builds a single ProductSizeVariant from a product JSON object: id becomes the sku, displayName
 * the product name and the first image's src the image. The sku components under content.sor give
 * the colour name and size. Missing text fields default to empty strings. Failures after the
 * variant is created are printed, and a partly filled variant is returned instead of an error.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network.deserializer;

import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Size;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ProductSizeVariantDeserializer implements JsonDeserializer<ProductSizeVariant> {
    @Override
    public ProductSizeVariant deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Outside the try, so a payload that is not an object makes Gson throw
        // IllegalStateException to the caller.
        JsonObject jsonObject = json.getAsJsonObject();

        ProductSizeVariant productSizeVariant = null;
        try {
            productSizeVariant = new ProductSizeVariant();

            JsonElement jsonElement = jsonObject.get("id");
            String sku = "";
            if (Utility.validateJsonElement(jsonElement)) {
                sku = jsonElement.getAsString();
            }
            productSizeVariant.setSku(sku);

            String skuName = "";
            jsonElement = jsonObject.get("displayName");
            if (Utility.validateJsonElement(jsonElement)) {
                skuName = jsonElement.getAsString();
            }
            productSizeVariant.setProductName(skuName);

            jsonElement = jsonObject.get("images");
            if (Utility.validateJsonElement(jsonElement)) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                if (jsonArray != null && jsonArray.size() > 0) {
                    productSizeVariant.setImage(jsonArray.get(0).getAsJsonObject().get("src").getAsString());
                }
            }

            // Each level of content, sor and skuComponents is checked before descending, so a gap
            // at any level skips updateSkuComponents and leaves colour and size unset.
            jsonElement = jsonObject.get("content");
            if (Utility.validateJsonElement(jsonElement)) {
                JsonObject contentObject = jsonElement.getAsJsonObject();
                jsonElement = contentObject.get("sor");
                if (Utility.validateJsonElement(jsonElement)) {
                    JsonObject sorObject = jsonElement.getAsJsonObject();
                    jsonElement = sorObject.get("skuComponents");
                    if (Utility.validateJsonElement(jsonElement)) {
                        updateSkuComponents(jsonElement.getAsJsonArray(), productSizeVariant);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return productSizeVariant;
    }

    /**
     * Component 0 gives the colour name and component 1 the size code, which
     * Size.convertToSizeEnum converts. A missing name becomes an empty string and a missing code a
     * null size.
     */
    private void updateSkuComponents(JsonArray jsonArray, ProductSizeVariant productSizeVariant) {
        JsonElement jsonElement = Utility.getValidComponentObject(jsonArray, 0).get("name");
        if (Utility.validateJsonElement(jsonElement)) {
            productSizeVariant.setColorName(jsonElement.getAsString());
        } else {
            productSizeVariant.setColorName("");
        }

        jsonElement = Utility.getValidComponentObject(jsonArray, 1).get("code");
        if (Utility.validateJsonElement(jsonElement)) {
            String sizeName = jsonElement.getAsString();
            productSizeVariant.setSize(Size.convertToSizeEnum(sizeName));
        } else {
            productSizeVariant.setSize(null);
        }
    }
}
