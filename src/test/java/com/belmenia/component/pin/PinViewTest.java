/*
 * Exercises PinView inside a real Robolectric activity. Each listener callback is recorded as a
 * string in calls, so tests can assert both order and content. Keys are typed by appending to
 * whichever field has focus at that moment, which relies on PinView moving focus after each
 * accepted digit.
 */
package com.belmenia.component.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinViewTest {

    private final List<String> calls = new ArrayList<>();
    private PinView pinView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pinView = new PinView(activity);
        activity.setContentView(pinView);
        pinView.setListener(new PinListener() {
            @Override
            public void onPinEntered(String pin) {
                calls.add("entered " + pin);
            }

            @Override
            public void onShowKeyboard() {
                calls.add("keyboard");
            }

            @Override
            public void onResetComplete() {
                calls.add("reset");
            }
        });
        // The listener is already set, so any onShowKeyboard raised from here on is recorded. The
        // first test expects "keyboard" before any digit.
        pinView.enableKeypad();
    }

    @Test
    public void typedDigitsGiveThePinAndResetClearsIt() {
        type("2", "0", "2", "4");

        // Four digits make the PIN valid. The second test shows two are not.
        assertTrue(pinView.hasValidPIN());
        assertEquals("2024", pinView.getPIN());
        // onPinEntered fires after every digit with the PIN so far, not only once all four are in.
        assertEquals(Arrays.asList("keyboard", "entered 2", "entered 20", "entered 202", "entered 2024"), calls);

        pinView.resetPIN();
        assertEquals("", pinView.getPIN());
        assertFalse(pinView.hasValidPIN());
        assertEquals("reset", calls.get(calls.size() - 1));
        // After a reset, focus goes back to the first field, child 0.
        assertSame(pinView.getChildAt(0), pinView.getCurrentlyFocusedEditText());
    }

    @Test
    public void shortPinIsNotValidLettersAreIgnoredAndDeleteGoesBack() {
        // The letter x is dropped, so 1 lands in the second field and focus moves on to the empty
        // third.
        type("7", "x", "1");
        assertEquals("71", pinView.getPIN());
        assertFalse(pinView.hasValidPIN());

        // delete on the empty third field clears the second one
        pinView.getCurrentlyFocusedEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("7", pinView.getPIN());
        assertSame(pinView.getChildAt(1), pinView.getCurrentlyFocusedEditText());
        // Going back also reports the shortened PIN through onPinEntered.
        assertEquals("entered 7", calls.get(calls.size() - 1));
    }

    private void type(String... keys) {
        for (String key : keys) {
            // Each key goes to the field focused at that moment, so the focus moves made by
            // earlier keys decide where it lands.
            pinView.getCurrentlyFocusedEditText().append(key);
        }
    }
}
