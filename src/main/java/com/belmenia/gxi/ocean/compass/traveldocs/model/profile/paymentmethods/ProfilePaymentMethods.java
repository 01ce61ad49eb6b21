package com.belmenia.gxi.ocean.compass.traveldocs.model.profile.paymentmethods;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A guest's wallet as the wallet service returns it. The saved payment methods sit at
 * data.paymentMethods.data.paymentMethods, the same shape RetrievePaymentMethodAsyncTask reads.
 */
public class ProfilePaymentMethods {

    @SerializedName("data")
    private Wallet data;

    /**
     * The saved payment methods, or an empty list when the wallet holds none.
     */
    public ArrayList<PaymentMethod> getPaymentMethods() {
        if (data != null && data.paymentMethods != null && data.paymentMethods.data != null
                && data.paymentMethods.data.paymentMethods != null) {
            return data.paymentMethods.data.paymentMethods;
        }
        return new ArrayList<>();
    }

    private static class Wallet {
        @SerializedName("paymentMethods")
        private PaymentMethods paymentMethods;
    }

    private static class PaymentMethods {
        @SerializedName("data")
        private PaymentMethodsData data;
    }

    private static class PaymentMethodsData {
        @SerializedName("paymentMethods")
        private ArrayList<PaymentMethod> paymentMethods;
    }
}
