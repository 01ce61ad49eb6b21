/*
 * Process-wide entry point that validates requests, wraps them as HttpServiceAction objects and
 * hands them to a queue served by a thread pool. getInstance builds a single lazily created
 * instance with double-checked locking; the queue manager and thread pool are static and shared by
 * all callers. removeAllServices clears queued work and terminates running services, while
 * shutdownService shuts both down and drops the instance so the next getInstance builds a new one.
 */
package com.belmenia.clickstream.service.impl;

import android.content.Context;

import com.belmenia.clickstream.requestcompose.BaseRequest;
import com.belmenia.clickstream.service.IServiceHandler;
import com.belmenia.clickstream.service.exception.ServiceRequestInitializeException;
import com.belmenia.clickstream.service.http.HttpServiceAction;
import com.belmenia.clickstream.service.log.Logger;
import com.belmenia.clickstream.service.queue.ServiceQueueManager;
import com.belmenia.clickstream.service.threadpool.SessionThreadPool;

import java.util.Random;

public class ServiceHandlerImpl implements IServiceHandler
{
    private static volatile IServiceHandler serviceHandler;
    private static ServiceQueueManager queueManager;
    private static SessionThreadPool threadPool;

    private ServiceHandlerImpl(Context mContext)
    {
        initializeServiceHandler(mContext);
    }

    private static void initializeServiceHandler(Context mContext)
    {
        queueManager = ServiceQueueManager.getInstance();
        threadPool = SessionThreadPool.getInstance();

    }

    public static IServiceHandler getInstance(Context mContext)
    {
        if (serviceHandler == null)
        {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances; volatile makes the published instance visible to the
            // unsynchronized first check.
            synchronized (ServiceHandlerImpl.class)
            {
                if (serviceHandler == null)
                {
                    serviceHandler = new ServiceHandlerImpl(mContext);
                }
                return serviceHandler;
            }
        }
        else
        {
            return serviceHandler;
        }
    }

    @Override
    public synchronized int addService(final BaseRequest baseRequest) throws ServiceRequestInitializeException
    {
        validateServiceRequest(baseRequest);
        final int serviceId = getServiceId();
        HttpServiceAction httpServiceAction = new HttpServiceAction(baseRequest, serviceId);
        // The action is built before the pool is woken, so a request rejected by
        // HttpServiceAction's URL check throws without waking threads or queueing anything.
        threadPool.wakeUpServices();
        queueManager.put(httpServiceAction);
        return serviceId;
    }

    private int getServiceId()
    {

        Random rand = new Random();
        rand.nextInt();
        int id;
        while (true)
        {
            // nextInt covers the whole int range, so the loop keeps drawing until a value in
            // 10001..99998 appears, about one draw in 47,700 on average.
            id = rand.nextInt();
            if ((id > 10000) && (id < 99999))
            {
                break;
            }
        }

        return id;
    }

    private void validateServiceRequest(final BaseRequest serviceRequest) throws ServiceRequestInitializeException
    {
        if (serviceRequest == null)
        {
            throw new ServiceRequestInitializeException("Service request should not null");
        }

        if (serviceRequest.getUrl() == null || serviceRequest.getUrl().length() <= 0)
        {
            throw new ServiceRequestInitializeException("Request url should not be null");
        }
    }

    @Override
    public void removeAllServices()
    {
        removeAllServicesImpl();
    }


    private static void removeAllServicesImpl()
    {
        Logger.i("ServiceManager", "ServiceHandlerImpl -> removeAllServicesImpl");

        // The static fields are null until the first getInstance, so these calls do nothing before
        // then.
        if (queueManager != null)
        {
            queueManager.removeAll();
        }

        if (threadPool != null)
        {
            threadPool.terminateServices();
        }
    }

    @Override
    public void shutdownService()
    {
        shutdownServiceImpl();
    }

    private static void shutdownServiceImpl()
    {
        if (queueManager != null)
        {
            queueManager.shutdownServiceQueue();
        }

        if (threadPool != null)
        {
            threadPool.shutdownSessionThreadPool();
        }
        serviceHandler = null;
    }


}
