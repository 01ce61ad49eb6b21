/*
 * Robolectric tests of NetworkManager's GET, POST, DELETE and multipart image upload against an
 * in-process HttpServer on a loopback port that the OS picks. All three server contexts reply
 * through answer, which records the last exchange and its raw request body in fields that the
 * tests then assert on. Each test stops the server and resets the NetworkController singleton
 * afterwards. The GET test stores an auth token on that singleton, while the POST test expects no
 * Authorization header to be sent.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belmenia.gxi.ocean.compass.traveldocs.model.login.AuthToken;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private HttpServer server;
    private String baseUrl;
    /**
     * Written on the server's handler thread inside answer and read by the test once the blocking
     * request call has returned.
     */
    private HttpExchange lastExchange;
    private String lastBody;
    private NetworkManager networkManager;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS choose a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // This is the only context that sends the basket header, which makes it the one where
        // getResponseHeader can be checked.
        server.createContext("/companions", exchange -> answer(exchange, 200, "[{\"guest-id\":\"g1\"}]", "basket-42"));
        server.createContext("/auth", exchange -> answer(exchange, 401, "{\"error\":\"invalid_grant\"}", null));
        // Replies with an empty body, which answer sends with a length of -1.
        server.createContext("/photos", exchange -> answer(exchange, 200, "", null));
        server.start();
        // Built from the address and port actually bound, because the port is chosen only at bind
        // time.
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        networkManager = new NetworkManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        NetworkController.getInstance().reset();
    }

    private void answer(HttpExchange exchange, int status, String body, String basketId) throws IOException {
        lastExchange = exchange;
        try (InputStream in = exchange.getRequestBody()) {
            lastBody = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (basketId != null) {
            exchange.getResponseHeaders().add(NetworkManager.GROUP_BASKET_ID_HEADER, basketId);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For sendResponseHeaders, a length of -1 means no body while 0 would mean a chunked body,
        // so an empty reply must use -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void getSendsTheHeldTokenAndReturnsStatusBodyAndBasketHeader() {
        AuthToken token = new AuthToken();
        token.setAccessToken("abc123");
        token.setTokenType("Bearer");
        // The expected Authorization value is the token type, a space and the access token:
        // "Bearer abc123".
        NetworkController.getInstance().setAuthToken(token);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("realm", "OCEAN_GUESTS");

        // The request type 4 passed in here is the value expected back from getRequestType.
        ApiResponse response = networkManager.makeHttpGetRequest(baseUrl + "/companions", 4, headers);

        assertEquals(200, response.getStatusCode());
        assertEquals("[{\"guest-id\":\"g1\"}]", response.getResponseObj());
        assertEquals("basket-42", response.getResponseHeader());
        assertEquals(4, response.getRequestType());
        assertEquals("Bearer abc123", lastExchange.getRequestHeaders().getFirst("Authorization"));
        assertEquals("OCEAN_GUESTS", lastExchange.getRequestHeaders().getFirst("realm"));
        assertEquals("GET", lastExchange.getRequestMethod());
    }

    @Test
    public void errorStatusComesBackWithItsBodyAndNoStatusGivesZero() throws IOException {
        ApiResponse response = networkManager.makeHttpPostRequest(baseUrl + "/auth", "{\"username\":\"a@b.example\"}", 1);

        assertEquals(401, response.getStatusCode());
        assertEquals("{\"error\":\"invalid_grant\"}", response.getResponseObj());
        assertEquals("{\"username\":\"a@b.example\"}", lastBody);
        assertEquals("application/json", lastExchange.getRequestHeaders().getFirst("Content-Type"));
        // Passes only while no auth token is held on NetworkController.
        assertNull(lastExchange.getRequestHeaders().getFirst("Authorization"));

        int closedPort;
        // Binds a free port and closes it again right away, so a later connect to that port finds
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        String unreachable = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/auth";
        // Without any HTTP response, the status code comes back as 0.
        assertEquals(0, networkManager.makeHttpDeleteRequest(unreachable, null, 29, false).getStatusCode());
    }

    @Test
    public void imageFileIsUploadedAsMultipartPart() throws IOException {
        File photo = File.createTempFile("guest-security_photo", ".jpg");
        photo.deleteOnExit();
        // The bytes above 0x7F at both ends check that the upload passes raw bytes through
        // unchanged.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 'J', 'P', 'G', (byte) 0xFF, (byte) 0xD9});

        ApiResponse response = networkManager.makeImagePostRequest(baseUrl + "/photos/security",
                "g1-security_photo_thumbnail.jpg", photo.getPath(), 14);

        assertEquals(200, response.getStatusCode());
        String contentType = lastExchange.getRequestHeaders().getFirst("Content-Type");
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first '=' in the content type.
        String boundary = contentType.substring(contentType.indexOf('=') + 1);
        assertTrue(lastBody.startsWith("--" + boundary + "\r\n"));
        assertTrue(lastBody.contains("name=\"file\"; filename=\"g1-security_photo_thumbnail.jpg\""));
        // The part must carry the image content type, then a blank line, then the exact file
        // bytes, then CRLF and the closing boundary with its trailing "--".
        assertTrue(lastBody.contains("Content-Type: image/jpeg\r\n\r\n\u00FF\u00D8JPG\u00FF\u00D9\r\n--" + boundary + "--"));
    }
}
