/*
 * Passes each logging call straight to android.util.Log at the matching level, with no filtering
 * or buffering.
 */
package com.belmenia.clickstream.service.log;

import android.util.Log;

/**
 * Logger's default strategy: writes every call to the Android log.
 */
public class LoggerStrategyLog implements LoggerStrategy {

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void write(int priority, String tag, String message) {
        // priority takes Log's level constants such as Log.DEBUG or Log.ERROR, so a caller can
        // choose the level at run time.
        Log.println(priority, tag, message);
    }
}
