/*
 * Drives AppLauncher through Robolectric's shadow package manager. A fake game activity with a
 * MAIN/LAUNCHER filter makes its package count as installed, while a second package is never
 * registered. The two cases check which intent the launcher starts.
 */
package com.alranex.applauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    private static final String GAME = "com.example.game";

    @Test
    public void installedPackageIsLaunchedAndMissingOneOpensItsMarketPage() {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName main = new ComponentName(GAME, GAME + ".MainActivity");
        shadowOf(unity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity and its MAIN/LAUNCHER filter are both registered, giving the package a
        // launcher entry whose component is main.
        shadowOf(unity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertTrue(AppLauncher.DoesAppExist(GAME, unity));
        AppLauncher.LaunchAppIfExists(GAME, unity);
        // getNextStartedActivity takes the recorded intent off the shadow's list, so the later
        // call sees only the second launch.
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(main, started.getComponent());

        assertFalse(AppLauncher.DoesAppExist("com.example.missing", unity));
        AppLauncher.LaunchAppIfExists("com.example.missing", unity);
        started = shadowOf(unity).getNextStartedActivity();
        // A package with no launcher activity makes LaunchAppIfExists start a VIEW intent for its
        // market details page instead of a launch.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.missing", started.getDataString());
    }
}
