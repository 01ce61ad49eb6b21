/*
 * Holds the state of a medallion ordering session in one Serializable object: orders and their
 * line items, the basket and its totals, guests and their stays, shipping choices, accessories,
 * payment methods and the public key. Most members are plain accessors, but some have side
 * effects. setMedallionOrders marks orders as available, and setDestinationAddressesList picks its
 * first entry as the port address. The basket item cache changes only through its add and clear
 * methods or through the list its getter returns. Getters hand out the stored collections
 * themselves, so all callers share and mutate one copy.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.Accessories;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.accessories.ProductSizeVariant;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.LineItemsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serializing this object writes every field, including nested orders, addresses, basket and key
 * model, so each referenced type must be Serializable too, as the BasketDashboard, PublicKeyModel,
 * ExistingBasketItem and guest types here are.
 */
public class MedallionDashBoard implements Serializable {

    private boolean isOrderAvailable;
    private boolean isOrderShippedOrInProgress;
    private ArrayList<Orders> medallionOrders;
    private List<PaymentList> mMedallionPaymentList;
    private BasketDashboard basketDashboard;
    private ArrayList<Countries> mShippableCountries;
    private PublicKeyModel mPublicKeyModel;
    private String estimatedDeliveryDate;
    private GuestShippingAddress mSelectedGuestShippingAddress;
    private ArrayList<GuestShippingAddress> guestShippingAddresses;
    private Countries mSelectedCountry;
    private ArrayList<PortAddress> destinationAddressesList;
    private ArrayList<MedallionOrderingStatusGuests> guestsList;
    /**
     * Both basket lists start as empty lists, so their getters return a non-null list until
     * something replaces it; only existingBasketItemList has a setter that can do that.
     */
    private ArrayList<ProductSizeVariant> basketItemsCache = new ArrayList<>();
    private ArrayList<ExistingBasketItem> existingBasketItemList = new ArrayList<>();
    private Accessories accessories;
    private Orders mSelectedOrder;
    /**
     * Maps a string key to a list of line items; the map passed to setOrderDetails is stored as
     * is, not copied.
     */
    private HashMap<String, List<LineItemsList>> mOrderDetails;
    private boolean isMedallionLineItemAdded = false;
    /**
     * Set either directly or as a side effect of setDestinationAddressesList; whichever call runs
     * last wins.
     */
    private PortAddress portAddress;
    /**
     * directToGuest and directToPort are independent flags, and nothing here stops both being true
     * or both false.
     */
    private boolean directToGuest;
    private boolean directToPort;
    private String folioId;
    private String orderPmId;

    public boolean isDirectToGuest() {
        return directToGuest;
    }

    public void setDirectToGuest(boolean directToGuest) {
        this.directToGuest = directToGuest;
    }

    public boolean isDirectToPort() {
        return directToPort;
    }

    public void setDirectToPort(boolean directToPort) {
        this.directToPort = directToPort;
    }

    public PortAddress getPortAddress() {
        return portAddress;
    }

    public void setPortAddress(PortAddress portAddress) {
        this.portAddress = portAddress;
    }

    public boolean isOrderAvailable() {
        return isOrderAvailable;
    }

    public void setOrderAvailable(boolean orderAvailable) {
        isOrderAvailable = orderAvailable;
    }

    public ArrayList<Orders> getMedallionOrders() {
        return medallionOrders;
    }

    /**
     * Stores the list and then forces isOrderAvailable to true; e.g. passing an empty list still
     * makes isOrderAvailable() return true, so the flag records that orders were set, not that any
     * exist.
     */
    public void setMedallionOrders(ArrayList<Orders> medallionOrders) {
        this.medallionOrders = medallionOrders;
        this.setOrderAvailable(true);
    }

    public boolean isOrderShippedOrInProgress() {
        return isOrderShippedOrInProgress;
    }

    public void setOrderShippedOrInProgress(boolean orderShippedOrInProgress) {
        isOrderShippedOrInProgress = orderShippedOrInProgress;
    }

    public ArrayList<GuestShippingAddress> getGuestShippingAddresses() {
        return guestShippingAddresses;
    }

    public void setGuestShippingAddresses(ArrayList<GuestShippingAddress> guestShippingAddresses) {
        this.guestShippingAddresses = guestShippingAddresses;
    }

    public List<PaymentList> getMedallionPaymentList() {
        return mMedallionPaymentList;
    }

    public void setMedallionPaymentList(List<PaymentList> medallionPaymentList) {
        this.mMedallionPaymentList = medallionPaymentList;
    }

    public String getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        this.estimatedDeliveryDate = estimatedDeliveryDate;
    }

    public GuestShippingAddress getSelectedGuestShippingAddress() {
        return mSelectedGuestShippingAddress;
    }

    public void setSelectedGuestShippingAddress(GuestShippingAddress selectedGuestShippingAddress) {
        this.mSelectedGuestShippingAddress = selectedGuestShippingAddress;
    }

    public BasketDashboard getBasketDashboard() {
        return basketDashboard;
    }

    public void setBasketDashboard(BasketDashboard basketDashboard) {
        this.basketDashboard = basketDashboard;
    }

    public ArrayList<Countries> getShippableCountries() {
        return mShippableCountries;
    }

    public void setShippableCountries(ArrayList<Countries> shippableCountries) {
        this.mShippableCountries = shippableCountries;
    }

    public Countries getSelectedCountry() {
        return mSelectedCountry;
    }

    public void setSelectedCountry(Countries selectedCountry) {
        this.mSelectedCountry = selectedCountry;
    }

    public PublicKeyModel getPublicKey() {
        return mPublicKeyModel;
    }

    public void setPublicKey(PublicKeyModel publicKey) {
        this.mPublicKeyModel = publicKey;
    }

    public ArrayList<PortAddress> getDestinationAddressesList() {
        return destinationAddressesList;
    }

    /**
     * Stores the list and makes its first entry the current port address; e.g. a list [A, B]
     * leaves getPortAddress() returning A. An empty list throws IndexOutOfBoundsException and null
     * throws NullPointerException, in both cases after the list field has already been assigned.
     * Call setPortAddress afterwards to choose another entry, because a call made before this one
     * is overwritten.
     */
    public void setDestinationAddressesList(ArrayList<PortAddress> destinationAddressesList) {
        this.destinationAddressesList = destinationAddressesList;
        this.setPortAddress(destinationAddressesList.get(0));
    }

    public ArrayList<MedallionOrderingStatusGuests> getGuestsList() {
        return guestsList;
    }

    public void setGuestsList(ArrayList<MedallionOrderingStatusGuests> guestsList) {
        this.guestsList = guestsList;
    }

    public Accessories getAccessories() {
        return accessories;
    }

    public void setAccessories(Accessories accessories) {
        this.accessories = accessories;
    }

    public Orders getSelectedOrder() {
        return mSelectedOrder;
    }

    public void setSelectedOrder(Orders mSelectedOrder) {
        this.mSelectedOrder = mSelectedOrder;
    }

    public HashMap<String, List<LineItemsList>> getOrderDetails() {
        return mOrderDetails;
    }

    public void setOrderDetails(HashMap<String, List<LineItemsList>> orderDetails) {
        this.mOrderDetails = orderDetails;
    }

    /**
     * Returns the live cache, so callers can add to it or clear it directly as well as through
     * addToBasketItemCache and clearBasketItemCache.
     */
    public ArrayList<ProductSizeVariant> getBasketItemsCache() {
        return basketItemsCache;
    }

    public ArrayList<ExistingBasketItem> getExistingBasketItemList() {
        return existingBasketItemList;
    }

    /**
     * Replaces the initial empty list; passing null makes getExistingBasketItemList return null.
     */
    public void setExistingBasketItemList(ArrayList<ExistingBasketItem> existingBasketItemList) {
        this.existingBasketItemList = existingBasketItemList;
    }

    /**
     * Appends without checking for duplicates or null, so adding the same variant twice stores it
     * twice; does nothing if the cache list is null.
     */
    public void addToBasketItemCache(ProductSizeVariant productSizeVariant){
        if (basketItemsCache!= null){
            basketItemsCache.add(productSizeVariant);
        }
    }

    /**
     * Empties the cache in place rather than replacing it, so a list obtained earlier from
     * getBasketItemsCache also becomes empty.
     */
    public void clearBasketItemCache(){
        if ( basketItemsCache != null){
            basketItemsCache.clear();
        }
    }

    public String getFolioId() {
        return folioId;
    }

    public void setFolioId(String folioId) {
        this.folioId = folioId;
    }

    public boolean isMedallionLineItemAdded() {
        return isMedallionLineItemAdded;
    }

    /**
     * Defaults to false and changes only when a caller invokes this setter.
     */
    public void setMedallionLineItemAdded(boolean medallionLineItemAdded) {
        isMedallionLineItemAdded = medallionLineItemAdded;
    }

    public String getOrderPmId() {
        return orderPmId;
    }

    public void setOrderPmId(String orderPmId) {
        this.orderPmId = orderPmId;
    }
}
