/*
 * ARouter provider that opens and closes the socket connection.
 */
package com.obralix.service.message;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISocketService extends IProvider {
    void connect();
    void disconnect();
}
