/*
 * Tests LanneNoFirebaseMessagingService's data message handling and its static methods called from
 * Unity. deliver hands the service an intent shaped like Firebase's, which makes it post
 * notification id 1 and keep the message. PollMessages sends that message to Unity once, and
 * RemoveNotifications cancels what was shown. GetLaunchedState reports whether the host activity
 * was opened from a notification. Unity's outgoing messages are read from
 * UnityPlayer.sentMessages, entries of object name, method and payload. That list and the
 * service's ACTUAL_DATA are static, which is why each test resets them first.
 */
package com.lanneno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belmenia.gxi.ocean.compass.OceanCompass.resources.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push message is kept and shown, then Unity polls it, asks how the app started, and clears. */
@RunWith(RobolectricTestRunner.class)
public class LanneNoFirebaseMessagingServiceTest {

    /**
     * The Unity host activity. It is also the context for reaching the notification manager.
     */
    private LanneNoUnityPlayer host;

    @Before
    public void startHost() {
        // Static state outlives a test, so earlier messages and stored data are cleared here.
        UnityPlayer.sentMessages.clear();
        LanneNoFirebaseMessagingService.ACTUAL_DATA = null;
        // The host activity is running in every test unless a test clears the current activity.
        host = Robolectric.buildActivity(LanneNoUnityPlayer.class).setup().get();
    }

    /** Delivers a data message the way Firebase's receiver hands it to the service. */
    static void deliver(String title, String content) {
        // The action and extras follow an FCM data message. title and content are the payload, and
        // the nanoTime suffix gives each delivery its own message id.
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234567890")
                .putExtra("google.message_id", "0:" + System.nanoTime())
                .putExtra("title", title)
                .putExtra("content", content);
        // handleIntent is the entry point Firebase's receiver uses. It dispatches the message to
        // the service.
        Robolectric.buildService(LanneNoFirebaseMessagingService.class).create().get().handleIntent(fcm);
    }

    private ShadowNotificationManager notifications() {
        // The shadow of the host's notification manager, for reading and counting posted
        // notifications.
        return shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageIsShownThenPolledOnceThenRemoved() {
        deliver("Dinner", "Table ready at 7");

        // The service posts under id 1.
        Notification shown = notifications().getNotification(1);
        assertEquals("Dinner", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Table ready at 7", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        // The notification uses the app icon and the "Ocean Now" channel.
        assertEquals("Ocean Now", shown.getChannelId());

        LanneNoFirebaseMessagingService.PollMessages("Push", "OnMessage");
        // A second poll sends nothing, since the first one consumed the kept message.
        LanneNoFirebaseMessagingService.PollMessages("Push", "OnMessage");
        assertEquals(1, UnityPlayer.sentMessages.size());
        // Each entry is object name, method, then the JSON payload.
        String[] sent = UnityPlayer.sentMessages.get(0);
        assertEquals("Push", sent[0]);
        assertEquals("OnMessage", sent[1]);
        // The payload is passed as the failure message so a mismatch shows the whole JSON.
        assertTrue(sent[2], sent[2].contains("\"title\":\"Dinner\"") && sent[2].contains("\"content\":\"Table ready at 7\""));

        LanneNoFirebaseMessagingService.RemoveNotifications();
        // RemoveNotifications leaves nothing posted.
        assertEquals(0, notifications().size());
    }

    @Test
    public void messageWhileNoActivityRunsIsShownAndOpensTheHost() {
        // the app is closed: the process runs only for the push service
        UnityPlayer.currentActivity = null;
        deliver("Spa", "Your slot is at 3");

        Notification shown = notifications().getNotification(1);
        assertEquals("Spa", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        // The notification's pending intent opens the host and carries firebase_notification as
        // the string "true".
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LanneNoUnityPlayer.class.getName(), tapped.getComponent().getClassName());
        assertEquals("true", tapped.getStringExtra("firebase_notification"));
    }

    @Test
    public void launchedStateTellsLauncherFromNotification() {
        // Before any notification tap, the host counts as opened from the launcher.
        LanneNoFirebaseMessagingService.GetLaunchedState("App", "OnLaunched");
        deliver("Muster", "Drill at 10");
        Intent tapped = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
        // Opening the host with the tapped intent changes the state the next call reports.
        Robolectric.buildActivity(LanneNoUnityPlayer.class, tapped).setup();
        LanneNoFirebaseMessagingService.GetLaunchedState("App", "OnLaunched");

        // Each call sends one message, so entry 0 is the launcher state and entry 1 the Firebase
        // state.
        assertEquals("{\"launcher\":\"true\"}", UnityPlayer.sentMessages.get(0)[2]);
        assertEquals("{\"firebase\":\"true\"}", UnityPlayer.sentMessages.get(1)[2]);
    }
}
