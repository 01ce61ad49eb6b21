/*
 * Sends the app's HTTP requests and wraps each outcome in an ApiResponse. Each public overload
 * fills in default headers or isAsync and hands a Callable to run, which either calls it on the
 * current thread or submits it to mExecutor and blocks until it finishes. request opens the
 * connection, adds the auth header and caller headers, writes any body, then reads the status, the
 * group basket header and the body text. Failures are logged rather than thrown; the status stays
 * 0 when none was received.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ApiInterface;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one HTTP client of the app. Every request is made with HttpURLConnection on the calling
 * thread (the async tasks call it from doInBackground) and carries the auth token that
 * NetworkController holds. The result is always an ApiResponse: the status code (0 when no status
 * was received), the body text (also for error statuses) and the group basket id header.
 */
public class NetworkManager implements ApiInterface {

    /**
     * Response header that carries the group basket id of a journey (GetCompanionListAsyncTask).
     */
    public static final String GROUP_BASKET_ID_HEADER = "X-Master-Id";

    private static final String LOG_TAG = NetworkManager.class.getSimpleName();
    /**
     * The read timeout limits each wait for incoming data, not the whole response.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String JSON = "application/json";
    /**
     * Used by contentType for any body that does not look like JSON.
     */
    private static final String FORM = "application/x-www-form-urlencoded";
    private static final String JPEG = "image/jpeg";

    /**
     * Runs the requests that are made with isAsync true, so they never use the caller's thread.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * The context is ignored; nothing here needs it.
     */
    public NetworkManager(Context context) {
        // HttpURLConnection needs no context; the app creates one manager in OceanApplication.
    }

    @Override
    public ApiResponse makeHttpGetRequest(String url, int requestCode) {
        return makeHttpGetRequest(url, requestCode, null, false);
    }

    @Override
    public ApiResponse makeHttpGetRequest(String url, int requestCode, HashMap<String, String> headerParams) {
        return makeHttpGetRequest(url, requestCode, headerParams, false);
    }

    @Override
    public ApiResponse makeHttpGetRequest(String url, int requestCode, HashMap<String, String> headerParams, boolean isAsync) {
        // GET sends no body, so request sets no Content-Type.
        return run(isAsync, () -> request("GET", url, null, null, headerParams, requestCode));
    }

    @Override
    public ApiResponse makeHttpPostRequest(String url, String requestBody, int requestCode) {
        return makeHttpPostRequest(url, requestBody, requestCode, false);
    }

    @Override
    public ApiResponse makeHttpPostRequest(String url, String requestBody, int requestCode, boolean isAsync) {
        // POST takes no caller headers; the content type is guessed from the body text by
        // contentType.
        return run(isAsync, () -> request("POST", url, bytes(requestBody), contentType(requestBody), null, requestCode));
    }

    @Override
    public ApiResponse makeHttpPutRequest(String url, String requestBody, int requestCode) {
        return makeHttpPutRequest(url, requestBody, requestCode, null, false);
    }

    @Override
    public ApiResponse makeHttpPutRequest(String url, String requestBody, int requestCode, HashMap<String, String> headerParams) {
        return makeHttpPutRequest(url, requestBody, requestCode, headerParams, false);
    }

    @Override
    public ApiResponse makeHttpPutRequest(String url, String requestBody, int requestCode, HashMap<String, String> headerParams, boolean isAsync) {
        return run(isAsync, () -> request("PUT", url, bytes(requestBody), contentType(requestBody), headerParams, requestCode));
    }

    @Override
    public ApiResponse makeHttpDeleteRequest(String url, String delString, int requestCode) {
        return makeHttpDeleteRequest(url, delString, requestCode, false);
    }

    @Override
    public ApiResponse makeHttpDeleteRequest(String url, String delString, int requestCode, boolean isAsync) {
        // A non-null delString is sent as the request body, the same way as a POST body.
        return run(isAsync, () -> request("DELETE", url, bytes(delString), contentType(delString), null, requestCode));
    }

    /**
     * PUTs the bitmap as a JPEG body. Without a bitmap the file at filePath is sent instead.
     */
    @Override
    public ApiResponse makeHttpPutImageRequest(String url, Bitmap bmp, String filePath, int requestCode) {
        return makeHttpPutImageRequest(url, bmp, filePath, requestCode, false);
    }

    @Override
    public ApiResponse makeHttpPutImageRequest(String url, Bitmap bmp, String filePath, int requestCode, boolean isAsync) {
        // The JPEG bytes are built inside the callable, so with isAsync true the compression also
        // runs off the caller's thread.
        return run(isAsync, () -> {
            byte[] image;
            if (bmp != null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, Constants.BITMAP_COMPRESS_QUALITY, jpeg);
                image = jpeg.toByteArray();
            } else {
                // The whole file is read into memory. A null filePath makes new File throw, so run
                // logs the failure and returns an empty ApiResponse.
                image = readFile(filePath);
            }
            return request("PUT", url, image, JPEG, null, requestCode);
        });
    }

    /**
     * POSTs the file at filePath as multipart/form-data, in one part named "file" with fileName as
     * its file name.
     */
    @Override
    public ApiResponse makeImagePostRequest(String imageUrl, String fileName, String filePath, int requestCode) {
        return makeImagePostRequest(imageUrl, fileName, filePath, requestCode, false);
    }

    @Override
    public ApiResponse makeImagePostRequest(String imageUrl, String fileName, String filePath, int requestCode, boolean isAsync) {
        return run(isAsync, () -> {
            // The random suffix keeps the boundary from appearing in the file bytes, and the
            // dashes are removed from it.
            String boundary = "OceanReady" + UUID.randomUUID().toString().replace("-", "");
            // The type is guessed from the file name's extension; an unknown extension gives null,
            // and octet-stream is used instead.
            String fileType = URLConnection.guessContentTypeFromName(fileName);
            String partHeader = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: " + (fileType != null ? fileType : "application/octet-stream") + "\r\n\r\n";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(partHeader.getBytes(StandardCharsets.UTF_8));
            body.write(readFile(filePath));
            // The trailing "--" after the boundary marks the end of the multipart body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return request("POST", imageUrl, body.toByteArray(), "multipart/form-data; boundary=" + boundary, null, requestCode);
        });
    }

    /**
     * isAsync runs the request on this manager's own thread and waits for it, so a caller on the
     * main thread does no network work there. Otherwise the request runs on the calling thread.
     */
    private ApiResponse run(boolean isAsync, Callable<ApiResponse> call) {
        try {
            // get() blocks the caller until the pooled thread finishes. The cached pool reuses
            // idle threads and creates new ones as needed.
            return isAsync ? mExecutor.submit(call).get() : call.call();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interrupt. The caller
            // then gets a response with status 0.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // The real exception thrown by the request is the cause wrapped by the
            // ExecutionException.
            Log.e(LOG_TAG, "Request failed", e.getCause());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Request failed", e);
        }
        // No status was received
        return new ApiResponse();
    }

    private ApiResponse request(String method, String url, byte[] body, String contentType,
                                Map<String, String> headerParams, int requestCode) {
        ApiResponse apiResponse = new ApiResponse();
        // Set first, so even a failed response tells the task which request it answers.
        apiResponse.setRequestType(requestCode);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", JSON);
            // The token is read for every request, so a refreshed token is used from the next call
            // on.
            AuthToken authToken = NetworkController.getInstance().getAuthToken();
            if (authToken != null && !TextUtils.isEmpty(authToken.getAccessToken())) {
                // Example: token type empty and access token "abc" gives the header "Bearer abc".
                String tokenType = TextUtils.isEmpty(authToken.getTokenType()) ? "Bearer" : authToken.getTokenType();
                connection.setRequestProperty("Authorization", tokenType + " " + authToken.getAccessToken());
            }
            // The caller's headers come last, so they replace the defaults above
            if (headerParams != null) {
                for (Map.Entry<String, String> header : headerParams.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Content-Type is set after the caller's headers, so it wins over one passed in
            // headerParams. setDoOutput must come before getOutputStream.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // The stream is closed before getResponseCode, which completes the request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            apiResponse.setStatusCode(statusCode);
            apiResponse.setResponseHeader(connection.getHeaderField(GROUP_BASKET_ID_HEADER));
            // For a status of 400 or higher, the body is on the error stream, and getInputStream
            // would throw. A null error stream gives an empty body.
            InputStream in = statusCode >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            apiResponse.setResponseObj(in != null ? new String(readAll(in), StandardCharsets.UTF_8) : "");
        } catch (IOException e) {
            // If this happens after the status was set, that status is kept and responseObj stays
            // null.
            Log.e(LOG_TAG, method + " " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                // Runs on every path and frees the connection.
                connection.disconnect();
            }
        }
        return apiResponse;
    }

    private static byte[] bytes(String text) {
        // null stays null, so request writes no body and sets no Content-Type.
        return text != null ? text.getBytes(StandardCharsets.UTF_8) : null;
    }

    /**
     * JSON bodies start with { or [; the other bodies the tasks send are form fields
     * (grant_type=refresh_token&...).
     */
    private static String contentType(String body) {
        // Example: " {\"a\":1}" trims to "{..." and gives JSON; "grant_type=refresh_token" gives
        // FORM; a null or blank body gives JSON.
        String trimmed = body != null ? body.trim() : "";
        return trimmed.isEmpty() || trimmed.startsWith("{") || trimmed.startsWith("[") ? JSON : FORM;
    }

    private static byte[] readFile(String filePath) throws IOException {
        // A missing file throws FileNotFoundException, which reaches run as a failed request.
        try (InputStream in = new FileInputStream(new File(filePath))) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The given stream is closed here, including the connection streams passed in from
        // request.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; each chunk may be shorter than the
            // 8192-byte buffer.
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
