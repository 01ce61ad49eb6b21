/*
 * A lazily created singleton that starts MAX_THREADS_COUNT SessionThreads on first access, all
 * consuming the same service queue. Its public operations apply the matching SessionThread call to
 * each thread in turn. terminateServices pauses the workers and wakeUpServices resumes them, while
 * shutdownSessionThreadPool stops every thread and clears the singleton so the next getInstance
 * builds a fresh pool.
 */
package com.belmenia.clickstream.service.threadpool;

import static com.belmenia.clickstream.service.util.ServiceManagerConfiguration.MAX_THREADS_COUNT;

public class SessionThreadPool {

    /**
     * The field is volatile so the double-checked read outside the lock sees a fully built pool.
     */
    private static volatile SessionThreadPool threadPool;
    private static final Object lockObject = new Object();
	private SessionThread[] sessionThreads;

	private  SessionThreadPool() {

	}

	// Creates the thread objects on first use
	public static SessionThreadPool getInstance() {

        if(threadPool == null) {
            synchronized (lockObject) {
                if(threadPool == null) {
                    // The threads are created and started before the pool is published, so no
                    // caller receives a pool whose array is still null.
                    SessionThreadPool pool = new SessionThreadPool();
                    pool.initThreadPool();
                    threadPool = pool;
                }
                return threadPool;
            }
        }
        return threadPool;
	}

    private void initThreadPool() {
        // With MAX_THREADS_COUNT at 8, this starts threads named ServiceLayer-Thread-0 through
        // ServiceLayer-Thread-7.
        sessionThreads = new SessionThread[MAX_THREADS_COUNT];
        for (int i = 0; i < sessionThreads.length; i++) {
            sessionThreads[i] = new SessionThread();
            sessionThreads[i].start("ServiceLayer-Thread-" + i);
        }
    }

	// calls SessionThread terminate method
	public void terminateServices() {
        // This only pauses the threads, which stay alive; wakeUpServices undoes it.
        for (SessionThread sessionThread : sessionThreads) {
            sessionThread.terminateService();
        }
	}

	// calls SessionThread wake up method
    public void wakeUpServices() {
        for (SessionThread sessionThread : sessionThreads) {
            sessionThread.wakeUpService();
        }
	}

    // terminate the all thread initiated in the thread pool
	public void shutdownSessionThreadPool() {
        // Each call can wait up to 100 ms, so with 8 threads shutdown can block for about 800 ms.
        for (SessionThread sessionThread : sessionThreads) {
            sessionThread.shutdownAndCleanup();
        }
        shutdownSessionThreadPoolImpl();
	}

    private static void shutdownSessionThreadPoolImpl() {
        threadPool = null;
    }
}
