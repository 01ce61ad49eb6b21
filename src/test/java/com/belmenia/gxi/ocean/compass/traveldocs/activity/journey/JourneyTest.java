/*
 * Tests the welcome screen, the journey picker and details, and the add-reservation form under
 * Robolectric, against a backend that OceanSession starts before each test and stops after it.
 * Each test enters as the seeded guest, clicks views and follows the intent the screen started.
 * OceanSession.startedActivity builds the next screen from that intent, and OceanSession.await
 * polls until the results of network calls are drawn. NetworkController is a singleton read by
 * every screen, so tearDown resets it. The private helpers read text fields and find views or
 * pager pages by the text they show.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.OceanProfileDashboardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.lanneno.LanneNoUnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The welcome screen, journey selection and details, claiming a reservation. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    @Before
    public void setUp() throws Exception {
        // Every test signs in or calls the service through OceanSession, so the backend has to be
        // running before the test body starts.
        OceanSession.startBackend();
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        // The NetworkController singleton outlives this test instance; without the reset the next
        // test would start with this one's signed-in guest, token and dashboard.
        NetworkController.getInstance().reset();
    }

    /**
     * Entering from the host loads the guest's dashboard before WelcomeActivity is built, so its
     * greeting and upcoming-journey section have data to show. The add-reservation link opens the
     * claim form without marking the journey picker as selected. The main button opens the
     * dashboard with the welcome flag set and finishes the welcome screen.
     */
    @Test
    public void welcomeLeadsToTheDashboardAddReservationOrProfile() throws Exception {
        OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Welcome, Ava Marin", text(welcome, R.id.guestNameTextView));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.upcomingJourneyLayout).getVisibility());
        welcome.findViewById(R.id.addReservationTextView).performClick();
        assertEquals(AddReservationActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertFalse(NetworkController.getInstance().isJourneyPickerSelected());
        welcome.findViewById(R.id.getOceanReadyBtn).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Dashboard Screen From Welcome Screen", false));
        assertTrue(welcome.isFinishing());

        // a guest whose host document holds no journey gets the "no upcoming journey" part
        enterWithoutJourneys();
        // The same screen is built again after the journey-less entry; now the no-upcoming-journey
        // section shows, and its get-started link goes to the profile dashboard rather than the
        // claim form.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.noUpcomingJourneyLayout).getVisibility());
        welcome.findViewById(R.id.getStartedAddReservationTextView).performClick();
        assertEquals(OceanProfileDashboardActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The second booking is claimed at the service before entering, so the dashboard loaded on
     * entry holds two journeys and the picker has two pages.
     */
    @Test
    public void journeyPagesAndDetailsShowStaysCabinsAndShipNames() throws Exception {
        claimByService("BK2002");
        DashBoardActivity dashboard = (DashBoardActivity) OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        dashboard.findViewById(R.id.journeyIconImageView).performClick();
        JourneySelectionActivity picker = OceanSession.startedActivity(shadowOf(dashboard).getNextStartedActivity());
        ViewPager pager = picker.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to the second page lets the pager lay it out as a child, since page() only
        // searches the pager's attached children.
        pager.setCurrentItem(1);
        View alaska = page(pager, "Seattle");
        find(alaska, picker.getString(R.string.journey_details_title)).performClick();
        Intent details = shadowOf(picker).getNextStartedActivity();
        // The details intent carries the index of the page tapped, here 1 for the second page.
        assertEquals(1, details.getIntExtra("Selected_Value", -1));

        JourneyDetailsActivity journey = OceanSession.startedActivity(details);
        // This layout turns visible once the details have loaded, so the checks below read filled
        // fields.
        OceanSession.await(() -> journey.findViewById(R.id.youAreOceanReadyLinearLayout).getVisibility() == View.VISIBLE);
        assertEquals("Seattle", text(journey, R.id.journeyDetailsTitleTextView));
        ListView stays = journey.findViewById(R.id.shipPropertyStaysListView);
        // One row per stay, in list order: ship name, stateroom type, stateroom number and safety
        // assembly station.
        String[][] expected = {{"Ocean Breeze", "Mini-Suite Stateroom", "L804", "F"}, {"Ocean Star", "Ocean View Stateroom", "C220", "D"}};
        for (int i = 0; i < expected.length; i++) {
            // Rows come straight from the adapter with no convert view, so they are checked
            // whether or not the ListView has laid them out.
            View stay = stays.getAdapter().getView(i, null, stays);
            assertEquals(expected[i][0], text(stay, R.id.shipNameTextView));
            assertEquals(expected[i][1], text(stay, R.id.balconyStateRoomHeaderTextView));
            assertEquals(expected[i][2], text(stay, R.id.balconyStateRoomTextView));
            assertEquals(expected[i][3], text(stay, R.id.safeAssemblyStationTextView));
        }
        // The details screen's button makes its journey the dashboard's current one before opening
        // the dashboard, so the current id becomes J-2002.
        journey.findViewById(R.id.getOceanReadyButton).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(journey).getNextStartedActivity().getComponent().getClassName());
        assertEquals("J-2002", NetworkController.getInstance().getDashboard().getGuestJourney().getJourneyId());

        // The picker is still alive after the details round trip, so the first page's button can
        // be tapped; it switches the current journey back to J-1001.
        find(page(pager, "Fort Lauderdale"), picker.getString(R.string.core_get_ocean_ready)).performClick();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertEquals("J-1001", NetworkController.getInstance().getDashboard().getGuestJourney().getJourneyId());
    }

    /**
     * Starts with one journey, opens the claim form from the picker, and checks that the form
     * returns to the picker once the service has added the booking's journey.
     */
    @Test
    public void claimingAReservationAddsItsJourney() throws Exception {
        DashBoardActivity dashboard = (DashBoardActivity) OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        dashboard.findViewById(R.id.journeyIconImageView).performClick();
        JourneySelectionActivity picker = OceanSession.startedActivity(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.viewPager)).getAdapter().getCount());
        picker.findViewById(R.id.addAnotherReservationTextView).performClick();
        AddReservationActivity claim = OceanSession.startedActivity(shadowOf(picker).getNextStartedActivity());

        // the names and date of birth are the signed-in guest's; the booking number is still empty
        assertEquals("Ava", text(claim, R.id.input_first_name));
        assertEquals("Apr 12, 1986", text(claim, R.id.dobText));
        View add = claim.findViewById(R.id.addReservationButton);
        // The button follows the fields: disabled with no booking number, enabled once one is
        // typed, and disabled again when the first name is only a space, so a blank name counts as
        // empty.
        assertFalse(add.isEnabled());
        ((TextView) claim.findViewById(R.id.journey_reservation_number)).setText("BK2002");
        assertTrue(add.isEnabled());
        ((TextView) claim.findViewById(R.id.input_first_name)).setText(" ");
        assertFalse(add.isEnabled());
        ((TextView) claim.findViewById(R.id.input_first_name)).setText("Ava");

        add.performClick();
        // Settling and then idling the main looper for ten seconds of simulated time runs the
        // claim's posted and delayed work before polling for the next screen.
        Screens.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A one-element array, because a lambda can only capture effectively final locals; the
        // await lambda stores the intent it found here.
        Intent[] next = new Intent[1];
        OceanSession.await(() -> (next[0] = shadowOf(claim).getNextStartedActivity()) != null);
        assertEquals(JourneySelectionActivity.class.getName(), next[0].getComponent().getClassName());
        // One journey before the claim plus the claimed one gives two.
        assertEquals(2, NetworkController.getInstance().getDashboard().getGuestJourneyList().size());
    }

    /**
     * Each booking number is paired by index with the message the form must show for it: BK9999
     * with the 404 message, BK1001 with 409 and BK0500 with 422. The booking is passed as the
     * assertion message, so a failure names it.
     */
    @Test
    public void claimErrorsShowTheirMessages() throws Exception {
        OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.addReservationTextView).performClick();
        AddReservationActivity claim = OceanSession.startedActivity(shadowOf(welcome).getNextStartedActivity());
        TextView error = claim.findViewById(R.id.errorMessageTextView);
        String[] bookings = {"BK9999", "BK1001", "BK0500"};
        int[] messages = {R.string.error_message_for_404, R.string.error_message_for_409, R.string.error_message_for_422};
        for (int i = 0; i < bookings.length; i++) {
            ((TextView) claim.findViewById(R.id.journey_reservation_number)).setText(bookings[i]);
            claim.findViewById(R.id.addReservationButton).performClick();
            OceanSession.await(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(bookings[i], claim.getString(messages[i]), error.getText().toString());
        }

        // a date of birth picked that is not the booking's
        ((TextView) claim.findViewById(R.id.journey_reservation_number)).setText("BK2002");
        // The date field opens a DatePickerDialog; tapping its positive button and then idling the
        // looper runs the date listener.
        claim.findViewById(R.id.dobContainer).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 3 is April and the field shows Apr 12, 1987. That
        // is one year off the 1986-04-12 that claimByService sends for this booking.
        picker.updateDate(1987, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apr 12, 1987", text(claim, R.id.dobText));
        claim.findViewById(R.id.addReservationButton).performClick();
        OceanSession.await(() -> error.getVisibility() == View.VISIBLE);
        // A date of birth that does not match gets the 412 message, and the form stays open for
        // another try.
        assertEquals(claim.getString(R.string.error_message_for_412), error.getText().toString());
        assertFalse(claim.isFinishing());
    }

    /** Claims a booking for the seeded guest straight at the service, as another device would. */
    private static void claimByService(String booking) throws Exception {
        // signIn returns the token JSON; only its access_token is passed to the later calls.
        String token = new JSONObject(OceanSession.signIn(OceanSession.EMAIL, OceanSession.PASSWORD)).getString("access_token");
        // The service's user id for the guest is sent as the uiid parameter of the claim.
        String userId = new JSONObject(OceanSession.call("GET", OceanSession.XOS + "xos/userid", token, null)).getString("userId");
        // The names and date of birth match the seeded guest, so the claim succeeds; the body is
        // an empty string.
        OceanSession.call("POST", OceanSession.AUTH + "v1/auth-task/claimReservation?reservationNumber=" + booking
                + "&firstName=Ava&lastName=Marin&dateOfBirth=1986-04-12&uiid=" + userId, token, "");
    }

    /** Enters from the host as the seeded guest with a journey document that holds no journey. */
    private static void enterWithoutJourneys() throws Exception {
        // Reset first, since the test has already entered once and this hand-off must start from a
        // reset controller.
        NetworkController.getInstance().reset();
        String tokenJson = OceanSession.signIn(OceanSession.EMAIL, OceanSession.PASSWORD);
        String token = new JSONObject(tokenJson).getString("access_token");
        String userId = new JSONObject(OceanSession.call("GET", OceanSession.XOS + "xos/userid", token, null)).getString("userId");
        // The guest's journey document is fetched and its journeys key dropped, then handed over
        // as text.
        JSONObject xos = new JSONObject(OceanSession.call("GET", OceanSession.XOS + "xos/mobile/users/" + userId, token, null));
        xos.remove("journeys");
        LanneNoUnityPlayer host = Robolectric.buildActivity(LanneNoUnityPlayer.class).setup().get();
        // startOR gets the user id, the whole token JSON, the edited document and the "dev" value,
        // and starts the login screen from the host.
        LoginActivity.startOR(host, userId, tokenJson, xos.toString(), "dev");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The login screen has finished the hand-off once it starts its next screen; the test then
        // builds the welcome screen directly.
        OceanSession.await(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /**
     * Takes either a list row or a screen, since both are read here; any other object fails the
     * cast.
     */
    private static String text(Object screen, int id) {
        View view = screen instanceof View ? ((View) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The pager page whose title is the given port. */
    private static View page(ViewPager pager, String title) {
        // Returns the first attached page holding a view that shows the title; the AssertionError
        // names the missing port instead of a null pointer failing later.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (find(pager.getChildAt(i), title) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static View find(View view, String text) {
        // A depth-first search that returns the first TextView whose text equals the given string,
        // or null if none does; contentEquals compares any CharSequence, so styled text matches
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
