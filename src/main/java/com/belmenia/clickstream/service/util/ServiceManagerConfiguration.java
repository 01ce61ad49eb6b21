package com.belmenia.clickstream.service.util;

/**
 * Configuration for service manager which holds configuration details like timeOuts
 * and thread count
 */
public interface ServiceManagerConfiguration {
    String HTTP_SOCKET_TIME_OUT_PARAM = "http.socket.timeout";
    /**
     * Number of SessionThreads that SessionThreadPool starts, all taking from the one shared
     * queue.
     */
    int MAX_THREADS_COUNT = 8;
    Integer HTTP_SESSION_TIME_OUT = 30 * 1000;
}
