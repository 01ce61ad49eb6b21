package com.belmenia.gxi.ocean.compass.traveldocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.lanneno.LanneNoUnityPlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import backend.BackendServer;

/**
 * Test rule and steps for driving the screens against the stand-in backend: the rule starts it
 * with its seeded state and clears the process-wide state a former test left (the app keeps its
 * session in statics); the steps type, tap and follow the screens as a person would.
 */
public final class Screens extends ExternalResource {

    public static final String GUEST = "ava.marin@ocean.example";
    public static final String PASSWORD = "Voyage2024";
    public static final String GUEST_ID = "5b1e7c2a-0d4f-4c59-9a51-3f0e8b7d1a01";

    @Override
    protected void before() throws Exception {
        NetworkController.getInstance().reset();
        Constants.IS_OPENED_FROM_LOGIN = false;
        Constants.IS_OPENED_FROM_MY_ACCOUNT = false;
        Constants.KILL_BACK_ACTIVITY = false;
        Constants.LANNENO_UNITY_ACTIVITY = null;
        Constants.API_ENV_NAME = "dev";
        Utility.progressDialog = null;
        UnityPlayer.sentMessages.clear();
        setStatic(JoinOceanController.class, "mJoinOceanController", null);
        for (String handOff : new String[]{"userIdFromUnity", "tokenObjectFromUnity", "xosResponseObjectFromUnity"}) {
            setStatic(LoginActivity.class, handOff, null);
        }
        BackendServer.start();
    }

    @Override
    protected void after() {
        BackendServer.stop();
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Types into a field, then waits out the screens' 0.7 s check (which also reads the real
     * clock: it runs only when 0.2 s have really passed since the last keystroke).
     */
    public static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        sleep(250);
        idle(Duration.ofMillis(800));
    }

    public static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        idle(Duration.ZERO);
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while the background requests answer, until result gives non-null. */
    public static <T> T await(Supplier<T> result) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.get();
            if (value != null) {
                return value;
            }
            sleep(20);
        }
        fail("nothing came");
        return null;
    }

    /** Waits until the screen's requests have all answered and nothing is left to run. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // the pool first: a task posts its result to the main looper before it stops being active
        int[] quiet = {0};
        await(() -> {
            quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            return quiet[0] > 2 ? true : null;
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Intent of the next screen started, once the background work has started one. */
    public static Intent nextIntent() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The next screen started, created and shown, after checking that it is the one expected. */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** S1: the launcher (the host activity) and its one button, which opens the sign-in screen. */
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

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A request as the host (Unity) makes it to the same services. */
    public static String http(String method, String url, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
