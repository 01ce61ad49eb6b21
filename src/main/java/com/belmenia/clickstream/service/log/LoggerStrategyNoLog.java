/*
 * A LoggerStrategy whose methods all have empty bodies, so any message given to it is discarded.
 */
package com.belmenia.clickstream.service.log;

public class LoggerStrategyNoLog implements LoggerStrategy {

    @Override
    public void i(String tag, String message) {

    }

    @Override
    public void w(String tag, String message) {

    }

    @Override
    public void d(String tag, String message) {

    }

    @Override
    public void e(String tag, String message) {

    }

    @Override
    public void v(String tag, String message) {

    }

    /**
     * The priority, tag and message are ignored here as well, so no level of output gets through.
     */
    @Override
    public void write(int priority, String tag, String message) {

    }
}
