/*
 * Ordered, mutable set of message providers that the dispatcher walks.
 */
package com.obralix.hayya.message.decode;

import java.util.List;

public interface ProviderList {
    void addProvider(MessageProvider plugin);
    void removeProvider(MessageProvider plugin);
    List<MessageProvider> getProviders();
}
