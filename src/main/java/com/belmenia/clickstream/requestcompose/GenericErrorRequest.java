package com.belmenia.clickstream.requestcompose;

/**
 * An API or JS error (incident) event, posted to the collector.
 */
public class GenericErrorRequest extends BaseRequest {

    private GenericErrorRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseRequest.Builder {
        @Override
        public GenericErrorRequest build() {
            return new GenericErrorRequest(this);
        }
    }
}
