/*
 * Bridges push messages into a Unity app: each incoming data message is flattened into one JSON
 * string, kept in a static slot, and shown as a system notification. The Unity side reads that
 * slot through PollMessages, which hands the JSON to a named game object once and then clears it,
 * so only the latest unpolled message is kept. Tapping the notification relaunches the app with a
 * marker extra, and GetLaunchedState reports whether the current launch came from that, from a
 * websocket marker, or from the launcher. RemoveNotifications clears every notification this app
 * has posted.
 */
package com.lanneno;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class LanneNoFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * JSON of the latest received data message, or null once polled; it is written and read under
     * the class monitor, because the service callback and the Unity poll run on different threads.
     */
    public static String ACTUAL_DATA;
    public static Runnable deleteMessageAction;

    public LanneNoFirebaseMessagingService()
    {
        super();
    }

    public static synchronized void PollMessages(String gameObject, String methodToCall)
    {
        // A message that arrives before this runs overwrites the previous one, so at most one
        // message is delivered per poll.
        if (ACTUAL_DATA != null)
        {
            UnityPlayer.UnitySendMessage(gameObject, methodToCall, ACTUAL_DATA);
            ACTUAL_DATA = null;
            Log.d("ONFirebaseMessaging", "[LanneNoFirebaseMessagingService] deleteMessageAction is null!");
        }
    }

    public static void RemoveNotifications()
    {
        // Runs the optional callback first, then cancels all of this app's notifications whether
        // or not the callback is set.
        if(deleteMessageAction != null) deleteMessageAction.run();
        NotificationManager notificationMgr = (NotificationManager)LanneNoUnityPlayer.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancelAll();
    }


    public static void GetLaunchedState(String gameObjectName, String methodName)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();

            Intent intent = LanneNoUnityPlayer.Instance.getIntent();

            // The Firebase marker is checked first, so an intent carrying both extras reports
            // firebase; with no extras the result is {"launcher":"true"}.
            if(intent.getExtras() != null && intent.getExtras().containsKey("firebase_notification"))
            {
                jsonObject.put("firebase", "true");
            }
            else if(intent.getExtras() != null && intent.getExtras().containsKey("websocket_notification"))
            {
                jsonObject.put("websocket", "true");
            }
            else
            {
                jsonObject.put("launcher", "true");
            }

            UnityPlayer.UnitySendMessage(gameObjectName, methodName, jsonObject.toString());
        }
        catch (Exception e)
        {
            Log.d("ONFirebaseMessaging", "[LanneNoFirebaseMessagingService] Something went wrong in JSONObject building...");
        }
    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Every entry of the data map becomes one string field; an entry that JSONObject rejects
        // is logged and skipped rather than dropping the whole message.
        super.onMessageReceived(remoteMessage);

        if(remoteMessage.getData() != null)
        {
            Map<String, String> msgPack = remoteMessage.getData();
            JSONObject jsonObject = new JSONObject();

            for(Map.Entry<String, String> entry : msgPack.entrySet())
            {
                try
                {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                catch (Exception ex)
                {
                    Log.d("ONFirebaseMessaging", "[LanneNoFirebaseMessagingService] " + ex.getMessage());
                }
            }

            // Same monitor as the synchronized PollMessages, so a poll never sees a half-finished
            // hand-off.
            synchronized (LanneNoFirebaseMessagingService.class)
            {
                ACTUAL_DATA = jsonObject.toString();
            }
            sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage)
    {
        String title;
        String content;

        // Missing "title" or "content" keys yield null text on the notification.
        Map<String, String> data = remoteMessage.getData();
        title = data.get("title");
        content = data.get("content");

        NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Channels exist only from API 26; on those versions the notification below is posted to
        // this channel id, so it must be created first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("Ocean Now", "Ocean Now Notification", NotificationManager.IMPORTANCE_MAX);
            channel.setDescription("Ocean Now Test.");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationMgr.createNotificationChannel(channel);
        }

        // Without a live Unity activity, the package's launch intent is used instead.
        Intent intent = UnityPlayer.currentActivity != null
                ? new Intent(this, UnityPlayer.currentActivity.getClass())
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Marker read by GetLaunchedState to tell that the app was opened from this notification.
        intent.putExtra("firebase_notification", "true");
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Ocean Now");

        Resources res = getResources();
        notificationBuilder.setAutoCancel(true)          // Click 한후 노티 바를 지워주느냐
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Hearty365")
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(res.getIdentifier("app_icon", "drawable", getPackageName()))
                .setContentInfo("info");

        // A fixed id of 1 means each new message replaces the notification already shown instead
        // of stacking.
        notificationMgr.notify(1, notificationBuilder.build());
    }
}
