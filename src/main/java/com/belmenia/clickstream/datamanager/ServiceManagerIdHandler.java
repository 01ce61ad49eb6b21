package com.belmenia.clickstream.datamanager;

/**
 * Process-wide record of the id that the service handler gave the last queued request.
 */
public class ServiceManagerIdHandler {

    private static ServiceManagerIdHandler instance;
    private int serviceId;

    private ServiceManagerIdHandler() {
    }

    public static synchronized ServiceManagerIdHandler getInstance() {
        if (instance == null) {
            instance = new ServiceManagerIdHandler();
        }
        return instance;
    }

    public synchronized void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public synchronized int getServiceId() {
        return serviceId;
    }
}
