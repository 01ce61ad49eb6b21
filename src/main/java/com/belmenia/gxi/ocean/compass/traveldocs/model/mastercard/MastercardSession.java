package com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard;

import com.google.gson.annotations.SerializedName;

/**
 * The token gateway's answer to a session request: the gateway session to put the card into, and
 * the merchant, API version and region to reach the gateway with.
 */
public class MastercardSession {

    @SerializedName("data")
    private GatewayResponse data;

    public GatewayResponse getData() {
        return data;
    }

    public static class GatewayResponse {

        @SerializedName("session")
        private Session session;

        @SerializedName("merchant")
        private String merchant;

        @SerializedName("apiVersion")
        private String apiVersion;

        /**
         * The name of a Gateway.Region constant, for example "NORTH_AMERICA".
         */
        @SerializedName("region")
        private String region;

        public Session getSession() {
            return session;
        }

        public String getMerchant() {
            return merchant;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        public String getRegion() {
            return region;
        }

        public static class Session {

            @SerializedName("id")
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
