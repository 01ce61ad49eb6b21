/*
 * Builds basket line items for medallions and accessories and queries a basket cache. It reads
 * everything from the shared dashboard held by the NetworkController singleton. Every generator
 * collects Group entries (SKU, guest, stay, date, address) and wraps them in one GroupInfo with a
 * blank timeslot. It then passes that GroupInfo to createLineItem, which fills in the logged-in
 * user and journey details. When no delivery date is supplied, the date falls back to a property
 * stay's start date, trimmed by getFormattedPropertyStartDate.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestsPropertyStays;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems.Group;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems.GroupInfo;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.lineitems.LineItem;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LineItemUtility {

    /**
     * Fixed values written into generated groups and line items. QUANTITY is the count for each
     * medallion group, while accessory groups take the caller's quantity.
     */
    public interface LineItemConstants {
        String NOTES = "notes";
        String CREW_NOTES = "crew notes";
        String STORE_CODE = "ocean";
        int QUANTITY = 1;
        String BLANK = "";
    }

    /**
     * Builds a probe holding only the SKU, so whether it matches depends on how
     * ProductSizeVariant.equals treats the other fields.
     */
    public static boolean isPresentInCache(String formatted_sku) {
        ArrayList<ProductSizeVariant> cacheItems = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getBasketItemsCache();
        ProductSizeVariant temp = new ProductSizeVariant();
        temp.setSku(formatted_sku);
        if (cacheItems.contains(temp)) {
            return true;
        }
        return false;
    }

    public static ProductSizeVariant getProductBySkuFromCache(String formatted_sku) {
        ArrayList<ProductSizeVariant> cacheItems = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getBasketItemsCache();
        ProductSizeVariant temp = new ProductSizeVariant();
        temp.setSku(formatted_sku);
        if (cacheItems.contains(temp)) {
            // Returns the cached instance rather than the probe, so callers see the cached data.
            // Returns null when there is no match.
            return cacheItems.get(cacheItems.indexOf(temp));
        }
        return null;
    }

    /**
     * When a match exists, copies the product's image onto the cached entry. Removing and
     * re-adding moves that entry to the end of the list. With no match, nothing changes.
     */
    public static void updateImageInCache(ProductSizeVariant product) {
        ArrayList<ProductSizeVariant> cacheItems = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getBasketItemsCache();
        if (cacheItems.contains(product)) {
            ProductSizeVariant temp = cacheItems.get(cacheItems.indexOf(product));
            temp.setImage(product.getImage());
            cacheItems.remove(cacheItems.indexOf(product));
            cacheItems.add(temp);
        }
    }

    /*******************************************
     * Medallion Line Item
     ***********************************************/

    public static LineItem generateMedallionLineItems(GuestShippingAddress address) {
        // Creates one medallion group for each stay without a medallion order, for every selected
        // companion aged 3 or over. All groups ship to this single address.
        NetworkController networkController = NetworkController.getInstance();
        String shippingAddressId = address.getShippingAddressId();
        String expectedDeliveryDate = address.getExpectedDeliveryDate();
        ArrayList<Group> groups = new ArrayList<Group>();
        // Set once a date has been derived from a stay and never reset. After that, each derived
        // date goes to only the first unordered stay, and later stays get a blank date.
        boolean nonMedallionOrderFlag = false;
        /************************************************************************
         * Go through each of the journey companions.
         ***********************************************************************/
        for (Companion companion : networkController.getDashboard().getJourneyCompanionList()) {
            //Line items is only for Medallion, so we shouldn't be creating line item for infant below 3 years.
            //We should be creating a medallion line item for selected companions only.
            if (companion.getAge() >= 3 && companion.isCompanionSelected()) {
                // Companions without stays get no groups, and no date is derived for them.
                if (companion.getGuestsPropertyStays() != null && companion.getGuestsPropertyStays().size() > 0) {
                    /**********************************************************
                     * Only if the guest doesn't have a medallion order against a PortStayId, we'll be creating a medallion line item.
                     **********************************************************/
                    //if delivery date is empty, use the start date of the stay at the pickup port, else of the first stay
                    if (TextUtils.isEmpty(expectedDeliveryDate)) {
                        for (GuestsPropertyStays propertyStays : companion.getGuestsPropertyStays()) {
                            // The first stay whose destination code matches the pickup port,
                            // ignoring case, wins.
                            if(propertyStays.getPropertyStayDestinationCode().equalsIgnoreCase(address.getPickupPort())){
                                expectedDeliveryDate = getFormattedPropertyStartDate(propertyStays.getPropertyStayStartDate());
                                nonMedallionOrderFlag = true;
                                break;
                            }
                        }
                        // This fallback uses the first stay's date even if that stay already has
                        // an order.
                        if(TextUtils.isEmpty(expectedDeliveryDate)){
                            expectedDeliveryDate = getFormattedPropertyStartDate(companion.getGuestsPropertyStays().get(0).getPropertyStayStartDate());
                            nonMedallionOrderFlag = true;
                        }

                      }

                    // The derived date lands on the first unordered stay in list order, not
                    // necessarily the pickup-port stay. For example, with stays [X, P] at pickup
                    // port P and neither ordered, X's group gets P's start date and P's group gets
                    // a blank date.
                    for(GuestsPropertyStays propertyStays : companion.getGuestsPropertyStays()) {
                        if (!propertyStays.isMedallionOrderExists()) {
                            groups.add(createGroup(propertyStays.getDefaultMedallionSKU(), companion.getGuestId(), expectedDeliveryDate, shippingAddressId, propertyStays.getPropertyStayId(), null, false, LineItemConstants.QUANTITY));
                            // A blank date makes the next companion derive its own date from its
                            // own stays.
                            if(nonMedallionOrderFlag)
                                expectedDeliveryDate = LineItemConstants.BLANK;
                        }
                    }
                }
            }
        }

        // All groups from all companions go into one GroupInfo. A line item is returned even when
        // no companion qualifies and the group list is empty.
        ArrayList<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
        groupInfoList.add(createGroupInfo(groups));

        return createLineItem(groupInfoList);
    }

    /**
     * Multi-address variant that pairs each address with each qualifying companion. The delivery
     * date and flag restart for each address.
     */
    public static LineItem generateMedallionLineItems(ArrayList<GuestShippingAddress> shippingAddresses) {
        NetworkController networkController = NetworkController.getInstance();
        ArrayList<Group> groups = new ArrayList<Group>();
        for (GuestShippingAddress guestShippingAddress : shippingAddresses) {
            String shippingAddressId = guestShippingAddress.getShippingAddressId();
            String expectedDeliveryDate = guestShippingAddress.getExpectedDeliveryDate();
            // True when the date came from a companion's stays. That selects the branch that adds
            // groups only for stays at this address's pickup port.
            boolean expectedDeliveryDateFlag = false;
            /************************************************************************
             * Go through each of the journey companions.
             ***********************************************************************/
            for (Companion companion : networkController.getDashboard().getJourneyCompanionList()) {
                //Line items is only for Medallion, so we shouldn't be creating line item for infant below 3 years.
                //We should be creating a medallion line item for selected companions only.
                if (companion.getAge() >= 3 && companion.isCompanionSelected()) {
                    if (companion.getGuestsPropertyStays() != null && companion.getGuestsPropertyStays().size() > 0) {
                        /**********************************************************
                         * Only if the guest doesn't have a medallion order against a PortStayId, we'll be creating a medallion line item.
                         **********************************************************/
                        //if delivery date is empty, use the start date of the stay at the pickup port, else of the first stay
                        if (TextUtils.isEmpty(expectedDeliveryDate)) {
                            for (GuestsPropertyStays propertyStays : companion.getGuestsPropertyStays()) {
                                if(propertyStays.getPropertyStayDestinationCode().equalsIgnoreCase(guestShippingAddress.getPickupPort())){
                                    expectedDeliveryDate = getFormattedPropertyStartDate(propertyStays.getPropertyStayStartDate());
                                    expectedDeliveryDateFlag = true;
                                    break;
                                }
                            }
                            if(TextUtils.isEmpty(expectedDeliveryDate)){
                                expectedDeliveryDate = getFormattedPropertyStartDate(companion.getGuestsPropertyStays().get(0).getPropertyStayStartDate());
                                expectedDeliveryDateFlag = true;
                            }

                        }
                        // In this branch, only unordered stays at the pickup port get groups. If
                        // none of the companion's stays is at that port, the companion gets no
                        // group for this address.
                        if(expectedDeliveryDateFlag){
                            for(GuestsPropertyStays propertyStays : companion.getGuestsPropertyStays()) {
                                if (!propertyStays.isMedallionOrderExists() && guestShippingAddress.getPickupPort().equalsIgnoreCase(propertyStays.getPropertyStayDestinationCode())) {
                                    groups.add(createGroup(propertyStays.getDefaultMedallionSKU(), companion.getGuestId(), expectedDeliveryDate, shippingAddressId, propertyStays.getPropertyStayId(), null, false, LineItemConstants.QUANTITY));
                                }
                            }
                            // Blanking makes the next companion derive a fresh date from its own
                            // stays.
                            expectedDeliveryDate = LineItemConstants.BLANK;
                        }else {
                            // The address supplied a date, so every unordered stay gets a group
                            // under this address. With several dated addresses, the same stay is
                            // added once per address.
                            for (GuestsPropertyStays propertyStays : companion.getGuestsPropertyStays()) {
                                if (!propertyStays.isMedallionOrderExists()) {
                                    groups.add(createGroup(propertyStays.getDefaultMedallionSKU(), companion.getGuestId(), expectedDeliveryDate, shippingAddressId, propertyStays.getPropertyStayId(), null, false, LineItemConstants.QUANTITY));
                                }
                            }
                        }
                    }
                }
            }
        }

        ArrayList<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
        groupInfoList.add(createGroupInfo(groups));

        return createLineItem(groupInfoList);
    }


    /**
     * Builds a single group for one accessory SKU and one companion. Unlike medallion groups, it
     * carries the companion's journey id and the stay of its default medallion SKU. It also uses
     * the caller's surprise flag and quantity.
     */
    public static LineItem generateAccessoryLineItem(String sku, String shippingAddressId, Companion companion, String expectedDeliveryDate, boolean isSurprise, int quantity) {
        ArrayList<Group> groups = new ArrayList<Group>();

        // Falls back to the first stay's start date. A companion with no stays keeps the empty
        // date exactly as given.
        if (TextUtils.isEmpty(expectedDeliveryDate)) {
            if (companion.getGuestsPropertyStays() != null && companion.getGuestsPropertyStays().size() > 0) {
                expectedDeliveryDate = getFormattedPropertyStartDate(companion.getGuestsPropertyStays().get(0).getPropertyStayStartDate());
            }
        }

        //adding items in the cart
        groups.add(createGroup(sku, companion.getGuestId(), expectedDeliveryDate, shippingAddressId, companion.getPropertyStayIdOfDefaultMedallionSku(), companion.getJourneyId(), isSurprise, quantity));

        ArrayList<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
        groupInfoList.add(createGroupInfo(groups));

        return createLineItem(groupInfoList);
    }

    /*******************************************
     * Create Line Item
     ***********************************************/

    private static Group createGroup(String sku, String guestId, String expectedDeliveryDate, String shippingAddressId, String propertyStayId, String journeyId, boolean isSurprise, int quantity) {
        // Notes are always blank. The medallion generators pass a null journeyId and false for
        // surprise.
        Group group = new Group();
        group.setSku(sku);
        group.setQuantity(quantity);
        group.setNotes(LineItemConstants.BLANK);
        group.setGuestId(guestId);
        group.setExpectedDeliveryDate(expectedDeliveryDate);
        group.setShippingAddressId(shippingAddressId);
        group.setPropertyStayId(propertyStayId);
        group.setJourneyId(journeyId);
        group.setSurprise(isSurprise);

        return group;
    }

    /**
     * Each call produces one GroupInfo with a blank timeslot id around the given groups.
     */
    @NonNull
    private static GroupInfo createGroupInfo(ArrayList<Group> groups) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setTimeslotId(LineItemConstants.BLANK);
        groupInfo.setGroup(groups);

        return groupInfo;
    }

    /**
     * The logged-in user id fills the primary, purchaser, creator and added-by fields. The basket
     * owner and journey id come from the dashboard's guest journey, and notes and crew notes get
     * the fixed constant strings.
     */
    @NonNull
    private static LineItem createLineItem(ArrayList<GroupInfo> groupInfoList) {
        NetworkController networkController = NetworkController.getInstance();
        GuestJourneyList guestJourneyList = networkController.getDashboard().getGuestJourney();
        String loggedInUserId = networkController.getLoggedInUserId();

        LineItem lineItem = new LineItem();
        lineItem.setPrimaryId(loggedInUserId);
        lineItem.setPurchaserId(loggedInUserId);
        lineItem.setCreatedBy(loggedInUserId);
        lineItem.setBasketOwnerId(guestJourneyList.getGroupBasketId());
        lineItem.setGroupInfo(groupInfoList);
        lineItem.setNotes(LineItemConstants.NOTES);
        lineItem.setCrewNotes(LineItemConstants.CREW_NOTES);
        lineItem.setJourneyId(guestJourneyList.getJourneyId());
        lineItem.setStoreCode(LineItemConstants.STORE_CODE);
        lineItem.setAddedBy(loggedInUserId);
        return lineItem;
    }

    /**
     * Returns true as soon as any selected companion aged 3 or over has a stay without a medallion
     * order. This mirrors the single-address generator's filter, but it reads the companion list
     * through getGuestJourney() rather than from the dashboard directly.
     */
    public static boolean isMedallionLineItemRequired() {
        NetworkController networkController = NetworkController.getInstance();
        for (Companion companion : networkController.getDashboard().getGuestJourney().getJourneyCompanionList()) {
            if (companion.isCompanionSelected() && companion.getAge() >= 3 && companion.getGuestsPropertyStays() != null && companion.getGuestsPropertyStays().size() > 0) {
                for(GuestsPropertyStays guestsPropertyStays : companion.getGuestsPropertyStays()){
                    if(!guestsPropertyStays.isMedallionOrderExists()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reduces a yyyy-MM-dd'T'HH:mm:ss timestamp to its yyyy-MM-dd part by parsing and reformatting
     * it. Text after the seconds is ignored by parse. Input that fails to parse is returned
     * unchanged.
     */
    public static String getFormattedPropertyStartDate(String propertyStartDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date mFormattedDate;
        try {
            mFormattedDate = simpleDateFormat.parse(propertyStartDate);
            // The output formatter comes from NetworkController, not from a local
            // SimpleDateFormat.
            return NetworkController.getInstance().getSimpleDateFormat("yyyy-MM-dd").format(mFormattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return propertyStartDate;
    }
}
