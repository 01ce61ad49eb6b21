/*
 * Contract for the clickstream facade. A caller chooses an environment, either with setEnvironment
 * or with initClickStream, which also takes a Context. It then sends payloads, each built from a
 * ClickStreamBuilder or, for trackInfo, from a plain string map, and stops the service with
 * shutDownServices.
 */
package com.belmenia.clickstream.api;

import android.content.Context;

import com.belmenia.clickstream.api.data.ClickStreamBuilder;
import com.belmenia.clickstream.environment.EnvEnum;

import java.util.HashMap;

public interface ClickStreamManager {
    /**
     * Method to set environment settings.
     */
    void setEnvironment(EnvEnum envEnum);

    void initClickStream(Context context, EnvEnum envEnum);

    void trackApiError(ClickStreamBuilder apiErrorLogBuilder);
    void trackContentViewPayload(ClickStreamBuilder contentViewLogBuilder);
    void trackSpecificContentViewPayload(ClickStreamBuilder specContentViewLogBuilder);
    void trackActionPayload(ClickStreamBuilder actionLogBuilder);
    void trackContentSelectionPayload(ClickStreamBuilder contentSelectionLogBuilder);
    void trackJsErrorPayload(ClickStreamBuilder jsErrorLogBuilder);
    void trackInfo(HashMap<String,String> generalInfoMap);
    void trackLogEventPayload(ClickStreamBuilder logEventLogBuilder);

    void shutDownServices();
}
