/*
 * Runs one queued HTTP request and reports its outcome to the request's response listener. The
 * constructor rejects a request whose URL fails ValidationUtil, so no action exists for such a
 * request. execute hands the network work to a fresh HttpProtocolAction, then routes either a
 * success response or an error code to the listener, and maps each exception type to an error
 * code. The terminate flag, set through terminate, only suppresses the listener callbacks; the
 * request itself still runs, and the connection is shut down in the finally block.
 */
package com.belmenia.clickstream.service.http;

import com.belmenia.clickstream.constants.ServiceAPIConstants;
import com.belmenia.clickstream.requestcompose.BaseRequest;
import com.belmenia.clickstream.service.exception.ServiceRequestInitializeException;
import com.belmenia.clickstream.service.log.Logger;
import com.belmenia.clickstream.service.response.HttpServiceResponse;
import com.belmenia.clickstream.service.response.ServiceResponseTO;
import com.belmenia.clickstream.service.util.ValidationUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

public class HttpServiceAction implements IServiceAction
{
    private BaseRequest serviceRequest;
    private int serviceId;

    /**
     * Set to true by terminate and checked at each point where the listener would be notified, so
     * a terminated action stays silent.
     */
    private boolean terminate;

    /**
     * HttpHandler constructor
     * @param serviceRequest
     * @throws ServiceRequestInitializeException
     */
    public HttpServiceAction(final BaseRequest serviceRequest, final int serviceId)
            throws ServiceRequestInitializeException
    {
        // Validation runs before any field is assigned, so an invalid URL aborts construction and
        // the caller gets ServiceRequestInitializeException instead of an action.
        validateHttpRequest(serviceRequest);
        this.serviceRequest = serviceRequest;
        this.serviceId = serviceId;

    }

    private void validateHttpRequest(BaseRequest serviceRequest)
            throws ServiceRequestInitializeException
    {

            if (!ValidationUtil.isValidateHttpURI(serviceRequest.getUrl()))
            {
                throw new ServiceRequestInitializeException("Invalid url");
            }

    }

    private boolean isTerminated()
    {
        return terminate;
    }

    /**
     * Executes the HTTP request and notifies the response listener of the result,
     * unless this service was terminated.
     */
    @Override
    public void execute()
    {
        // Declared outside the try so the finally block can reach the protocol action and
        // disconnect it.
        HttpProtocolAction httpProtocolAction = null;
        HttpServiceResponse httpResponse = null;
        ServiceResponseTO serviceResponse = null;

        try
        {
            Logger.i("ServiceManager", "HttpServiceAction : execute : Request URL :: " + serviceRequest.getUrl());
            // A new protocol action for each execute means each run opens its own connection.
            httpProtocolAction = new HttpProtocolAction(serviceRequest);
            Logger.i("ServiceManager", "HttpServiceAction : execute : Request URL :: " + httpProtocolAction);
            httpResponse = httpProtocolAction.execute();
            Logger.i("ServiceManager", "HttpServiceAction : execute : Request URL :: " + httpProtocolAction.getHttpStatusErrorCode());

            // A null error code means the server answered 204; any other status leaves
            // HTTP_STATUS_ERROR set and takes the error branch.
            if (httpProtocolAction.getHttpStatusErrorCode() == null)
            {
                serviceResponse = createSuccessResponse(httpResponse);

                // The termination check comes after the request has finished, so the network call
                // is still made when terminate was called while it was running.
                if (!isTerminated())
                {
                    Logger.i("ServiceManager", "HttpServiceAction : execute : Response Success ");
                    serviceRequest.getmResponseListener().handleSuccessResponse(serviceResponse);
                }
                else
                {
                    Logger.i("ServiceManager", "HttpServiceAction : execute : Response came but user terminated this service ");
                }
            }
            else
            // Http status error.
            {
                if (!isTerminated())
                {
                    Logger.e("ServiceManager", "HttpServiceAction : execute : Error : Http Status Error " + httpProtocolAction.getHttpStatusErrorCode());
                    serviceRequest.getmResponseListener().handleErrorResponse(httpProtocolAction.getHttpStatusErrorCode());
                }
                else
                {
                    Logger.i("ServiceManager", "HttpServiceAction : execute : HttpServiceAction : execute : Error : Http Status Error :: but user terminated this service ");
                }
            }
        }
        catch (URISyntaxException e)
        {
            // Exceptions reach the listener as the matching error code, which carries the
            // exception's message.
            if (!isTerminated())
            {
                ServiceAPIConstants.ServiceHandlerErrorCode.INPUT_ERROR.setErrorMessage(e.getMessage());
                Logger.e("ServiceManager", "HttpServiceAction : execute : HttpServiceAction : execute : URISyntaxException :: ServiceHandlerErrorCode.INPUT_ERROR");
                serviceRequest.getmResponseListener().handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode.INPUT_ERROR);
            }
        }
        catch (UnknownHostException e)
        {
            // Unknown host is reported as a network error.
            if (!isTerminated())
            {
                ServiceAPIConstants.ServiceHandlerErrorCode.NETWORK_IO_ERROR.setErrorMessage(e.getMessage());
                Logger.e("ServiceManager", "HttpServiceAction : execute : HttpServiceAction : execute : UnknownHostException :: ServiceHandlerErrorCode.NETWORK_IO_ERROR");
                serviceRequest.getmResponseListener().handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode.NETWORK_IO_ERROR);
            }
        }
        catch (IOException e)
        {
            // UnknownHostException is an IOException, so its catch must stay above this one.
            // It is handled there with its own log line.
            if (!isTerminated())
            {
                ServiceAPIConstants.ServiceHandlerErrorCode.NETWORK_IO_ERROR.setErrorMessage(e.getMessage());
                Logger.e("ServiceManager", "HttpServiceAction : execute : HttpServiceAction : execute : IOException :: ServiceHandlerErrorCode.NETWORK_IO_ERROR");
                serviceRequest.getmResponseListener().handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode.NETWORK_IO_ERROR);
            }
        }
        catch (Exception e)
        {
            // Any other exception is reported as INPUT_ERROR; this first log line runs even when
            // the action was terminated.
            Logger.i("Jordan", "Error " + e.getMessage() );
            if (!isTerminated())
            {
                Logger.i("Jordan", "Error " + e.getMessage() );
                ServiceAPIConstants.ServiceHandlerErrorCode.INPUT_ERROR.setErrorMessage(e.getMessage());
                Logger.e("ServiceManager", "HttpServiceAction : execute : HttpServiceAction : execute : ClientProtocolException :: ServiceHandlerErrorCode.INPUT_ERROR");
                serviceRequest.getmResponseListener().handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode.INPUT_ERROR);
            }
        }
        finally
        {
            // httpProtocolAction is still null only when an exception is thrown before it is
            // created, in which case no connection was opened.
            if (httpProtocolAction != null)
            {
                try
                {
                    // An IOException while disconnecting is swallowed so it cannot replace the
                    // outcome already sent to the listener.
                    httpProtocolAction.shutdownConnectionManager();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * This method set the service request terminated
     */
    @Override
    public void terminate()
    {
        // Only sets the flag; a request already in progress is not interrupted, but its result
        // will not reach the listener.
        terminate = true;
    }

    private ServiceResponseTO createSuccessResponse(final HttpServiceResponse httpResponse)
    {
        return null;
    }
}
