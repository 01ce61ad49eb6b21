/*
 * Lists the selected companion's saved payment methods and lets the user make one the default,
 * delete one, or add a new one in AddPaymentProfileActivity. The list is fetched through
 * NetworkController on every onResume. Results arrive in onSuccess and onError, keyed by request
 * code. Selection state is split in two: the adapter's selected index drives the row highlight and
 * the repeat-tap check, and selectedPaymentMethod supplies the pmid for the set-default request.
 * The Set as default and Cancel buttons sit in buttonLayout, which onPaymentMethodSelected shows
 * and resetButtonLayout hides.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters.PaymentMethodsAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.AuditHistory;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.PaymentMethod;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.PreferredPaymentRequest;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.ProfilePaymentMethods;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

public class PaymentMethodActivity extends BaseProfileActivity implements View.OnClickListener, ActivityResponseListener, PaymentMethodsAdapter.OnPaymentItemClickListener {

    private RecyclerView paymentMethodRecyclerView;
    private PaymentMethodsAdapter paymentMethodsAdapter;
    private LinearLayout buttonLayout;

    /**
     * The last successful GET_PAYMENT_METHODS result. It stays null until the first fetch
     * succeeds.
     */
    private ProfilePaymentMethods profilePaymentMethods;
    /**
     * Set by a row selection or a delete tap. setPreferredPaymentMethod reads its pmid, and
     * resetButtonLayout does not clear it.
     */
    private PaymentMethod selectedPaymentMethod;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toggleUserAvatar(false);
        showBackButton(true);
        ImageView addPaymentButton = findViewById(R.id.pm_add_payment_image);
        addPaymentButton.setOnClickListener(this);
        buttonLayout = findViewById(R.id.pm_button_layout);
        paymentMethodRecyclerView = findViewById(R.id.pm_recycler_view);
        findViewById(R.id.pm_cancel).setOnClickListener(this);
        findViewById(R.id.pm_set_as_default).setOnClickListener(this);
        // The adapter starts with a null list. It is filled when GET_PAYMENT_METHODS succeeds.
        paymentMethodsAdapter = new PaymentMethodsAdapter(this, null, this);
        paymentMethodRecyclerView.setAdapter(paymentMethodsAdapter);
    }

    @Override
    int getContentLayoutResource() {
        return R.layout.activity_payment_method;
    }

    @Override
    String getScreenTitle() {
        return getString(R.string.pm_title);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.img_back) {
            onBackPressed();
            resetButtonLayout();
            paymentMethodsAdapter.notifyDataSetChanged();
        } else if (id == R.id.pm_cancel) {
            // Cancel sends no request. The index goes to -1, the buttons hide, and the redraw
            // removes the row highlight.
            resetButtonLayout();
            paymentMethodsAdapter.notifyDataSetChanged();
        } else if (id == R.id.pm_set_as_default) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/payment-method-default", "oceanready/payment-method-default", "app", "transition",
                    "button", "content_selection", 0, "", "0", "oceanready/payment-method-default", "oceanready/payment-method-default"));
            // The request is built from selectedPaymentMethod before the reset. The reset touches
            // only the adapter index and the button bar. The rows change only when the reload
            // triggered by a PREFERED_PAYMENT success arrives.
            setPreferredPaymentMethod();
            resetButtonLayout();
            paymentMethodsAdapter.notifyDataSetChanged();
        } else if (id == R.id.pm_add_payment_image) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/payment-method-add", "oceanready/payment-method-add", "app", "transition",
                    "button", "content_selection", 0, "", "0", "oceanready/payment-method-add", "oceanready/payment-method-add"));
            // The add screen receives the companion's guest id as the guestId extra. A method
            // added there shows up because onResume fetches again when this screen returns.
            startActivity(new Intent(PaymentMethodActivity.this, AddPaymentProfileActivity.class).putExtra("guestId", mSelectedCompanion.getGuestId()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, including the first one after onCreate. This is how the
        // adapter's initially null list gets filled.
        NetworkController.getInstance().callPaymentMethods(this, this, mSelectedCompanion.getGuestId());
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case NetworkController.GET_PAYMENT_METHODS:
                // Keeps the response for position lookups, replaces the adapter's rows with its
                // list, and scrolls back to the top row.
                profilePaymentMethods = (ProfilePaymentMethods) response.getResponseObj();
                paymentMethodsAdapter.setPaymentMethods(profilePaymentMethods.getPaymentMethods());
                paymentMethodsAdapter.notifyDataSetChanged();
                paymentMethodRecyclerView.getLayoutManager().scrollToPosition(0);
                break;
            // DELETE_PAYMENT_METHOD is logged as a delete. Both DELETE_PAYMENT_METHOD and
            // PREFERED_PAYMENT only trigger a reload, so the rows shown always come from a fresh
            // GET_PAYMENT_METHODS response.
            case NetworkController.DELETE_PAYMENT_METHOD:
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/payment-method-delete", "oceanready/payment-method-delete", "app", "transition",
                        "button", "content_selection", 0, "", "0", "oceanready/payment-method-delete", "oceanready/payment-method-delete"));
                // falls through to reload the payment methods
            case NetworkController.PREFERED_PAYMENT:
                NetworkController.getInstance().callPaymentMethods(this, this, mSelectedCompanion.getGuestId());
                break;
        }
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        switch (requestCode) {
            case NetworkController.GET_PAYMENT_METHODS:
                // A 404 shows nothing and leaves the list as it was. Any other error code shows a
                // long toast placed 400 pixels above the bottom edge.
                if (errorCode != 404) {
                    Toast toast = Toast.makeText(PaymentMethodActivity.this, getString(R.string.txt_retrieve_payment_method_error_msg), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 400);
                    toast.show();
                }
                break;
            case NetworkController.DELETE_PAYMENT_METHOD:
                // A failed delete is logged as an incident carrying the error code. It then shows
                // the same dialog as a PREFERED_PAYMENT failure.
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent(getString(R.string.delete_payment_error_msg), "oceanready/payment-method-delete", "oceanready/payment-method-delete", "app", "transition",
                        "oceanready/payment-method-delete", "incident", errorCode, getString(R.string.title_sorry), "0", "oceanready/payment-method-delete", "oceanready/payment-method-delete"));
                // falls through to show the error dialog
            case NetworkController.PREFERED_PAYMENT:
                Utility.showErrorDialog(PaymentMethodActivity.this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
        }
    }

    @Override
    public void onDeletePaymentClick(PaymentMethod paymentMethod) {
        // The selection is cleared first, so the Set as default bar is hidden while the delete
        // dialog is open. selectedPaymentMethod is then overwritten with the row to delete.
        resetButtonLayout();
        selectedPaymentMethod = paymentMethod;
        showDeleteDialog(paymentMethod);
    }

    @Override
    public void onPaymentMethodSelected(int position) {
        // Tapping the row that is already selected does nothing. The position indexes
        // profilePaymentMethods' list, which is the list handed to the adapter on
        // GET_PAYMENT_METHODS.
        if (position != paymentMethodsAdapter.getSelectedIndex()) {
            // Example: with three rows and index 1 selected, tapping row 2 sets
            // selectedPaymentMethod to the third entry, shows the buttons, highlights row 2 and
            // scrolls to it. Tapping row 1 again would change nothing.
            selectedPaymentMethod = profilePaymentMethods.getPaymentMethods().get(position);
            buttonLayout.setVisibility(View.VISIBLE);
            paymentMethodsAdapter.setSelectedIndex(position);
            paymentMethodRecyclerView.getLayoutManager().scrollToPosition(position);
            paymentMethodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the pmid of selectedPaymentMethod with an update audit entry for the current
     * companion. The outcome comes back as PREFERED_PAYMENT in onSuccess or onError.
     */
    private void setPreferredPaymentMethod() {
        PreferredPaymentRequest preferredPaymentRequest = new PreferredPaymentRequest();
        preferredPaymentRequest.setPmid(selectedPaymentMethod.getPmid());
        preferredPaymentRequest.setAuditHistory(createAuditHistory("update"));
        NetworkController.getInstance().callSetPreferredPaymentMethod(this, this, preferredPaymentRequest, mSelectedCompanion.getGuestId());
    }

    /**
     * Both the set-default and delete requests carry this audit entry. The acting user is the
     * companion's guest id, the action type is the given string, and the date is sent as null.
     */
    private AuditHistory createAuditHistory(String actionType) {
        AuditHistory auditHistory = new AuditHistory();
        auditHistory.setActingUser(mSelectedCompanion.getGuestId());
        auditHistory.setActionType(actionType);
        auditHistory.setActionDate(null);
        return auditHistory;
    }

    /**
     * -1 matches no row, so after a reset any tapped position passes the check in
     * onPaymentMethodSelected.
     */
    private void resetButtonLayout() {
        paymentMethodsAdapter.setSelectedIndex(-1);
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Confirmation dialog for deleting a row. setCancelable(false) means a back press or an
     * outside tap cannot close it; only the Delete and Cancel buttons do.
     */
    public void showDeleteDialog(final PaymentMethod paymentMethod) {

        final Dialog dialog = new Dialog(PaymentMethodActivity.this);
        dialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.payment_delete_dialog_layout, null);
        TextView dilaogTxt = dialogView.findViewById(R.id.payment_delete_dialog_txt);
        TextView dialogContentTxt = dialogView.findViewById(R.id.payment_delete_dialog_content_txt);
        Button deleteButton = dialogView.findViewById(R.id.payment_delete_dialog_delete_button);
        Button cancelButton = dialogView.findViewById(R.id.payment_delete_dialog_cancel_button);
        dilaogTxt.setText(PaymentMethodActivity.this.getResources().getString(R.string.delete_payment));
        dialogContentTxt.setText(PaymentMethodActivity.this.getResources().getString(R.string.delete_payment_msg));
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(PaymentMethodActivity.this.getResources().getDrawable(R.drawable.my_account_info_background));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the pmid of the row passed into this dialog, not selectedPaymentMethod. The
                // dialog is dismissed before the request, so the DELETE_PAYMENT_METHOD handlers
                // run with it already closed.
                NetworkController.getInstance().callDeletePaymentMethod(PaymentMethodActivity.this, PaymentMethodActivity.this, createAuditHistory("delete"), mSelectedCompanion.getGuestId(), paymentMethod.getPmid());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
