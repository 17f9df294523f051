/*
 * Replaces the billing client's private mService field with a dynamic proxy over the same service
 * interface, so that a chosen payload string reaches the next buy-intent call. The proxy forwards
 * every call to the service object read before the swap. Only the first call through it is
 * inspected: if it is one of the three buy-intent methods, its payload argument is overwritten
 * before forwarding. Any reflection exception is printed and swallowed.
 */
package com.obralix.nokalite.nokalite.billing;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BillingServiceProxy {
    // Wraps the client's service so that the first buy-intent call carries the given developer payload.
    public static void injectDeveloperPayload(final Object billingClient, final String payload) {
        try {
            Field mService = billingClient.getClass()
                    .getDeclaredField("mService");
            mService.setAccessible(true);
            final Object realService = mService.get(billingClient);
            // A one-element array lets the anonymous handler change the flag, because captured
            // locals must be effectively final. The flag is cleared after the first call whatever
            // that call's method is, so if a non-buy call comes first, no payload is injected.
            final boolean [] needsPatch = { true };
            mService.set(billingClient,
                    (IInAppBillingService) Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(),
                    new Class[] {IInAppBillingService.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            if (needsPatch[0]) {
                                switch (method.getName()) {
                                    // getBuyIntentToReplaceSkus takes the payload at argument
                                    // index 5; the other two buy-intent methods take it at index
                                    // 4.
                                    case "getBuyIntentToReplaceSkus":
                                        args[5] = payload;
                                        break;
                                    case "getBuyIntent":
                                    case "getBuyIntentExtraParams":
                                        args[4] = payload;
                                        break;
                                }
                                needsPatch[0] = false;
                            }
                            return method.invoke(realService, args);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
