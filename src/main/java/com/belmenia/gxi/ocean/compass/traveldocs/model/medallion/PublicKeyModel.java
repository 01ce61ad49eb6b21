/*
 * Maps a service response with a meta block of status details and a data block holding a public
 * key and its expiry date, all kept as strings. MedallionDashBoard holds one through getPublicKey
 * and setPublicKey.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.model.medallion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublicKeyModel implements Serializable {

    @SerializedName("meta")
    public MetaObject metaObj;

    @SerializedName("data")
    public DataObject dataObj;


    public static class MetaObject implements Serializable {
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

    public static class DataObject implements Serializable {
        @SerializedName("publicKey")
        public String publicKey;

        @SerializedName("expiryDate")
        public String expiryDate;

    }
}
