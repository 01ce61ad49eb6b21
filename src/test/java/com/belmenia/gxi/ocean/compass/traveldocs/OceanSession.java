package com.belmenia.gxi.ocean.compass.traveldocs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.login.LoginActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.lanneno.LanneNoUnityPlayer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test helper for the screen tests: the stand-in backend, the seeded guest, Ocean Ready entered from
 * the host as Unity does (LoginActivity.startOR), and waiting for the app's background tasks.
 */
public final class OceanSession {

    public static final String EMAIL = "ava.marin@ocean.example";
    public static final String PASSWORD = "Voyage2024";
    public static final String AUTH = "https://auth-task-dev.ocean.example:8443/";
    public static final String XOS = "https://xiorchestrate-xos-svc-dev.ocean.example:8443/";

    private OceanSession() {
    }

    /**
     * Starts the stand-in backend with its seeded state, and clears the session a former test left
     * in the app's statics, as a new app process would.
     */
    public static void startBackend() throws Exception {
        NetworkController.getInstance().reset();
        Constants.IS_OPENED_FROM_LOGIN = false;
        Constants.IS_OPENED_FROM_MY_ACCOUNT = false;
        Constants.KILL_BACK_ACTIVITY = false;
        Constants.LANNENO_UNITY_ACTIVITY = null;
        Constants.API_ENV_NAME = "dev";
        Utility.progressDialog = null;
        UnityPlayer.sentMessages.clear();
        setStatic(JoinOceanController.class, "mJoinOceanController", null);
        setStatic(BitmapImageCache.class, "sInstance", null);
        for (String handOff : new String[]{"userIdFromUnity", "tokenObjectFromUnity", "xosResponseObjectFromUnity"}) {
            setStatic(LoginActivity.class, handOff, null);
        }
        BackendServer.start();
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void stopBackend() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One HTTPS call to the stand-in, as a client outside the app; returns the body. */
    public static String call(String method, String url, String token, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            if (status >= 400) {
                throw new AssertionError(method + " " + url + " answered " + status);
            }
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** The seeded guest's token JSON, as the host hands it to startOR. */
    public static String signIn(String email, String password) throws Exception {
        JSONObject body = new JSONObject().put("grant_type", "password").put("username", email)
                .put("realm", "/ocean/guests").put("password", password).put("scope", "cn ocean isMemberOf mail uid");
        return call("POST", AUTH + "v2/auth-task/authenticate", null, body.toString());
    }

    /**
     * Enters Ocean Ready from the host as Unity does: startOR with the guest's id, token and XOS
     * journey document; returns the screen LoginActivity opens (the dashboard, or the error screen)
     * once its requests have answered.
     */
    public static Activity enterFromHost(String email, String password) throws Exception {
        String tokenJson = signIn(email, password);
        String token = new JSONObject(tokenJson).getString("access_token");
        String userId = new JSONObject(call("GET", XOS + "xos/userid", token, null)).getString("userId");
        String xos = call("GET", XOS + "xos/mobile/users/" + userId, token, null);
        Activity host = Robolectric.buildActivity(LanneNoUnityPlayer.class).setup().get();
        LoginActivity.startOR(host, userId, tokenJson, xos, "dev");
        LoginActivity login = (LoginActivity) Robolectric
                .buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        Activity screen = startedActivity(next[0]);
        // the screen's own requests answer before a test moves on
        Screens.settle();
        return screen;
    }

    /** Builds and shows the activity an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
