/*
 * Robolectric tests drive the PIN screen opened from the dashboard tile titled by the PIN string.
 * In each test a companion row is picked, digits are typed one at a time into the PIN view and
 * confirm is tapped. The first test sets a PIN for one companion and then, with the all-companions
 * box checked, for everyone through a replace question. It then reads the signed-in guest's status
 * through the network controller and, after entering again, each companion's ready flag. The
 * second test shows that three digits keep confirm hidden and that a save with the backend stopped
 * ends in the try-later message.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.pin;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.component.pin.PinView;
import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.TaskScreens;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Rule
    public final Screens session = new Screens();

    @Test
    public void pinForOneCompanionThenForAllIsSavedPerGuestAndReadsBackAsSet() throws Exception {
        // openFromDashboard signs in with the shared test account and returns the screen behind
        // the dashboard tile whose title is the PIN string.
        PinActivity pin = TaskScreens.openFromDashboard(OceanSession.EMAIL, OceanSession.PASSWORD, R.string.pin_code_title);
        RecyclerView companions = pin.findViewById(R.id.pin_companion_view);
        TextView info = pin.findViewById(R.id.pinInfo);

        // Row 1 is a companion and not the signed-in guest, as the status check after this save
        // shows.
        companions.getChildAt(1).performClick();
        type(pin, "4821");
        pin.findViewById(R.id.confirmButton).performClick();
        // The change button showing marks the save as finished, so the info text is read only
        // after it appears.
        await(() -> pin.findViewById(R.id.changeButton).getVisibility() == View.VISIBLE);
        assertEquals(pin.getString(R.string.pin_created_info), info.getText().toString());
        // Leo's PIN only: the signed-in guest has none yet
        assertFalse(pinIsSet(pin));

        companions.getChildAt(0).performClick();
        type(pin, "1357");
        // With the box checked the PIN goes to every companion. Row 1 already has one, so confirm
        // asks whether to replace it instead of saving at once.
        pin.findViewById(R.id.checkbox_all_companions).performClick();
        pin.findViewById(R.id.confirmButton).performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals("Replace PIN code for Leo?",
                ((TextView) confirmation.findViewById(R.id.txt_change_health_question_title)).getText().toString());
        confirmation.findViewById(R.id.hq_btn_yes_am_sure).performClick();
        // The save ends when the info text starts with the completed string, and only then is the
        // status asked.
        await(() -> info.getText().toString().startsWith(pin.getString(R.string.txt_completed)));
        assertTrue(pinIsSet(pin));

        // entering again reads every guest's PIN from the ocean-ready data
        OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        // After entering again the dashboard's companion list is read afresh. Each assertion names
        // the companion's first name, so a failure shows which guest lacks the flag.
        for (Companion companion : NetworkController.getInstance().getDashboard().getJourneyCompanionList()) {
            assertTrue(companion.getFirstName(), companion.isSecurityPinReady());
        }
    }

    @Test
    public void shortPinCannotBeConfirmedAndAFailedSaveShowsTryLater() throws Exception {
        PinActivity pin = TaskScreens.openFromDashboard(OceanSession.EMAIL, OceanSession.PASSWORD, R.string.pin_code_title);
        View confirm = pin.findViewById(R.id.confirmButton);
        // Three digits are one short of a full PIN, so the confirm button stays GONE.
        type(pin, "482");
        assertEquals(View.GONE, confirm.getVisibility());

        // The backend is stopped only after the fourth digit, so typing works and only the save
        // call fails.
        type(pin, "1");
        OceanSession.stopBackend();
        confirm.performClick();
        TextView info = pin.findViewById(R.id.pinInfo);
        await(() -> pin.getString(R.string.please_try_later).equals(info.getText().toString()));
    }

    /**
     * Each digit goes to whichever box has focus at that moment, so the digits land wherever the
     * PIN view moves focus after each one, as with a person typing.
     */
    private static void type(PinActivity pin, String digits) {
        PinView pinView = pin.findViewById(R.id.pin_view);
        for (char digit : digits.toCharArray()) {
            pinView.getCurrentlyFocusedEditText().append(String.valueOf(digit));
        }
    }

    /** The signed-in guest's PIN status, asked as the dashboard asks it (PinStatusAsyncTask). */
    private static boolean pinIsSet(PinActivity pin) {
        // The one-element array lets the anonymous listener hand its answer back to this method;
        // null means no answer has come yet.
        Boolean[] set = new Boolean[1];
        NetworkController.getInstance().callGetStatusForSecurityPin(pin, new ActivityResponseListener() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response) {
                set[0] = (Boolean) response.getResponseObj();
            }

            // An error leaves the slot null, so await keeps waiting until it gives up rather than
            // reporting false.
            @Override
            public void onError(int requestCode, int errorCode) {
            }
        });
        await(() -> set[0] != null);
        return set[0];
    }
}
