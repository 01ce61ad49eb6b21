/*
 * Sends clickstream tracking events as queued network requests. Each track method turns its input
 * into a JSON body with JsonUtil and wraps it in the matching request builder, along with a
 * listener that only logs the outcome. It then hands the built request to addRequestToQueue, which
 * passes it to the IServiceHandler from ServiceHandlerImpl. A Context has to arrive first, through
 * the Context constructor, getInstance(Context) or initClickStream, because the handler is
 * obtained from it. The environment is held statically by BaseRequest, and one instance is kept in
 * a static field for the no-argument getInstance.
 */
package com.belmenia.clickstream.api;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.belmenia.clickstream.api.Util.JsonUtil;
import com.belmenia.clickstream.api.data.ClickStreamBuilder;
import com.belmenia.clickstream.constants.ServiceAPIConstants;
import com.belmenia.clickstream.datamanager.ServiceManagerIdHandler;
import com.belmenia.clickstream.environment.EnvEnum;
import com.belmenia.clickstream.requestcompose.BaseRequest;
import com.belmenia.clickstream.requestcompose.ContentSelectionRequest;
import com.belmenia.clickstream.requestcompose.ContentViewRequest;
import com.belmenia.clickstream.requestcompose.GenericErrorRequest;
import com.belmenia.clickstream.requestcompose.GenericHashMapInfoRequest;
import com.belmenia.clickstream.requestcompose.LogEventRequest;
import com.belmenia.clickstream.requestcompose.ResponseListener;
import com.belmenia.clickstream.service.IServiceHandler;
import com.belmenia.clickstream.service.impl.ServiceHandlerImpl;
import com.belmenia.clickstream.service.log.Logger;

import java.util.HashMap;

public class ClickStreamService implements ClickStreamManager {
    /**
     * Replaced on each initClickStream call; only its application context is handed to the service
     * handler.
     */
    Context mContext;
    /**
     * Shared across the process, set only by getInstance(Context) and never cleared, not even by
     * shutDownServices.
     */
    static ClickStreamManager mInstance;
    private final String LOG_TAG = ClickStreamService.class.getSimpleName();
    /**
     * Null until the Context constructor or initClickStream runs; every queued request goes
     * through it.
     */
    IServiceHandler serviceHandler;

    /**
     * With this constructor serviceHandler stays null until initClickStream runs. Track calls then
     * queue nothing, because addRequestToQueue catches the resulting exception, and
     * shutDownServices throws NullPointerException.
     */
    public ClickStreamService(){

    }

    public ClickStreamService(Context mContext){
        this.mContext = mContext;
        serviceHandler = ServiceHandlerImpl.getInstance(this.mContext.getApplicationContext());
    }

    /**
     * Creates the instance only on the first call. Later calls return it unchanged and ignore the
     * Context passed in, so a different Context takes effect only through initClickStream.
     */
    public static ClickStreamManager getInstance(Context mContext){

        if(mInstance==null){
            mInstance = new ClickStreamService(mContext);

        }
        return mInstance;
    }

    /**
     * Rebinds this instance to a new Context and handler, then sets the environment. It doesn't
     * touch mInstance, so calling it on an instance made with new leaves getInstance() returning
     * whatever was stored before.
     */
    @Override
    public void initClickStream(Context context, EnvEnum envEnum) {
        this.mContext = context;
        serviceHandler = ServiceHandlerImpl.getInstance(this.mContext.getApplicationContext());
        setEnvironment(envEnum);
    }

    /**
     * Returns null until getInstance(Context) has run at least once; it never creates an instance
     * itself.
     */
    public static ClickStreamManager getInstance(){
        return mInstance;
    }

    /**
     * Delegates to a static setter, so the environment belongs to BaseRequest as a class rather
     * than to this instance.
     */
    @Override
    public void setEnvironment(EnvEnum envEnum) {
        BaseRequest.setEnvironment(envEnum);
    }

    /**
     * API errors and JS errors share GenericErrorRequest and prepareIncidentActionBody; only the
     * listener, and so the log text, differs.
     */
    @Override
    public void trackApiError(ClickStreamBuilder apiErrorLogBuilder) {
        GenericErrorRequest.Builder genericErrorRequestBuilder = new GenericErrorRequest.Builder();
        genericErrorRequestBuilder.setBody(JsonUtil.prepareIncidentActionBody(apiErrorLogBuilder));
        genericErrorRequestBuilder.setResponseListener(apiErrorResppnse);
        addRequestToQueue(genericErrorRequestBuilder.build());

    }

    @Override
    public void trackContentViewPayload(ClickStreamBuilder contentViewLogBuilder) {
        ContentViewRequest.Builder contentViewBuilder = new ContentViewRequest.Builder();
        contentViewBuilder.setBody(JsonUtil.prepareContentViewBody(contentViewLogBuilder));
        contentViewBuilder.setResponseListener(contentViewResppnse);
        addRequestToQueue(contentViewBuilder.build());
    }

    /**
     * Built exactly like trackContentViewPayload; the separate listener only changes the log
     * prefix.
     */
    @Override
    public void trackSpecificContentViewPayload(ClickStreamBuilder specContentViewLogBuilder) {
        ContentViewRequest.Builder contentViewBuilder = new ContentViewRequest.Builder();
        contentViewBuilder.setBody(JsonUtil.prepareContentViewBody(specContentViewLogBuilder));
        contentViewBuilder.setResponseListener(specificContentViewResppnse);
        addRequestToQueue(contentViewBuilder.build());
    }

    /**
     * Action events and content-selection events both become a ContentSelectionRequest with a
     * prepareContentSelectionBody body, so they produce the same request type and body format and
     * differ only in their logging listener.
     */
    @Override
    public void trackActionPayload(ClickStreamBuilder actionLogBuilder) {
        ContentSelectionRequest.Builder actionBuilder = new ContentSelectionRequest.Builder();
        actionBuilder.setBody(JsonUtil.prepareContentSelectionBody(actionLogBuilder));
        actionBuilder.setResponseListener(trackActionPayloadResponse);
        addRequestToQueue(actionBuilder.build());
    }

    @Override
    public void trackContentSelectionPayload(ClickStreamBuilder contentSelectionLogBuilder) {
        ContentSelectionRequest.Builder actionBuilder = new ContentSelectionRequest.Builder();
        actionBuilder.setBody(JsonUtil.prepareContentSelectionBody(contentSelectionLogBuilder));
        actionBuilder.setResponseListener(trackContentSelectionResponse);
        addRequestToQueue(actionBuilder.build());
    }

    @Override
    public void trackJsErrorPayload(ClickStreamBuilder jsErrorLogBuilder) {
        GenericErrorRequest.Builder actionBuilder = new GenericErrorRequest.Builder();
        actionBuilder.setBody(JsonUtil.prepareIncidentActionBody(jsErrorLogBuilder));
        actionBuilder.setResponseListener(trackJsErrorResponse);
        addRequestToQueue(actionBuilder.build());
    }

    /**
     * The only track method that takes a plain string map instead of a ClickStreamBuilder;
     * prepareGenericHashMapBody turns the map into the body.
     */
    @Override
    public void trackInfo(HashMap<String,String> generalInfoMap) {
        GenericHashMapInfoRequest.Builder genericHashMapInfoBuilder = new GenericHashMapInfoRequest.Builder();
        genericHashMapInfoBuilder.setBody(JsonUtil.prepareGenericHashMapBody(generalInfoMap));
        genericHashMapInfoBuilder.setResponseListener(generalHashmapInfoResponse);
        addRequestToQueue(genericHashMapInfoBuilder.build());
    }

    @Override
    public void trackLogEventPayload(ClickStreamBuilder logEventLogBuilder) {
        LogEventRequest.Builder logEventRequestBuilder = new LogEventRequest.Builder();
        logEventRequestBuilder.setBody(JsonUtil.prepareLogEventBody(logEventLogBuilder));
        logEventRequestBuilder.setResponseListener(LogEventResppnse);
        addRequestToQueue(logEventRequestBuilder.build());
    }

    /**
     * Each listener below only logs through Logger.i, errors included, so no outcome is reported
     * back to callers of the track methods. The listeners are instance fields created with the
     * object, and each is reused for every request of its kind.
     */
    ResponseListener<Object> apiErrorResppnse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "API Error Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "API Error Response Code" + errorCode);
        }
    };

    ResponseListener<Object> contentViewResppnse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "ContentView API Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "ContentView API Error Response Code" + errorCode);
        }
    };

    ResponseListener<Object> specificContentViewResppnse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "Specific ContentView API Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "Specific ContentView API Error Response Code" + errorCode);
        }
    };
    ResponseListener<Object> trackActionPayloadResponse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "trackAction API Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "trackAction API Error Response Code" + errorCode);
        }
    };

    ResponseListener<Object> trackContentSelectionResponse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "ContentSelection API Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "ContentSelection API Error Response Code" + errorCode);
        }
    };

    ResponseListener<Object> trackJsErrorResponse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "JsError API Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "JsError API Error Response Code" + errorCode);
        }
    };

    ResponseListener<Object> generalHashmapInfoResponse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "GeneralHashmapInfo APISuccess Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "GeneralHashmapInfo API Error Response Code" + errorCode);
        }
    };

    ResponseListener<Object> LogEventResppnse = new ResponseListener<Object>() {
        @Override
        public void handleSuccessResponse(Object response) {
            Logger.i(LOG_TAG, "LogEvent API Success Response" + response);
        }

        @Override
        public void handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode errorCode) {
            Logger.i(LOG_TAG, "LogEvent API Error Response Code" + errorCode);
        }
    };

    /**
     * Stops the handler but leaves mInstance and serviceHandler set, so later track calls still
     * reach the same handler object.
     */
    @Override
    public void shutDownServices() {
        serviceHandler.shutdownService();
    }

    /**
     * Queues the request and records the returned id with ServiceManagerIdHandler. A request that
     * cannot be queued (e.g. a url that ValidationUtil refuses) reaches its listener as INPUT_ERROR,
     * so queueing itself never throws to the caller. Building the body happens before this call,
     * outside that guard.
     */
    @VisibleForTesting
    public void addRequestToQueue(BaseRequest request) {

        try{
            // The handler returns an int id for the queued request, which is passed on to the
            // ServiceManagerIdHandler singleton.
            int serviceID = getServiceHandler().addService(request);
            ServiceManagerIdHandler.getInstance().setServiceId(serviceID);
        }catch(Exception ex){
            // INPUT_ERROR is an enum constant shared by the whole process. The exception message
            // stored on it is therefore seen by every holder of that code and is replaced by the
            // next failure.
            ServiceAPIConstants.ServiceHandlerErrorCode.INPUT_ERROR.setErrorMessage(ex.getMessage());
            // The failure goes to the listener that the track method attached to this request,
            // which for the listeners here means one log line.
            request.getmResponseListener().handleErrorResponse(ServiceAPIConstants.ServiceHandlerErrorCode.INPUT_ERROR);
        }
    }

    /**
     * Returns null until a Context has been supplied; addRequestToQueue reaches the handler only
     * through this method.
     */
    public IServiceHandler getServiceHandler(){
        return serviceHandler;
    }

}
