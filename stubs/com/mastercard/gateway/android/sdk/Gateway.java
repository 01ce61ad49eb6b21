// Stand-in for the Mastercard gateway SDK (not served by any registry), a plain payment-gateway
// stand-in: updateSession checks the card fields it is given, puts them in the session at the
// stand-in backend's gateway route (GATEWAY_URL, as the SDK sends them to the gateway) and answers
// through the callback on the main thread. It talks to no payment network, takes no money and grants
// nothing.
package com.mastercard.gateway.android.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * updateSession checks the merchant setup and the card fields, then PUTs the request map as JSON
 * on a background thread and answers through the callback on the main thread.
 */
public class Gateway {

    /** The session update: api version, merchant id and session id fill it in. */
    static final String GATEWAY_URL = "https://gateway.ocean.example:8443/api/rest/version/%s/merchant/%s/session/%s";

    public enum Region { ASIA_PACIFIC, EUROPE, NORTH_AMERICA, INDIA, CHINA, MTF }

    private String merchantId;
    private Region region;

    public Gateway setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public Gateway setRegion(Region region) {
        this.region = region;
        return this;
    }

    public void updateSession(String sessionId, String apiVersion, GatewayMap request, GatewayCallback callback) {
        String error = check(sessionId, apiVersion, request);
        Handler handler = new Handler(Looper.getMainLooper());
        if (error != null) {
            handler.post(() -> callback.onError(new IllegalArgumentException(error)));
            return;
        }
        new Thread(() -> {
            try {
                // The host here is fixed and the region is only checked for null, whereas the SDK
                // builds the gateway host from the region.
                HttpURLConnection connection = (HttpURLConnection) new URL(String.format(GATEWAY_URL, apiVersion, merchantId, sessionId)).openConnection();
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(request).toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != 200) {
                    throw new IllegalStateException("Session update failed: HTTP " + connection.getResponseCode());
                }
                // This reply is assembled here and not read from the response body, unlike the
                // SDK, which passes on the gateway's own answer.
                GatewayMap response = new GatewayMap()
                        .set("session.id", sessionId)
                        .set("session.updateStatus", "SUCCESS")
                        .set("version", apiVersion);
                handler.post(() -> callback.onSuccess(response));
            } catch (Exception e) {
                handler.post(() -> callback.onError(e));
            }
        }).start();
    }

    private String check(String sessionId, String apiVersion, GatewayMap request) {
        if (merchantId == null || region == null) {
            return "Merchant id and region are required";
        }
        if (sessionId == null || apiVersion == null) {
            return "Session id and API version are required";
        }
        String number = String.valueOf(request.get("sourceOfFunds.provided.card.number"));
        if (!number.matches("\\d{12,19}") || !luhn(number)) {
            return "Invalid card number";
        }
        if (!String.valueOf(request.get("sourceOfFunds.provided.card.securityCode")).matches("\\d{3,4}")) {
            return "Invalid security code";
        }
        String month = String.valueOf(request.get("sourceOfFunds.provided.card.expiry.month"));
        if (!month.matches("0?[1-9]|1[0-2]")) {
            return "Invalid expiry month";
        }
        if (!String.valueOf(request.get("sourceOfFunds.provided.card.expiry.year")).matches("\\d{2}|\\d{4}")) {
            return "Invalid expiry year";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
