package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import com.google.gson.annotations.SerializedName;

public class PublicKeyModel {

    @SerializedName("meta")
    public MetaObject metaObj;

    @SerializedName("data")
    public DataObject dataObj;


    public static class MetaObject {
        @SerializedName("__serviceName")
        public String __serviceName;

        @SerializedName("__version")
        public String __version;

        @SerializedName("__hostName")
        public String __hostName;

        @SerializedName("statusCode")
        public String statusCode;

        @SerializedName("reasonPhrase")
        public String reasonPhrase;

        @SerializedName("timestamp")
        public String timestamp;
    }

    public static class DataObject {
        @SerializedName("publicKey")
        public String publicKey;

        /**
         * Kept as the raw string; nothing here parses it or checks whether the key has expired.
         */
        @SerializedName("expiryDate")
        public String expiryDate;

    }
}
