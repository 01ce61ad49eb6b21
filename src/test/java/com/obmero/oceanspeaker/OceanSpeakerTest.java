/*
 * Tests OceanSpeaker, which speaks text through Android's TextToSpeech and reports each
 * utterance's end to a callback as JSON. The JSON carries a status of SUCCESS, FAILED with an
 * error text, or STOPPED. Text passed to speak before the engine is ready is still spoken after
 * onInit, which the test fires by hand. Pausing the host activity stops speech that is in
 * progress.
 */
package com.obmero.oceanspeaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OceanSpeakerTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Kept as a controller so the test can pause the activity later.
     */
    private ActivityController<Activity> unity;
    private OceanSpeaker speaker;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(Activity.class).setup();
        // Each JSON result the speaker reports is appended here in order.
        speaker = new OceanSpeaker(unity.get(), results::add);
    }

    @Test
    public void spokenTextIsReportedWhenDone() {
        speaker.speak("Welcome aboard");
        engineReady();
        // The SUCCESS report arrives only after main-looper work has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Welcome aboard", shadowOf(speaker.tts).getLastSpokenText());
        assertEquals(Arrays.asList("{\"status\":\"SUCCESS\",\"text\":\"Welcome aboard\"}"), results);
    }

    @Test
    public void engineErrorFailsAndPausingStops() {
        speaker.speak("Deck 5");
        engineReady();
        // speaking is keyed by utterance id and holds only "Deck 5" at this point.
        String utterance = speaker.speaking.keySet().iterator().next();
        // An engine error for that id is reported as FAILED with a generic error text.
        shadowOf(speaker.tts).getUtteranceProgressListener().onError(utterance);

        speaker.speak("Deck 6");
        engineReady();
        // Pausing the activity stops "Deck 6" and reports it as STOPPED.
        unity.pause();

        assertEquals(Arrays.asList(
                "{\"status\":\"FAILED\",\"text\":\"Deck 5\",\"error\":\"An unknown error occurred with speech processing\"}",
                "{\"status\":\"STOPPED\",\"text\":\"Deck 6\"}"), results);
    }

    /** Robolectric's engine does not call onInit by itself; a real engine does once it is bound. */
    private void engineReady() {
        // Without this call, the queued text would never reach the engine.
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
}
