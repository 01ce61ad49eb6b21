package com.belmenia.clickstream.requestcompose;

/**
 * An event built from a map of fields, posted to the collector.
 */
public class GenericHashMapInfoRequest extends BaseRequest {

    private GenericHashMapInfoRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseRequest.Builder {
        @Override
        public GenericHashMapInfoRequest build() {
            return new GenericHashMapInfoRequest(this);
        }
    }
}
