/*
 * Tests the sign-in flow under Robolectric: the login form opened from the launcher, the hand-off
 * of a signed-in session from the host activity through LoginActivity.startOR, form sign-in with
 * its failure and help screens, and the back and log-out paths that return to the host. The
 * Screens rule wraps every test. Its static helpers type into and tap views, build the next
 * started screen of an expected class, and check the return to the host. handOff signs in at the
 * services as the host would, so a test can begin from a handed-over session, with or without
 * journeys.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.login;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.EMAIL;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.PASSWORD;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.XOS;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.call;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.signIn;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.assertBackToHost;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.next;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.nextIntent;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.settle;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.startFromLauncher;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.tap;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.text;
import static com.belmenia.gxi.ocean.compass.traveldocs.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean.ForgotPasswordActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean.JoinOceanActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.OceanProfileDashboardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanneno.LanneNoUnityPlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The user id the services give the seeded guest; both the hand-off and the form sign-in must
     * leave it as the logged-in id.
     */
    private static final String SEEDED_GUEST_ID = "5b1e7c2a-0d4f-4c59-9a51-3f0e8b7d1a01";

    @Rule
    public final Screens screens = new Screens();

    /** Signs in to the services as the host does, then hands the session over with startOR. */
    private static void handOff(boolean withJourneys) throws Exception {
        // The host activity has to exist first, since startOR starts the login screen from it.
        LanneNoUnityPlayer host = Robolectric.buildActivity(LanneNoUnityPlayer.class).setup().get();
        String token = signIn(EMAIL, PASSWORD);
        // The token JSON is handed over whole; its access_token is only used here for the service
        // calls.
        String accessToken = JsonParser.parseString(token).getAsJsonObject().get("access_token").getAsString();
        String userId = JsonParser.parseString(call("GET", XOS + "xos/userid", accessToken, null)).getAsJsonObject().get("userId").getAsString();
        JsonObject xos = JsonParser.parseString(call("GET", XOS + "xos/mobile/users/" + userId, accessToken, null)).getAsJsonObject();
        // Without the journeys key the login lands on ErrorActivity instead of the dashboard.
        if (!withJourneys) {
            xos.remove("journeys");
        }
        LoginActivity.startOR(host, userId, token, xos.toString(), "dev");
        next(LoginActivity.class);
    }

    /**
     * Both fields start empty, so the sign-in button starts disabled.
     */
    @Test
    public void launcherButtonOpensTheSignInForm() {
        LoginActivity login = startFromLauncher();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_email).getVisibility());
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void handOffFromTheHostOpensTheDashboardOfThatGuest() throws Exception {
        handOff(true);
        DashBoardActivity dashboard = next(DashBoardActivity.class);
        assertEquals(SEEDED_GUEST_ID, NetworkController.getInstance().getLoggedInUserId());
        // There are three companions, and the first is the signed-in guest.
        assertEquals(3, NetworkController.getInstance().getDashboard().getJourneyCompanionList().size());
        assertEquals("Ava", NetworkController.getInstance().getDashboard().getJourneyCompanionList().get(0).getFirstName());
        assertTrue(dashboard.getIntent().getBooleanExtra("Dashboard Screen From Welcome Screen", false));
        // Writing the dashboard with ObjectOutputStream throws NotSerializableException if
        // anything it holds is not Serializable, so this line checks the whole object graph.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(NetworkController.getInstance().getDashboard());
    }

    /**
     * Covers three ways back to the host: back on a launcher-opened form, close on the error after
     * a journey-less hand-off, and back on the dashboard.
     */
    @Test
    public void backReturnsToTheHost() throws Exception {
        startFromLauncher().onBackPressed();
        assertBackToHost();

        handOff(false);
        ErrorActivity error = next(ErrorActivity.class);
        tap(error, R.id.img_close);
        assertBackToHost();

        handOff(true);
        DashBoardActivity dashboard = next(DashBoardActivity.class);
        settle();
        dashboard.onBackPressed();
        assertBackToHost();
        // Leaving from the dashboard sends the host a message whose second element is this exit
        // name, and clears the auth token.
        assertEquals("beforeOceanReadyAndroidExits", UnityPlayer.sentMessages.get(0)[1]);
        assertNull(NetworkController.getInstance().getAuthToken());
    }

    @Test
    public void signInWithEmailAndPasswordOpensTheDashboardAndRemembersTheEmail() {
        LoginActivity login = startFromLauncher();
        type(login, R.id.login_email, EMAIL);
        type(login, R.id.login_password, PASSWORD);
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
        // Ticking remember-me before signing in is what makes the next launcher start fill in the
        // email and tick the box.
        tap(login, R.id.login_remember_me);
        tap(login, R.id.login_button);
        next(DashBoardActivity.class);
        assertEquals(SEEDED_GUEST_ID, NetworkController.getInstance().getLoggedInUserId());

        LoginActivity again = startFromLauncher();
        assertEquals(EMAIL, text(again, R.id.login_email));
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.login_remember_me)).isChecked());
    }

    /**
     * A progress dialog left showing on a finished screen is not reused; a new screen gets a
     * different Dialog object.
     */
    @Test
    public void aProgressDialogLeftOnAFinishedScreenIsNotTheNextScreens() {
        LoginActivity login = startFromLauncher();
        Dialog left = Utility.getProgressDialog(login, "", "");
        left.show();
        login.finish();
        assertNotSame(left, Utility.getProgressDialog(startFromLauncher(), "", ""));
    }

    @Test
    public void signInRefusesBadInputWrongPasswordsAndUnknownEmails() {
        LoginActivity login = startFromLauncher();
        // An email cut short after the @ shows the invalid-email message and keeps the button
        // disabled; an empty password with a valid email also keeps it disabled.
        type(login, R.id.login_email, "ava.marin@");
        type(login, R.id.login_password, "x");
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_invalid_email).getVisibility());
        type(login, R.id.login_email, EMAIL);
        type(login, R.id.login_password, "");
        assertFalse(login.findViewById(R.id.login_button).isEnabled());

        type(login, R.id.login_password, "Wrong2024");
        // Attempts 1 to 4 each end the error text with the count, for example "You have used 3 of
        // 5 attempts."; the fifth tap opens the too-many-attempts screen instead.
        for (int attempt = 1; attempt < 5; attempt++) {
            String used = "You have used " + attempt + " of 5 attempts.";
            tap(login, R.id.login_button);
            await(() -> text(login, R.id.login_error).endsWith(used));
        }
        tap(login, R.id.login_button);
        next(TooManyAttemptsActivity.class);

        // The form stays usable after that, and an email the service does not know opens the
        // email-not-found screen.
        type(login, R.id.login_email, "nobody@ocean.example");
        tap(login, R.id.login_button);
        next(EmailNotFoundActivity.class);
    }

    @Test
    public void helpScreensCallResetJoinAndClose() {
        LoginActivity login = startFromLauncher();
        tap(login, R.id.login_forgot_password);
        next(ForgotPasswordActivity.class);
        tap(login, R.id.login_join_ocean);
        next(JoinOceanActivity.class);
        tap(login, R.id.login_trouble);
        // The trouble link and the locked screen's reset link open the same forgot-password
        // address.
        assertEquals("https://ocean-compass-web-dev.ocean.example:8443/forgot-password", nextIntent().getDataString());

        // CALL_PHONE is granted so that the contact taps can start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TooManyAttemptsActivity locked = Robolectric.buildActivity(TooManyAttemptsActivity.class).setup().get();
        tap(locked, R.id.layout_contact_ocean);
        assertEquals(Intent.ACTION_CALL, nextIntent().getAction());
        tap(locked, R.id.textResetPassword);
        assertEquals("https://ocean-compass-web-dev.ocean.example:8443/forgot-password", nextIntent().getDataString());
        tap(locked, R.id.img_close);
        assertTrue(locked.isFinishing());

        EmailNotFoundActivity notFound = Robolectric.buildActivity(EmailNotFoundActivity.class).setup().get();
        tap(notFound, R.id.textContactOcean);
        assertEquals(Intent.ACTION_CALL, nextIntent().getAction());
        tap(notFound, R.id.textJoinOcean);
        next(JoinOceanActivity.class);
        // A second email-not-found screen is built so its close button is checked on its own.
        EmailNotFoundActivity closed = Robolectric.buildActivity(EmailNotFoundActivity.class).setup().get();
        tap(closed, R.id.img_close);
        assertTrue(closed.isFinishing());
    }

    @Test
    public void logOutFromTheMenuReturnsToTheHostWithTheSessionCleared() throws Exception {
        handOff(true);
        next(DashBoardActivity.class);
        settle();
        // The profile screen is built only after the dashboard settles, so the session it reads is
        // loaded.
        OceanProfileDashboardActivity profile = Robolectric.buildActivity(OceanProfileDashboardActivity.class).setup().get();
        tap(profile, R.id.userIconOnScreenImageView);
        tap(profile, R.id.menuItemLogOut);
        LogoutActivity logout = next(LogoutActivity.class);
        // The log-out screen shows the guest's full name, and logging out clears both the token
        // and the logged-in user id.
        assertEquals("Ava Marin", text(logout, R.id.logoutGuestNameTextView));
        tap(logout, R.id.logoutButton);
        assertBackToHost();
        assertNull(NetworkController.getInstance().getAuthToken());
        assertTrue(TextUtils.isEmpty(NetworkController.getInstance().getLoggedInUserId()));
    }
}
