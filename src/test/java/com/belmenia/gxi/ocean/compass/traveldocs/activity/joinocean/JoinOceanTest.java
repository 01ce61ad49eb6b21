/*
 * Walks the join, password and forgot-password screens from the launcher, with the Screens rule
 * starting and stopping the backend around each test. The Screens steps let each typed value wait
 * out the screens' delayed field check, and each tap idles the main looper. join fills both names,
 * the e-mail and a birth date picked in the date dialog; password then carries on to the password
 * screen and fills both password fields. The tests check the welcome screen, and the screen shown
 * for an e-mail already in use with its call and close actions. They also check the refusals: a
 * future birth date, a malformed e-mail, mismatched or weak passwords, and an unknown address for
 * the reset.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.assertBackToHost;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.next;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.nextIntent;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.startFromLauncher;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.tap;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.text;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.WelcomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class JoinOceanTest {

    @Rule
    public final Screens screens = new Screens();

    /** Join from the sign-in screen: names, e-mail and a date of birth picked in the dialog. */
    private static JoinOceanActivity join(String email, int birthYear) {
        LoginActivity login = startFromLauncher();
        tap(login, R.id.login_join_ocean);
        JoinOceanActivity join = next(JoinOceanActivity.class);
        type(join, R.id.input_first_name, "Noah");
        type(join, R.id.input_last_name, "Reyes");
        type(join, R.id.input_email, email);
        tap(join, R.id.joinOceanDobContainer);
        // The dialog opened by the tap is read back as the latest one, then set to 7 March of
        // birthYear and accepted.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(birthYear, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return join;
    }

    private static PasswordActivity password(JoinOceanActivity join) {
        tap(join, R.id.nextButton);
        // next checks that the started screen is the password screen before creating it.
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.input_password, "Harbour2024");
        tap(password, R.id.nextButton);
        type(password, R.id.input_password_confirm, "Harbour2024");
        return password;
    }

    @Test
    public void joinCreatesTheAccountAndWelcomesTheNewGuest() {
        // A new address with a past birth date, so every check on the way should pass.
        PasswordActivity password = password(join("noah.reyes@ocean.example", 1990));
        tap(password, R.id.joinOceanButton);
        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertTrue(text(welcome, R.id.guestNameTextView).contains("Noah Reyes"));

        // Going back from the welcome screen must return to the host with CLEAR_TOP.
        welcome.onBackPressed();
        assertBackToHost();
    }

    @Test
    public void joinRefusesMissingDetailsWeakPasswordsAndAnEmailAlreadyUsed() {
        // A birth date in the coming year is refused, so the date text stays empty.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        JoinOceanActivity join = join("noah.reyes@", nextYear);
        assertEquals("", text(join, R.id.joinOceanDobText));
        assertFalse(join.findViewById(R.id.nextButton).isEnabled());
        ((TextView) join.findViewById(R.id.input_email)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(join.getString(R.string.email_invalid), text(join, R.id.validationErrorText));

        // EMAIL is the seeded guest's address, so joining with it leads to the e-mail-found
        // screen.
        PasswordActivity password = password(join(EMAIL, 1986));
        type(password, R.id.input_password_confirm, "Harbour2025");
        // A confirmation that differs by one character keeps the join button disabled until it
        // matches again.
        assertFalse(password.findViewById(R.id.joinOceanButton).isEnabled());
        type(password, R.id.input_password_confirm, "Harbour2024");
        tap(password, R.id.joinOceanButton);
        EmailFoundActivity found = next(EmailFoundActivity.class);

        // The CALL_PHONE permission is granted before the contact tap, which is expected to start
        // an ACTION_CALL Intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(found, R.id.layout_contact_ocean);
        assertEquals(Intent.ACTION_CALL, nextIntent().getAction());
        tap(found, R.id.img_close);
        // Closing reopens the join screen; the mask checks only that its Intent carries CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(JoinOceanActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PasswordActivity weak = password(join("mia.reyes@ocean.example", 1990));
        // An eight-character password of lowercase letters and one digit keeps next disabled.
        type(weak, R.id.input_password, "abcdefg1");
        assertFalse(weak.findViewById(R.id.nextButton).isEnabled());
    }

    @Test
    public void forgotPasswordSendsTheResetAndConfirmsTheAddress() {
        LoginActivity login = startFromLauncher();
        tap(login, R.id.login_forgot_password);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.forgot_password_email, EMAIL);
        tap(forgot, R.id.forgot_password_send_button);
        EmailConfirmationActivity sent = next(EmailConfirmationActivity.class);
        assertEquals(EMAIL, text(sent, R.id.email_confirmation_email));
    }

    @Test
    public void forgotPasswordRefusesAnInvalidOrUnknownEmail() {
        LoginActivity login = startFromLauncher();
        tap(login, R.id.login_forgot_password);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.forgot_password_email, "ava.marin@");
        // A malformed address disables the send button and shows the invalid-e-mail notice without
        // any request.
        assertFalse(forgot.findViewById(R.id.forgot_password_send_button).isEnabled());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.forgot_password_invalid_email).getVisibility());

        // A well-formed but unknown address reaches the server, whose refusal shows the address
        // error in a dialog.
        type(forgot, R.id.forgot_password_email, "nobody@ocean.example");
        tap(forgot, R.id.forgot_password_send_button);
        String message = forgot.getString(R.string.txt_address_api_error_msg);
        OceanSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.errorMessageText) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.errorMessageText)).getText().toString()));
    }
}
