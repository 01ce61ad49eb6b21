/*
 * Drives the Ocean Ready dashboard under Robolectric against the backend that OceanSession starts.
 * Each test first signs in through the host and waits for three companion rows and the
 * health-questions bubble. It then clicks views and checks the next started Intent, the bubble
 * fills, toasts or the linking screen's result. The helpers share one readiness rule: a request
 * counts as under way while Utility's shared progress dialog shows, so waits poll idle(). comeBack
 * replays the return lifecycle so the dashboard's reloads run, and bubble/find locate a task
 * button by its visible title anywhere inside the bubble list.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions.HealthQuestionsActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.journey.JourneySelectionActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderHomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.pin.PinActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto.SecurityPhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.GuestJourneyActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass.TravelPassActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The Ocean Ready dashboard, linking another reservation, the instruction video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class DashboardTest {

    /** The bubble fill of a task still to do (dashboard_bubble) and of a task done (dashboard_bubble_stroke). */
    private static final int TO_DO = 0xFFFFE0B2;
    /**
     * Both are compared with a GradientDrawable's default color, so each value includes its full
     * alpha byte.
     */
    private static final int DONE = 0xFFFFFFFF;

    /**
     * Set again in setUp for every test; companions has one row per journey companion, and bubbles
     * holds the task buttons for the selected companion.
     */
    private DashBoardActivity dashboard;
    private RecyclerView companions;
    private RecyclerView bubbles;

    @Before
    public void setUp() throws Exception {
        // Started before enterFromHost so the sign-in it performs has a server to answer it.
        OceanSession.startBackend();
        dashboard = (DashBoardActivity) OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        companions = dashboard.findViewById(R.id.companion_recycler_view);
        bubbles = dashboard.findViewById(R.id.bubblesRecyclerView);
        // Setup counts as ready only when exactly three companion rows exist, the health-questions
        // bubble is found and no progress dialog shows; later index checks rely on that count of
        // three.
        OceanSession.await(() -> companions.getChildCount() == 3 && bubble(R.string.health_questions_title) != null && idle());
    }

    @After
    public void tearDown() {
        // The NetworkController singleton keeps the loaded dashboard and the selected companion,
        // so it is reset as well to stop one test's state reaching the next.
        OceanSession.stopBackend();
        NetworkController.getInstance().reset();
    }

    @Test
    public void dashboardShowsEachCompanionsTasksAndOpensThem() throws Exception {
        // nobody is ocean ready yet: every companion has the orange icon
        for (int i = 0; i < 3; i++) {
            ImageView status = companions.getChildAt(i).findViewById(R.id.guest_task_status);
            // getCreatedFromResId names the resource the icon was loaded from, so the check
            // compares resources rather than pixels.
            assertEquals(R.drawable.orange_icon_not_or, shadowOf(status.getDrawable()).getCreatedFromResId());
        }
        assertEquals(TO_DO, fill(bubble(R.string.cruise_personalizer_title)));

        // Leo has done his cruise personalizer; coming back to the dashboard reloads the ocean-ready group
        companions.getChildAt(1).performClick();
        // Clicking a row selects that companion; comeBack then runs the return lifecycle that
        // reloads the ocean-ready data, and the bubbles afterwards show that companion's tasks.
        comeBack(dashboard);
        assertEquals("Leo", NetworkController.getInstance().getSelectedCompanion().getFirstName());
        // The personalizer bubble turns to the done fill while the PIN bubble keeps the to-do
        // fill, so each fill follows its own task.
        assertEquals(DONE, fill(bubble(R.string.cruise_personalizer_title)));
        assertEquals(TO_DO, fill(bubble(R.string.pin_code_title)));

        // each bubble opens its screen
        int[] titles = {R.string.travel_docs_title, R.string.security_photo_title, R.string.profile_photo_title,
                R.string.pin_code_title, R.string.health_questions_title, R.string.medallion_accessories_title};
        // Parallel to titles: the bubble at index i must start the activity at index i, so both
        // arrays must change together.
        Class<?>[] screens = {GuestJourneyActivity.class, SecurityPhotoActivity.class, ProfilePhotoActivity.class,
                PinActivity.class, HealthQuestionsActivity.class, MedallionOrderHomeActivity.class};
        for (int i = 0; i < titles.length; i++) {
            bubble(titles[i]).performClick();
            // getNextStartedActivity removes the Intent it returns, so each loop pass sees only
            // the start its own click caused.
            OceanSession.await(DashboardTest::idle);
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        bubble(R.string.cruise_personalizer_title).performClick();
        // The personalizer starts an ACTION_VIEW Intent instead of an app activity, so only its
        // action is checked.
        assertEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());

        dashboard.findViewById(R.id.journeyIconImageView).performClick();
        assertEquals(JourneySelectionActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.viewTravelPasses).performClick();
        assertEquals(TravelPassActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkAnotherReservationAddsTheCompanion() throws Exception {
        View link = dashboard.findViewById(R.id.linkAnotherReservationText);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent request = shadowOf(dashboard).getNextStartedActivity();
        LinkAnotherReservationActivity screen = OceanSession.startedActivity(request);
        Button add = screen.findViewById(R.id.addReservationButton);
        // Disabled while both fields are still empty.
        assertFalse(add.isEnabled());
        ((TextView) screen.findViewById(R.id.journey_reservation_number)).setText("BK1003");
        ((TextView) screen.findViewById(R.id.last_name)).setText("Okafor");
        add.performClick();
        // the service asks for a pause before the new token is fetched
        Screens.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        OceanSession.await(screen::isFinishing);
        // The linking screen finishes with RESULT_OK once the reservation is added.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Robolectric does not hand the result back by itself: receiveResult calls the dashboard's
        // onActivityResult for the same request Intent before it is resumed.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
        comeBack(dashboard);
        // The count goes from 3 to 4 both in the cached dashboard and in the visible rows.
        assertEquals(4, NetworkController.getInstance().getDashboard().getJourneyCompanionList().size());
        assertEquals(4, companions.getChildCount());

        // Dan is already in the check-in queue: his bubbles are dimmed and off
        companions.getChildAt(3).performClick();
        OceanSession.await(DashboardTest::idle);
        assertEquals("Dan", NetworkController.getInstance().getSelectedCompanion().getFirstName());
        Button pin = bubble(R.string.pin_code_title);
        assertFalse(pin.isEnabled());
        // Dimmed means an alpha of 0.6; the 0.001 tolerance allows for float rounding.
        assertEquals(0.6f, pin.getAlpha(), 0.001f);
        companions.getChildAt(0).performClick();
        OceanSession.await(DashboardTest::idle);
        // Selecting the first companion again re-enables the PIN bubble, so the disabled state
        // belongs to the selected companion, not to the screen.
        assertTrue(bubble(R.string.pin_code_title).isEnabled());
    }

    @Test
    public void linkErrorsShowTheirMessages() throws Exception {
        dashboard.findViewById(R.id.linkAnotherReservationText).performClick();
        LinkAnotherReservationActivity screen = OceanSession.startedActivity(shadowOf(dashboard).getNextStartedActivity());
        TextView error = screen.findViewById(R.id.errorMessageTextView);
        // Each case is reservation number, last name and a label used as the assertion message;
        // messages[i] is the text expected for case i.
        String[][] cases = {{"BK9999", "Marin", "404"}, {"BK1003", "Marlin", "412"}, {"BK2002", "Marin", "422"}, {"BK1001", "Marin", "409"}};
        int[] messages = {R.string.error_message_for_404, R.string.error_message_for_412,
                R.string.error_message_for_422, R.string.error_message_for_409};
        for (int i = 0; i < cases.length; i++) {
            ((TextView) screen.findViewById(R.id.journey_reservation_number)).setText(cases[i][0]);
            ((TextView) screen.findViewById(R.id.last_name)).setText(cases[i][1]);
            // Checked after the new text is set: the previous case's message must have been hidden
            // by the edits.
            assertEquals(View.GONE, error.getVisibility());
            screen.findViewById(R.id.addReservationButton).performClick();
            OceanSession.await(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(cases[i][2], screen.getString(messages[i]), error.getText().toString());
        }
        // None of the failures finishes the linking screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void oceanReadyLoadErrorShowsToast() {
        // With the backend down, the reload on return fails: a toast shows, and the list keeps the
        // three rows it already had.
        OceanSession.stopBackend();
        comeBack(dashboard);
        OceanSession.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(dashboard.getString(R.string.txt_toast_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(3, companions.getChildCount());
    }

    @Test
    public void instructionVideoLoadsItsPageOrTellsItFailed() throws Exception {
        dashboard.findViewById(R.id.instructionVideoLink).performClick();
        YoutubeWebViewActivity video = OceanSession.startedActivity(shadowOf(dashboard).getNextStartedActivity());
        WebView page = video.findViewById(R.id.ocean_youtube_web_view);
        assertEquals(video.getString(R.string.instruction_url), shadowOf(page).getLastLoadedUrl());
        // The page needs JavaScript, so the WebView's settings must enable it.
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // A minimal request for a resource other than the main frame; the client's onReceivedError
        // is then called directly with a null error and must still show the toast.
        WebResourceRequest clip = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://media.ocean.example/ocean-ready/video.mp4"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        shadowOf(page).getWebViewClient().onReceivedError(page, clip, null);
        assertEquals(video.getString(R.string.youtube_error), ShadowToast.getTextOfLatestToast());
    }

    /** Leaves the dashboard and comes back to it, as after another screen; waits for its reloads. */
    private static void comeBack(Activity activity) {
        // Calls the lifecycle in the order Android uses when a user comes back from another
        // activity, so the dashboard's restart and resume work runs as in real use.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        OceanSession.await(DashboardTest::idle);
    }

    /** No request of the app's is under way (each one shows the shared progress dialog while it runs). */
    private static boolean idle() {
        // Also true before any request has created the dialog, when the shared field is still
        // null.
        return Utility.progressDialog == null || !Utility.progressDialog.isShowing();
    }

    /**
     * Returns null while no button with this title exists in the list, which setUp's wait relies
     * on.
     */
    private Button bubble(int title) {
        return find(bubbles, dashboard.getString(title));
    }

    /**
     * Depth-first: the view itself, then each child in order, so the first Button whose text
     * matches exactly wins; contentEquals also works for styled CharSequence text.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // The instanceof test is in the loop condition, so a plain view ends the loop at once and
        // is not cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int fill(Button bubble) {
        // the cruise personalizer's background is on the layout around its button
        View shape = bubble.getBackground() == null ? (View) bubble.getParent() : bubble;
        // getDefaultColor reads the fill used in the default state; the cast fails if the
        // background is not a GradientDrawable.
        return ((GradientDrawable) shape.getBackground()).getColor().getDefaultColor();
    }
}
