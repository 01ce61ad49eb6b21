package com.belmenia.clickstream.requestcompose;

/**
 * A content-selection or action event, posted to the collector.
 */
public class ContentSelectionRequest extends BaseRequest {

    private ContentSelectionRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseRequest.Builder {
        @Override
        public ContentSelectionRequest build() {
            return new ContentSelectionRequest(this);
        }
    }
}
