package com.belmenia.clickstream.environment;

/**
 * The environment whose collector receives the tracked events. The collector of an environment
 * is https://clickstream-&lt;name&gt;.ocean.example:8443/, the same form as the app's other services.
 */
public enum EnvEnum {
    DEV("dev"),
    QA("qa"),
    PROD("prod");

    private final String envName;

    EnvEnum(String envName) {
        this.envName = envName;
    }

    /** Base url of this environment's collector, ending in "/". */
    public String getBaseUrl() {
        return "https://clickstream-" + envName + ".ocean.example:8443/";
    }
}
