/*
 * ARouter provider that receives token outcomes: success with the token, an incorrect or invalid
 * token, or an error code.
 */
package com.obralix.service.message;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITokenCallback extends IProvider {

    // token rejected by the server
    void onTokenIncorrect();

    void onTokenInvalid();

    void onError(AuthStatusCallback.ErrorCode errorCode);

    void onSuccess(String token);
}
