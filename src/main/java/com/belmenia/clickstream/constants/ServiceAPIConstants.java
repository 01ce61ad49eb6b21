package com.belmenia.clickstream.constants;

/**
 * Constants of the service layer: the collector's path and request headers, and the error codes
 * a request's listener receives.
 */
public interface ServiceAPIConstants {

    /** Path of the collector, after the environment's base url. */
    String COLLECTOR_PATH = "events";

    String HEADER_CONTENT_TYPE = "Content-Type";
    String CONTENT_TYPE_JSON = "application/json";

    /**
     * Why a request failed. The message of the last failure of each kind is kept on the code.
     */
    enum ServiceHandlerErrorCode {
        /** The collector answered with a status other than 204. */
        HTTP_STATUS_ERROR,
        /** The request could not be built or sent as given, e.g. a url that is not valid. */
        INPUT_ERROR,
        /** The collector could not be reached or the connection failed. */
        NETWORK_IO_ERROR;

        private String errorMessage;

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
