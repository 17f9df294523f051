/*
 * Base for delivering decoded objects to receivers, using the provider list given at construction.
 */
package com.obralix.hayya.message.dispatch;

import com.obralix.hayya.message.decode.ProviderList;

public abstract class BaseDispatcher {
    protected ProviderList providerList;
    public BaseDispatcher(ProviderList providerList){
        this.providerList=providerList;

    }
    public abstract void dispatch(Object o );
}
