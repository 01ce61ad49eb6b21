package com.belmenia.clickstream.service.http;

/**
 * Unit of work held in the service queue and run by execute().
 */
public interface IServiceAction
{

    /**
     * It executes the service request and gives the status and response back to the controller
     */
    void execute();

    /**
     * Set the termination request if user terminates this service request.
     */
    void terminate();

}
