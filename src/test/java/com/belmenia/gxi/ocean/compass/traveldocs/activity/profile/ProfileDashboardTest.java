/*
 * Tests for the profile dashboard, my account, the two-step password change and the drop-down
 * menu, each run with the backend started and the profile screens reset afterwards. A password
 * change goes from my account through the edit icon to an entry screen for the old and new
 * passwords. There, continue opens a second EditResetPasswordActivity for the confirmation, where
 * continue saves. Success is that confirm screen finishing, and signIn proves which password works
 * afterwards. Tiles and menu items are checked through the next started intent from Robolectric's
 * shadow, without creating the target screens.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.PASSWORD;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.signIn;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.dialogWith;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.openProfile;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.shown;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.tap;
import static com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.ProfileScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.AddReservationActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.JourneySelectionActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LogoutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile dashboard and my account, changing the password, the menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDashboardTest {

    @Before
    public void setUp() throws Exception {
        OceanSession.startBackend();
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        ProfileScreens.reset();
    }

    @Test
    public void tilesOpenTheirScreensAndMyAccountShowsTheLoginId() throws Exception {
        OceanProfileDashboardActivity profile = openProfile();
        // tap returns the my-account controller and get gives its activity. The login id text must
        // contain the account e-mail.
        MyAccountActivity account = tap(profile, R.id.profile_my_account, MyAccountActivity.class).get();
        assertTrue(shown(account.findViewById(R.id.login_id_text)).contains(EMAIL));
        account.findViewById(R.id.my_account_info_icon).performClick();
        // The info icon opens a dialog holding the login id content.
        assertNotNull(dialogWith(R.id.login_id_dialog_content_txt));

        // assertStarts only checks the class the intent targets; none of these screens is created.
        assertStarts(profile, R.id.profile_personal_info, PersonalInformationActivity.class);
        assertStarts(profile, R.id.profile_profile_photo, OceanProfilePhotoActivity.class);
        assertStarts(profile, R.id.profile_payment_method, PaymentMethodActivity.class);
        assertStarts(profile, R.id.profile_add_reservation, AddReservationActivity.class);
    }

    @Test
    public void passwordChangedWithTheOldOneThenTheNewOneSignsIn() throws Exception {
        EditResetPasswordActivity confirm = changePassword(PASSWORD, "Harbor2025", "Harbor2025");
        await(confirm::isFinishing);
        signIn(EMAIL, "Harbor2025");
        // The test expects signIn to throw AssertionError when the old password is refused after
        // the change.
        assertThrows(AssertionError.class, () -> signIn(EMAIL, PASSWORD));
    }

    @Test
    public void passwordChangedWithTheNewOneTypedBeforeTheOldOneSignsIn() throws Exception {
        MyAccountActivity account = tap(openProfile(), R.id.profile_my_account, MyAccountActivity.class).get();
        EditResetPasswordActivity entry = tap(account, R.id.my_account_password_edit_icon, EditResetPasswordActivity.class).get();
        // The new password is typed before the old one, showing that the order of the two fields
        // does not affect continue.
        type(entry, R.id.passwordText, "Harbor2025");
        type(entry, R.id.oldPasswordText, PASSWORD);
        EditResetPasswordActivity confirm = tap(entry, R.id.continueButton, EditResetPasswordActivity.class).get();
        type(confirm, R.id.confirmPasswordText, "Harbor2025");
        confirm.findViewById(R.id.continueButton).performClick();
        await(confirm::isFinishing);
        signIn(EMAIL, "Harbor2025");
    }

    @Test
    public void passwordRulesConfirmationAndRetryWhenTheOldPasswordOrTheChangeIsRefused() throws Exception {
        MyAccountActivity account = tap(openProfile(), R.id.profile_my_account, MyAccountActivity.class).get();
        EditResetPasswordActivity entry = tap(account, R.id.my_account_password_edit_icon, EditResetPasswordActivity.class).get();
        // The wrong old password is not checked by the form. It passes every step until the final
        // save.
        type(entry, R.id.oldPasswordText, "Wrong2024x");
        // Refused: seven characters; only lowercase and digits; only uppercase and digits; or
        // letters and symbols with no digit. Continue stays off for each one.
        for (String weak : new String[]{"Harbor1", "harbor2025", "HARBOR2025", "Harbor!!!x"}) {
            type(entry, R.id.passwordText, weak);
            assertFalse(weak, entry.findViewById(R.id.continueButton).isEnabled());
        }
        // Accepted: uppercase letters, digits and a symbol, or mixed case with digits.
        for (String strong : new String[]{"HARBOR2025!", "Harbor2025"}) {
            type(entry, R.id.passwordText, strong);
            assertTrue(strong, entry.findViewById(R.id.continueButton).isEnabled());
        }
        EditResetPasswordActivity confirm = tap(entry, R.id.continueButton, EditResetPasswordActivity.class).get();
        // A confirmation that differs from the new password keeps continue off and shows the
        // must-match text.
        type(confirm, R.id.confirmPasswordText, "Harbor2024");
        assertFalse(confirm.findViewById(R.id.continueButton).isEnabled());
        assertTrue(shown(confirm.findViewById(R.id.passwordValidationText)).contains(confirm.getString(R.string.password_must_match)));
        type(confirm, R.id.confirmPasswordText, "Harbor2025");

        // the sign-in with the wrong old password fails: retry signs in again, cancel stays
        confirm.findViewById(R.id.continueButton).performClick();
        await(() -> dialogWith(R.id.hq_btn_yes_am_sure) != null);
        // The refusal dialog's yes button is the retry, and its text is the content-unavailable
        // message.
        Dialog retry = dialogWith(R.id.hq_btn_yes_am_sure);
        assertTrue(shown(retry.getWindow().getDecorView()).contains(confirm.getString(R.string.txt_content_unavailable_msg)));
        retry.findViewById(R.id.hq_btn_yes_am_sure).performClick();
        // Retrying fails again, so a second dialog appears. It is told apart from the first by
        // identity, not by its content.
        await(() -> dialogWith(R.id.hq_btn_yes_am_sure) != null && dialogWith(R.id.hq_btn_yes_am_sure) != retry);
        // Never-mind dismisses the dialog and the confirm screen stays open.
        dialogWith(R.id.hq_btn_never_mind).findViewById(R.id.hq_btn_never_mind).performClick();
        assertFalse(confirm.isFinishing());

        // close goes back to the first step with the passwords; the same password again is refused by the service
        entry = tap(confirm, R.id.passwordEditInfo_closeIcon, EditResetPasswordActivity.class).get();
        assertEquals("Harbor2025", shown(entry.findViewById(R.id.passwordText)).trim());
        type(entry, R.id.oldPasswordText, PASSWORD);
        // The new password equals the old one. The form allows it, the service refuses it with the
        // dialog, and the old password still signs in.
        type(entry, R.id.passwordText, PASSWORD);
        confirm = tap(entry, R.id.continueButton, EditResetPasswordActivity.class).get();
        type(confirm, R.id.confirmPasswordText, PASSWORD);
        confirm.findViewById(R.id.continueButton).performClick();
        await(() -> dialogWith(R.id.hq_btn_yes_am_sure) != null);
        assertFalse(confirm.isFinishing());
        signIn(EMAIL, PASSWORD);
    }

    @Test
    public void menuOpensEachDestination() throws Exception {
        OceanProfileDashboardActivity profile = openProfile();
        Intent oceanReady = fromMenu(profile, R.id.menuItemOceanReady);
        assertEquals(DashBoardActivity.class.getName(), oceanReady.getComponent().getClassName());
        // The dashboard is started with this exact extra set to true.
        assertTrue(oceanReady.getBooleanExtra("Dashboard Screen From Welcome Screen", false));
        assertEquals(JourneySelectionActivity.class.getName(), fromMenu(profile, R.id.menuItemMyJourney).getComponent().getClassName());
        assertEquals(LogoutActivity.class.getName(), fromMenu(profile, R.id.menuItemLogOut).getComponent().getClassName());
        // Terms and privacy open their links as the intent's data, equal to the string resources.
        assertEquals(profile.getString(R.string.password_screen_tnc_link), fromMenu(profile, R.id.menuItemTermsConditions).getDataString());
        assertEquals(profile.getString(R.string.privacy_policy_link), fromMenu(profile, R.id.menuItemPrivacyPolicy).getDataString());
        // on the profile dashboard itself, Ocean Profile only closes the menu
        assertNull(fromMenu(profile, R.id.menuItemOceanProfile));
    }

    private Intent fromMenu(Activity screen, int item) {
        // Opens the menu from the user icon, checks that it shows, taps the item and checks that
        // the menu is hidden. It returns the next started intent, or null when the item starts
        // nothing.
        screen.findViewById(R.id.userIconOnScreenImageView).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dropDownMenuLayout).getVisibility());
        screen.findViewById(item).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.dropDownMenuLayout).getVisibility());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertStarts(Activity from, int tile, Class<? extends Activity> screen) {
        from.findViewById(tile).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from its own tap.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** My account, the edit icon, old and new password, continue, the confirmation, reset. */
    private static EditResetPasswordActivity changePassword(String old, String chosen, String confirmation) throws Exception {
        MyAccountActivity account = tap(openProfile(), R.id.profile_my_account, MyAccountActivity.class).get();
        EditResetPasswordActivity entry = tap(account, R.id.my_account_password_edit_icon, EditResetPasswordActivity.class).get();
        type(entry, R.id.oldPasswordText, old);
        type(entry, R.id.passwordText, chosen);
        EditResetPasswordActivity confirm = tap(entry, R.id.continueButton, EditResetPasswordActivity.class).get();
        // Continue closes the entry screen as it opens the confirmation screen.
        assertTrue(entry.isFinishing());
        type(confirm, R.id.confirmPasswordText, confirmation);
        confirm.findViewById(R.id.continueButton).performClick();
        return confirm;
    }
}
