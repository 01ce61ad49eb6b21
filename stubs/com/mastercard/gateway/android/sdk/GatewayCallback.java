// Stand-in for the Mastercard gateway SDK (not served by any registry): the callback that
// Gateway.updateSession answers through.
package com.mastercard.gateway.android.sdk;

public interface GatewayCallback {

    void onSuccess(GatewayMap response);

    void onError(Throwable throwable);
}
