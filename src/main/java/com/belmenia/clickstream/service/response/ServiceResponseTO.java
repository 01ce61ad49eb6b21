/*
 * Carries one service call's result: the request that produced it, an untyped response object and
 * an integer id. The request is set in the constructor, while the response and id are set
 * afterwards through setters.
 */
package com.belmenia.clickstream.service.response;

import com.belmenia.clickstream.requestcompose.BaseRequest;

public class ServiceResponseTO
{
    /**
     * This stays 0 until setServiceId is called.
     */
    private int serviceId;
    private BaseRequest serviceRequest;
    private Object serviceResponse;

    public ServiceResponseTO(BaseRequest serviceRequest){
        setServiceRequest(serviceRequest);
    }

    public void setServiceRequest(BaseRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }

    public BaseRequest getServiceRequest() {
        return serviceRequest;
    }

    /**
     * The cast is erased at runtime, so a wrong type fails at the caller's assignment rather than
     * here; for example, assigning an Integer response to a String throws ClassCastException
     * there.
     */
    @SuppressWarnings("unchecked")
    public <T> T getServiceResponse() {
        return (T) serviceResponse;
    }

    public void setServiceResponse(Object serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    public void setServiceId(int id) {
        this.serviceId = id;
    }

    public int getServiceId() {
        return serviceId;
    }
}
