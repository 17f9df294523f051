/*
 * Delivers each non-null object to every receiver that each valid provider returns for the
 * object's runtime class. Providers are visited in list order, and receivers are called
 * synchronously in their list order on the calling thread.
 */
package com.obralix.hayya.message.dispatch;

import com.obralix.hayya.message.decode.MessageProvider;
import com.obralix.hayya.message.decode.ProviderList;
import com.obralix.service.message.MessageReceiver;
import com.ixdenex.live.up.socket.core.utils.SLog;

import java.util.List;

public class ProviderDispatcher extends BaseDispatcher {

    public ProviderDispatcher(ProviderList providerList) {
        super(providerList);
    }

    @Override
    public void dispatch(Object o) {
        if (null == o){
            SLog.e("dispatch failed Because O is "+o);
            return;
        }
        List<MessageProvider>providers = providerList.getProviders();
        if (providers == null||providers.isEmpty()){
            SLog.w("providers is null When dispath");
            return;
        }
        SLog.w("provider size is "+providers.size());
        for (MessageProvider provider : providers) {
            SLog.w("provider is "+provider+" valid = "+provider.valid());
            if (!provider.valid()) {
                SLog.w("provider is invalid When dispath");
                continue;
            }
            // Lookup uses the exact runtime class, so a receiver registered only for a superclass
            // or interface is not found here.
            List<MessageReceiver> receivers=provider.findReceivers(o.getClass());
            if (receivers==null||receivers.isEmpty()){
                SLog.w("receivers is null When dispath");
                continue;
            }
            for (MessageReceiver receiver : receivers) {
                // An exception from a receiver stops delivery to all later receivers and providers
                // for this object.
                receiver.onReceive(o);

            }

        }


    }
}
