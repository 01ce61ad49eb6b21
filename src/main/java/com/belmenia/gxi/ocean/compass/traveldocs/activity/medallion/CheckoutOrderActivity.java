/*
 * Shows the guest's medallion accessory basket for review, with its price breakdown, delivery
 * address or pickup port, and a payment option spinner, and then places the order. onCreate
 * requests the basket. When the basket arrives, onSuccess fills the list and prices and, if
 * anything is owed, requests payment methods. Those fill the spinner behind a placeholder entry.
 * The checkout button either registers the chosen payment method and then checks out, or checks
 * out directly when nothing is owed. One dialog fragment field is shared by the auth-failure and
 * clear-basket prompts, and isAuthFailedDialogOpen decides what its positive button does.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.BasketListAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.PaymentOptionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PaymentList;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckoutOrderActivity is used to show Customer order with Shipping address and payment
 * information. This class has also used for Clear Basket and Exit option, Auth API error handling
 * and address API error handling.
 */
public class CheckoutOrderActivity extends MedallionBaseActivity implements View.OnClickListener,
    ActivityResponseListener, AdapterView.OnItemSelectedListener,
    AddressConfirmDialogFragment.EditNameDialogListener {

  private ListView mBasketItemListView;
  private Button mBtnProceedToCheckout;
  private TextView mTxtDutyPrice;
  private TextView mTxtShippingCharge;
  private TextView mTxtTotalPrice;
  private TextView mTxtTax;
  private TextView mTxtVatGstPrice;
  private TextView mTxtSubTotalBottom;
  private MedallionDashBoard mMedallionDashBoard;
  private NetworkController mNetworkController;
  private RelativeLayout mReviewOrderContainer;
  private AppCompatSpinner mPaymentOptionSpinner;
  /**
   * Stays null until the payment method response arrives; once filled and non-empty, index 0 holds
   * the placeholder added by addDefaultTextInPaymentOptions.
   */
  private List<PaymentList> mPaymentOptionList = null;
  private TextView mDeliverAddress;
  private TextView txtAddPaymentMethod;
  private LinearLayout mMedallionPayLayout;
  /**
   * Holds whichever confirmation dialog was shown last, auth failure or clear basket, so
   * onPositiveButtonCLick and onDestroy can dismiss it.
   */
  private AddressConfirmDialogFragment newAddressDialogFragment;
  /**
   * Set to true by showAuthFailedPopUp and false by showClearBasketDialog; onPositiveButtonCLick
   * reads it to choose between dismissing and clearing the basket.
   */
  private boolean isAuthFailedDialogOpen = false;
  /**
   * The spinner's current entry, set in onItemSelected and read by getPMIDBody for the payment
   * method id; it can be the placeholder when position 0 is selected.
   */
  private PaymentList mPaymentList;
  /**
   * Assigned only when the basket has at least one item; checkForSubTotal and setPriceText read
   * its amounts.
   */
  private BasketDashboard mBasketDashboard;
  /**
   * Filled only when the order is picked up at a port, and then forwarded to the confirmation
   * screen.
   */
  private String mPortName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_checkout_order_layout);
    showBackButton(true);
    mNetworkController = NetworkController.getInstance();
    // Everything below reads the shared dashboard, so the screen closes at once if it is not
    // loaded.
    if (mNetworkController.getDashboard() == null) {
      finish();
      return;
    }
    // The basket response handler reads the basket from this cached dashboard object, not from the
    // ApiResponse it receives.
    mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney()
        .getMedallionDashBoard();
    mNetworkController.callGetBasketApi(this, this, true);
    initView();
  }

  private void initView() {
    TextView txtCheckoutOrderTitle = findViewById(R.id.txt_checkout_order_title);
    txtAddPaymentMethod = findViewById(R.id.txt_add_payment_method);
    mBasketItemListView = findViewById(R.id.checkout_item_list);
    TextView stepNumber = findViewById(R.id.step_number);
    mMedallionPayLayout = findViewById(R.id.medallion_pay_layout);
    mReviewOrderContainer = findViewById(R.id.order_review_container);
    // The review section stays hidden until a basket with items arrives in onSuccess.
    mReviewOrderContainer.setVisibility(View.GONE);
    TextView txtSubTotalBottomText = findViewById(R.id.txt_checkout_sub_total_bottom_text);
    TextView txtSalesTax = findViewById(R.id.txt_sales_tax);
    TextView txtVatGst = findViewById(R.id.txt_vat_gst);
    TextView txtDuty = findViewById(R.id.txt_duty);
    TextView txtShippingCharge = findViewById(R.id.txt_shipping_charge);
    TextView txtTotal = findViewById(R.id.txt_total);
    TextView txtCheckoutReviewOrder = findViewById(R.id.txt_checkout_review_order);
    TextView deliverToTxt = findViewById(R.id.deliver_to_txt);


    TextView txtCheckoutExit = findViewById(R.id.txt_checkout_exit);


    mTxtShippingCharge = findViewById(R.id.txt_shipping_charge_price);
    mTxtTotalPrice = findViewById(R.id.txt_total_price);
    mTxtTax = findViewById(R.id.txt_sales_tax_price);
    mTxtVatGstPrice = findViewById(R.id.txt_vat_gst_price);
    mTxtDutyPrice = findViewById(R.id.txt_duty_price);
    mTxtSubTotalBottom = findViewById(R.id.txt_checkout_sub_total_price_bottom_text);
    mDeliverAddress = findViewById(R.id.delivery_address_txt);
    TextView txtMedallionTaxCallOut = findViewById(R.id.txt_medallion_tax_callOut);
    TextView txtMedallionRefundPolicy = findViewById(R.id.txt_medallion_refund_policy);

    mDeliverAddress.setTypeface(GOTHAM_FONT_BOOK);
    txtSubTotalBottomText.setTypeface(GOTHAM_FONT_MEDIUM);
    txtSalesTax.setTypeface(GOTHAM_FONT_MEDIUM);
    txtVatGst.setTypeface(GOTHAM_FONT_MEDIUM);
    txtDuty.setTypeface(GOTHAM_FONT_MEDIUM);
    txtShippingCharge.setTypeface(GOTHAM_FONT_MEDIUM);
    txtTotal.setTypeface(GOTHAM_FONT_MEDIUM);
    txtCheckoutReviewOrder.setTypeface(GOTHAM_FONT_MEDIUM);
    deliverToTxt.setTypeface(GOTHAM_FONT_MEDIUM);

    mTxtShippingCharge.setTypeface(GOTHAM_FONT_MEDIUM);
    mTxtTotalPrice.setTypeface(GOTHAM_FONT_MEDIUM);
    mTxtTax.setTypeface(GOTHAM_FONT_MEDIUM);
    mTxtVatGstPrice.setTypeface(GOTHAM_FONT_MEDIUM);
    mTxtDutyPrice.setTypeface(GOTHAM_FONT_MEDIUM);
    mTxtSubTotalBottom.setTypeface(GOTHAM_FONT_MEDIUM);

    mBtnProceedToCheckout = findViewById(R.id.btn_complete_checkout_order);

    mPaymentOptionSpinner = findViewById(R.id.payment_option_spinner);
    mPaymentOptionSpinner.setOnItemSelectedListener(this);

    txtCheckoutOrderTitle.setTypeface(GOTHAM_FONT_MEDIUM);
    txtAddPaymentMethod.setTypeface(GOTHAM_FONT_MEDIUM);
    mBtnProceedToCheckout.setTypeface(GOTHAM_FONT_MEDIUM);
    stepNumber.setTypeface(GOTHAM_FONT_MEDIUM);
    txtMedallionTaxCallOut.setTypeface(GOTHAM_FONT_MEDIUM);
    txtMedallionRefundPolicy.setTypeface(GOTHAM_FONT_MEDIUM);
    txtCheckoutExit.setTypeface(GOTHAM_FONT_MEDIUM);

    mBtnProceedToCheckout.setOnClickListener(this);
    txtAddPaymentMethod.setOnClickListener(this);
    txtCheckoutExit.setOnClickListener(this);

    // From API 21 the two-argument getDrawable is used, passing a null theme; older devices use
    // the deprecated single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mPaymentOptionSpinner.setPopupBackgroundDrawable(getResources()
          .getDrawable(R.drawable.pop_up_background_white, null));
    } else {
      mPaymentOptionSpinner.setPopupBackgroundDrawable(getResources()
          .getDrawable(R.drawable.pop_up_background_white));
    }
  }

  /**
   * Besides enabling or disabling the button, the alpha dims it to 0.3 when disabled so the state
   * is visible.
   */
  private void updateCompleteAndProcessMyOrderButton(boolean isEnabled) {
    mBtnProceedToCheckout.setEnabled(isEnabled);
    if (mBtnProceedToCheckout.isEnabled()) {
      mBtnProceedToCheckout.setAlpha(1.0F);
    } else {
      mBtnProceedToCheckout.setAlpha(0.3F);
    }
  }

  /**
   * A payment method is needed only when something is owed. Otherwise the add-payment link is
   * hidden and the button is enabled right away, and callAddPmidAsyncTask then goes straight to
   * checkout.
   */
  private void showPaymentMethodOption() {
    if (checkForSubTotal()) {
      callPaymentMethodAPI();
    } else {
      txtAddPaymentMethod.setVisibility(View.GONE);
      updateCompleteAndProcessMyOrderButton(true);
    }
  }

  /**
   * The dashboard's subtotal string must be non-empty, and subtotal plus tax plus shipping must be
   * positive; duty and VAT are not in the sum. For example, 25.00 + 2.00 + 0.00 = 27.00 gives
   * true, while 0 + 0 + 0 gives false.
   */
  private boolean checkForSubTotal() {
    return mMedallionDashBoard.getBasketDashboard() != null && !TextUtils
        .isEmpty(mMedallionDashBoard.getBasketDashboard().getSubTotal()) && (
        mBasketDashboard.getSubTotalAmount() + mBasketDashboard.getTaxAmount()
            + mBasketDashboard.getShippingChargesAmount()) > 0.0;
  }

  private void callPaymentMethodAPI() {
    mNetworkController.callMedallionPaymentMethodAPI(this, this);
  }

  /**
   * With at least one entry, the pay layout is shown and the button enabled. Setting the adapter
   * then leads the spinner to report a selection, and onItemSelected re-evaluates the button from
   * the selected position.
   */
  private void bindPaymentOptionView() {
    if (mPaymentOptionList != null && mPaymentOptionList.size() > 0) {
      mMedallionPayLayout.setVisibility(View.VISIBLE);
      PaymentOptionAdapter dataAdapter = new PaymentOptionAdapter(this,
          R.layout.spinner_payment_option_close_layout, R.id.txt_payment_consolidated,
          mPaymentOptionList);
      mPaymentOptionSpinner.setAdapter(dataAdapter);
      updateCompleteAndProcessMyOrderButton(true);
    } else {
      updateCompleteAndProcessMyOrderButton(false);
    }
  }

  @Override
  public void onClick(View v) {
    // Of these ids, only the checkout button, the add-payment link and the exit text are
    // registered with this listener in initView.
    switch (v.getId()) {
      case R.id.img_medallion_back:
        finish();
        break;
      case R.id.btn_complete_checkout_order:
        callAddPmidAsyncTask();
        break;
      case R.id.txt_add_payment_method:
        Intent intent = new Intent(this, AddPaymentActivity.class);
        startActivity(intent);
        break;
      case R.id.txt_checkout_exit:
        showClearBasketDialog();
        break;
    }
  }

  /**
   * Builds the JSON body for the add-payment-method call from the group basket id, the logged-in
   * user, the selected payment method id and the journey id. If a put throws, the trace is printed
   * and the fields added so far are still returned.
   */
  private String getPMIDBody() {
    JSONObject requestObj = new JSONObject();
    try {
      requestObj.put("basketOwnerId",
          mNetworkController.getDashboard().getGuestJourney().getGroupBasketId());
      requestObj
          .put("purchaserId", mNetworkController.getLoggedInUserId());
      requestObj.put("pmid", mPaymentList.getPaymentMethodId());
      requestObj.put("journeyId",
          mNetworkController.getDashboard().getGuestJourney().getJourneyId());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return requestObj.toString();
  }

  @Override
  public void onSuccess(int apiId, ApiResponse response) {
    switch (apiId) {
      // Registering the payment method is step one; on success the order itself is placed against
      // the group basket id.
      case NetworkController.ADD_PMID_REQUEST_CODE:
        mNetworkController.callCheckoutOrderAPI(this, this,
            NetworkController.getInstance().getDashboard().getGuestJourney().getGroupBasketId());
        break;
      case NetworkController.CHECKOUT_ORDER_REQUEST_CODE:
        // Records the successful checkout transition in the click stream analytics before moving
        // on.
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
            AnalyticsHelper.logEvent("", "oceanready/medallion-accessory-checkout",
                "oceanready/medallion-accessory-checkout", "app",
                "transition", "button", "content_selection",
                0,
                "", "0", "oceanready/medallion-accessory-checkout",
                "oceanready/medallion-accessory-checkout"));
        Intent intent = new Intent(this, OrderConfirmationActivity.class);
        // The port name is passed only when setPriceText resolved a pickup port; home deliveries
        // start the confirmation screen without it.
        if (!TextUtils.isEmpty(mPortName)) {
          intent.putExtra("portName", mPortName);
        }
        startActivity(intent);
        break;
      // The basket is read from the cached medallion dashboard. If it has no items, nothing is
      // bound and the review section stays hidden.
      case NetworkController.GET_BASKET_API:
        BasketDashboard basketDashboard = mMedallionDashBoard.getBasketDashboard();
        if (basketDashboard.getBasketListItems() != null
            && basketDashboard.getBasketListItems().size() > 0) {
          mBasketDashboard = basketDashboard;
          // The adapter receives the items as sorted by Utility.sortByMedallionProductType, so the
          // list order follows that sort rather than the order the server returned.
          BasketListAdapter basketListAdapter = new BasketListAdapter(this,
              Utility.sortByMedallionProductType(
                  mMedallionDashBoard.getBasketDashboard().getBasketListItems()), null,
              1);
          mBasketItemListView.setAdapter(basketListAdapter);
          mReviewOrderContainer.setVisibility(View.VISIBLE);
          setPriceText();
          // Prices are written first, because showPaymentMethodOption checks mBasketDashboard,
          // which was just assigned above.
          showPaymentMethodOption();
        }
        break;
      case NetworkController.MEDALLION_PAYMENT_METHOD_REQUEST_CODE:
        // The payment methods are taken from the shared dashboard rather than from the response
        // object.
        mPaymentOptionList = mNetworkController.getDashboard().getGuestJourney()
            .getMedallionDashBoard().getMedallionPaymentList();

        // The placeholder is inserted at index 0 only when real methods exist. For example, two
        // saved cards become three entries with the placeholder first, while an empty list leaves
        // the button disabled.
        if (mPaymentOptionList.size() > 0) {
          addDefaultTextInPaymentOptions();
        }
        bindPaymentOptionView();
        break;
      // Clearing the basket leads to the landing page on success and on error alike (see onError
      // CLEAR_BASKET_REQUEST_CODE).
      case NetworkController.CLEAR_BASKET_REQUEST_CODE:
        // The line-item flag is reset before leaving, so other screens do not see an accessory as
        // still added.
        mNetworkController.getDashboard().getGuestJourney()
            .getMedallionDashBoard()
            .setMedallionLineItemAdded(false);
        goToLandingPage();
    }
  }

  /**
   * Writes each amount through Utility.getStringFormattedAmount, then picks the delivery line. A
   * non-empty expected delivery date means home delivery, shown as street, city and zip code.
   * Otherwise the pickup port code is looked up in the first ship stay's destination mapping to
   * get a port name.
   */
  private void setPriceText() {
    if (mBasketDashboard != null) {
      mTxtSubTotalBottom.setText(
          Utility.getStringFormattedAmount(this, mBasketDashboard.getSubTotalAmount()));
      mTxtTax.setText(Utility.getStringFormattedAmount(this, mBasketDashboard.getTaxAmount()));
      mTxtDutyPrice.setText(Utility.getStringFormattedAmount(this,
          mBasketDashboard.getDutyAmount()));
      mTxtVatGstPrice.setText(Utility.getStringFormattedAmount(this,
          mBasketDashboard.getVatGstAmount()));
      mTxtShippingCharge.setText(Utility.getStringFormattedAmount(this,
          mBasketDashboard.getShippingChargesAmount()));
      mTxtTotalPrice.setText(Utility.getStringFormattedAmount(this,
          mBasketDashboard.getTotalAmount()));
      if (mMedallionDashBoard != null) {
        GuestShippingAddress mGuestShippingAddress = mMedallionDashBoard.getSelectedGuestShippingAddress();
        if (!TextUtils.isEmpty(mGuestShippingAddress.getExpectedDeliveryDate())) {
          mDeliverAddress.setText(getString(R.string.delivery_address,
              mGuestShippingAddress.getStreet(), mGuestShippingAddress.getCity(),
              mGuestShippingAddress.getZipCode()));
        }else{
          // Each pass repeats the same containsKey check on the first stay's mapping, so mPortName
          // and the text end up the same however many entries the mapping has.
          for (int i = 0; i < mNetworkController.getDashboard().getGuestJourney()
              .getShipPropertyStays().get(0).getDestinationsMapping().size(); i++) {
            if (mNetworkController.getDashboard().getGuestJourney().getShipPropertyStays()
                .get(0).getDestinationsMapping().
                    containsKey(mGuestShippingAddress.getPickupPort())) {
              mPortName = mNetworkController.getDashboard().getGuestJourney().
                  getShipPropertyStays().get(0).getDestinationsMapping()
                  .get(mGuestShippingAddress.getPickupPort());

              mDeliverAddress.setText(getString(R.string.txt_port, mPortName));
            }
          }
        }
      }
    }
  }

  @Override
  public void onError(int apiId, int errorCode) {
    // Built for every error but used only by the generic checkout failure dialog below.
    Dialog accessoriesOrderDialog = new Dialog(this,
        R.style.Theme_AppCompat_Light_Dialog_MinWidth);
    switch (apiId) {
      // A failed payment method registration gets its own retry or cancel dialog.
      case NetworkController.ADD_PMID_REQUEST_CODE:
        showAddPMIDErrorDialog();
        break;
      case NetworkController.CHECKOUT_ORDER_REQUEST_CODE:
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
            AnalyticsHelper.logEvent(getString(R.string.txt_checkout_order_api_error_msg),
                "oceanready/medallion-accessory-checkout",
                "oceanready/medallion-accessory-checkout", "app",
                "transition", "button",
                "incident", errorCode, getString(R.string.title_sorry),
                "0", "oceanready/medallion-accessory-checkout",
                "oceanready/medallion-accessory-checkout"));
        // Error codes 207 and 404 from checkout are shown as an authorization failure through the
        // shared fragment. Every other code gets a generic dialog whose back button only dismisses
        // it.
        if (errorCode == 207 || errorCode == 404) {
          showAuthFailedPopUp();
        } else {
          Utility.showMedallionOrderErrorDialog(this,
              getString(R.string.title_sorry), getString(R.string.txt_checkout_order_api_error_msg),
              getString(R.string.back_button_label), accessoriesOrderDialog,
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  accessoriesOrderDialog.dismiss();
                }
              });
        }
        break;
      case NetworkController.MEDALLION_PAYMENT_METHOD_REQUEST_CODE:
        // A 404 here shows no toast, while any other code shows one 400 pixels above the bottom
        // edge. In both cases checkout is disabled, because no payment method can be chosen.
        if (errorCode != 404) {
          Toast toast = Toast.makeText(this, getString(
              R.string.txt_retrieve_payment_method_error_msg), Toast.LENGTH_LONG);
          toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 400);
          toast.show();
        }
        updateCompleteAndProcessMyOrderButton(false);
        break;
      // As on success, a failed clear still resets the flag and returns to the landing page.
      case NetworkController.CLEAR_BASKET_REQUEST_CODE:
        mNetworkController.getDashboard().getGuestJourney()
            .getMedallionDashBoard()
            .setMedallionLineItemAdded(false);
        goToLandingPage();
    }
  }

  /**
   * Retry calls callAddPmidAsyncTask again, which re-checks the totals before choosing between the
   * two request paths.
   */
  private void showAddPMIDErrorDialog() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
    alertDialog.setTitle(getString(R.string.title_sorry));
    alertDialog.setMessage(getString(R.string.txt_address_api_error_msg));
    alertDialog.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callAddPmidAsyncTask();
      }
    });
    alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialog.show();
  }

  /**
   * Setting the flag first makes the fragment's positive button only dismiss this popup instead of
   * clearing the basket.
   */
  private void showAuthFailedPopUp() {
    isAuthFailedDialogOpen = true;
    FragmentManager fragmentManager = getSupportFragmentManager();
    newAddressDialogFragment = new AddressConfirmDialogFragment();
    newAddressDialogFragment.showTitle(newAddressDialogFragment, getString(R.string.txt_process_order));
    newAddressDialogFragment.showLoggedInGuestImage(newAddressDialogFragment, true);
    newAddressDialogFragment.showComment(newAddressDialogFragment, getString(R.string.txt_auth_failed_message));
    newAddressDialogFragment.showContinueButton(newAddressDialogFragment, getString(R.string.text_back_button_label));
    newAddressDialogFragment.show(fragmentManager, "New Address Confirmation Dialog");
  }

  /**
   * Orders that owe something register the selected payment method first, and its success triggers
   * checkout in onSuccess. Orders with a zero total call checkout directly with the group basket
   * id.
   */
  private void callAddPmidAsyncTask() {
    if (checkForSubTotal()) {
      mNetworkController.callAddPMIDApi(this, this,
          getPMIDBody());
    } else {
      mNetworkController.callCheckoutOrderAPI(this, this,
          NetworkController.getInstance().getDashboard().getGuestJourney().getGroupBasketId());
    }
  }

  /**
   * Refreshes mBasketDashboard from the cached dashboard when it has items. When the intent
   * carries CHECKOUT_SCREEN_PAYMENT_INTENT_FLAG, payment methods are requested again so that a
   * newly added one appears.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (mMedallionDashBoard.getBasketDashboard().getBasketListItems() != null
        && mMedallionDashBoard.getBasketDashboard().getBasketListItems().size() > 0) {
      mBasketDashboard = mMedallionDashBoard.getBasketDashboard();
    }
    if (intent != null) {
      if (intent.hasExtra(Constants.CHECKOUT_SCREEN_PAYMENT_INTENT_FLAG)) {
        showPaymentMethodOption();
      }
    }
  }


  /**
   * Clears the accessory count of every selected companion and the cached basket. It then starts
   * the dashboard with FLAG_ACTIVITY_CLEAR_TOP, so an existing dashboard instance is reused and
   * the activities above it are closed.
   */
  private void goToLandingPage() {
    for (Companion companion : getSelectedCompanions()) {
      companion.setAccessoryCount(0);
    }
    mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard()
        .setBasketDashboard(null);
    Intent intent = new Intent(this, DashBoardActivity.class);
    // The extra marks that the dashboard was reached from the medallion flow.
    intent.putExtra("Dashboard Screen From medallion flow", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }


  /**
   * Clearing the flag makes the positive button of this dialog call callClearBasketAPI. The close
   * button is added only to this variant.
   */
  private void showClearBasketDialog() {
    isAuthFailedDialogOpen = false;
    FragmentManager fragmentManager = getSupportFragmentManager();
    newAddressDialogFragment = new AddressConfirmDialogFragment();
    newAddressDialogFragment
        .showTitle(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit_title));
    newAddressDialogFragment.showLoggedInGuestImage(newAddressDialogFragment, true);
    newAddressDialogFragment
        .showComment(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit_comnt));
    newAddressDialogFragment.showContinueButton(newAddressDialogFragment,
        getString(R.string.txt_clear_basket_and_exit));
    newAddressDialogFragment.showClose(newAddressDialogFragment, getString(R.string.txt_close));
    newAddressDialogFragment.show(fragmentManager, "New Address Confirmation Dialog");
  }

  @Override
  public void onPositiveButtonCLick() {

    // The same callback serves both dialogs, and the flag set when each was shown selects the
    // action.
    if (isAuthFailedDialogOpen) {
      // The dismiss is guarded so that a fragment that is no longer visible is not dismissed.
      if (newAddressDialogFragment != null && newAddressDialogFragment.isVisible()) {
        newAddressDialogFragment.dismiss();
      }
    } else {
      callClearBasketAPI();
    }
  }

  @Override
  public void onNegativeButtonClick() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Returns early when the dashboard is gone, mirroring the guard in onCreate.
    if (mNetworkController.getDashboard() == null) {
      finish();
      return;
    }
    // Dismisses a still-visible confirmation dialog while the activity is destroyed.
    if (newAddressDialogFragment != null && newAddressDialogFragment.isVisible()) {
      newAddressDialogFragment.dismiss();
    }
  }

  private void callClearBasketAPI() {
    // The basket is cleared by group basket id, and only when both the dashboard and the guest
    // journey exist; otherwise nothing is sent and no callback follows.
    if (mNetworkController.getDashboard() != null) {
      GuestJourneyList guestJourney = mNetworkController.getDashboard().getGuestJourney();
      if (guestJourney != null) {
        mNetworkController.callClearBasketAPI(this, this, guestJourney.getGroupBasketId(), false);
      }
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    switch (parent.getId()) {
      case R.id.payment_option_spinner:
        // Position 0 is the placeholder, so checkout is enabled only for a real payment method.
        // mPaymentList still holds the placeholder when it is selected.
        mPaymentList = (PaymentList) parent.getItemAtPosition(position);
        updateCompleteAndProcessMyOrderButton(position != 0);
        break;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * The placeholder carries only card issuer text, the default prompt, and no payment method id.
   */
  private void addDefaultTextInPaymentOptions() {
    PaymentList paymentList = new PaymentList();
    paymentList.setCardIssuer(getString(R.string.txt_payment_default_text));
    mPaymentOptionList.add(0, paymentList);
  }
}
