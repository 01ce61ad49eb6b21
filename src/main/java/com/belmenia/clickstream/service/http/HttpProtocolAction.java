/*
 * Sends one service request as an HTTPS POST and turns the reply into an HttpServiceResponse plus
 * an optional error code. execute runs handleHttpPost, which lazily opens and caches a connection
 * with short timeouts, copies the request headers onto it, writes the request body and then reads
 * the status. The cached connection and the error code are instance state, so callers read
 * getHttpStatusErrorCode after execute and call shutdownConnectionManager when they are done.
 */
package com.belmenia.clickstream.service.http;

import android.util.Log;

import com.belmenia.clickstream.constants.ServiceAPIConstants;
import com.belmenia.clickstream.requestcompose.BaseRequest;
import com.belmenia.clickstream.service.response.HttpServiceResponse;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpProtocolAction
{

    private BaseRequest serviceRequest;
    private HttpServiceResponse httpResponse = null;

    /**
     * Stays null unless the server answers with a status other than 204; callers treat null as
     * success.
     */
    private ServiceAPIConstants.ServiceHandlerErrorCode httpStatusErrorCode;

    private HttpsURLConnection httpsURLConnection;

    /**
     * HttpHandler constructor
     * @param serviceRequest
     */
    public HttpProtocolAction(final BaseRequest serviceRequest)
    {
        this.serviceRequest = serviceRequest;
    }

    /**
     * Sends the request body as an HTTPS POST and returns the response.
     * @throws URISyntaxException
     * @throws IOException
     * @throws Exception
     */
    public HttpServiceResponse execute() throws URISyntaxException, IOException, Exception
    {

            httpResponse = handleHttpPost();

        return httpResponse;
    }

    private HttpServiceResponse handleHttpPost() throws IOException
    {
        HttpsURLConnection connection = getHttpsURLConnection();
        connection.setRequestMethod("POST");
        initRequest(connection);
        connection.setDoOutput(true);
        // The method and headers are set before connect, because request properties can no longer
        // be changed once the connection is made.
        connection.connect();
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
        writer.write(serviceRequest.getRequestBody());
        writer.flush();

        // Reads the status from the cached field, which refers to the same connection that
        // handleHttpPost just wrote to.
        return createHttpServiceResponse(httpsURLConnection);
    }

    private void initRequest(HttpsURLConnection connection)
    {
        setRequestHeaders(connection);
    }

    /**
     * Opens the connection on first use and returns the same instance afterwards, so
     * handleHttpPost and createHttpServiceResponse work on one connection.
     */
    private HttpsURLConnection getHttpsURLConnection() throws IOException{
        if(httpsURLConnection == null) {
            httpsURLConnection = (HttpsURLConnection) new URL(serviceRequest.getUrl()).openConnection();
            // The connect and read timeouts are both set at 3000 ms.
            httpsURLConnection.setConnectTimeout(3000);
            httpsURLConnection.setReadTimeout(3000);
        }
        return httpsURLConnection;
    }
    private void setRequestHeaders(HttpsURLConnection connection)
    {
        for (String key : serviceRequest.getHeaders().keySet())
        {
            Log.i("headers", "headers" + serviceRequest.getHeaders().get(key));
            connection.setRequestProperty(key, serviceRequest.getHeaders().get(key));
        }
    }

    private HttpServiceResponse createHttpServiceResponse(HttpsURLConnection connection) throws IOException
    {
        HttpServiceResponse httpServiceResponse = new HttpServiceResponse();
        Log.i("HttpServiceResponse", "Response code :" + connection.getResponseCode());
        // Only 204 No Content counts as success; a 200 with a body, for example, is recorded as
        // HTTP_STATUS_ERROR.
        if ((connection.getResponseCode() == HttpsURLConnection.HTTP_NO_CONTENT))
        {
            httpServiceResponse.setResponseContent(connection.getInputStream());
        }
        else
            setHttpStatusErrorCode(ServiceAPIConstants.ServiceHandlerErrorCode.HTTP_STATUS_ERROR);
        return httpServiceResponse;
    }

    /**
     * Disconnects the underlying HTTPS connection and releases it.
     * This method must be called when the connection is no longer
     * needed.
     *
     */
    public void shutdownConnectionManager() throws IOException
    {
        // After disconnect the field is cleared, so a later call to getHttpsURLConnection opens a
        // fresh connection.
        if (getHttpsURLConnection() != null)
        {
            getHttpsURLConnection().disconnect();
            httpsURLConnection = null;
        }
    }

    private void setHttpStatusErrorCode(final ServiceAPIConstants.ServiceHandlerErrorCode statusErrorCode)
    {
        this.httpStatusErrorCode = statusErrorCode;
    }

    public ServiceAPIConstants.ServiceHandlerErrorCode getHttpStatusErrorCode()
    {
        return httpStatusErrorCode;
    }
}
