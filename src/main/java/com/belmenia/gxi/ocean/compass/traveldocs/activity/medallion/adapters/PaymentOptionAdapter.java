package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.ORTextView;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.PaymentList;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.List;

/**
 * Spinner adapter with two layouts. getView draws the closed spinner as a one-line summary, and
 * getDropDownView draws each card in full in the open list. Each layout has its own holder kept in
 * the view tag.
 */
public class PaymentOptionAdapter extends ArrayAdapter<PaymentList> {

    public PaymentOptionAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<PaymentList> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @SuppressLint("StringFormatInvalid")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        CloseViewHolder viewHolder;
        if (convertView == null) {
            // inflate layout for close view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_payment_option_close_layout, parent, false);
            viewHolder = new CloseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CloseViewHolder) convertView.getTag();
        }

        //get data to populate the views
        PaymentList paymentObj = getItem(position);

        String consolidatedStr = "";
        if (paymentObj != null) {

            // the first option shows the card issuer name only, the others the full card details
            String cardIssuerStr = Utility.make1stLetterCapital(paymentObj.getCardIssuer());
            String cardTypeStr = Utility.make1stLetterCapital(paymentObj.getCardType());
            String finalDigitsRaw = paymentObj.getPanFinalDigits();

            if (position == 0) {
                consolidatedStr = cardIssuerStr;

            } else {

                // Format arguments are issuer, card type and final digits, in that order.
                consolidatedStr = getContext().getString(R.string.txt_consolidated_payment_option, cardIssuerStr, cardTypeStr, finalDigitsRaw);
            }

            // Trimming removes spaces left at either end of the joined text.
            viewHolder.consolidatedText.setText(consolidatedStr.trim());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            //inflate layout for drop down view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_payment_option_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //get data to populate the views
        PaymentList obj = getItem(position);


        String cardNameRaw = obj.getCardType();

        if (!TextUtils.isEmpty(cardNameRaw)) {
            viewHolder.paymentType.setVisibility(View.VISIBLE);
            //first letter is always capital
            cardNameRaw = Utility.make1stLetterCapital(cardNameRaw);
            viewHolder.paymentType.setText(cardNameRaw);

        } else {
            //not to show txt_card_type
            viewHolder.paymentType.setVisibility(View.GONE);
        }
        // Applied on every bind. setAllCaps shows the whole type in capitals, even though
        // make1stLetterCapital changes only the first letter.
        viewHolder.paymentType.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        viewHolder.paymentType.setAllCaps(true);

        // to set card number
        if (!TextUtils.isEmpty(obj.getPanFinalDigits())) {

            viewHolder.cardNumber.setVisibility(View.VISIBLE);
            // pass obj reference to use values
            CharSequence finalValue = getContext().getString(R.string.txt_card_number, obj.getPanFinalDigits(), obj.getExpiryMonth(), obj.getExpiryYear());
            viewHolder.cardNumber.setText(finalValue);
        } else {
            //set as invisible so that it get included in the view, VISIBILITY -> GONE make it get excluded
            viewHolder.cardNumber.setVisibility(View.INVISIBLE);
        }

        // to set card issue by ex: VISA
        if (!TextUtils.isEmpty(obj.getCardIssuer())) {

            viewHolder.cardIssuer.setVisibility(View.VISIBLE);
            String cardIssuerRaw = obj.getCardIssuer();
            //first letter is always capital
            cardIssuerRaw = Utility.make1stLetterCapital(cardIssuerRaw);
            viewHolder.cardIssuer.setText(cardIssuerRaw);
        } else {
            //set as invisible so that it get included in the view, VISIBILITY -> GONE make it get excluded
            viewHolder.cardIssuer.setVisibility(View.INVISIBLE);
        }

        // to set card holder name
        if (!TextUtils.isEmpty(obj.getCardholderName())) {

            viewHolder.cardHolderName.setVisibility(View.VISIBLE);
            viewHolder.cardHolderName.setText(obj.getCardholderName());
        } else {
            //set as invisible so that it get included in the view, VISIBILITY -> GONE make it get excluded
            viewHolder.cardHolderName.setVisibility(View.INVISIBLE);
        }

        return convertView;

    }

    private class ViewHolder {

        ORTextView paymentType, cardNumber, cardIssuer, cardHolderName;

        private ViewHolder(View root) {
            paymentType = root.findViewById(R.id.txt_payment_card_type);
            cardNumber = root.findViewById(R.id.txt_payment_card_num);
            cardIssuer = root.findViewById(R.id.txt_payment_card_issue);
            cardHolderName = root.findViewById(R.id.txt_card_holder_name);
        }
    }

    private class CloseViewHolder {

        ORTextView consolidatedText;

        CloseViewHolder(View root) {
            consolidatedText = root.findViewById(R.id.txt_payment_consolidated);
        }
    }
}
