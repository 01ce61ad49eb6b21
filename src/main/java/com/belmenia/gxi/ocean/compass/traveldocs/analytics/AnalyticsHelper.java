/*
 * Builds ClickStreamBuilder event objects for four kinds of event: a full logged event, a content
 * view, a content selection and an API incident. It only builds and returns them and sends
 * nothing. logEvent is the only builder that fills in a real event type, a UTC timestamp, the
 * per-process session id and clock times. The other three fill those fields with empty strings or
 * "0". Every builder reads the application id through OceanApplication's context, so the
 * application instance must already exist.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.analytics;

import android.provider.Settings;

import com.belmenia.clickstream.api.data.ClickStreamBuilder;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AnalyticsHelper {

    /** One session id per app process, in the upper-case UUID form the collector gets. */
    private static final String SESSION = UUID.randomUUID().toString().toUpperCase(Locale.US);

    /**
     * Most arguments go unchanged into the matching builder field; errId is the only int. The
     * builder also adds event type, session, platform, application id, device id and location
     * itself.
     */
    public static ClickStreamBuilder logEvent(String errDesc, String action, String page, String source, String actionType,
                                              String sourceContentType, String type, int errId, String errTitle, String position, String template, String sourceContentId) {
        // The event's own time: _timestamp in UTC ISO-8601, the other times in epoch seconds.
        Date now = new Date();
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // literal 'Z' in the pattern is only correct because the next line sets the zone to UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Whole epoch seconds, with milliseconds dropped by integer division. For example, 1234567
        // ms gives "1234".
        String seconds = String.valueOf(now.getTime() / 1000);
        // starttime, endtime and time all get the same seconds value and duration is "0", so each
        // logged event is recorded as an instant.
        return new ClickStreamBuilder.LogEventV2Builder()
                ._eventType(AnalyticsConstants._EVENTTYPE)
                ._timestamp(utc.format(now))
                .session(SESSION)
                .userid("")
                .platform(AnalyticsConstants.PLATFORM)
                .applicationid(readApplicationId())
                .deviceid(readDeviceId())
                .location(AnalyticsConstants.LOCATION)
                .errdesc(errDesc)
                .action(action)
                .page(page)
                .source(source)
                .actiontype(actionType)
                .sourcecontenttype(sourceContentType)
                .type(type)
                .errid(errId)
                .errtitle(errTitle)
                .position(position)
                .endtime(seconds)
                .starttime(seconds)
                .duration("0")
                .templete(template)
                .sourcecontentid(sourceContentId)
                .time(seconds)
                .build();
    }

    //Prepared the Content View Object
    public static ClickStreamBuilder contentViewData(String page)
    {
        // The view event carries only the page, with the four other constructor slots empty. Event
        // type, timestamp and session are left blank and all times are "0", unlike logEvent.
        return new ClickStreamBuilder.ContentViewBuilder(AnalyticsConstants.CONTENT_VIEW, page, "", "", "", "")
                ._eventType("")
                ._timestamp("")
                .session("")
                .userid("")
                .applicationid(readApplicationId())
                .platform(AnalyticsConstants.PLATFORM)
                .deviceid(readDeviceId())
                .starttime("0")
                .endtime("0")
                .duration("0")
                .location("")
                .build();
    }

    //Prepared the Content Selection Data
    public static ClickStreamBuilder contentSelectionData(String page, String actionType)
    {
        // Only page and actionType vary. Source "login", type APP, content type BUTTON, id
        // "login-button" and TRANSITION are fixed, so every selection event built here describes
        // the login button. The device id comes from the mutable AnalyticsConstants.DEVICE_ID, not
        // from readDeviceId.
        return new ClickStreamBuilder.ContentSelectionBuilder(AnalyticsConstants.CONTENT_SELECTION, page, "login", AnalyticsConstants.APP, AnalyticsConstants.BUTTON,
                "login-button", actionType, AnalyticsConstants.TRANSITION, "0")
                ._eventType("")
                ._timestamp("")
                .location("")
                .position("")
                .userid("")
                .starttime("0")
                .deviceid(AnalyticsConstants.DEVICE_ID)
                .platform(AnalyticsConstants.PLATFORM)
                .applicationid(readApplicationId())
                .session("")
                .build();
    }

    //Tracking the Api Error while login
    public static ClickStreamBuilder trackApiErrorData(String page, String errorDetail, int errId, String errorTitle)
    {
        // The error detail, numeric id and title passed in become the incident's body. Source,
        // template and content fields are sent empty, and time and starttime are "0".
        return new ClickStreamBuilder.IncidentActionBuilder(AnalyticsConstants.INCIDENT,
                errorDetail, errId,
                errorTitle)
                .page(page)
                .template("")
                .source("")
                .sourcecontentid("")
                .sourcecontenttype("")
                .location("")
                .session("")
                .userid("")
                .applicationid(readApplicationId())
                .platform(AnalyticsConstants.PLATFORM)
                .deviceid(readDeviceId())
                .starttime("0")
                .time("0")
                ._eventType("")
                ._timestamp("")
                .build();
    }

    public static String readApplicationId() {
        // The app_name string resource with "-1" appended. For example, an app name "X" gives
        // "X-1".
        return OceanApplication.getInstance().getContext().getResources().getString(R.string.app_name) + "-1";
    }

    public static String readDeviceId() {
        // Reads the platform's Settings.Secure.ANDROID_ID through the application's
        // ContentResolver on each call; nothing is cached here.
        return Settings.Secure.getString(OceanApplication.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
