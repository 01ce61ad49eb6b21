/*
 * Lists saved payment methods, one snippet_payment_method row each, with card issuer, final
 * digits, expiry and a default badge. A delete click and a row selection are passed to the
 * OnPaymentItemClickListener. The row at selectedIndex is highlighted. The caller owns both the
 * list and the selection, and it must trigger a redraw after changing either through the setters.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.CreditOrDebitCardDetails;
import com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodsAdapter extends RecyclerView.Adapter<PaymentMethodsAdapter.ContactsViewHolder> {

    private Context mContext;
    private ArrayList<PaymentMethod> paymentMethods;
    private PaymentMethodsAdapter.OnPaymentItemClickListener onPaymentItemClickListener;
    /**
     * -1 means no row is highlighted; any other value is compared with the bound position in
     * onBindViewHolder.
     */
    private int selectedIndex = -1;

    public PaymentMethodsAdapter(Context context, ArrayList<PaymentMethod> paymentMethods,
                                 OnPaymentItemClickListener mOnPaymentItemClickListener) {
        this.mContext = context;
        this.paymentMethods = paymentMethods;
        this.onPaymentItemClickListener = mOnPaymentItemClickListener;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ContactsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.snippet_payment_method,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactsViewHolder holder, int position) {

        final PaymentMethod paymentMethod = paymentMethods.get(position);
        final CreditOrDebitCardDetails creditOrDebitCardDetails = paymentMethod.getCreditOrDebitCardDetails();
        // A method without card details gets blank texts, which also clears values left in a
        // recycled row.
        if (null != creditOrDebitCardDetails) {
            holder.txtIssuer.setText(creditOrDebitCardDetails.getCardIssuer());
            holder.txtLast4Digits.setText(creditOrDebitCardDetails.getPanFinalDigits());
            // Month and year are formatted with String.valueOf without padding, so month 3 and
            // year 2027 are passed to pm_exp_date as "3" and "2027".
            holder.txtExpDate.setText(mContext.getString(R.string.pm_exp_date,
                    String.valueOf(creditOrDebitCardDetails.getExpiryMonth()),
                    String.valueOf(creditOrDebitCardDetails.getExpiryYear())));
        } else {
            holder.txtIssuer.setText("");
            holder.txtLast4Digits.setText("");
            holder.txtExpDate.setText("");
        }
            holder.txtDefault.setVisibility(paymentMethod.isDefault() ? View.VISIBLE : View.GONE);

            // The tag stores the bound PaymentMethod, and the click handler reads it back from the
            // tag to know which method to delete.
            holder.imgDelete.setTag(paymentMethod);
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentMethod payment = (PaymentMethod) v.getTag();
                    onPaymentItemClickListener.onDeletePaymentClick(payment);
                }
            });

            // Only the row whose position equals selectedIndex gets the dirty_blue background;
            // every other row is set to null so a recycled row loses an old highlight.
            holder.rLytParent.setBackground(position == selectedIndex ? mContext.getDrawable(R.color.dirty_blue) : null);
            // The tag stores the position at bind time, and that is the index handed to
            // onPaymentMethodSelected.
            holder.rLytParent.setTag(position);
            holder.rLytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();

                    // Clicks on the default method are ignored, so it is never reported as a
                    // selection.
                    if (!paymentMethod.isDefault()) {
                        onPaymentItemClickListener.onPaymentMethodSelected(index);
                    }
                }
            });
    }

    @Override
    public int getItemCount() {

        return paymentMethods != null ? paymentMethods.size() : 0;
    }

    /**
     * Replaces the list reference only; no notify call is made, so the caller has to refresh the
     * RecyclerView.
     */
    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }


    class ContactsViewHolder extends RecyclerView.ViewHolder {
        private ORTextView txtIssuer;
        private ORTextView txtLast4Digits;
        private ORTextView txtExpDate;
        private ORTextView txtDefault;
        private ImageView imgDelete;
        private RelativeLayout rLytParent;

        ContactsViewHolder(View itemView) {
            super(itemView);
            txtIssuer = itemView.findViewById(R.id.pm_issuer);
            txtLast4Digits = itemView.findViewById(R.id.pm_last_4_digits);
            txtExpDate = itemView.findViewById(R.id.pm_exp_date);
            txtDefault = itemView.findViewById(R.id.pm_default);
            imgDelete = itemView.findViewById(R.id.pm_delete);
            rLytParent = itemView.findViewById(R.id.pm_parent_layout);
        }
    }

    /**
     * Callbacks from row clicks: the deleted PaymentMethod object, or the bound position of a
     * non-default method that was clicked.
     */
    public interface OnPaymentItemClickListener {
        void onDeletePaymentClick(PaymentMethod paymentMethod);
        void onPaymentMethodSelected(int index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stores the index without redrawing; the highlight changes only when the affected rows are
     * bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
