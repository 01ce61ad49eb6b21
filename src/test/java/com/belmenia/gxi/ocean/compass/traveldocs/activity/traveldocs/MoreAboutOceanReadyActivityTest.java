/*
 * Opens the More about Ocean Ready screen with FROM_LOGIN set to false. It checks that the travel
 * documentation heading shows and the create-account link is hidden. Tapping the cruise line link
 * must send an ACTION_VIEW intent for CRUISE_LINE_URL, and tapping the cross must finish the
 * screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More about Ocean Ready, opened from the travel documents' visa links. */
@RunWith(RobolectricTestRunner.class)
public class MoreAboutOceanReadyActivityTest {

    @Test
    public void itsLinkOpensInTheBrowser() {
        // the intent GuestJourneyActivity's visa links send
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreAboutOceanReadyActivity.class)
                .putExtra(Constants.FROM_LOGIN, false);
        // setup() runs create, start and resume, so the views checked below are already bound from
        // the intent's extra.
        MoreAboutOceanReadyActivity screen = Robolectric.buildActivity(MoreAboutOceanReadyActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.travel_documentations_one),
                ((TextView) screen.findViewById(R.id.headingTitleTextView)).getText().toString());
        // With FROM_LOGIN false the create-account link must stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.createAnAccountTextView).getVisibility());

        screen.findViewById(R.id.princeCruiseLinesTextView).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constants.CRUISE_LINE_URL, browser.getDataString());
        screen.findViewById(R.id.crossImageView).performClick();
        assertTrue(screen.isFinishing());
    }
}
