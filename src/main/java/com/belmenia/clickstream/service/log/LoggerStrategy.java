package com.belmenia.clickstream.service.log;

/**<p>
 * Common interface used for all the case of log implementation used for Service Layer.
 * All the implemented class can decide the better way to save the log.
 * </p>
 *
 */
public interface LoggerStrategy {
     void i(String tag, String message);
     void w(String tag, String message);
     void d(String tag, String message);
     void e(String tag, String message);
     void v(String tag, String message);
     /**
      * Lets the caller pass the priority, so the level can be chosen at runtime rather than by
      * method.
      */
     void write(int priority, String tag, String message);
}
