/*
 * Holds the fixed parts of one POST to the collector. The url is the current environment's base
 * url plus the collector path, and the Content-Type header is JSON. Body and listener come from a
 * subclass Builder, whose build passes itself to the protected constructor to be copied.
 * setEnvironment must be called before building for a request to use that environment.
 */
package com.belmenia.clickstream.requestcompose;

import com.belmenia.clickstream.constants.ServiceAPIConstants;
import com.belmenia.clickstream.environment.EnvEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * One JSON POST to the collector of the current environment. Each request type has a Builder
 * that takes the body and the listener.
 */
public abstract class BaseRequest {

    /** Chosen by ClickStreamManager.setEnvironment; requests built afterwards use it. */
    private static volatile EnvEnum environment = EnvEnum.DEV;

    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final String requestBody;
    private final ResponseListener<Object> mResponseListener;

    protected BaseRequest(Builder builder) {
        // The environment is read once, here: with DEV this is the DEV base url followed by
        // events. A later setEnvironment leaves requests already built unchanged.
        url = environment.getBaseUrl() + ServiceAPIConstants.COLLECTOR_PATH;
        headers.put(ServiceAPIConstants.HEADER_CONTENT_TYPE, ServiceAPIConstants.CONTENT_TYPE_JSON);
        requestBody = builder.body;
        mResponseListener = builder.responseListener;
    }

    public static void setEnvironment(EnvEnum envEnum) {
        environment = envEnum;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        // Returns the request's own map, so a caller's changes show in this request.
        return headers;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public ResponseListener<Object> getmResponseListener() {
        return mResponseListener;
    }

    public abstract static class Builder {
        private String body;
        private ResponseListener<Object> responseListener;

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setResponseListener(ResponseListener<Object> responseListener) {
            this.responseListener = responseListener;
            return this;
        }

        public abstract BaseRequest build();
    }
}
