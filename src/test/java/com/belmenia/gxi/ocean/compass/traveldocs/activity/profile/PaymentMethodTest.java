/*
 * Tests for the payment card list and the add-card form. Each test starts the backend, opens the
 * list from the profile and waits for the seeded card ending 1111. row finds a laid-out card row
 * by its last four digits. fillCard opens the form from the list and fills in a complete Florida
 * card, checking that the add button turns on only once a state is chosen. The first test adds a
 * card, reloads the list, makes the new card preferred and deletes the old one. The second checks
 * the form's name, number and expiry rules, then writes a newly generated RSA key under PUBLIC_KEY
 * and expects the save to be refused with a retry offer.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.dialogWith;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.openProfile;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.shown;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.tap;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Calendar;

/** Payment cards: the list, the preferred card, removing a card, adding one from the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen shows every card without scrolling
public class PaymentMethodTest {

    /**
     * The controller is kept, not just the activity, so the tests can pause and resume the list to
     * make it fetch the cards again after the add screen closes.
     */
    private ActivityController<PaymentMethodActivity> cards;

    @Before
    public void setUp() throws Exception {
        OceanSession.startBackend();
        cards = tap(openProfile(), R.id.profile_payment_method, PaymentMethodActivity.class);
        // Every test starts from the list with the seeded card ending 1111 showing, which marks
        // the first load as done.
        await(() -> row("1111") != null);
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        ProfileScreens.reset();
    }

    @Test
    public void cardAddedWithTheEncryptedNumberThenMadePreferredAndTheOldOneRemoved() {
        assertTrue(shown(row("1111")).contains("VISA"));
        // pm_default is the preferred-card mark. It is visible on the seeded card and GONE on the
        // newly added one until that card is made preferred.
        assertEquals(View.VISIBLE, row("1111").findViewById(R.id.pm_default).getVisibility());

        // A Mastercard number ending 4444 that expires in month 12 of year 30, with the other
        // fields filled in by fillCard.
        AddPaymentProfileActivity add = fillCard("5555555555554444", "12", "30");
        add.findViewById(R.id.addPaymentButtonProfile).performClick();
        await(add::isFinishing);
        // Pausing and resuming the list, as coming back from the add screen would, makes it load
        // the cards again, and the new row appears only after that.
        cards.pause().resume();
        await(() -> row("4444") != null);
        assertTrue(shown(row("4444")).contains("MASTERCARD"));
        assertEquals(View.GONE, row("4444").findViewById(R.id.pm_default).getVisibility());

        row("4444").performClick();
        // Tapping the row selects that card, and set-as-default acts on the selected card. The
        // mark then moves from 1111 to 4444.
        cards.get().findViewById(R.id.pm_set_as_default).performClick();
        await(() -> row("4444").findViewById(R.id.pm_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row("1111").findViewById(R.id.pm_default).getVisibility());

        row("1111").findViewById(R.id.pm_delete).performClick();
        // dialogWith returns the shown dialog that holds the given view, and its delete button
        // confirms the removal. Only the 4444 row should remain.
        dialogWith(R.id.payment_delete_dialog_delete_button).findViewById(R.id.payment_delete_dialog_delete_button).performClick();
        await(() -> row("1111") == null && row("4444") != null);
    }

    @Test
    public void cardChecksOnTheFormAndOnTapAndARefusedCardOffersRetry() throws Exception {
        AddPaymentProfileActivity add = fillCard("5555555555554444", "12", "30");
        View button = add.findViewById(R.id.addPaymentButtonProfile);
        // A '#' in the name puts an error on the field and turns the add button off, and a plain
        // name turns it back on. The name is checked while typing, unlike the card checks below.
        type(add, R.id.input_name_on_card_profile, "Ava #1");
        assertNotNull(((EditText) add.findViewById(R.id.input_name_on_card_profile)).getError());
        assertFalse(button.isEnabled());
        type(add, R.id.input_name_on_card_profile, "Ava Marin");
        assertTrue(button.isEnabled());

        // The form takes two-digit years and months counted from 1, while Calendar.MONTH counts
        // from 0. In March 2025, for example, year is 25 and month is 3. The expired-year case
        // then types 24, and the expired-month case types month 2 of year 25.
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Eleven digits are refused as a number. Each of these cases is refused only on the tap,
        // through an error dialog.
        assertRefusedOnTap(add, "55555555555", "12", "30", R.string.card_invalid_number);
        assertRefusedOnTap(add, "5555555555554444", "12", String.valueOf(year - 1), R.string.card_expired_year_msg);
        assertRefusedOnTap(add, "5555555555554444", "13", "30", R.string.card_invalid_expiry_month);
        // In January no earlier month of the current year exists, so the expired-month case is
        // skipped.
        if (month > 1) {
            assertRefusedOnTap(add, "5555555555554444", String.valueOf(month - 1), String.valueOf(year), R.string.card_expired_month_msg);
        }

        // a key kept from an earlier session no longer decrypts: the card is refused, retry is offered
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // The X.509 encoding of the new public key goes in Base64 on one line between the PEM
        // header and footer, under the PUBLIC_KEY entry the form is expected to encrypt with.
        SharedPreferenceManager.getInstance(add).put("PUBLIC_KEY", "-----BEGIN PUBLIC KEY-----"
                + Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()) + "-----END PUBLIC KEY-----");
        // The last refused case left an invalid month or year in the fields, so a valid expiry is
        // typed again. The number field still holds the valid 16-digit number.
        type(add, R.id.expMonthEditTextProfile, "12");
        type(add, R.id.expYearEditTextProfile, "30");
        button.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal offers retry as the positive button, and the form stays open instead of
        // finishing.
        assertEquals(add.getString(R.string.retry), refused.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertFalse(add.isFinishing());
    }

    /**
     * Types the three card fields, taps add and expects the error dialog with exactly this
     * message. It then taps retry so the next case starts without that dialog.
     */
    private void assertRefusedOnTap(AddPaymentProfileActivity add, String number, String month, String year, int message) {
        type(add, R.id.cardNumberEditTextProfile, number);
        type(add, R.id.expMonthEditTextProfile, month);
        type(add, R.id.expYearEditTextProfile, year);
        add.findViewById(R.id.addPaymentButtonProfile).performClick();
        Dialog dialog = dialogWith(R.id.errorMessageText);
        assertEquals(add.getString(message), ((TextView) dialog.findViewById(R.id.errorMessageText)).getText().toString());
        dialog.findViewById(R.id.retryButton).performClick();
    }

    /** "+" on the card list, then a card with a billing address in Florida and the terms accepted. */
    @SuppressWarnings("unchecked")
    private AddPaymentProfileActivity fillCard(String number, String month, String year) {
        // The plus image on the list opens the add form; tap returns its controller, and get gives
        // the activity.
        AddPaymentProfileActivity add = tap(cards.get(), R.id.pm_add_payment_image, AddPaymentProfileActivity.class).get();
        type(add, R.id.cardNumberEditTextProfile, number);
        type(add, R.id.expMonthEditTextProfile, month);
        type(add, R.id.expYearEditTextProfile, year);
        type(add, R.id.input_name_on_card_profile, "Ava Marin");
        type(add, R.id.input_street_profile, "120 Harbor Way");
        type(add, R.id.input_city_profile, "Miami");
        type(add, R.id.input_postal_code_profile, "33131");
        ((CheckBox) add.findViewById(R.id.checkbox_agree_terms_profile)).setChecked(true);
        // Idling the main looper runs the posted text and checkbox callbacks before the button's
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the state still on its "Select State" entry keeps the button off
        Spinner state = add.findViewById(R.id.paymentStateSelectorProfile);
        assertEquals("Select State", state.getSelectedItem());
        assertFalse(add.findViewById(R.id.addPaymentButtonProfile).isEnabled());
        // The state is picked by its label, and the idle that follows lets the spinner's selection
        // listener run and turn the button on.
        state.setSelection(((ArrayAdapter<String>) state.getAdapter()).getPosition("FL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.findViewById(R.id.addPaymentButtonProfile).isEnabled());
        return add;
    }

    /** The card row whose last four digits are these, or null. */
    private View row(String lastDigits) {
        // Only rows currently laid out in the RecyclerView are searched, so a card not on screen
        // reads as null, the same as a missing one.
        RecyclerView list = cards.get().findViewById(R.id.pm_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares the row's CharSequence text directly, without first turning
            // it into a String.
            if (lastDigits.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.pm_last_4_digits)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
