/*
 * Checked exception thrown when a service request fails validation, such as a null request, an
 * empty URL or a URL that ValidationUtil rejects.
 */
package com.belmenia.clickstream.service.exception;

public class ServiceRequestInitializeException extends ServiceHandlerException
{

    private static final long serialVersionUID = 1L;

    /**
     * Exception constructor
     *
     * @param message
     */
    public ServiceRequestInitializeException(final String message)
    {
        super(message);
    }
}
