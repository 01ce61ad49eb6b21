package com.belmenia.clickstream.service.util;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks on requests before they are queued.
 */
public class ValidationUtil {

    /**
     * True for an absolute http or https url with a host, e.g. https://host:8443/path.
     */
    public static boolean isValidateHttpURI(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                    && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
