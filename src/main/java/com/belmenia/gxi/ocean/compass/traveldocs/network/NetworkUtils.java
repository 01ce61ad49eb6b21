/*
 * Builds full https addresses for a service host label from Constants.API_ENV_NAME and
 * Constants.API_DOMAIN_NAME, joining host and environment with a dot or a hyphen depending on the
 * domain.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network;

import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class NetworkUtils {

    public String HTTPS = "https://";
    public String PORT = ":8443";

    private final String DOT = ".";
    private final String HYPHEN = "-";


    public String getEnvDotORHyphen() {
        if (Constants.API_DOMAIN_NAME.equals(".portal.example"))
            return DOT;
        else
            return HYPHEN;
    }
    public String getHttpsUrl(String baseUrl) {
        return HTTPS + baseUrl + getEnvDotORHyphen() + Constants.API_ENV_NAME + Constants.API_DOMAIN_NAME + PORT + "/";

    }

    public String getTravelDocHttpsUrl(String baseUrl) {
        return HTTPS + baseUrl + getEnvDotORHyphen() + Constants.API_ENV_NAME + Constants.API_DOMAIN_NAME + PORT + "/";

    }

    /**
     * Same address without the port and trailing slash, so anything appended here needs its own
     * leading '/'.
     */
    public String getForgotPasswordCallbackUrl(String baseUrl){
        return HTTPS + baseUrl + getEnvDotORHyphen() + Constants.API_ENV_NAME + Constants.API_DOMAIN_NAME;
    }

    public String getRefreshTokenUrl(String baseUrl){
        return HTTPS + baseUrl + getEnvDotORHyphen() + Constants.API_ENV_NAME + Constants.API_DOMAIN_NAME;
    }


}
