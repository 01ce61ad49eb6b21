package com.belmenia.clickstream.requestcompose;

import com.belmenia.clickstream.constants.ServiceAPIConstants;

/**
 * Receives the outcome of one request, on the service thread that ran it.
 */
public interface ResponseListener<T> {

    void handleSuccessResponse(T response);

    void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode);
}
