/*
 * Reads the stream of a successful collector answer to its end and keeps it as a UTF-8 string;
 * before setResponseContent is called, the content is null.
 */
package com.belmenia.clickstream.service.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The content of a successful collector answer, read in full from the connection.
 */
public class HttpServiceResponse {

    private String responseContent;

    public void setResponseContent(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closes the given stream even when a read fails; the IOException then propagates and
        // responseContent keeps its old value.
        try (InputStream in = inputStream) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        responseContent = out.toString(StandardCharsets.UTF_8.name());
    }

    public String getResponseContent() {
        return responseContent;
    }
}
