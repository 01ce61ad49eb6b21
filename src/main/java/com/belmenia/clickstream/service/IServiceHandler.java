package com.belmenia.clickstream.service;

import com.belmenia.clickstream.requestcompose.BaseRequest;
import com.belmenia.clickstream.service.exception.ServiceRequestInitializeException;

/**
 * Entry point for queuing HTTPS requests. Ids returned by addService fall between 10001 and 99998
 * and are not checked for uniqueness.
 */
public interface IServiceHandler
{

    /**
     * Validates the service request, creates the corresponding type of service
     * and adds it to the underlying service queue for processing.
     * Returns a randomly generated service id for the request.
     *
     * @param baseRequest
     * @return int
     * @throws ServiceRequestInitializeException
     */
    int addService(BaseRequest baseRequest) throws ServiceRequestInitializeException;

    /**
     * This method will stop and remove all the outstanding services in
     * service queue
     */
    void removeAllServices();

    /**
     * This method shutdowns service manager who manages queues and threads
     */
    void shutdownService();



}
