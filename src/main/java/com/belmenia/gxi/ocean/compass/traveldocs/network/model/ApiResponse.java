package com.belmenia.gxi.ocean.compass.traveldocs.network.model;

/**
 * The outcome of one request. statusCode stays 0 when no HTTP status was received (for example
 * when the host could not be reached), which Utility.IsStatusCodeEmpty reads as a connection
 * error. responseObj starts as the body text; tasks may replace it with what they parsed from it.
 */
public class ApiResponse {

    private int statusCode;
    private Object responseObj;
    private int requestType;
    /**
     * Value of the response header that carries the group basket id (see
     * NetworkManager.GROUP_BASKET_ID_HEADER), or null when the response had none.
     */
    private String responseHeader;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getResponseObj() {
        return responseObj;
    }

    public void setResponseObj(Object responseObj) {
        this.responseObj = responseObj;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }
}
