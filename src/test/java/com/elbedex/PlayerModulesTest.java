/*
 * Calls the two React Native modules that PlayerModulesPackage creates, the way JavaScript would.
 * The package's list holds the player module first and the navigation-bar module second. The
 * player calls start PlayerActivity from the current host activity. The test replays that intent
 * to inspect the media items, subtitles, DRM settings and start position ExoPlayer received. The
 * navigation-bar calls change the decor view's system UI flags on the main looper and settle a
 * promise. Every callback and promise outcome is appended to one list as name plus arguments, so
 * tests assert order and payload together.
 */
package com.elbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elbedex.exoplayersample.ui.OVDefaultTrackNameProvider;
import com.elbedex.navbar.NavigationBarAndroid;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JavaScript's calls to the player and navigation-bar modules, through the package that lists them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModulesTest {

    /**
     * A fresh React context per test, with no current activity until onHostResume is called.
     */
    private ReactApplicationContext react;
    private WidevinePlayerModule player;
    private NavigationBarAndroid navigationBar;
    /**
     * Callback and promise outcomes in call order, such as "success[]" or "hidden[null]".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void createModules() {
        react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The casts depend on the package listing the player module first and the navigation bar
        // second.
        List<NativeModule> modules = new PlayerModulesPackage().createNativeModules(react);
        player = (WidevinePlayerModule) modules.get(0);
        navigationBar = (NavigationBarAndroid) modules.get(1);
    }

    private Callback record(final String name) {
        // Arrays.toString renders no arguments as "[]" and one null argument as "[null]".
        return args -> calls.add(name + Arrays.toString(args));
    }

    /** Opens the player with the intent the module started from the given activity. */
    private PlayerActivity startedPlayer(Activity from) {
        // The intent the module started from that activity. It is taken from Robolectric's queue
        // of started activities.
        Intent started = shadowOf(from).getNextStartedActivity();
        // create() is enough for PlayerActivity to build its player from the intent.
        return Robolectric.buildActivity(PlayerActivity.class, started).create().get();
    }

    /**
     * The test for a single DRM-protected video.
     */
    @Test
    public void openDRMPlayerPlaysTheUriWithWidevineSettings() {
        Activity js = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes js the context's current activity, which the player module starts from.
        react.onHostResume(js);
        // In order: stream URI, user value, license URI, title, media id, subtitle map by
        // language, start position in seconds, a flag, then the error and success callbacks.
        player.openDRMPlayer("https://media.example/v1/manifest.mpd", "guest-7", "https://license.example/wv",
                "Ocean Tour", "v1", JavaOnlyMap.of("en", "https://media.example/v1/en.vtt"), 30, true,
                record("error"), record("success"));

        // The player activity opened from the intent the module fired.
        PlayerActivity screen = startedPlayer(js);
        // The media item the player received for the single video.
        MediaItem item = screen.player.getMediaItemAt(0);
        assertEquals("v1", item.mediaId);
        assertEquals("https://media.example/v1/manifest.mpd", item.playbackProperties.uri.toString());
        // Widevine is the DRM scheme, licensed from the given URI.
        assertEquals(C.WIDEVINE_UUID, item.playbackProperties.drmConfiguration.uuid);
        assertEquals("https://license.example/wv", item.playbackProperties.drmConfiguration.licenseUri.toString());
        // The user value reaches the license server as a request header.
        assertEquals("guest-7", item.playbackProperties.drmConfiguration.requestHeaders.get("SwankPortal"));
        // Each subtitle map key becomes a subtitle track language.
        assertEquals("en", item.playbackProperties.subtitles.get(0).language);
        // 30 seconds becomes a start position of 30000 ms.
        assertEquals(30_000, screen.player.getCurrentPosition());
        // Only success was called, once and with no arguments.
        assertEquals(Arrays.asList("success[]"), calls);
        // The current activity's application is the app's own MainApplication.
        assertTrue(react.getCurrentActivity().getApplication() instanceof MainApplication);
        // Track names come from the exo_* strings in com.elbedex.R.
        Format commentary = new Format.Builder().setSampleMimeType("text/vtt")
                .setRoleFlags(C.ROLE_FLAG_ALTERNATE | C.ROLE_FLAG_COMMENTARY).build();
        // Role flags become names joined with ", ".
        assertEquals("Alternate, Commentary", new OVDefaultTrackNameProvider(screen.getResources()).getTrackName(commentary));
    }

    @Test
    public void openDRMPlayerPlaylistStartsAtTheLastPlayedEpisode() {
        Activity js = Robolectric.buildActivity(Activity.class).setup().get();
        react.onHostResume(js);
        // Each episode nests its fields under "data".
        JavaOnlyArray episodes = JavaOnlyArray.of(episode("e1", "Boarding"), episode("e2", "At sea"));
        // The second map picks the episode to resume by id, here e2, and 12 is the start offset in
        // seconds.
        player.openDRMPlayerPlaylist("Voyage", JavaOnlyMap.of("id", "e2"), episodes, 12, record("error"), record("success"));

        PlayerActivity screen = startedPlayer(js);
        // Both episodes are queued, and playback starts on the second one.
        assertEquals(2, screen.player.getMediaItemCount());
        assertEquals(1, screen.player.getCurrentWindowIndex());
        // 12 seconds becomes 12000 ms.
        assertEquals(12_000, screen.player.getCurrentPosition());
        MediaItem second = screen.player.getMediaItemAt(1);
        // The stream URI comes from media_url's "mpegdash" entry.
        assertEquals("https://media.example/e2.mpd", second.playbackProperties.uri.toString());
        assertEquals("At sea", second.mediaMetadata.title.toString());
        // Playlist items are built without DRM settings.
        assertNull(second.playbackProperties.drmConfiguration);
        // closed_captioning entries become subtitle tracks, here the "es" file.
        assertEquals("https://media.example/e2-es.vtt", second.playbackProperties.subtitles.get(0).uri.toString());
        // The playlist name becomes the screen title.
        assertEquals("Voyage", screen.getTitle().toString());
    }

    /**
     * Shapes one episode as the playlist call expects it: fields under "data", the stream under
     * media_url.mpegdash and subtitles by language under closed_captioning.
     */
    private static JavaOnlyMap episode(String id, String title) {
        return JavaOnlyMap.of("data", JavaOnlyMap.of("id", id, "title", title,
                "media_url", JavaOnlyMap.of("mpegdash", "https://media.example/" + id + ".mpd"),
                "closed_captioning", JavaOnlyMap.of("es", "https://media.example/" + id + "-es.vtt")));
    }

    @Test
    public void hideAndShowSetTheSystemBarFlagsAndResolve() {
        // A plain activity stands in for the React host.
        Activity js = Robolectric.buildActivity(Activity.class).setup().get();
        react.onHostResume(js);
        // The decor view whose system UI flags the module sets.
        View decor = js.getWindow().getDecorView();

        navigationBar.hide(new PromiseImpl(record("hidden"), record("rejected")));
        // The module posts its work to the main looper, so idling runs it before the flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding sets fullscreen, hidden navigation and immersive together.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE,
                decor.getSystemUiVisibility());

        navigationBar.show(new PromiseImpl(record("shown"), record("rejected")));
        shadowOf(Looper.getMainLooper()).idle();
        // Showing replaces them all with the visible value of 0.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        // Each promise resolves once with null.
        assertEquals(Arrays.asList("hidden[null]", "shown[null]"), calls);
    }

    @Test
    public void withoutCurrentActivityPlayerReportsErrorAndBarPromiseIsRejected() {
        // onHostResume is never called here, so there is no current activity.
        player.openDRMPlayer("https://media.example/v1.mpd", "guest-7", "https://license.example/wv", "T", "v1",
                new JavaOnlyMap(), 0, true, record("error"), record("success"));
        // The playlist call meets the same missing activity.
        player.openDRMPlayerPlaylist("Voyage", new JavaOnlyMap(), JavaOnlyArray.of(episode("e1", "Boarding")), 0,
                record("error"), record("success"));
        // PromiseImpl's own reject builds a native map, which needs React Native's natives
        navigationBar.hide(new PromiseImpl(record("hidden"), record("rejected")) {
            @Override
            public void reject(String code, String message) {
                calls.add("rejected[" + code + ", " + message + "]");
            }
        });
        // hide runs on the main looper, so the rejection is recorded only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        // Both player calls report the same code and message through their error callbacks, while
        // the bar's promise is rejected with a different code.
        assertEquals(Arrays.asList("error[E_ACTIVITY_DOES_NOT_EXIST, Activity doesn't exist]",
                "error[E_ACTIVITY_DOES_NOT_EXIST, Activity doesn't exist]", "rejected[E_NO_ACTIVITY, No current activity]"), calls);
    }
}
