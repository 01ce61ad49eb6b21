/*
 * Tests medallion checkout, orders and cancelling, using helpers shared from MedallionOrderTest.
 * Before each test, restartWith edits the seed so the first guest has no payment methods. tearDown
 * stops the backend and clears the backend.seed property. The static helpers chain one screen to
 * the next: checkout fills the basket and reaches the checkout screen, paid adds a card through
 * the add-payment form and places the order, details opens the order from its confirmation, and
 * cancel confirms the cancel warning. Each helper returns the screen it ends on, and await polls
 * until asynchronous replies are drawn.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.PASSWORD;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.startedActivity;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.AVA;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.accessories;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.addToBasket;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.awaitNext;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.basket;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.dialogButton;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.fromBubble;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.item;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.next;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/** Checkout, orders and cancelling against the stand-in backend and the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MedallionCheckoutTest {

    @Before
    public void setUp() throws Exception {
        // Ava checks out with no card in her wallet yet
        MedallionOrderTest.restartWith(seed -> seed.getJSONArray("guests").getJSONObject(0).remove("payment-methods"));
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        // System properties last as long as the JVM, so clearing this one keeps later tests from
        // reading it.
        System.clearProperty("backend.seed");
    }

    /** The basket with its tax, a new card through the gateway into the wallet, the order placed and confirmed, the basket cleared. */
    @Test
    public void paysWithANewCard() throws Exception {
        CheckoutOrderActivity checkout = checkout(true);
        // A tax of $2.03 on a $29.00 basket gives the $31.03 total.
        assertEquals("$2.03", ((TextView) checkout.findViewById(R.id.txt_sales_tax_price)).getText().toString());
        assertEquals("$31.03", ((TextView) checkout.findViewById(R.id.txt_total_price)).getText().toString());
        await(() -> !checkout.findViewById(R.id.btn_complete_checkout_order).isEnabled()); // the wallet has no card yet
        OrderConfirmationActivity confirmation = paid(checkout);
        // The order gets number 100001, and the basket is empty afterwards.
        assertEquals("Order number: 100001", ((TextView) confirmation.findViewById(R.id.txt_medallion_order_number)).getText().toString());
        assertEquals(0, basket().length());
    }

    /** The confirmed order's details, then the guest's orders from the home screen and the same details from there. */
    @Test
    public void seesOrdersAndTheirDetails() throws Exception {
        OrderDetailsActivity details = details(paid(checkout(true)));
        assertEquals("Not yet shipped", text(details, R.id.txt_status_title));
        assertEquals("220 Harbor View Drive, Miami 33131", text(details, R.id.txt_order_details_delivery_address));
        assertEquals("$31.03", text(details, R.id.txt_order_details_total_price));
        assertEquals("Card ending in 1111", text(details, R.id.txt_order_details_card_number));
        RecyclerView items = details.findViewById(R.id.order_details_item_list);
        // There are five rows with the pendant, against four in cancelsAnOrder without it; row 1
        // is marked complimentary.
        assertEquals(5, items.getAdapter().getItemCount());
        assertEquals("Complimentary", ((TextView) item(details, R.id.order_details_item_list, 1).findViewById(R.id.complimentary_txt)).getText().toString());

        // Entering again from the host and opening the medallion home from its bubble reaches the
        // same order through the previous-orders list.
        MedallionOrderHomeActivity home = fromBubble(OceanSession.enterFromHost(EMAIL, PASSWORD));
        tap(home.findViewById(R.id.txt_view_previous_orders));
        MyOrderActivity orders = next(home);
        assertEquals("Order #100001", MedallionOrderTest.text(orders.findViewById(R.id.medallion_my_orders_recycler_view), 0, R.id.order_number));
        // The list shows the order as in progress, while its details screen says it is not yet
        // shipped.
        assertEquals("In progress", MedallionOrderTest.text(orders.findViewById(R.id.medallion_my_orders_recycler_view), 0, R.id.order_status));
        tap(item(orders, R.id.medallion_my_orders_recycler_view, 0).findViewById(R.id.more_order_details));
        OrderDetailsActivity again = next(orders);
        // The details load again from the service, so the test waits for the card number before
        // reading the total.
        await(() -> !text(again, R.id.txt_order_details_card_number).isEmpty());
        assertEquals("$31.03", text(again, R.id.txt_order_details_total_price));
    }

    /** An order of medallions only (nothing to pay), cancelled after the warning; the cancelled screen shows its number. */
    @Test
    public void cancelsAnOrder() throws Exception {
        // The order holds only medallions, so no card is needed and it is placed straight from
        // checkout.
        CheckoutOrderActivity checkout = checkout(false);
        tap(checkout.findViewById(R.id.btn_complete_checkout_order));
        OrderDetailsActivity details = details(awaitNext(checkout));
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.order_details_item_list)).getAdapter().getItemCount());
        OrderCancelledActivity cancelled = cancel(details);
        assertEquals("Your order 100001 has been cancelled.", text(cancelled, R.id.cancelled_medallion_text));
    }

    /** Branches of cancelling: two guests of one name share a group; both shipments of the order are cancelled; a cancelled order cannot be cancelled again. */
    @Test
    public void cancelsEveryShipmentOfAnOrder() throws Exception {
        // Renaming the second guest gives two guests the same first name, and they then share one
        // group, so the pendant order has four rows here instead of five.
        MedallionOrderTest.restartWith(seed -> {
            seed.getJSONArray("guests").getJSONObject(0).remove("payment-methods");
            seed.getJSONArray("guests").getJSONObject(1).put("first-name", "Ava");
        });
        OrderDetailsActivity details = details(paid(checkout(true)));
        // The first row's title uses the shared first name.
        assertEquals("Ava's picks", ((TextView) item(details, R.id.order_details_item_list, 0).findViewById(R.id.title_text)).getText().toString());
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.order_details_item_list)).getAdapter().getItemCount());
        cancel(details);

        // The details screen is built again from its own intent so the order reloads after
        // cancelling; once it shows Cancelled, the cancel link is disabled.
        OrderDetailsActivity again = startedActivity(details.getIntent());
        await(() -> "Cancelled".equals(text(again, R.id.txt_status_title)));
        assertFalse(again.findViewById(R.id.txt_order_details_cancel).isEnabled());
    }

    /** Branches of checking out: the card fields the form refuses, and a card number the gateway refuses (no card is added). */
    @Test
    public void refusesBadCards() throws Exception {
        CheckoutOrderActivity checkout = checkout(true);
        tap(checkout.findViewById(R.id.txt_add_payment_method));
        AddPaymentActivity payment = next(checkout);
        // Expiry years are taken from the current year, so next year stays valid and last year
        // stays expired whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // An eight-digit number, and then last year's expiry, each get their own dialog;
        // dialogMessage closes each one so the next tap is seen.
        fillCard(payment, "41111111", String.valueOf(year + 1));
        tap(payment.findViewById(R.id.addPaymentButton));
        assertEquals(payment.getString(R.string.card_invalid_number), dialogMessage());
        fillCard(payment, "4111111111111111", String.valueOf(year - 1));
        tap(payment.findViewById(R.id.addPaymentButton));
        assertEquals(payment.getString(R.string.card_expired_year_msg), dialogMessage());
        ((EditText) payment.findViewById(R.id.input_name_on_card)).setText("Ava M@rin");
        // A name with a symbol sets the field's error and disables the button.
        assertEquals(payment.getString(R.string.invalid_name_on_card), ((EditText) payment.findViewById(R.id.input_name_on_card)).getError());
        assertFalse(payment.findViewById(R.id.addPaymentButton).isEnabled());
        fillCard(payment, "4111111111111111", String.valueOf(year + 1));
        ((Spinner) payment.findViewById(R.id.paymentStateSelector)).setSelection(0);
        ((EditText) payment.findViewById(R.id.input_postal_code)).setText("33132");
        // Even with a valid card, moving the state back to the first entry and changing the postal
        // code keeps the button disabled.
        assertFalse(payment.findViewById(R.id.addPaymentButton).isEnabled());

        // This number passes the form but the gateway refuses it. An error is logged under
        // AddPaymentActivity's tag, no screen is started, and the wallet read back from the
        // service still has no payment methods.
        fillCard(payment, "4111111111111112", String.valueOf(year + 1));
        tap(payment.findViewById(R.id.addPaymentButton));
        await(() -> ShadowLog.getLogsForTag(AddPaymentActivity.class.getSimpleName()).stream().anyMatch(log -> log.type == Log.ERROR));
        assertNull(shadowOf(payment).getNextStartedActivity());
        // A fresh sign-in supplies the token for reading the wallet; its cards sit under
        // data.paymentMethods.data.paymentMethods.
        assertEquals(0, new JSONObject(OceanSession.call("GET", "https://paymentmethodmanagement-dev.ocean.example:8443/v2/wallet/" + AVA,
                new JSONObject(OceanSession.signIn(EMAIL, PASSWORD)).getString("access_token"), null))
                .getJSONObject("data").getJSONObject("paymentMethods").getJSONObject("data").getJSONArray("paymentMethods").length());
    }

    /** Adds the card 4111 1111 1111 1111 on the checkout's add-payment screen (the gateway and the wallet take it) and pays with it; returns the confirmation. */
    static OrderConfirmationActivity paid(CheckoutOrderActivity checkout) throws Exception {
        tap(checkout.findViewById(R.id.txt_add_payment_method));
        AddPaymentActivity payment = next(checkout);
        fillCard(payment, "4111111111111111", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        tap(payment.findViewById(R.id.addPaymentButton));
        CheckoutOrderActivity withCard = awaitNext(payment);
        Spinner cards = withCard.findViewById(R.id.payment_option_spinner);
        // The spinner reaches two entries once the wallet holds the new card, which is at position
        // 1.
        await(() -> cards.getCount() == 2);
        cards.setSelection(1);
        // Idling runs the selection before the selected row's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Visa Credit ending in 1111", ((TextView) cards.getSelectedView().findViewById(R.id.txt_payment_consolidated)).getText().toString());
        tap(withCard.findViewById(R.id.btn_complete_checkout_order));
        return awaitNext(withCard);
    }

    /** The order's details from its confirmation, once they are drawn. */
    static OrderDetailsActivity details(OrderConfirmationActivity confirmation) throws Exception {
        tap(confirmation.findViewById(R.id.txt_see_order_details));
        OrderDetailsActivity details = next(confirmation);
        // Both the status and the item list's adapter are awaited, since they are drawn
        // separately.
        await(() -> !text(details, R.id.txt_status_title).isEmpty()
                && ((RecyclerView) details.findViewById(R.id.order_details_item_list)).getAdapter() != null);
        return details;
    }

    /** Cancels the order after the warning, and returns the cancelled screen. */
    static OrderCancelledActivity cancel(OrderDetailsActivity details) throws Exception {
        tap(details.findViewById(R.id.txt_order_details_cancel));
        // The continue button of the warning dialog confirms the cancel.
        tap(dialogButton(details, R.id.custom_popUp_btnContinueAddress));
        return awaitNext(details);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, which is then closed with its button. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before the retry button is clicked, because the click closes the
        // dialog.
        String message = ((TextView) dialog.findViewById(R.id.errorMessageText)).getText().toString();
        dialog.findViewById(R.id.retryButton).performClick();
        return message;
    }

    /** From the review of the basket (Ava and Leo's medallions, and a pendant for Ava when asked) to the checkout with its totals. */
    static CheckoutOrderActivity checkout(boolean pendant) throws Exception {
        MedallionAccessoriesActivity accessories = accessories();
        if (pendant) {
            // Adds one pendant; without it the order holds only the medallions.
            addToBasket(accessories, "1");
        }
        tap(accessories.findViewById(R.id.basket_count_container));
        ReviewBasketActivity review = next(accessories);
        // The review loads asynchronously, so proceed is tapped only once it is enabled.
        await(() -> review.findViewById(R.id.btn_proceed_to_checkout).isEnabled());
        tap(review.findViewById(R.id.btn_proceed_to_checkout));
        CheckoutOrderActivity checkout = next(review);
        // The looper is idled after the review container shows, so the totals are drawn before
        // tests read them.
        await(() -> checkout.findViewById(R.id.order_review_container).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        return checkout;
    }

    /** Fills the card form as a person does, the state (Florida) and the terms last. */
    static void fillCard(AddPaymentActivity payment, String number, String year) {
        // Idling first lets the form's pending setup, such as the state list, finish before
        // typing.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) payment.findViewById(R.id.cardNumberEditText)).setText(number);
        ((EditText) payment.findViewById(R.id.cardCvvEditText)).setText("123");
        ((EditText) payment.findViewById(R.id.expMonthEditText)).setText("12");
        ((EditText) payment.findViewById(R.id.expYearEditText)).setText(year);
        ((EditText) payment.findViewById(R.id.input_name_on_card)).setText("Ava Marin");
        ((EditText) payment.findViewById(R.id.payment_address_line_1)).setText("220 Harbor View Drive");
        ((EditText) payment.findViewById(R.id.input_city)).setText("Miami");
        ((EditText) payment.findViewById(R.id.input_postal_code)).setText("33131");
        Spinner states = payment.findViewById(R.id.paymentStateSelector);
        // Picks the FL entry by its value rather than its position.
        for (int i = 0; i < states.getCount(); i++) {
            if ("FL".equals(states.getItemAtPosition(i))) {
                states.setSelection(i);
            }
        }
        // The looper is idled so the state selection is handled before the terms box is ticked.
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) payment.findViewById(R.id.checkbox_agree_terms_and_conditions)).setChecked(true);
    }
}
