/*
 * Shows the guest's medallion basket and handles removing items, checking out and clearing the
 * basket. After confirming that a dashboard is cached, onCreate binds the views and requests the
 * basket. The GET_BASKET_API response reads the basket from the cached MedallionDashBoard rather
 * than from the ApiResponse, and shows either the sorted items with a subtotal or an empty label
 * with checkout disabled. A remove stores the guest id, calls the remove API and, on success,
 * lowers that companion's accessory count and fetches the basket again. Exit with a non-empty
 * basket asks for confirmation in an AddressConfirmDialogFragment. Its positive button clears the
 * basket, and either response to that call goes to the dashboard after resetting counts and the
 * cached basket.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.NonScrollListView;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.BasketListAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.GuestJourneyList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.BasketDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * Acts as the adapter's RemoveLineItem callback and as the dialog's button listener, and receives
 * every network response for the screen.
 */
public class ReviewBasketActivity extends MedallionBaseActivity implements View.OnClickListener,
        ActivityResponseListener, BasketListAdapter.RemoveLineItem, AddressConfirmDialogFragment.EditNameDialogListener {
    private Button btnProceedToCheckout;
    private BasketListAdapter mBasketListAdapter;
    private NetworkController mNetworkController;
    private TextView mSubTotalPrice, emptyBasketLabel;
    private RelativeLayout mSubTotalHolder;
    private NonScrollListView mBasketItemListView;
    private MedallionDashBoard mMedallionDashBoard;
    /**
     * The clear-basket confirmation dialog, kept so onDestroy can dismiss it if it is still
     * showing.
     */
    private AddressConfirmDialogFragment newAddressDialogFragment;

    /**
     * Guest id of the most recent remove request. It is read when REMOVE_LINE_ITEM_FROM_BASKET
     * succeeds to lower that companion's accessory count. Only one pending remove is tracked.
     */
    private String deletedProductGuestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_basket_layout);
        showBackButton(true);
        showBackButton(false);
        mNetworkController = NetworkController.getInstance();
        if (mNetworkController.getDashboard() == null) {
            finish();

            // Returning here skips initView, so the basket is never requested.
            return;
        }
        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        initView();
    }

    private void initView() {
        TextView txtReviewBasketTitle, txtReviewBasket, txtSubTotal, txtContinueShopping, txtExit;

        ImageView imgBackReviewOrder;
        txtReviewBasketTitle = findViewById(R.id.txt_review_basket_title);
        txtReviewBasket = findViewById(R.id.txt_review_order);
        txtSubTotal = findViewById(R.id.txt_sub_total);
        txtContinueShopping = findViewById(R.id.txt_continue_shopping);
        imgBackReviewOrder = findViewById(R.id.img_back_review_order);
        imgBackReviewOrder.setOnClickListener(this);
        mSubTotalPrice = findViewById(R.id.txt_sub_total_price);
        txtExit = findViewById(R.id.txt_exit);
        btnProceedToCheckout = findViewById(R.id.btn_proceed_to_checkout);
        mBasketItemListView = findViewById(R.id.basket_item_list);
        emptyBasketLabel = findViewById(R.id.txt_empty_basket);
        emptyBasketLabel.setTypeface(GOTHAM_FONT_MEDIUM);
        emptyBasketLabel.setVisibility(View.GONE);
        txtReviewBasketTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        btnProceedToCheckout.setTypeface(GOTHAM_FONT_BOOK);
        txtReviewBasket.setTypeface(GOTHAM_FONT_MEDIUM);
        txtSubTotal.setTypeface(GOTHAM_FONT_BOOK);
        txtContinueShopping.setTypeface(GOTHAM_FONT_MEDIUM);
        txtContinueShopping.setOnClickListener(this);
        mSubTotalPrice.setTypeface(GOTHAM_FONT_BOOK);
        txtExit.setTypeface(GOTHAM_FONT_MEDIUM);
        btnProceedToCheckout.setOnClickListener(this);
        txtExit.setOnClickListener(this);
        mSubTotalHolder = findViewById(R.id.subTotalContainer);
        // The subtotal row stays hidden until the first basket response arrives.
        mSubTotalHolder.setVisibility(View.GONE);
        callGetBasketApi();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_review_order:
                finish();
                break;
            case R.id.txt_continue_shopping:
                finish();
                break;
            case R.id.btn_proceed_to_checkout:
                Intent intent = new Intent(this, CheckoutOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.txt_exit: {
                // Confirmation is asked only when the cached basket has at least one item;
                // otherwise the screen goes straight to the landing page.
                if (mMedallionDashBoard.getBasketDashboard() != null &&
                        mMedallionDashBoard.getBasketDashboard().getBasketListItems() != null &&
                        mMedallionDashBoard.getBasketDashboard().getBasketListItems().size() > 0) {
                    showClearBasketDialog();
                } else {
                    goToLandingPage();
                }
            }
            break;
            default:
                //ignore others
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(int requestType, ApiResponse response) {
        switch (requestType) {
            case NetworkController.GET_BASKET_API: // get basket
                // The response object is not read; the basket comes from the cached dashboard.
                BasketDashboard mBasketDashboard = mMedallionDashBoard.getBasketDashboard();
                if (mBasketDashboard.getBasketListItems() != null && mBasketDashboard.getBasketListItems().size() > 0) {
                    mBasketItemListView.setVisibility(View.VISIBLE);
                    // The items are sorted by medallion product type before being listed, and this
                    // activity is passed in to receive remove clicks.
                    mBasketListAdapter = new BasketListAdapter(this, Utility.sortByMedallionProductType(mBasketDashboard.getBasketListItems()), this, 2);
                    mBasketItemListView.setAdapter(mBasketListAdapter);
                    mSubTotalPrice.setText(Utility.getStringFormattedAmount(this, mBasketDashboard.getSubTotalAmount()));
                    mSubTotalHolder.setVisibility(View.VISIBLE);
                    btnProceedToCheckout.setEnabled(true);
                    // Full alpha here and 0.3 in the empty branch show whether checkout is
                    // enabled.
                    btnProceedToCheckout.setAlpha(1);
                    emptyBasketLabel.setVisibility(View.GONE);
                } else {
                    mSubTotalHolder.setVisibility(View.VISIBLE);
                    // An empty basket still shows the subtotal row, with a formatted amount of
                    // 0.0.
                    mSubTotalPrice.setText(Utility.getStringFormattedAmount(this, 0.0));
                    mBasketItemListView.setVisibility(View.GONE);
                    emptyBasketLabel.setVisibility(View.VISIBLE);
                    btnProceedToCheckout.setEnabled(false);
                    btnProceedToCheckout.setAlpha(0.3f);
                }
                break;
            case NetworkController.REMOVE_LINE_ITEM_FROM_BASKET: // remove line item
                ArrayList<Companion> companions = getSelectedCompanions();
                // The probe companion carries only the guest id. contains and indexOf match
                // through Companion.equals, so the selected companion is found only if equals
                // treats the same guest id as a match.
                Companion companion = new Companion();
                if (deletedProductGuestId != null) {
                    companion.setGuestId(deletedProductGuestId);
                    if (companions.contains(companion)) {
                        Companion updatedCompanion = companions.get(companions.indexOf(companion));
                        int quantity = updatedCompanion.getAccessoryCount();
                        // Pre-decrement stores one less, for example 3 becomes 2. Nothing stops
                        // the count from going below zero.
                        updatedCompanion.setAccessoryCount(--quantity);
                    }
                }
                // Fetching again redraws the list and subtotal from the updated basket.
                callGetBasketApi();
                break;
            case NetworkController.CLEAR_BASKET_REQUEST_CODE: // clear basket
                // Clears the line-item-added flag, then goToLandingPage resets the counts and the
                // cached basket.
                mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                goToLandingPage();
                break;
            default:
                //ignore others
        }
    }


    @Override
    public void onError(int requestType, int errorCode) {
        switch (requestType) {
            case NetworkController.GET_BASKET_API: // get basket
                Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                // The dialog's back button dismisses it and finishes the screen, because no basket
                // could be shown.
                Utility.showMedallionOrderErrorDialog(this, getString(R.string.title_sorry), getString(R.string.txt_review_basket_api_error_msg), getString(R.string.back_button_label), dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });

                break;
            case NetworkController.REMOVE_LINE_ITEM_FROM_BASKET: // remove line item
                Utility.showToast(this, getString(R.string.unable_to_delete));
                if (mBasketListAdapter != null) {
                    // Redrawing the list keeps the item shown, since nothing was removed.
                    // deletedProductGuestId keeps its value.
                    mBasketListAdapter.notifyDataSetChanged();
                }
                break;
            case NetworkController.CLEAR_BASKET_REQUEST_CODE: // clear basket
                // A failed clear is handled the same way as a successful one, so the local basket
                // state is reset and the screen still leaves.
                mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                goToLandingPage();
                break;


            default:
                //ignore others
        }
    }

    @Override
    public void removeClicked(String lineItemId, String productCartridgeGuestId) {
        // This is overwritten on every click. If two removes are pending at once, both success
        // handlers use the latest guest id.
        deletedProductGuestId = productCartridgeGuestId;
        String basketId = mNetworkController.getDashboard().getGuestJourney().getGroupBasketId();
        mNetworkController.callRemoveLineItemAPI(this, this, lineItemId, basketId);
    }

    private void callGetBasketApi() {
        mNetworkController.callGetBasketApi(this, this, false);
    }


    private void showClearBasketDialog() {
        FragmentManager manager = getSupportFragmentManager();
        newAddressDialogFragment = new AddressConfirmDialogFragment();
        AddressConfirmDialogFragment fragment = newAddressDialogFragment;
        // Configures the dialog with the clear-and-exit title, guest image, comment, continue
        // label and close label before showing it.
        fragment.showTitle(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit_title));
        fragment.showLoggedInGuestImage(newAddressDialogFragment, true);
        fragment.showComment(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit_comnt));
        fragment.showContinueButton(newAddressDialogFragment, getString(R.string.txt_clear_basket_and_exit));
        fragment.showClose(newAddressDialogFragment, getString(R.string.txt_close));
        newAddressDialogFragment.show(manager, "New Address Confirmation Dialog");
    }

    /**
     * Only starts the clear. Navigation happens in the CLEAR_BASKET_REQUEST_CODE response handlers.
     */
    @Override
    public void onPositiveButtonCLick() {
        callClearBasketAPI();
    }

    @Override
    public void onNegativeButtonClick() {
        //not has practical implementation
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the dashboard is gone, onDestroy returns early and skips dismissing the dialog.
        if (mNetworkController.getDashboard() == null) {
            finish();

            return;
        }
        if (newAddressDialogFragment != null && newAddressDialogFragment.isVisible()) {
            // Dismissing a visible dialog here ties it to the activity's lifetime.
            newAddressDialogFragment.dismiss();
        }
    }

    private void callClearBasketAPI() {
        if (mNetworkController.getDashboard() == null) {
            return;
        }
        GuestJourneyList mGuestJourneyList = mNetworkController.getDashboard().getGuestJourney();
        if (mGuestJourneyList == null) {
            return;
        }
        mNetworkController.callClearBasketAPI(this, this, mGuestJourneyList.getGroupBasketId(), false);
    }

    private void goToLandingPage() {
        // Zeroing each selected companion's accessory count and dropping the cached basket mirror
        // what a cleared basket leaves behind.
        ArrayList<Companion> companions = getSelectedCompanions();
        for (Companion companion : companions) {
            companion.setAccessoryCount(0);
        }
        mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().setBasketDashboard(null);
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.putExtra("Dashboard Screen From medallion flow", true);
        // CLEAR_TOP finishes the activities above an existing DashBoardActivity, including this
        // one; finish is not called here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
