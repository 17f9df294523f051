/*
 * Callback that receives a client id for the request id it was registered under.
 */
package com.obralix.service.agora;

public interface UserIdCallback {
    public void getUserId(String requestId, String clientId);
}
