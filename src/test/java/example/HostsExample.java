/*
 * Runs the native side of two host apps in one Robolectric test and prints what each step produces
 * instead of asserting it. First a Unity host activity is created and a push data message is
 * handed to the messaging service. Then the static calls Unity's C# makes read the launch state,
 * poll messages and clear notifications, and the messages sent to Unity are read back from
 * UnityPlayer.sentMessages. Next the React Native package's modules are created on one context
 * whose current activity is a plain activity. Each module call is followed by reading the activity
 * or window state it produced.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.elbedex.PlayerActivity;
import com.elbedex.PlayerModulesPackage;
import com.elbedex.WidevinePlayerModule;
import com.elbedex.navbar.NavigationBarAndroid;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanneno.LanneNoFirebaseMessagingService;
import com.lanneno.LanneNoUnityPlayer;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hosts' part only: Firebase delivers a push message and Unity polls it, then JavaScript calls
 * the React Native modules. Run: mvn -q test -Dtest=HostsExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostsExample {

    @Test
    public void run() {
        // Unity host app starts from the launcher.
        LanneNoUnityPlayer host = Robolectric.buildActivity(LanneNoUnityPlayer.class).setup().get();

        // Firebase hands a data message to the messaging service.
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890").putExtra("google.message_id", "0:1")
                .putExtra("title", "Dinner").putExtra("content", "Your table is ready at 7 pm");
        // Only create() runs on the service. handleIntent is then called directly with the Intent
        // shape Firebase uses for a data message, carrying title and content extras.
        Robolectric.buildService(LanneNoFirebaseMessagingService.class).create().get().handleIntent(fcm);
        NotificationManager notifications = host.getSystemService(NotificationManager.class);
        // This count shows whether the message posted a notification; it is printed again after
        // RemoveNotifications for comparison.
        print("notifications shown: " + shadowOf(notifications).size());

        // Unity's C# calls.
        LanneNoFirebaseMessagingService.GetLaunchedState("PushManager", "OnLaunchedState");
        // Polled twice, so the printed messages show what a second poll sends after the first.
        LanneNoFirebaseMessagingService.PollMessages("PushManager", "OnMessage");
        LanneNoFirebaseMessagingService.PollMessages("PushManager", "OnMessage");
        LanneNoFirebaseMessagingService.RemoveNotifications();
        // sentMessages holds every message sent to Unity so far; each entry is read as object,
        // method and message.
        for (String[] m : UnityPlayer.sentMessages) {
            print("Unity got " + m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        print("notifications after RemoveNotifications: " + shadowOf(notifications).size());

        // JavaScript calls the modules the React Native app's package lists.
        ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<NativeModule> modules = new PlayerModulesPackage().createNativeModules(react);
        // These casts depend on the order createNativeModules returns; a different order fails
        // here with ClassCastException.
        WidevinePlayerModule widevine = (WidevinePlayerModule) modules.get(0);
        NavigationBarAndroid navigationBar = (NavigationBarAndroid) modules.get(1);
        Activity js = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes js the context's current activity, the one React Native modules get
        // from getCurrentActivity. printPlayer reads the Intents started from this activity.
        react.onHostResume(js);

        widevine.openDRMPlayer("https://media.example/tour/manifest.mpd", "guest-7", "https://license.example/widevine",
                "Ocean Tour", "tour-1", JavaOnlyMap.of("en", "https://media.example/tour/en.vtt"), 30, true,
                report("openDRMPlayer error"), report("openDRMPlayer success"));
        // printPlayer takes the Intent that openDRMPlayer started off the queue, so each call
        // reads the player just opened.
        printPlayer(js);

        JavaOnlyArray episodes = JavaOnlyArray.of(episode("ep-1", "Boarding"), episode("ep-2", "At sea"));
        // The playlist names ep-2 as its current entry, so the printed start index shows which
        // item the player begins at.
        widevine.openDRMPlayerPlaylist("Voyage", JavaOnlyMap.of("id", "ep-2"), episodes, 12,
                report("openDRMPlayerPlaylist error"), report("openDRMPlayerPlaylist success"));
        printPlayer(js);

        navigationBar.hide(new PromiseImpl(report("hide resolved"), report("hide rejected")));
        // Work posted to the main thread runs only when the paused main looper is idled, so the
        // flags are read after it.
        shadowOf(Looper.getMainLooper()).idle();
        print("system UI flags after hide: 0x" + Integer.toHexString(js.getWindow().getDecorView().getSystemUiVisibility()));
        navigationBar.show(new PromiseImpl(report("show resolved"), report("show rejected")));
        shadowOf(Looper.getMainLooper()).idle();
        print("system UI flags after show: 0x" + Integer.toHexString(js.getWindow().getDecorView().getSystemUiVisibility()));
    }

    /**
     * Builds one playlist entry in the nested shape the playlist call takes. It holds a data map
     * with id and title, a mpegdash URL under media_url, and an es subtitle URL under
     * closed_captioning.
     */
    private static JavaOnlyMap episode(String id, String title) {
        return JavaOnlyMap.of("data", JavaOnlyMap.of("id", id, "title", title,
                "media_url", JavaOnlyMap.of("mpegdash", "https://media.example/" + id + ".mpd"),
                "closed_captioning", JavaOnlyMap.of("es", "https://media.example/" + id + "-es.vtt")));
    }

    /** Opens the player the module started and prints what it plays. */
    private static void printPlayer(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Only create() runs, so the player is read as it stands right after creation, before
        // start or resume.
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, started).create().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Assumes the content view's first child is a ViewGroup whose first child is the
        // PlayerView; another layout fails here with a cast error or null.
        Player player = ((PlayerView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getPlayer();
        print("player \"" + screen.getTitle() + "\" starts at item " + player.getCurrentWindowIndex()
                + ", " + player.getCurrentPosition() + " ms");
        for (int i = 0; i < player.getMediaItemCount(); i++) {
            MediaItem item = player.getMediaItemAt(i);
            // drmConfiguration is null for an item without DRM, and the line then says so instead
            // of printing UUID, license URI and headers.
            MediaItem.DrmConfiguration drm = item.playbackProperties.drmConfiguration;
            // Every item needs at least one subtitle, since get(0) throws on an empty list.
            print("  item " + item.mediaId + " \"" + item.mediaMetadata.title + "\" " + item.playbackProperties.uri
                    + (drm == null ? " (no DRM)" : " DRM " + drm.uuid + " license " + drm.licenseUri + " headers " + drm.requestHeaders)
                    + " subtitles " + item.playbackProperties.subtitles.get(0).language + "=" + item.playbackProperties.subtitles.get(0).uri);
        }
        screen.finish();
    }

    private static Callback report(final String what) {
        // Each callback prints its label with all the arguments it got, so success and error paths
        // can be told apart in the output.
        return args -> print(what + " " + Arrays.toString(args));
    }

    private static void print(String line) {
        System.out.println("==> " + line);
    }
}
