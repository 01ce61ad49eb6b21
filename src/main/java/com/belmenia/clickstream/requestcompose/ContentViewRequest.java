/*
 * Marks a content-view event; its Builder's build hands itself to BaseRequest, which fixes the
 * url, JSON header, body and listener.
 */
package com.belmenia.clickstream.requestcompose;

/**
 * A content-view event, posted to the collector.
 */
public class ContentViewRequest extends BaseRequest {

    private ContentViewRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseRequest.Builder {
        @Override
        public ContentViewRequest build() {
            return new ContentViewRequest(this);
        }
    }
}
