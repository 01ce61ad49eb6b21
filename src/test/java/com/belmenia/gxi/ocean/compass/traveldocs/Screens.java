package com.belmenia.gxi.ocean.compass.traveldocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.lanneno.LanneNoUnityPlayer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test rule and steps for driving the screens as a person would, on top of OceanSession: the rule
 * starts the stand-in backend with its seeded state and a fresh session (OceanSession.startBackend);
 * the steps type, tap and follow the screens.
 */
public final class Screens extends ExternalResource {

    @Override
    protected void before() throws Exception {
        OceanSession.startBackend();
    }

    @Override
    protected void after() {
        OceanSession.stopBackend();
    }

    /**
     * Types into a field, then waits out the screens' 0.7 s check (which also reads the real
     * clock: it runs only when 0.2 s have really passed since the last keystroke).
     */
    public static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    public static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The Intent of the next screen started, once the background work has started one. */
    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        OceanSession.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen started, created and shown, after checking that it is the one expected. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen's requests have all answered and nothing is left to run. */
    public static void settle() {
        // the pool first: a task posts its result to the main looper before it stops being active
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        OceanSession.await(() -> {
            quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            return quiet[0] > 2;
        });
    }

    /** The launcher (the host activity) and its one button, which opens the sign-in screen. */
    public static LoginActivity startFromLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LanneNoUnityPlayer.class.getName(), launch.getComponent().getClassName());
        LanneNoUnityPlayer host = Robolectric.buildActivity(LanneNoUnityPlayer.class, launch).setup().get();
        ViewGroup scene = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        scene.getChildAt(1).performClick();
        return next(LoginActivity.class);
    }

    /** The host activity is brought back (CLEAR_TOP), as every way out of Ocean Ready does. */
    public static void assertBackToHost() {
        Intent home = nextIntent();
        assertEquals(LanneNoUnityPlayer.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
