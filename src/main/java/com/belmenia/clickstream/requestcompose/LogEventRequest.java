package com.belmenia.clickstream.requestcompose;

/**
 * A log event, the kind the app's screens send, posted to the collector.
 */
public class LogEventRequest extends BaseRequest {

    private LogEventRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseRequest.Builder {
        @Override
        public LogEventRequest build() {
            return new LogEventRequest(this);
        }
    }
}
