/*
 * A worker that runs on its own thread and repeatedly takes IServiceAction items from the shared
 * ServiceQueueManager queue and executes them. start creates and launches the thread.
 * terminateService pauses taking work, interrupts a blocked take and terminates the action in
 * progress, and wakeUpService resumes. stop and shutdownAndCleanup end the loop.
 */
package com.belmenia.clickstream.service.threadpool;

import com.belmenia.clickstream.service.http.IServiceAction;
import com.belmenia.clickstream.service.log.Logger;
import com.belmenia.clickstream.service.queue.ServiceQueueManager;

public class SessionThread implements Runnable {

    private Thread thread = null;
    private IServiceAction serviceAction = null;
	/**
	 * Both flags are volatile because other threads change them while run reads them on the worker
	 * thread.
	 */
	private volatile boolean isRunning = true;
    private volatile boolean alive = true;

	@Override
	public void run() {
		ServiceQueueManager queueManager;
        alive = true;
		// The queue singleton is fetched once, so this loop keeps using this instance even if the
		// queue is later shut down and recreated.
		queueManager = ServiceQueueManager.getInstance();
		while (alive) {
			if (isRunning){
                Logger.d("SessionThread", "Session Thread running...");
                // This blocks until an action arrives, and returns null when the take is
                // interrupted.
                serviceAction = queueManager.getHightPriorityNode();
                if (serviceAction != null) {
                    serviceAction.execute();
                }
			}
            // Clearing the field after each pass keeps terminateService from terminating an action
            // that has already finished.
            serviceAction = null;
		}
        Logger.w("SessionThread", "Session Thread: " + Thread.currentThread().getName() + " stopping...");
	}

    protected void start(final String threadName) {
        thread = new Thread(this, threadName);
        thread.start();
    }

    protected void stop() {
        terminateService();
        alive = false;
        thread = null;
    }

    /**
     * Unlike stop, this waits up to 100 ms for the loop to exit, then drops the thread reference
     * either way.
     */
    void shutdownAndCleanup() {
        terminateService();
        alive = false;
        waitForCompletion();
        thread = null;
    }

    //Waits up to 100 ms for this thread to finish
    private void waitForCompletion() {
        try {
            thread.join(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void terminateService() {
        isRunning = false;
        // Interrupt a worker blocked on the queue so that it returns null instead of taking new work.
        Thread worker = thread;
        if (worker != null) {
            worker.interrupt();
        }
        // A local copy is used because the worker thread may set the field to null between the
        // check and the call.
        IServiceAction currentAction = serviceAction;
        if (currentAction != null) {
            currentAction.terminate();
        }
    }

    protected void wakeUpService() {
        isRunning = true;
    }

	public boolean isRunning() {
		return isRunning;
	}
}
