package com.belmenia.clickstream.service.queue;

import com.belmenia.clickstream.service.http.IServiceAction;
import com.belmenia.clickstream.service.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;

public class ServiceQueueManager {

    /**
     * Volatile, so a thread passing the unsynchronized null check in getInstance sees a fully
     * built instance.
     */
    private static volatile ServiceQueueManager serviceQueueManager = null;
    /**
     * Unbounded, so put never waits for space; take is the only call that blocks.
     */
    private  LinkedBlockingQueue<IServiceAction> serviceQueue = null;

    private ServiceQueueManager() {
        serviceQueue = new LinkedBlockingQueue<IServiceAction>();
    }

    /**
     * creates the singleton instance to store all service request in a
     * blocking queue
     *
     * @return the singleton instance
     */
    public static ServiceQueueManager getInstance() {

        if ( serviceQueueManager == null) {
            synchronized (ServiceQueueManager.class) {
                if ( serviceQueueManager == null) {
                    serviceQueueManager = new ServiceQueueManager();
                }
                return serviceQueueManager;
            }
        }
        return serviceQueueManager;
    }

    public IServiceAction getHightPriorityNode() {

        try {
            // Blocks until an action is queued. An interrupt returns null instead, so callers must
            // check for null.
            return serviceQueue.take();
        } catch (InterruptedException e) {

        }

        return null;
    }

    public void put(IServiceAction serviceAction) {
        try {
            // The before and after sizes are separate reads, so concurrent takes by worker threads
            // can make them differ by more than one.
            Logger.d("QueueMgmt", "Number of items in queue (B4): " + serviceQueue.size());
            serviceQueue.put(serviceAction);
            Logger.d("QueueMgmt", "Number of items in queue (Ar): " + serviceQueue.size());
        } catch (InterruptedException e) {
            // The queue is unbounded, so offer always accepts the action without waiting.
            serviceQueue.offer(serviceAction);
            Thread.currentThread().interrupt();
        }
    }

    // Used to remove all the node (object) from the queue
    public void removeAll() {
        Logger.i("ServiceQueueManager", "removeAll = Before Clear Queue");
        // Polls rather than takes, so this stops as soon as the queue is empty instead of
        // blocking.
        while(true){
           IServiceAction serviceAction =  serviceQueue.poll();
            if(serviceAction == null){
                break;
            }
        }
        Logger.i("ServiceQueueManager", "removeAll = After Clear Queue");
    }

    /**
     *  Clears the queue and releases the singleton instance
     */
    public void shutdownServiceQueue() {
        removeAll();
        // Afterwards, getInstance builds a new manager with an empty queue; anyone still holding
        // this instance keeps the old queue.
        shutdownServiceQueueImpl();
    }

    private static void shutdownServiceQueueImpl() {
        serviceQueueManager = null;
    }

    /**
     * Returns the size of the queue
     * @return size of the queue
     */
    public int getQueueSize() {
        return serviceQueue.size();
    }
}
