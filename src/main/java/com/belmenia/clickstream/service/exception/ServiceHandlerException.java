/*
 * Base checked exception for service-handler failures; its constructor is protected, so only
 * subclasses create it.
 */
package com.belmenia.clickstream.service.exception;

public class ServiceHandlerException extends Exception
{

    private static final long serialVersionUID = 1L;

    /**
     * Exception constructor
     * @param message
     */
    protected ServiceHandlerException(final String message)
    {
        super(message);
    }
}
