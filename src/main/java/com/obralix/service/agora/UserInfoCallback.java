/*
 * Callback that receives the uid, cName, client id and user id of a user.
 */
package com.obralix.service.agora;

public interface UserInfoCallback {

    void getUserInfo(String uid, String cName, String clientId, String userId);
}
