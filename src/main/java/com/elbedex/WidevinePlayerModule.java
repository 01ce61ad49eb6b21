/*
 * React Native bridge module whose two methods launch PlayerActivity, one for a single video with
 * optional Widevine DRM and one for a series playlist. Each method copies the JavaScript maps and
 * arrays into plain Java strings, arrays and HashMaps, which are then put into Intent extras.
 * Before starting the activity, each method stores this module's React context on MainApplication.
 * Results go back through the error and success callbacks.
 */
package com.elbedex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;

public class WidevinePlayerModule extends ReactContextBaseJavaModule {
    public WidevinePlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Error code passed as the first callback argument when no foreground activity can host the
     * player.
     */
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";

    @ReactMethod
    public void openDRMPlayer(String videoUri, String user_id, String licenseUrl, String title, String video_id, ReadableMap extra, Integer savedProgressInSeconds, Boolean drmEnabled, Callback errorCallback, Callback successCallback) {
        System.out.println("SINGLE MEDIA MODE");

        // Parsed before anything else, so it is used only as the Intent data of the single-video
        // launch.
        Uri uri = Uri.parse(videoUri);

        System.out.println("Subtitles about to be converted to HashMap");

        // Copies every key of extra into a String map for the subtitles_extra extra. Each value is
        // read with getString, so the map is expected to hold string values.
        ReadableMapKeySetIterator it = extra.keySetIterator();
        HashMap<String, String> extraHashMap = new HashMap<>();

        while (it.hasNextKey()) {
            String k = it.nextKey().toString();
            extraHashMap.put(k, extra.getString(k));
        }

        // Checked only after the extra map is copied, so a failure while copying happens before
        // any callback is invoked.
        Activity currentActivity = getCurrentActivity();

        if(currentActivity == null) {
            errorCallback.invoke(E_ACTIVITY_DOES_NOT_EXIST,"Activity doesn't exist");
            return;
        }

        // Assumes the host application class is MainApplication. The React context is stored on it
        // before the launch, so it is set by the time PlayerActivity starts.
        MainApplication application = ((MainApplication)currentActivity.getApplication());
        application.setReactApplicationContext(getReactApplicationContext());

        try {
            Intent intent;
            // Sent as drm_key_request_properties on the DRM branch only. user_id sits at index 1
            // of the four entries.
            String[] keyRequestPropertiesArray = { "SwankPortal", user_id, "Host", "drm-host.example"};
            System.out.println("TRY TO START PLAYER ACTIVITY in SINGLE MEDIA MODE");
            System.out.println("############# keyRequestProperties "+ keyRequestPropertiesArray);
            System.out.println("############# licenseServerUrlParam " + licenseUrl);
            System.out.println("############# subtitlesHashMap " + extraHashMap);
            System.out.println("############# title "+ title);
            System.out.println("############# videoId " + video_id);
            System.out.println("############# savedProgressInSeconds " + savedProgressInSeconds);
            // drmEnabled is unboxed here, so a null value throws NullPointerException, which the
            // catch below reports through errorCallback.
            if(drmEnabled == true){
                intent = new Intent(currentActivity, PlayerActivity.class)
                        .setAction("com.google.android.exoplayer.demo.action.VIEW")
                        .setData(uri)
                        .putExtra("drm_scheme", "widevine")
                        .putExtra("drm_license_url", licenseUrl)
                        .putExtra("drm_key_request_properties", keyRequestPropertiesArray)
                        .putExtra("subtitles_extra", extraHashMap)
                        .putExtra("title", title)
                        .putExtra("video_id", video_id)
                        .putExtra("progress_in_seconds", savedProgressInSeconds);
            }
            else{
                // Same extras as the DRM branch, minus drm_scheme, drm_license_url and the key
                // request properties.
                intent = new Intent(currentActivity, PlayerActivity.class)
                        .setAction("com.google.android.exoplayer.demo.action.VIEW")
                        .setData(uri)
                        .putExtra("subtitles_extra", extraHashMap)
                        .putExtra("title", title)
                        .putExtra("video_id", video_id)
                        .putExtra("progress_in_seconds", savedProgressInSeconds);
            }
            currentActivity.startActivity(intent);
            // Invoked once startActivity returns, which means the launch was requested, not that
            // playback began.
            successCallback.invoke();
        } catch(Exception e) {
            // Only the exception text is passed here, while the missing-activity case passes a
            // code and a message.
            errorCallback.invoke(e.toString());
        }
    }

    @ReactMethod
    public void openDRMPlayerPlaylist(String seriesTitle, ReadableMap lastPlayedEpisode, ReadableArray episodesOfSeries, Integer savedProgressInSeconds, Callback errorCallback, Callback successCallback) {
        System.out.println("PLAYLIST MODE");

        System.out.println("############# seriesTitle "+ seriesTitle);
        System.out.println("############# lastPlayedEpisode "+ lastPlayedEpisode.toString());
        System.out.println("############# episodesOfSeries "+ episodesOfSeries.toString());
        System.out.println("############# savedProgressInSeconds "+ savedProgressInSeconds);

        // The three arrays share the episode index, so uri_list[i], id_list[i] and title_list[i]
        // describe the same episode. A field whose value is null stays null in its array.
        String[] uri_list = new String[episodesOfSeries.size()];
        String[] id_list = new String[episodesOfSeries.size()];
        String[] title_list = new String[episodesOfSeries.size()];

        // Default behavior is to start from the first item in the playlist
        Integer playlistStartIndex = 0;

        // Default behavior is to always initialize the closed-captioning playlist
        HashMap[] cc_list = new HashMap[episodesOfSeries.size()];

        // We want to check each media item's ID against this to get the appropriate start index to pass to the player
        String lastPlayedOVID;

        // Without an id key, the target is the empty string, so the start index stays 0 unless
        // some episode id equals "".
        if(lastPlayedEpisode.hasKey("id")) {
            lastPlayedOVID = lastPlayedEpisode.getString("id");
        }
        else {
            lastPlayedOVID = "";
        }

        // Reads each episode under data: the mpegdash URL inside media_url, plus id and title.
        for (int i = 0; i < episodesOfSeries.size(); i++) {

            try {
                if (episodesOfSeries.getMap(i).getMap("data").getMap("media_url").getString("mpegdash") != null) {
                    uri_list[i] = episodesOfSeries.getMap(i).getMap("data").getMap("media_url").getString("mpegdash");
                } else {
                    Log.e("PARSING_MEDIA_URI_ERROR", "uri missing");
                }
                if (episodesOfSeries.getMap(i).getMap("data").getString("id") != null) {
                    id_list[i] = episodesOfSeries.getMap(i).getMap("data").getString("id");
                } else {
                    Log.e("PARSING_MEDIA_URI_ERROR", "uri missing");
                }
                if (episodesOfSeries.getMap(i).getMap("data").getString("title") != null) {
                    title_list[i] = episodesOfSeries.getMap(i).getMap("data").getString("title");
                } else {
                    Log.e("PARSING_MEDIA_URI_ERROR", "uri missing");
                }

                // If several episodes match, the last one wins. For example, ids a, b, c with last
                // played b give a start index of 1. A null episode id never matches.
                if (lastPlayedOVID.equals(episodesOfSeries.getMap(i).getMap("data").getString("id"))) {
                    playlistStartIndex = i;
                }
            }
            catch(Exception e) {
                // Exceptions are caught. On one, the method returns without starting
                // the player or invoking either callback.
                Log.e("PARSING_MEDIA_URI_ERROR", String.valueOf(e.toString()));
                return;
            }

            try {

                // Copies this episode's closed_captioning map into cc_list[i]. Any failure returns
                // with no player started and no callback invoked.
                ReadableMapKeySetIterator it = episodesOfSeries.getMap(i).getMap("data").getMap("closed_captioning").keySetIterator();
                HashMap<String, String> tracksHashMap = new HashMap<>();

                while (it.hasNextKey()) {
                    String k = it.nextKey().toString();
                    tracksHashMap.put(k, episodesOfSeries.getMap(i).getMap("data").getMap("closed_captioning").getString(k));
                }

                cc_list[i] = tracksHashMap;
            }
            catch(Exception e) {
                Log.e("PARSING_CC_TRACKS_ERROR", String.valueOf(e.toString()));
                return;
            }
        }

        // The activity is looked up only after every episode has been parsed.
        Activity currentActivity = getCurrentActivity();

        if(currentActivity == null) {
            errorCallback.invoke(E_ACTIVITY_DOES_NOT_EXIST,"Activity doesn't exist");
            return;
        }

        MainApplication application = ((MainApplication)currentActivity.getApplication());
        application.setReactApplicationContext(getReactApplicationContext());

        try {
            System.out.println("--- lastPlayedEpisodeIndex ---");
            System.out.println(playlistStartIndex);
            // Uses PlayerActivity.ACTION_VIEW_LIST and sends no Intent data. The episode URLs
            // travel in uri_list.
            currentActivity.startActivity(
                    new Intent(currentActivity, PlayerActivity.class)
                            .setAction(PlayerActivity.ACTION_VIEW_LIST)
                            .putExtra("uri_list", uri_list)
                            .putExtra("id_list", id_list)
                            .putExtra("cc_list_extra", cc_list)
                            .putExtra("playlist_start_index", playlistStartIndex)
                            .putExtra("title", seriesTitle)
                            .putExtra("title_list", title_list)
                            .putExtra("progress_in_seconds", savedProgressInSeconds)
            );
            successCallback.invoke();
        } catch(Exception e) {
            errorCallback.invoke(e.toString());
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules under this name.
        return "WidevinePlayer";
    }
}
