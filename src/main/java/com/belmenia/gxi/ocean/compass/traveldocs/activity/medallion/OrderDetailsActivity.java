/*
 * Shows the order selected on the shared dashboard model: its items grouped by guest, delivery
 * address, subtotal, taxes, shipping, total, the card used and the status. It also lets the guest
 * cancel an order that qualifies. Each resume requests the order details, and the success callback
 * re-keys the item map from guest ids to companion first names, with an async lookup for ids not
 * in the companion list. Only after every entry has been filed does refreshData bind the list and
 * price views and decide whether cancel is enabled. Cancelling goes through a confirmation dialog,
 * sends one request for all cancellable shipment ids and opens the cancelled screen once the
 * success count reaches that list's size.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.OrderDetailsAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.asynctasks.dashboard.GetPersonalDetailsAsyncTask;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.ShipPropertyStay;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PaymentList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.AddressDetails;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.LineItemsList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.OrderDeliveryAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.ShipmentsList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.orderdetails.TotalTax;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, network response listener and dialog listener, so button taps,
 * API results and the cancel confirmation all land in methods of this class and share its fields.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener, AddressConfirmDialogFragment.EditNameDialogListener {

    private TextView mOrderDetailsPlacedOn;
    private TextView mOrderDetailsStatus;
    private RecyclerView mOrderDetailsItemRecyclerView;
    private TextView mOrderDetailsDeliverAddress;
    private NetworkController mNetworkController;
    private MedallionDashBoard mMedallionDashBoard;
    private TextView mOrderDetailsSubTotalPrice;
    private TextView mOrderDetailsSalesTaxPrice;
    private TextView mOrderDetailsTotalPrice;
    private String mOrderNumber;
    /**
     * Starts as the map the details request stores on the dashboard, keyed by guest id.
     * refreshData replaces it with newOrderDetailsList, which is keyed by display name, and the
     * adapter is built from that map.
     */
    private HashMap<String, List<LineItemsList>> mOrderDetailsList;
    private String mOrderStatus;
    private String mOrderDetailsLink;
    private TextView mOrderDetailsCardNumber;
    private TextView mOrderDetailsCardLabel;
    private TextView mOrderDetailsCancel;
    private AddressConfirmDialogFragment mOrderCancelWarningPopup;
    private String mShipmentStatus;
    /**
     * Ids of shipments whose status allows cancelling, rebuilt on each isEligibleForCancel call;
     * the cancel request sends exactly this list and the success counter is compared with its
     * size.
     */
    private ArrayList<String> mShipmentIds = new ArrayList<>();
    /**
     * Counts successful cancel responses in the current attempt; reset to zero by
     * onPositiveButtonCLick before the request is sent.
     */
    private int mCancelledShipments;
    /**
     * Keeps several failed cancel responses in one attempt from stacking error dialogs; only the
     * first failure shows one.
     */
    private boolean isErrorDialogShown = false;
    /**
     * Shared by the name loop and the async callbacks, so each callback passes its own value
     * straight to addGuestItems rather than reading the field later.
     */
    private String name = null;
    private int lineItemSize = 0;
    private TextView mOrderDetailsDutyPrice;
    private TextView mOrderDetailsVatGstPrice;
    private TextView mOrderDetailsShippingChargePrice;
    /**
     * Name-keyed result of the current re-keying pass, cleared at the start of each pass and
     * filled by addGuestItems.
     */
    HashMap<String, List<LineItemsList>> newOrderDetailsList = new HashMap<>();
    /**
     * Number of source map entries filed so far in the current pass; when it equals the source
     * map's size the screen is refreshed.
     */
    private int mNamedGuests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_deatils_layout);
        mNetworkController = NetworkController.getInstance();

        // Without a loaded dashboard there is no selected order to read, so the screen closes
        // before any view is looked up.
        if (mNetworkController.getDashboard() == null) {
            finish();
        } else {
            // The order number and status come from the order already selected on the shared
            // dashboard model, not from the intent.
            mMedallionDashBoard = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard();
            mOrderNumber = mMedallionDashBoard.getSelectedOrder().getOrderNumber();
            mOrderStatus = mMedallionDashBoard.getSelectedOrder().getOrderStatus();
            // The link extra is optional; when it is absent the field stays null.
            if (getIntent().hasExtra("order_details_link")) {
                mOrderDetailsLink = getIntent().getStringExtra("order_details_link");
            }
            initView();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent on every resume, not only on create, so coming back to the screen
        // reloads the order; all binding waits for the success callback.
        callOrderDetailsAPI();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        TextView orderNumberLbl = findViewById(R.id.txt_order_number_title);
        TextView orderLbl = findViewById(R.id.txt_order_details_title);
        mOrderDetailsPlacedOn = findViewById(R.id.txt_placed_on_title);
        mOrderDetailsStatus = findViewById(R.id.txt_status_title);
        mOrderDetailsItemRecyclerView = findViewById(R.id.order_details_item_list);
        TextView mOrderDetailsSubTotal = findViewById(R.id.txt_order_details_sub_total);
        TextView mOrderDetailsSalesTotal = findViewById(R.id.txt_order_details_sales_tax);
        TextView mOrderDetailsVatGst = findViewById(R.id.txt_order_details_vat_gst);
        TextView mOrderDetailsDuty = findViewById(R.id.txt_order_details_duty);
        TextView mOrderDetailsShippingCharge = findViewById(R.id.txt_order_details_shipping_charge);
        TextView mOrderDetailsPriceTotal = findViewById(R.id.txt_order_details_total);
        TextView mOrderDetailsDeliverTo = findViewById(R.id.txt_order_details_deliver_to);
        mOrderDetailsCancel = findViewById(R.id.txt_order_details_cancel);
        mOrderDetailsSubTotalPrice = findViewById(R.id.txt_order_details_sub_total_price);
        mOrderDetailsSalesTaxPrice = findViewById(R.id.txt_order_details_sales_tax_price);
        mOrderDetailsVatGstPrice = findViewById(R.id.txt_order_details_vat_gst_price);
        mOrderDetailsDutyPrice = findViewById(R.id.txt_order_details_duty_price);
        mOrderDetailsShippingChargePrice = findViewById(R.id.txt_order_details_shipping_charge_price);
        mOrderDetailsTotalPrice = findViewById(R.id.txt_order_details_total_price);
        mOrderDetailsDeliverAddress = findViewById(R.id.txt_order_details_delivery_address);
        mOrderDetailsCardLabel = findViewById(R.id.txt_order_details_card_name);
        mOrderDetailsCardNumber = findViewById(R.id.txt_order_details_card_number);
        Button mOrderDetailsClose = findViewById(R.id.btn_order_details_close);
        orderNumberLbl.setTypeface(GOTHAM_FONT_BOOK);
        orderLbl.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsPlacedOn.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsStatus.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsSubTotal.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsSalesTotal.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsVatGst.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsDuty.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsShippingCharge.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsPriceTotal.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsSubTotalPrice.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsSalesTaxPrice.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsVatGstPrice.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsDutyPrice.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsShippingChargePrice.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsTotalPrice.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsDeliverTo.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsDeliverAddress.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsCardLabel.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsCardNumber.setTypeface(GOTHAM_FONT_BOOK);
        mOrderDetailsClose.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsCancel.setTypeface(GOTHAM_FONT_MEDIUM);
        mOrderDetailsClose.setOnClickListener(this);
        mOrderDetailsCancel.setOnClickListener(this);
        // Only the order number line is filled here; the remaining texts wait for the details
        // response.
        if (mOrderNumber != null) {
            orderNumberLbl.setText(getResources().getString(R.string.order_label) + " " + getResources().getString(R.string.order_label_prefix) + mOrderNumber);
        }
    }

    /**
     * Parses the order timestamp with the input pattern and formats the same Date with two output
     * patterns.
     */
    private String getFormattedDate(String dateStr) {
        SimpleDateFormat input = new SimpleDateFormat(Constants.MY_ORDERS_INPUT_DATE_FORMAT);
        SimpleDateFormat output = new SimpleDateFormat(Constants.ORDER_DETAILS_MONTH_FORMAT);
        SimpleDateFormat dateOutput = new SimpleDateFormat(Constants.ORDER_DETAILS_EXPECTED_DATE_FORMAT);
        String d = null;
        try {
            Date date = input.parse(dateStr);
            // Joins the two formatted parts with one space.
            d = output.format(date).concat(" " + dateOutput.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if parsing fails, because the exception is only printed.
        return d;
    }

    private void callOrderDetailsAPI() {
        // With no order number no request is sent, so the screen keeps its initial layout.
        if (mOrderNumber != null)
            mNetworkController.callGetOrderDetailsApi(this, this, mOrderNumber);
    }

    @SuppressLint("SetTextI18n")
    private void setUIElement() {
        // The placed-on line is left unchanged when the order has no date-time.
        if (mMedallionDashBoard.getSelectedOrder().getOrderDetails().getOrderDateTime() != null)
            mOrderDetailsPlacedOn.setText(getResources().getString(R.string.my_orders_placed_on_label) + ": " + getFormattedDate(mMedallionDashBoard.getSelectedOrder().getOrderDetails().getOrderDateTime()));
        // Each setter below reads the selected order's details directly and leaves its view
        // untouched when the source value is null.
        setAddress();
        setSubTotalAmount();
        setSalesTaxTotalAmount();
        setShippingCharge();
        setTotalAmount();
        fetchCardDetails();
    }

    /**
     * Uses the payment list cached on the dashboard when it has entries; otherwise it requests
     * payment methods, and the matching onSuccess case binds the card. With no payment method id
     * on the order, the card row is left as the layout sets it.
     */
    private void fetchCardDetails() {
        String mOrderPmId = mMedallionDashBoard.getOrderPmId();
        if (mOrderPmId != null) {
            List<PaymentList> list = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getMedallionPaymentList();
            if (list != null && list.size() > 0) {
                setCardDetailsInUI(list, mOrderPmId);
            } else {
                callPaymentMethodAPI();
            }
        }

    }

    private void setCardDetailsInUI(List<PaymentList> list, String mOrderPmId) {
        for (PaymentList paymentList : list) {
            // Ids are compared ignoring case, and empty ids are skipped; if several entries match,
            // the last one's texts remain.
            if (paymentList != null && !TextUtils.isEmpty(paymentList.getPaymentMethodId()) && paymentList.getPaymentMethodId().equalsIgnoreCase(mOrderPmId)) {
                String cardType = paymentList.getCardType();
                String cardIssuer = paymentList.getCardIssuer();
                String panFinalDigits = paymentList.getPanFinalDigits();
                mOrderDetailsCardLabel.setText(getString(R.string.txt_card_label, cardIssuer, cardType));
                mOrderDetailsCardNumber.setText(getString(R.string.txt_card_number_label, panFinalDigits));
                RelativeLayout cardDetailsLayout = findViewById(R.id.card_details_layout);
                // The card row is shown only once a matching payment method is found.
                cardDetailsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /*Calls the API to fetch medallion payment method*/
    private void callPaymentMethodAPI() {
        mNetworkController.callMedallionPaymentMethodAPI(this, this);
    }

    @SuppressLint("SetTextI18n")
    private void setAddress() {
        if (mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList() != null) {
            OrderDeliveryAddress orderDeliveryAddress;
            int size = mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList().size();
            // Every shipment writes the same text view, so the last shipment that yields an
            // address decides what is shown.
            for (int i = 0; i < size; i++) {
                orderDeliveryAddress = mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList().get(i).getRequestedDeliveryAddress();
                // A port code means delivery to a port. Its display name is looked up in the
                // destination mapping of the first ship property stay. A port code not in that
                // mapping leaves the text as it was.
                if (!TextUtils.isEmpty(orderDeliveryAddress.getPortCode())) {
                    for (int j = 0; j < NetworkController.getInstance().getDashboard().getGuestJourney().getShipPropertyStays().get(0).getDestinationsMapping().size(); j++) {
                        if ((NetworkController.getInstance().getDashboard().getGuestJourney().getShipPropertyStays().get(0).getDestinationsMapping().containsKey(orderDeliveryAddress.getPortCode()))) {
                            mOrderDetailsDeliverAddress.setText(getString(R.string.txt_port, NetworkController.getInstance().getDashboard().getGuestJourney().getShipPropertyStays().get(0).getDestinationsMapping().get(orderDeliveryAddress.getPortCode())));
                        }
                    }
                } else {
                    // Without a port code, the street, locality and postal code are used; a
                    // shipment with neither leaves the text unchanged.
                    if (orderDeliveryAddress.getAddress() != null) {
                        AddressDetails address = orderDeliveryAddress.getAddress();
                        mOrderDetailsDeliverAddress.setText(getString(R.string.order_details_delivery_address, address.getStreetAddress(), address.getLocality(), address.getPostalCode()));
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setSubTotalAmount() {
        // Sums the pre-tax subtotal of every shipment. Example: shipments of 12.5 and 7.5 give
        // 20.0, formatted through the order amount resource pattern rather than Utility.
        Double subTotal = 0.0;
        if (mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList() != null) {
            int size = mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList().size();
            for (int i = 0; i < size; i++) {
                subTotal = subTotal + mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList().get(i).getSubTotalWithoutTax().getAmount();
            }
            // Written only when a shipment list exists; an empty list shows 0.0.
            mOrderDetailsSubTotalPrice.setText(String.format(getString(R.string.txt_order_amount_prefix), subTotal));
        }

    }

    @SuppressLint("SetTextI18n")
    private void setSalesTaxTotalAmount() {
        List<ShipmentsList> shipmentList = mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList();
        if (shipmentList != null) {
            // Three running totals are kept; a shipment lacking any one tax adds nothing to that
            // total.
            Double salesTax = 0.0;
            Double vatGst = 0.0;
            Double duty = 0.0;
            TotalTax totalSalesTax;
            ShipmentsList shipmentsList;
            int size = shipmentList.size();
            for (int i = 0; i < size; i++) {
                shipmentsList = shipmentList.get(i);
                totalSalesTax = shipmentsList.getTotalSalesTax();
                if (null != totalSalesTax) {
                    salesTax = salesTax + totalSalesTax.getAmount();
                }
                TotalTax totalVat = shipmentsList.getTotalVat();
                if (null != totalVat) {
                    vatGst = vatGst + totalVat.getAmount();
                }
                // GST is added into the same total as VAT. Example: one shipment with VAT 2.0 and
                // another with GST 1.5 show 3.5 in the single VAT/GST row.
                TotalTax totalGst = shipmentsList.getTotalGst();
                if (null != totalGst) {
                    vatGst = vatGst + totalGst.getAmount();
                }
                TotalTax totalDuty = shipmentsList.getTotalDuty();
                if (totalDuty != null) {
                    duty = duty + totalDuty.getAmount();
                }
            }

            mOrderDetailsSalesTaxPrice.setText(Utility.getStringFormattedAmount(this, salesTax));
            mOrderDetailsVatGstPrice.setText(Utility.getStringFormattedAmount(this, vatGst));
            mOrderDetailsDutyPrice.setText(Utility.getStringFormattedAmount(this, duty));
        }

    }

    @SuppressLint("SetTextI18n")
    private void setShippingCharge() {
        Double shippingCharge = 0.0;
        if (mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShippingTotal() != null) {
            // Shipping is one order-level amount, not a sum over shipments; when absent the view
            // keeps its layout text.
            shippingCharge = shippingCharge + mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShippingTotal().getAmount();
            mOrderDetailsShippingChargePrice.setText(Utility.getStringFormattedAmount(this, shippingCharge));
        }
    }

    @SuppressLint("SetTextI18n")
    private void setTotalAmount() {
        Double total = 0.0;
        if (mMedallionDashBoard.getSelectedOrder().getOrderDetails().getTotalWithTaxAndDiscounts() != null) {
            // The total also comes from one order-level amount that includes tax and discounts, so
            // it is not recomputed from the rows above.
            total = total + mMedallionDashBoard.getSelectedOrder().getOrderDetails().getTotalWithTaxAndDiscounts().getAmount();
            mOrderDetailsTotalPrice.setText(Utility.getStringFormattedAmount(this, total));
        }
    }

    private void bindOrderDetailsItemsView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A new adapter is created on each refresh from the flattened header-and-item list,
        // replacing the previous one.
        OrderDetailsAdapter orderDetailsAdapter = new OrderDetailsAdapter(this, createOrderDetailsData(mOrderDetailsList));
        mOrderDetailsItemRecyclerView.setLayoutManager(linearLayoutManager);
        mOrderDetailsItemRecyclerView.setAdapter(orderDetailsAdapter);
    }


    private void enableCancellation() {
        // Must run after mOrderStatus is refreshed, because eligibility reads it; it also rebuilds
        // mShipmentIds and mShipmentStatus as side effects.
        boolean validCancel = isEligibleForCancel();
        mOrderDetailsCancel.setEnabled(validCancel);
        // A disabled cancel link stays visible but is dimmed to 30% opacity.
        mOrderDetailsCancel.setAlpha(validCancel ? 1 : .3f);
    }

    private void updateOrderStatus() {
        // Re-reads the status from the dashboard model, so it reflects what the latest details
        // response stored there.
        mOrderStatus = mMedallionDashBoard.getSelectedOrder().getOrderStatus();

        if (!TextUtils.isEmpty(mOrderStatus)) {
            // The shown text is derived from both the order status and the last shipment status
            // recorded by isEligibleForCancel.
            String orderStatus = Utility.orderStatusMapping(this, mOrderStatus, mShipmentStatus);
            mOrderDetailsStatus.setText(orderStatus);
        }
    }

    @Override
    public void onSuccess(int id, ApiResponse response) {
        switch (id) {
            case NetworkController.MEDALLION_PAYMENT_METHOD_REQUEST_CODE:
                // After the payment method request succeeds, the list is read from the dashboard
                // again and the card is bound only if both the order's payment id and the list
                // exist.
                String orderPmId = mMedallionDashBoard.getOrderPmId();
                List<PaymentList> paymentList = NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getMedallionPaymentList();
                if (orderPmId != null && paymentList != null) {
                    setCardDetailsInUI(paymentList, orderPmId);
                }
                break;
            case NetworkController.MEDALLION_ORDER_DETAILS_REQUEST_CODE:
                // The details response has been stored on the dashboard, so the map is read from
                // there and handed on for renaming; the screen is drawn only when that finishes.
                mOrderDetailsList = mMedallionDashBoard.getOrderDetails();
                checkNameIsAvailable(mOrderDetailsList);
                break;
            case NetworkController.MEDALLION_CANCEL_SHIPMENT_REQUEST_CODE:
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("",
                        "oceanready/medallion-accessory-cancel",
                        "oceanready/medallion-accessory-cancel", "app", "transition", "button", "content_selection", 0, "", "0",
                        "oceanready/medallion-accessory-cancel", "oceanready/medallion-accessory-cancel"));

                // The order is cancelled once every shipment's cancel has succeeded.
                if (++mCancelledShipments == mShipmentIds.size()) {
                    // If the confirmation dialog is no longer visible when the last success
                    // arrives, no navigation happens.
                    if (mOrderCancelWarningPopup.isVisible()) {
                        Intent intent = new Intent(this, OrderCancelledActivity.class);
                        intent.putExtra(Constants.ORDER_NUMBER, mOrderNumber);
                        startActivity(intent);
                        mOrderCancelWarningPopup.dismiss();
                    }
                }
                break;
        }


    }

    @Override
    public void onError(int id, int errorCode) {
        switch (id) {
            case NetworkController.MEDALLION_PAYMENT_METHOD_REQUEST_CODE:
                // A payment lookup failure only shows a toast; the card row keeps its state.
                Utility.showToast(this, getString(R.string.txt_retrieve_payment_method_error_msg));
                break;
            case NetworkController.MEDALLION_ORDER_DETAILS_REQUEST_CODE:
                // A details failure shows a dialog and nothing is bound, so the price and item
                // views keep their initial contents.
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
            case NetworkController.MEDALLION_CANCEL_SHIPMENT_REQUEST_CODE:
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.txt_checkout_order_api_error_msg),
                        "oceanready/medallion-accessory-cancel",
                        "oceanready/medallion-accessory-cancel", "app", "transition", "button", "incident", errorCode, getString(R.string.title_sorry), "0",
                        "oceanready/medallion-accessory-cancel", "oceanready/medallion-accessory-cancel"));
                // Each cancel failure is logged, but only the first one in an attempt shows a
                // dialog.
                if (!isErrorDialogShown) {
                    Utility.showErrorDialog(this, getString(R.string.title_sorry), getString(R.string.txt_address_api_error_msg));
                    isErrorDialogShown = true;
                }
                break;
        }

    }

    /**
     * Flattens the map into the adapter's mixed list: each key as a header string followed by that
     * key's items. Example: {"Ann": [band, medallion]} becomes ["Ann", medallion, band].
     */
    private ArrayList<Object> createOrderDetailsData(HashMap<String, List<LineItemsList>> orderDetailsList) {
        ArrayList<Object> objList = new ArrayList<>();
        if (orderDetailsList != null) {

            // HashMap iteration order is unspecified, so guest sections can appear in any order.
            for (Map.Entry<String, List<LineItemsList>> entry : orderDetailsList.entrySet()) {
                objList.add(entry.getKey());
                List<LineItemsList> itemsLists = entry.getValue();
                // A key with a null or empty list still adds its header, with no items under it.
                if (itemsLists != null && itemsLists.size() > 0)
                    objList.addAll(sortByMedallionProductType(itemsLists));
            }
        }
        return objList;
    }


    /**
     * Re-keys the item map by display name. Entries whose guest id matches a companion are filed
     * at once; the others wait for a personal details lookup. Because addGuestItems counts filed
     * entries, the screen is drawn only after the last lookup returns.
     */
    private void checkNameIsAvailable(HashMap<String, List<LineItemsList>> orderDetailsList) {
        if (orderDetailsList != null) {
            // Clearing the result map and counter starts a fresh pass, so a reload does not mix in
            // groups from the previous response.
            newOrderDetailsList.clear();
            mNamedGuests = 0;

            for (Map.Entry<String, List<LineItemsList>> entry : orderDetailsList.entrySet()) {
                name = null;
                name = getGuestName(entry.getKey());
                final List<LineItemsList> value = entry.getValue();
                // getGuestName returns either a formatted first name or Constants.NULL_NAME, never
                // null, so this comparison decides whether a lookup is needed.
                if (name.equals(Constants.NULL_NAME)) {

                    // The lookup runs asynchronously, so entries resolved synchronously can be
                    // filed before it, and the final grouping order depends on when responses
                    // arrive.
                    GetPersonalDetailsAsyncTask getPersonalDetails = new GetPersonalDetailsAsyncTask(this, NetworkController.getInstance().personalDetailsUrl(entry.getKey())
                            , 1, new ActivityResponseListener() {
                        @Override
                        public void onSuccess(int id, ApiResponse response) {
                            // The response object is taken to be the display name string and is
                            // passed on directly.
                            name = (String) response.getResponseObj();
                            addGuestItems(orderDetailsList, name, value);
                        }

                        @Override
                        public void onError(int id, int errorCode) {
                            // If the lookup fails, the items are still kept, under
                            // Constants.NULL_NAME.
                            name = Constants.NULL_NAME;
                            addGuestItems(orderDetailsList, name, value);
                        }
                    });
                    getPersonalDetails.execute();
                } else {
                    addGuestItems(orderDetailsList, name, value);
                }
            }
        }
    }

    /**
     * Files a guest's items under the guest's name (guests of one name share its group). The screen
     * is drawn once every guest of the source map is in, whether its name came from the companion
     * list right away or later from the async lookup.
     */
    private void addGuestItems(HashMap<String, List<LineItemsList>> orderDetailsList, String name, List<LineItemsList> items) {
        List<LineItemsList> group = new ArrayList<>(items);
        if (newOrderDetailsList.containsKey(name)) {
            // Items already filed under the same name are put first, so two guests sharing a first
            // name end up in one group.
            group.addAll(0, newOrderDetailsList.get(name));
        }
        newOrderDetailsList.put(name, group);
        // Counts source entries, not groups. Example: three guest ids where two resolve to "Ann"
        // give two groups, and the refresh fires on the third filing.
        if (++mNamedGuests == orderDetailsList.size()) {
            refreshData(newOrderDetailsList);
        }
    }

    /**
     * The steps must run in this order: the status is refreshed before eligibility reads it, the
     * list and prices are bound, and then cancel eligibility is computed.
     */
    private void refreshData(HashMap<String, List<LineItemsList>> orderDetailsList) {
        mOrderDetailsList = orderDetailsList;
        updateOrderStatus();
        bindOrderDetailsItemsView();
        setUIElement();
        enableCancellation();
        // Runs again because enableCancellation has just recorded the current shipment status,
        // which the first call could not use.
        updateOrderStatus();
    }

    /**
     * Looks up the guest id in the trip companion list and returns the first name in capitalized
     * form, or Constants.NULL_NAME when no companion matches.
     */
    private String getGuestName(String name) {
        String firstName = null;
        ArrayList<Companion> tripCompanionList = NetworkController.getInstance().getDashboard().getJourneyCompanionList();
        for (int j = 0; j < tripCompanionList.size(); j++) {
            if (tripCompanionList.get(j).getGuestId().equals(name)) {
                firstName = tripCompanionList.get(j).getFirstName();
                break;
            }
        }

        if (firstName != null) {

            String value = firstName.toLowerCase(Locale.ENGLISH);
            // Lower-cases the whole name and then upper-cases the first letter. Example: "JOHN"
            // becomes "john" and then "John".
            value = value.substring(0, 1).toUpperCase(Locale.US) + value.substring(1);
            name = value;
        } else {
            name = Constants.NULL_NAME;
        }
        return name;
    }

    /**
     * Stable partition: items whose product type is "Medallion", ignoring case, come first, and
     * all others follow, each part in its original order.
     */
    private List<LineItemsList> sortByMedallionProductType(List<LineItemsList> list) {
        ArrayList<LineItemsList> sortedProductList = new ArrayList<>();
        ArrayList<LineItemsList> mEnableAccessoriesDevices = new ArrayList<>();
        ArrayList<LineItemsList> mDisableAccessoriesDevices = new ArrayList<>();
        for (LineItemsList lineItemsList : list) {
            if (lineItemsList.getProductType().equalsIgnoreCase("Medallion")) {
                mEnableAccessoriesDevices.add(lineItemsList);
            } else
                mDisableAccessoriesDevices.add(lineItemsList);
        }
        sortedProductList.addAll(mEnableAccessoriesDevices);
        sortedProductList.addAll(mDisableAccessoriesDevices);
        return sortedProductList;
    }

    /**
     * An order qualifies only if its status is in progress and every shipment has inventory
     * assigned. With no shipments the size check passes and status alone decides, but mShipmentIds
     * is then empty, so no cancel request is sent.
     */
    private boolean isEligibleForCancel() {
        List<ShipmentsList> shipmentsLists = mMedallionDashBoard.getSelectedOrder().getOrderDetails().getShipmentsList();
        boolean statusAvailable = mOrderStatus.equalsIgnoreCase(Constants.ORDER_STATUS_IN_PROGRESS);
        mShipmentIds.clear();
        if (shipmentsLists != null && shipmentsLists.size() > 0) {
            for (int i = 0; i < shipmentsLists.size(); i++) {
                if (shipmentsLists.get(i).getShipmentStatus().equalsIgnoreCase(Constants.SHIPMENT_INVENTORY_ASSIGNED)) {
                    // Ids are collected even when eligibility fails. Example: with three shipments
                    // of which two are assigned, two ids are kept but 2 does not equal 3, so
                    // cancel is disabled.
                    mShipmentIds.add(shipmentsLists.get(i).getShipmentID());

                }
                // Overwritten on each iteration, so after the loop it holds the last shipment's
                // status, which updateOrderStatus uses.
                mShipmentStatus = shipmentsLists.get(i).getShipmentStatus();
            }
        }
        return statusAvailable && mShipmentIds.size() == (shipmentsLists != null ? shipmentsLists.size() : 0);
    }

    /**
     * A new confirmation dialog is built on each tap and kept in a field so the cancel success
     * path can check its visibility and dismiss it.
     */
    private void showCancelWarningPopup() {
        FragmentManager fm = getSupportFragmentManager();
        mOrderCancelWarningPopup = new AddressConfirmDialogFragment();
        mOrderCancelWarningPopup.showTitle(mOrderCancelWarningPopup, getString(R.string.cancel_order_title));
        mOrderCancelWarningPopup.showCancelOrderWarning(mOrderCancelWarningPopup, true);
        mOrderCancelWarningPopup.showComment(mOrderCancelWarningPopup, getString(R.string.cancel_order_message));
        mOrderCancelWarningPopup.showContinueButton(mOrderCancelWarningPopup, getString(R.string.cancel_order_yes));
        mOrderCancelWarningPopup.showClose(mOrderCancelWarningPopup, getString(R.string.txt_close));
        mOrderCancelWarningPopup.show(fm, "New Address Confirmation Dialog");
    }

    @Override
    public void onPositiveButtonCLick() {
        /*Reset the flag to original state*/
        isErrorDialogShown = false;
        // Resetting the counter before sending ensures successes from this attempt alone are
        // compared with the shipment count.
        mCancelledShipments = 0;
        callShipmentCancellationApi();
    }

    @Override
    public void onNegativeButtonClick() {

    }

    /**
     * Call api to cancel shipment
     */
    private void callShipmentCancellationApi() {
        // All eligible shipment ids go in one call; an empty list sends nothing.
        if (mShipmentIds != null && mShipmentIds.size() > 0)
            mNetworkController.callCancelShipmentAPI(this, this, mShipmentIds);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_details_close:
                // Writes the screen's last known status back to the selected order before leaving,
                // so the dashboard sees the refreshed value.
                mMedallionDashBoard.getSelectedOrder().setOrderStatus(mOrderStatus);
                Intent mDashboardIntent = new Intent(this, DashBoardActivity.class);
                mDashboardIntent.putExtra("Dashboard Screen From medallion flow", true);
                // CLEAR_TOP returns to an existing dashboard instance in the back stack if one
                // exists, removing the screens above it, and this screen also finishes itself.
                mDashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mDashboardIntent);
                finish();
                break;
            case R.id.txt_order_details_cancel:
                showCancelWarningPopup();
                break;
        }
    }
}
