/*
 * Builds the player screen in code: a PlayerView fills a FrameLayout, and a Subtitles button sits
 * in the top end corner. Both share one SimpleExoPlayer and DefaultTrackSelector made in onCreate.
 * onCreate turns the intent's extras into MediaItems through mediaItem, hands them to the player
 * with a start index and start position, and starts playback. The button reads the selector's
 * mapped track info to open a track dialog, and onDestroy releases the player.
 */
package com.elbedex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elbedex.exoplayersample.ui.OVDefaultTrackNameProvider;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video screen that WidevinePlayerModule opens. Action VIEW plays the intent's data URI,
 * action VIEW_LIST the "uri_list" playlist from "playlist_start_index"; both start at
 * "progress_in_seconds". With "drm_scheme" each item is played with that DRM, its license URL and
 * the key request properties (name, value pairs) as license request headers. Subtitle maps
 * (language to WebVTT URL) become side-loaded subtitle tracks, listed by the Subtitles button.
 */
public class PlayerActivity extends Activity {

    /**
     * Any action other than this one, VIEW included, takes the single-item branch in onCreate.
     */
    public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";

    SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));

        // The selector is kept as a field because showSubtitleTracks needs it later. It has to be
        // given to the builder before build().
        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        FrameLayout root = new FrameLayout(this);
        PlayerView playerView = new PlayerView(this);
        playerView.setPlayer(player);
        root.addView(playerView);
        Button subtitles = new Button(this);
        subtitles.setText(R.string.player_subtitles);
        subtitles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubtitleTracks();
            }
        });
        root.addView(subtitles, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        List<MediaItem> items = new ArrayList<>();
        int startIndex = 0;
        if (ACTION_VIEW_LIST.equals(intent.getAction())) {
            String[] uris = intent.getStringArrayExtra("uri_list");
            String[] ids = intent.getStringArrayExtra("id_list");
            String[] titles = intent.getStringArrayExtra("title_list");
            Object[] captions = (Object[]) intent.getSerializableExtra("cc_list_extra");
            // id_list, title_list and cc_list_extra are read at each uri_list index, so each must
            // be at least as long as uri_list. A null captions entry gives that item no subtitle
            // tracks.
            for (int i = 0; i < uris.length; i++) {
                items.add(mediaItem(Uri.parse(uris[i]), ids[i], titles[i], (Map<?, ?>) captions[i], intent));
            }
            startIndex = intent.getIntExtra("playlist_start_index", 0);
        } else {
            items.add(mediaItem(intent.getData(), intent.getStringExtra("video_id"), intent.getStringExtra("title"),
                    (HashMap<?, ?>) intent.getSerializableExtra("subtitles_extra"), intent));
        }
        // The progress extra is in seconds. Multiplying by the long 1000L gives milliseconds as a
        // long, for example 90 becomes 90000, with no int overflow.
        player.setMediaItems(items, startIndex, intent.getIntExtra("progress_in_seconds", 0) * 1000L);
        // Setting play-when-ready before prepare makes playback begin on its own once the first
        // item is ready.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private static MediaItem mediaItem(Uri uri, String id, String title, Map<?, ?> subtitles, Intent intent) {
        MediaItem.Builder item = new MediaItem.Builder()
                .setUri(uri)
                .setMediaId(id)
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
        // The DRM extras come from the one intent, so every playlist item gets the same scheme,
        // license URL and headers.
        String drmScheme = intent.getStringExtra("drm_scheme");
        if (drmScheme != null) {
            Map<String, String> headers = new HashMap<>();
            String[] properties = intent.getStringArrayExtra("drm_key_request_properties");
            // Entries are taken two at a time as name and value. An odd trailing name is dropped,
            // for example [a, 1, b] yields only a=1. A repeated name keeps its last value.
            for (int i = 0; properties != null && i + 1 < properties.length; i += 2) {
                headers.put(properties[i], properties[i + 1]);
            }
            item.setDrmUuid(Util.getDrmUuid(drmScheme))
                    .setDrmLicenseUri(intent.getStringExtra("drm_license_url"))
                    .setDrmLicenseRequestHeaders(headers);
        }
        if (subtitles != null) {
            List<MediaItem.Subtitle> tracks = new ArrayList<>();
            // Each map entry becomes one WebVTT track with the key as its language. String.valueOf
            // turns non-string keys or values into text, and a null value becomes the text "null".
            for (Map.Entry<?, ?> track : subtitles.entrySet()) {
                tracks.add(new MediaItem.Subtitle(Uri.parse(String.valueOf(track.getValue())),
                        MimeTypes.TEXT_VTT, String.valueOf(track.getKey())));
            }
            item.setSubtitles(tracks);
        }
        return item.build();
    }

    /** Lists the text tracks of the loaded media, named by language and role. */
    private void showSubtitleTracks() {
        // The mapped info is null until the player has selected tracks. In that case the loop body
        // never runs and no dialog opens.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        for (int i = 0; info != null && i < info.getRendererCount(); i++) {
            // Only the first text renderer gets a dialog. With no text renderer the button does
            // nothing.
            if (info.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                new TrackSelectionDialogBuilder(this, getString(R.string.player_subtitles), trackSelector, i)
                        .setTrackNameProvider(new OVDefaultTrackNameProvider(getResources()))
                        .build()
                        .show();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // onCreate always sets player, so it is non-null here. Releasing it frees its decoders and
        // loading resources before the activity goes.
        player.release();
        super.onDestroy();
    }
}
