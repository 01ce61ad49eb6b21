/*
 * Runs ClickStreamService against the local collector server, which setUp starts before the
 * service is made. tearDown shuts the service's threads down before stopping the server. One test
 * sends a built log event and reads back the JSON body the collector kept. The other sends failing
 * requests through addRequestToQueue and checks the ServiceHandlerErrorCode each reports to its
 * listener.
 */
package com.belmenia.clickstream.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.belmenia.clickstream.api.Util.JsonUtil;
import com.belmenia.clickstream.api.data.ClickStreamBuilder;
import com.belmenia.clickstream.constants.ServiceAPIConstants.ServiceHandlerErrorCode;
import com.belmenia.clickstream.requestcompose.BaseRequest;
import com.belmenia.clickstream.requestcompose.LogEventRequest;
import com.belmenia.clickstream.requestcompose.ResponseListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Collector;

@RunWith(RobolectricTestRunner.class)
public class ClickStreamServiceTest {

    private Application app;
    private ClickStreamService service;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own service, shut down again in tearDown.
        service = new ClickStreamService(app);
    }

    @After
    public void tearDown() {
        service.shutDownServices();
        BackendServer.stop();
    }

    /** The builder a screen hands over through AnalyticsHelper.logEvent(...). */
    private ClickStreamBuilder logEvent(String action, String type, int errId, String starttime) {
        return new ClickStreamBuilder.LogEventV2Builder()
                ._eventType("clickstream.client.personalization.content_view.raw.v2")
                ._timestamp("2018-08-28T12:34:32.000Z")
                .session("C8E67141-28A8-4F2D-AB1A-5EDC237D95C3")
                .userid("")
                .platform("Android")
                .applicationid("Ocean Ready-1")
                .deviceid(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID))
                .location("location")
                .errdesc("").action(action).page(action).source("app").actiontype("transition")
                .sourcecontenttype("button").type(type).errid(errId).errtitle("").position("0")
                .endtime("1535459612").starttime(starttime).duration("0")
                .templete(action).sourcecontentid(action).time("1535459612")
                .build();
    }

    @Test
    public void trackedLogEventArrivesAtTheCollector() throws Exception {
        service.trackLogEventPayload(logEvent("oceanready/change-password", "content_selection", 0, "1535459612"));

        // Delivery happens on the service's own threads. The test polls every 50 ms for up to 10
        // seconds instead of asserting at once.
        long end = System.currentTimeMillis() + 10_000;
        List<String> kept = Collector.events();
        while (kept.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            kept = Collector.events();
        }
        // Exactly one kept body: a second would mean the event was sent twice.
        assertEquals(1, kept.size());
        JSONObject body = new JSONObject(kept.get(0));
        assertEquals("clickstream.client.personalization.content_view.raw.v2", body.getString("_eventType"));
        assertEquals("C8E67141-28A8-4F2D-AB1A-5EDC237D95C3", body.getString("session"));
        assertEquals("Android", body.getString("platform"));
        assertEquals("Ocean Ready-1", body.getString("applicationid"));
        // Session fields sit at the top level of the body, and per-action fields sit in the first
        // element of its events array.
        JSONObject event = body.getJSONArray("events").getJSONObject(0);
        assertEquals("oceanready/change-password", event.getString("action"));
        assertEquals("content_selection", event.getString("type"));
        assertEquals("transition", event.getString("actiontype"));
        // starttime was given to the builder as the string "1535459612". getInt reads a numeric
        // string or a number alike, so only the value is checked.
        assertEquals(1535459612, event.getInt("starttime"));
        // The builder's templete setter supplies the body's "template" key.
        assertEquals("oceanready/change-password", event.getString("template"));
    }

    @Test
    public void failuresReachTheListenerWithTheirErrorCode() throws Exception {
        // Error callbacks arrive on service threads, and the blocking queue hands each code to the
        // test thread. poll returns null after 10 seconds when no code comes, which fails the
        // assertEquals instead of hanging.
        LinkedBlockingQueue<ServiceHandlerErrorCode> codes = new LinkedBlockingQueue<>();
        ResponseListener<Object> listener = new ResponseListener<Object>() {
            @Override
            public void handleSuccessResponse(Object response) {
            }

            @Override
            public void handleErrorResponse(ServiceHandlerErrorCode errorCode) {
                codes.add(errorCode);
            }
        };

        // a body without events: the collector answers 400
        service.addRequestToQueue(new LogEventRequest.Builder().setBody("{\"_eventType\":\"log\"}").setResponseListener(listener).build());
        assertEquals(ServiceHandlerErrorCode.HTTP_STATUS_ERROR, codes.poll(10, TimeUnit.SECONDS));
        // The rejected body must not be kept, so the collector's list stays empty.
        assertTrue(Collector.events().isEmpty());

        // an address without its scheme is refused before it is queued
        BaseRequest.Builder valid = new LogEventRequest.Builder().setBody("{}").setResponseListener(listener);
        // An anonymous BaseRequest reuses the valid body and listener and changes only the address
        // through getUrl.
        service.addRequestToQueue(new BaseRequest(valid) {
            @Override
            public String getUrl() {
                return "clickstream-dev.ocean.example:8443/events";
            }
        });
        // Each earlier code was already taken by poll, so this one belongs to the scheme-less
        // request.
        assertEquals(ServiceHandlerErrorCode.INPUT_ERROR, codes.poll(10, TimeUnit.SECONDS));

        // a host name that does not resolve, as on a device without network
        service.addRequestToQueue(new BaseRequest(valid) {
            @Override
            public String getUrl() {
                return "https://clickstream-none.invalid:8443/events";
            }
        });
        // Names under .invalid never resolve in DNS, so the lookup fails as it would with no
        // network.
        assertEquals(ServiceHandlerErrorCode.NETWORK_IO_ERROR, codes.poll(10, TimeUnit.SECONDS));

        // nothing listens on the collector's port
        BackendServer.stop();
        // Unlike the first case, this is a complete event body from prepareLogEventBody. The
        // closed port is the only reason for the failure.
        String body = JsonUtil.prepareLogEventBody(logEvent("oceanready/login", "content_selection", 0, "1535459612"));
        service.addRequestToQueue(new LogEventRequest.Builder().setBody(body).setResponseListener(listener).build());
        assertEquals(ServiceHandlerErrorCode.NETWORK_IO_ERROR, codes.poll(10, TimeUnit.SECONDS));
    }
}
