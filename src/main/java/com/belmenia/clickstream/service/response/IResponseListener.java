package com.belmenia.clickstream.service.response;

import com.belmenia.clickstream.constants.ServiceAPIConstants;

/**
 * Callback for one request: onResponse receives the server reply, and onError reports a failure
 * while calling or processing.
 */
public interface IResponseListener {

    /**
     * Called when server responses comes
     *
     * @param serviceResponseTO
     */
    public void onResponse(ServiceResponseTO serviceResponseTO);

    /**
     * Notify when any exception occurred during call service or process response
     *
     * @param errorCode {@link ServiceAPIConstants.ServiceHandlerErrorCode}
     */
    public void onError(ServiceAPIConstants.ServiceHandlerErrorCode errorCode);
}
