/*
 * A static logging facade that forwards every call to one LoggerStrategy instance held in a static
 * field. Callers log through these static methods, so the strategy in that field decides where
 * messages go.
 */
package com.belmenia.clickstream.service.log;

/**
 * LoggerStrategy used for Service Layer log management. By default this is configured for
 * <code>LoggerStrategyLog</code> implementation
 */
public class Logger {
    /**
     * Every forwarding method reads this one shared instance, and nothing in this class reassigns
     * it after initialisation.
     */
    private static LoggerStrategy logger = new LoggerStrategyLog();

    public static void i(String TAG, String message){
        logger.i(TAG, message);
    }

    public static void w(String TAG, String message){
        logger.w(TAG, message);
    }

    public static void d(String TAG, String message){
        logger.d(TAG, message);
    }

    public static void e(String TAG, String message){
        logger.e(TAG, message);
    }

    public static void v(String TAG, String message){
        logger.v(TAG, message);
    }

    /**
     * Unlike the fixed-level methods, this passes the caller's numeric priority straight through
     * to the strategy.
     */
    public static void write(int priority, String tag, String message){
        logger.write(priority, tag, message);
    }
}
