/*
 * Robolectric tests that drive the travel pass screen opened from the dashboard, against a backend
 * that OceanSession starts before each test and stops after it. Setup signs in to reach the
 * dashboard, and teardown also resets the NetworkController singleton. The open helper clicks the
 * dashboard's travel pass button and waits for the pager to hold pages. The page helper finds a
 * page by guest name, and imagesArrived advances the main looper inside the conditions given to
 * OceanSession.await. One test walks all three companion pages and then exits; the other stops the
 * backend first and expects an error toast and the placeholder QR.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.travelpass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The travel pass, one page per companion with its QR code. */
@RunWith(RobolectricTestRunner.class)
public class TravelPassActivityTest {

    /**
     * Reached by signing in during setUp; every test opens the travel pass from this dashboard.
     */
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        OceanSession.startBackend();
        // The cast only holds if signing in lands on the dashboard; otherwise setup fails with a
        // ClassCastException.
        dashboard = (DashBoardActivity) OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
        NetworkController.getInstance().reset();
    }

    @Test
    public void eachCompanionHasAPageWithItsQrCode() throws Exception {
        TravelPassActivity pass = open();
        ViewPager pager = pass.findViewById(R.id.travel_pass_view_pager);
        // Listed in pager order, because the loop checks page i and then clicks the right arrow to
        // reach page i + 1.
        String[] guests = {"Ava Marin", "Leo Marin", "Mia Marin"};
        for (int i = 0; i < guests.length; i++) {
            // The counter is 1-based, so i = 0 expects "1 of 3".
            assertEquals((i + 1) + " of 3", ((TextView) pass.findViewById(R.id.travel_pass_page_counter)).getText().toString());
            View page = page(pager, guests[i]);
            // imagesArrived always returns true after idling, so the wait really ends when the
            // overlay turns GONE over a loaded code.
            OceanSession.await(() -> imagesArrived() && page.findViewById(R.id.qr_code_semi_transparent_overlay).getVisibility() == View.GONE);
            Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qrCodeImgView)).getDrawable()).getBitmap();
            assertEquals(600, qr.getWidth());
            ListView stays = page.findViewById(R.id.ship_property_details_list);
            // Builds the first row straight from the adapter, so the check does not depend on the
            // list having been laid out.
            View stay = stays.getAdapter().getView(0, null, stays);
            assertEquals("Ocean Star", ((TextView) stay.findViewById(R.id.travel_pass_ship_name)).getText().toString());
            assertEquals("Balcony A512, Deck 5", ((TextView) stay.findViewById(R.id.room_number_txt)).getText().toString());
            assertEquals("B", ((TextView) stay.findViewById(R.id.assembly_station_txt)).getText().toString());
            // On the last guest this click happens just before the exit button is pressed.
            pass.findViewById(R.id.rightArrow).performClick();
        }
        pass.findViewById(R.id.travel_pass_exit_img_view).performClick();
        assertEquals(true, pass.isFinishing());
    }

    @Test
    public void withoutTheServicesThePassTellsWhatIsMissing() throws Exception {
        // a device that has not loaded Ava's code before
        Companion ava = NetworkController.getInstance().getDashboard().getJourneyCompanionList().get(0);
        // Removes any cached code under the travel pass URL, so the page cannot show a code from
        // an earlier load.
        BitmapImageCache.getInstance(dashboard).clearBitmapCache(
                NetworkController.getInstance().getRetrieveTravelPassAPIURL(ava.getGuestId(), ava.getJourneyId()));
        // Stopped after sign-in, so the dashboard data is already held but the pass's own requests
        // fail.
        OceanSession.stopBackend();
        TravelPassActivity pass = open();
        assertEquals(pass.getString(R.string.txt_toast_error_msg), ShadowToast.getTextOfLatestToast());
        View page = page(pass.findViewById(R.id.travel_pass_view_pager), "Ava Marin");
        // Here a VISIBLE overlay marks that no code arrived.
        OceanSession.await(() -> imagesArrived() && page.findViewById(R.id.qr_code_semi_transparent_overlay).getVisibility() == View.VISIBLE);
        // Checks that the image came from the qr_code drawable resource rather than from a
        // downloaded bitmap.
        assertEquals(R.drawable.qr_code, shadowOf(((ImageView) page.findViewById(R.id.qrCodeImgView)).getDrawable()).getCreatedFromResId());
    }

    private TravelPassActivity open() throws Exception {
        dashboard.findViewById(R.id.viewTravelPasses).performClick();
        TravelPassActivity pass = OceanSession.startedActivity(shadowOf(dashboard).getNextStartedActivity());
        ViewPager pager = pass.findViewById(R.id.travel_pass_view_pager);
        // Waits until the adapter is set and at least one page view is attached.
        OceanSession.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pass;
    }

    /** Lets the main looper's clock run on: Volley's image loader hands its answers over in 100 ms batches. */
    private static boolean imagesArrived() {
        // Advances the main looper's clock by 100 ms and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** The page that shows the guest's name. */
    private static View page(ViewPager pager, String guest) {
        // Searches only the pager's current child views; a guest whose page is not among them ends
        // in the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.travel_pass_guest_name);
            // contentEquals compares directly against the CharSequence the TextView holds, without
            // converting it to a String first.
            if (guest.contentEquals(name.getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + guest);
    }
}
