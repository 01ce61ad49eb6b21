/*
 * Names media tracks for the player's track selection UI. Video tracks keep the names from the
 * ExoPlayer default provider. Other tracks get a localized language name joined with role labels
 * from the format's role flags, and fall back to the track label. Names that come out empty become
 * the library's unknown-track string.
 */
package com.elbedex.exoplayersample.ui;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.elbedex.R;

import java.util.Locale;

/** Track name provider that names video tracks as the default provider does and other tracks
 * by language and role, falling back to the label. */
public class OVDefaultTrackNameProvider extends DefaultTrackNameProvider {

    /**
     * Resources used for every string built in this class.
     */
    private final Resources ovResources;

    /** Creates a new instance that derives track names from {@code resources}. */
    public OVDefaultTrackNameProvider(Resources resources) {
        super(resources);
        ovResources = Assertions.checkNotNull(resources);
    }

    @Override
    public String getTrackName(Format format) {

        String trackName;

        System.out.println("TRACKS!!!");

        // The track type is inferred from the format itself, not from the renderer that plays it.
        if (inferPrimaryTrackType(format) == C.TRACK_TYPE_VIDEO) {
            trackName =  super.getTrackName(format);
        } else {
            trackName = buildLanguageOrLabelString(format);
        }

        // An empty name, from a track with no language, role or label, is shown as the
        // unknown-track string.
        return trackName.length() == 0 ? ovResources.getString(R.string.exo_track_unknown) : trackName;
    }

    private String buildLanguageOrLabelString(Format format) {
        // For example, language en with the commentary flag joins English and the commentary label
        // through the exo_item_list format.
        String languageAndRole = joinWithSeparator(buildLanguageString(format), buildRoleString(format));
        return TextUtils.isEmpty(languageAndRole) ? buildLabelString(format) : languageAndRole;
    }

    /**
     * Flags are tested in a fixed order, and each set flag appends its label. Either the caption
     * flag or the describes-music flag adds the closed-captions label once.
     */
    private String buildRoleString(Format format) {
        String roles = "";

        if ((format.roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            roles = ovResources.getString(R.string.exo_track_role_alternate);
        }
        if ((format.roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            roles = joinWithSeparator(roles, ovResources.getString(R.string.exo_track_role_supplementary));
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            roles = joinWithSeparator(roles, ovResources.getString(R.string.exo_track_role_commentary));
        }
        if ((format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0) {
            roles = joinWithSeparator(roles, ovResources.getString(R.string.exo_track_role_closed_captions));
        }
        return roles;
    }

    /**
     * Skips empty items. The first non-empty item is kept as is, and each later one is combined
     * through exo_item_list with the text built so far.
     */
    private String joinWithSeparator(String... items) {
        String itemsJoin = "";
        for (String item: items) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(itemsJoin)) {
                    itemsJoin = item;
                } else {
                    itemsJoin = ovResources.getString(R.string.exo_item_list, itemsJoin, item);
                }
            }
        }
        return itemsJoin;
    }

    private String buildLabelString(Format format) {
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }

    private String buildLanguageString(Format format) {

        String language = format.language;

        // und is the ISO 639 code for an undetermined language, so it is treated like no language.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            return "";
        }

        Locale languageLocale =
                Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language);
        // If the locale has no display name, the raw language code is shown instead.
        return languageLocale.getDisplayName().isEmpty() ? format.language : languageLocale.getDisplayName();
    }

    /**
     * Checks the sample MIME type first, then the codec strings (video before audio), then video
     * dimensions, and last the audio channel count or sample rate.
     */
    private static int inferPrimaryTrackType(Format format) {
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType != C.TRACK_TYPE_UNKNOWN) {
            return trackType;
        }
        // Try to infer the type from other format fields.
        if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
            return C.TRACK_TYPE_AUDIO;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }
}
