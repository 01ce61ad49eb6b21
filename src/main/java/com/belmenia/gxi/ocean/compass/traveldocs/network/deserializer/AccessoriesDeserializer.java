/*
 * Turns a JSON array of per-guest accessory offers into the Accessories model kept on the
 * dashboard that NetworkController holds. deserialize fetches that existing object or makes a new
 * one, and filterCompanions walks each guest entry. Medallion accessories become a
 * category-to-product map, built by filterProductCategory, reordered by sortMapData and flattened
 * by convertMapToArraylist into an AccessoriesData stored under the guest's id. Each row nests
 * down product type, then colour variant keyed by hex code, then one size variant per row. Retail
 * items are parsed the same way, but only while none are stored yet.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network.deserializer;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionAccessoriesActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Accessories;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.AccessoriesData;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Category;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Product;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductColorVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductReservedOptionVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Size;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccessoriesDeserializer implements JsonDeserializer<Accessories> {

    @Override
    public Accessories deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson throws IllegalStateException here if the payload is not an array, and since this is
        // outside the try it reaches the caller.
        JsonArray array = json.getAsJsonArray();
        Accessories accessoriesData =  null;
        // The dashboard's object is reused so that data already stored for other guests and retail
        // items is kept. Any failure along the getter chain, such as a null dashboard, falls back
        // to an empty Accessories.
        try {
          accessoriesData = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getAccessories();
            if (accessoriesData == null) {
                accessoriesData = new Accessories();
            }
        } catch (Exception e) {
            e.printStackTrace();
            accessoriesData = new Accessories();
        } finally {
            if (accessoriesData == null) {
                accessoriesData = new Accessories();
            }
        }
        // Mutates accessoriesData in place, so when it came from the dashboard the new data is
        // already visible there before the return.
        filterCompanions(array, accessoriesData);
        return accessoriesData;
    }

    /**
     * Starts from the existing per-guest map, so guests absent from this payload keep their
     * earlier data; a null map is replaced by an insertion-ordered LinkedHashMap that is written
     * back at the end.
     */
    private void filterCompanions(JsonArray jsonarray, Accessories accessories){
        Map<String, AccessoriesData> userAccessoryDataMap = accessories.getUserAccessoryData();
        if(userAccessoryDataMap == null) {
            userAccessoryDataMap = new LinkedHashMap<>();
        }
        for (int i = 0; i < jsonarray.size(); i++) {
            JsonObject jsonObject = jsonarray.get(i).getAsJsonObject();
            // The guest id comes from the entry's userId field when present. Otherwise it is
            // MedallionAccessoriesActivity.selectedGuestId, and only when that is null the
            // logged-in user's id.
            String userId = null;
            if(jsonObject.get("userId")!=null){
                userId = jsonObject.get("userId").getAsString();
            }
            else if(MedallionAccessoriesActivity.selectedGuestId ==null) {
                userId = NetworkController.getInstance().getLoggedInUserId();
            }else{
                userId = MedallionAccessoriesActivity.selectedGuestId;
            }

            // Every entry must carry availableMedallionAccessories as an array; if it is absent,
            // get returns null and the resulting NullPointerException is not caught in
            // deserialize.
            JsonArray productsInfoArray = jsonObject.get("availableMedallionAccessories").getAsJsonArray();
            for(int infoCount = 0; infoCount<productsInfoArray.size(); infoCount++){
                JsonObject productArray = productsInfoArray.get(infoCount).getAsJsonObject();
                if(productArray.has("available-medallion-accessories")){
                    // put replaces any earlier data for the same id, so when two info objects or
                    // two entries resolve to one guest, the last one processed wins.
                    userAccessoryDataMap.put(userId, convertMapToArraylist(sortMapData(filterProductCategory(productArray.get("available-medallion-accessories").getAsJsonArray(), null))));
                }

                // Retail items are stored once for all guests, not per guest. filterRetailProducts
                // keeps any existing map, so only the first set parsed is kept, even across calls,
                // because the Accessories object is reused.
                if(productArray.has("available-retail-items")){
                    JsonElement jsonElement = productArray.get("available-retail-items");
                    if(Utility.validateJsonElement(jsonElement)) {
                        accessories.setRetailProducts(filterRetailProducts(jsonElement.getAsJsonArray(), accessories.getRetailProducts()));
                    }
                }
            }
        }
        // Needed when the map was created above; when it was the existing one, this sets the same
        // instance again.
        accessories.setUserAccessoryData(userAccessoryDataMap);

    }

    /**
     * Parses the array only when no retail map exists yet; otherwise the new array is ignored and
     * the existing map comes back unchanged.
     */
    private Map<String, ArrayList<Product>> filterRetailProducts(JsonArray jsonArray, Map<String, ArrayList<Product>> existingRetailMap){
        if(existingRetailMap == null){
            return filterProductCategory(jsonArray, "retail");
        }

        return existingRetailMap;
    }

    /**
     * Groups rows by category, read from the product field for type retail and from
     * product-category otherwise. Rows with the same product-type in one category merge into one
     * Product whose colour and size variants accumulate. The map keeps first-seen category order,
     * and each row needs product-type and sku-components or the Gson getters throw.
     */
    private Map<String, ArrayList<Product>> filterProductCategory(JsonArray productsInfoArray, String type){
       Map<String, ArrayList<Product>> productCategoryMap = new LinkedHashMap<>();
       for(int i=0;i<productsInfoArray.size();i++) {
           JsonObject jsonObject = productsInfoArray.get(i).getAsJsonObject();
           String category;
           if(type != null && type.equals("retail")) {
               category = jsonObject.get("product").getAsString();
           } else {
               category = jsonObject.get("product-category").getAsString();
           }
           String productName = jsonObject.get("product-type").getAsString();
           JsonElement jsonElement = jsonObject.get("default-product");
           boolean isDefaultProduct = false;
           if(Utility.validateJsonElement(jsonElement)) {
               if (jsonElement.getAsBoolean()) {
                   isDefaultProduct = true;
               }
           }
           ArrayList<Product> products;
           if (productCategoryMap.containsKey(category)) {
               products = productCategoryMap.get(category);
               Product tempProduct = new Product();
               tempProduct.setProductType(productName);
               // The lookup uses a Product with only its type set, so it finds an existing entry
               // only when Product's equals matches on type; a miss appends a separate Product.
               if (products.contains(tempProduct)) {
                   int index = products.indexOf(tempProduct);
                   tempProduct = products.get(index);
                   // Default status is sticky: once any row of this product has default-product
                   // true, it stays true. Rows marked false, true, false leave the product
                   // default.
                   if (tempProduct.isDefaultProduct()
                           || isDefaultProduct) {
                       tempProduct.setDefaultProduct(true);
                   } else {
                       tempProduct.setDefaultProduct(false);
                   }
                   products.set(index, updateColorVariantInProduct(jsonObject, tempProduct));
               } else {
                   Product newProduct = new Product(productName, category);
                   newProduct.setDefaultProduct(isDefaultProduct);
                   products.add(updateColorVariantInProduct(jsonObject, newProduct));
               }
           } else {
               products = new ArrayList<>();
               Product newProduct = new Product(productName, category);
               newProduct.setDefaultProduct(isDefaultProduct);
               products.add(updateColorVariantInProduct(jsonObject, newProduct));
           }
           // Re-sorted after every row by Product's own ordering; putting the same key again keeps
           // its original position in the LinkedHashMap.
           Collections.sort(products);
           productCategoryMap.put(category, products);
       }
       return productCategoryMap;
   }
   /**
    * Reads colour from sku component 0, size from component 1 and reserved option from component
    * 2. The hex code is the value of the first additional-attributes entry of the colour
    * component. Two rows with the same product-type and hex but different size codes give one
    * colour variant holding two sizes.
    */
   private Product updateColorVariantInProduct(JsonObject jsonObject, Product product){
       List<ProductColorVariant> productColorVariants = product.getColorVariantList();
       if(productColorVariants == null){
           productColorVariants = new ArrayList<>();
       }
       JsonArray skuComponentsArray = jsonObject.get("sku-components").getAsJsonArray();
       JsonObject colorVarriantObject = Utility.getValidComponentObject(skuComponentsArray, 0);
       String colorCode = colorVarriantObject.get("code").getAsString();
       String colorHexCode = colorVarriantObject.get("additional-attributes").getAsJsonArray().get(0).getAsJsonObject().get("value").getAsString();
       ProductColorVariant tempVariant = new ProductColorVariant();
       tempVariant.setColorHexCode(colorHexCode);
       // Matching uses a variant with only the hex code set, so it depends on
       // ProductColorVariant's equals comparing that field; code and name are recorded only when a
       // new variant is made.
       if(productColorVariants.contains(tempVariant)){
           int index = productColorVariants.indexOf(tempVariant);
           ProductColorVariant productColorVariant = productColorVariants.get(index);
           productColorVariants.set(index, getColorVariant(jsonObject, Utility.getValidComponentObject(skuComponentsArray, 1), Utility.getValidComponentObject(skuComponentsArray, 2), productColorVariant, product));
       }else{
           ProductColorVariant productColorVariant = new ProductColorVariant();
           productColorVariant.setColorCode(colorCode);
           productColorVariant.setColorName(colorVarriantObject.get("name").getAsString());
           productColorVariant.setColorHexCode(colorHexCode);
           productColorVariants.add(getColorVariant(jsonObject, Utility.getValidComponentObject(skuComponentsArray, 1), Utility.getValidComponentObject(skuComponentsArray, 2), productColorVariant, product));
       }
       Collections.sort(productColorVariants);
       product.setColorVariantList(productColorVariants);
       return product;
   }

   /**
    * Marks the colour default once any of its rows is default and appends exactly one size variant
    * per call, without a duplicate check. It also sets the product's temporary image to the first
    * size after sorting; each call overwrites that image, so the product ends with the image of
    * the last colour variant updated.
    */
   private ProductColorVariant getColorVariant(JsonObject jsonObject, JsonObject sizeVarrientObject, JsonObject reservedOptionJsonObject, ProductColorVariant colorVariant, Product product){
       colorVariant.setDefaultColor(colorVariant.isDefaultColor() || getDefaultStatus(jsonObject));
       List<ProductSizeVariant> sizeVariants = colorVariant.getSizeVariants();
       if(sizeVariants == null){
           sizeVariants = new ArrayList<>();
       }
       ProductSizeVariant productSizeVariant = getSizeVariant(jsonObject, sizeVarrientObject, reservedOptionJsonObject, colorVariant);
       sizeVariants.add(productSizeVariant);
       Collections.sort(sizeVariants);
       colorVariant.setSizeVariants(sizeVariants);
       if(sizeVariants.size()>0) {
           product.setTempImageURl(sizeVariants.get(0).getImage());
       }
       return colorVariant;
   }

   /**
    * Builds one size variant from a single row. Sku, price and currency stay null when missing or
    * invalid, as do size and name when the size component lacks code or name, while product-type
    * is required. The image is the src of the first images element and stays unset for an empty
    * array.
    */
   private ProductSizeVariant getSizeVariant(JsonObject jsonObject, JsonObject sizeVarrientObject, JsonObject reservedOptionJsonObject, ProductColorVariant colorVariant){
       ProductSizeVariant productSizeVariant = new ProductSizeVariant();

        JsonElement jsonElement = jsonObject.get("ocean-sku");
       String sku = null;
       if(Utility.validateJsonElement(jsonElement)) {
           sku = jsonElement.getAsString();
       }

       productSizeVariant.setSku(sku);

       String string = null;
       JsonElement elementPrice = jsonObject.get("price");
       if(Utility.validateJsonElement(elementPrice)) {
           string = elementPrice.getAsString();
       }

       productSizeVariant.setPrice(string);

       String currency = null;
       JsonElement elemntCurrency = jsonObject.get("currency");
       if(Utility.validateJsonElement(elemntCurrency)) {
           currency = elemntCurrency.getAsString();
       }

       productSizeVariant.setCurrency(currency);

       String sizeCode = null;
       Size sizeVariant = null;
       JsonElement elementSize = sizeVarrientObject.get("code");
       if(Utility.validateJsonElement(elementSize)) {
           sizeCode = elementSize.getAsString();
           sizeVariant = Size.convertToSizeEnum(sizeCode);
       }

       productSizeVariant.setSize(sizeVariant);

       String sizeName = null;

       elementSize = sizeVarrientObject.get("name");
       if(Utility.validateJsonElement(elementSize)) {
           sizeName = elementSize.getAsString();
       }

       productSizeVariant.setName(sizeName);


       productSizeVariant.setProductName(jsonObject.get("product-type").getAsString());
       if (Utility.validateJsonElement(jsonObject.get("images"))) {
           JsonArray jsonArray = jsonObject.get("images").getAsJsonArray();
           if (jsonArray != null && jsonArray.size() > 0) {
               productSizeVariant.setImage(jsonArray.get(0).getAsJsonObject().get("src").getAsString());
           }
       }
       // The size's default flag copies only this row's default-product value, unlike the colour
       // and product flags, which accumulate across rows.
       productSizeVariant.setDefaultSize(getDefaultStatus(jsonObject));
       productSizeVariant.setColorName(colorVariant.getColorName());

       // Every size variant gets a reserved-option object, whose code and name may be null.
       ProductReservedOptionVariant productReservedOptionVariant = new ProductReservedOptionVariant();
       String stringCode = null;
       JsonElement element = reservedOptionJsonObject.get("code");
       if(Utility.validateJsonElement(element)) {
           stringCode = element.getAsString();
       }

       productReservedOptionVariant.setReservedCode(stringCode);

       String stringName = null;
       element = reservedOptionJsonObject.get("name");
       if(Utility.validateJsonElement(element)) {
           stringName= element.getAsString();
       }

       productReservedOptionVariant.setReservedName(stringName);

       productSizeVariant.setProductReservedOptionVariant(productReservedOptionVariant);
       return productSizeVariant;
   }

   /**
    * False when default-product is missing or fails Utility.validateJsonElement; otherwise Gson's
    * boolean reading of the value.
    */
   private boolean getDefaultStatus(JsonObject jsonObject){
       JsonElement jsonElement = jsonObject.get("default-product");
       if(Utility.validateJsonElement(jsonElement)) {
           return jsonElement.getAsBoolean();
       }
     return false;
   }


    /**
     * Flattens the categories into one product list and gives each Category the number of products
     * before it, which is its starting offset. Category A with two products and B with one give
     * products p1, p2, p3 and categories A at 0 and B at 2. The result follows the map's iteration
     * order, which sortMapData sets.
     */
    private AccessoriesData convertMapToArraylist(Map<String, ArrayList<Product>> productsMap){
        AccessoriesData accessoriesData = new AccessoriesData();
        ArrayList<Product> products = new ArrayList<>();
        ArrayList<Category> categories = new ArrayList<>();
        Category category;
        for(Map.Entry<String, ArrayList<Product>> map: productsMap.entrySet()){
            category = new Category(map.getKey(), products.size());
            categories.add(category);
            products.addAll(map.getValue());
        }
        accessoriesData.setProducts(products);
        accessoriesData.setCategories(categories);
        return accessoriesData;
    }

    /**
     * Puts categories whose first product is default before the rest, each group in alphabetical
     * key order. With Pendants (first product default) and Bands (not), the result iterates
     * Pendants then Bands, against the alphabet.
     */
    private Map<String, ArrayList<Product>> sortMapData(Map<String, ArrayList<Product>> productCategoryMap) {

        Map<String, ArrayList<Product>> sortedMapAsc = new TreeMap<>(new MapDataComparator(productCategoryMap));
        sortedMapAsc.putAll(productCategoryMap);
        return sortedMapAsc;

    }

    /**
     * Looks keys up in the map it was built with, so it works only for those keys, and any other
     * key gets a null list and throws. It returns zero only for equal strings, so the TreeMap
     * merges no categories.
     */
    private class MapDataComparator implements Comparator<String> {

        private Map<String, ArrayList<Product>> productCategoryMap;

        MapDataComparator(Map<String, ArrayList<Product>> productCategoryMap) {
            this.productCategoryMap = productCategoryMap;
        }

        @Override
        public int compare(String strOne, String strTwo) {
            ArrayList<Product> productsList1 = productCategoryMap.get(strOne);
            ArrayList<Product> productsList2 = productCategoryMap.get(strTwo);
            // An empty list counts as non-default (state 1), the same as a list whose first
            // product is not default.
            int product1DefaultState = (productsList1.size() > 0 && productsList1.get(0).isDefaultProduct())?0:1;
            int product2DefaultState = (productsList2.size() > 0 && productsList2.get(0).isDefaultProduct())?0:1;
            if(product1DefaultState == product2DefaultState) {
                return strOne.compareTo(strTwo);
            }
            return product1DefaultState - product2DefaultState;
        }
    }

}
