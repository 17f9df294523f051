/*
 * Swaps a billing client's internal service object for a dynamic proxy so that a chosen developer
 * payload replaces the payload argument of the next service call. Reflection pulls the current
 * service out of the client's `mService` field. A one-shot flag is shared with the proxy's
 * handler, and every call is forwarded to the original service.
 */
package com.ixronia.pay.billing;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BillingProxy
{
    /**
     * The payload is written into one call only; later purchases need another call to this method
     * first.
     */
    public static void injectDeveloperPayload(Object billingClient, final String payload)
    {
        try
        {
            // Lookup mService (IInAppBillingService instance)
            Field iInAppBillingServiceField = billingClient.getClass().getDeclaredField("mService");
            // `getDeclaredField` looks only at the runtime class itself, and the field must be
            // opened before `get` and `set` can read or replace it.
            iInAppBillingServiceField.setAccessible(true);
            final Object iInAppBillingService = iInAppBillingServiceField.get(billingClient);

            // Hook/mock the original service with a proxy object which adds the payload
            final boolean[] hasReplaced = new boolean[]{true};
            Object iInAppBillingServiceProxy = Proxy.newProxyInstance(IInAppBillingService.class.getClassLoader(), new Class<?>[]{IInAppBillingService.class}, new InvocationHandler()
            {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    // Intercept the first call and replace the developerPayload argument with the given String
                    if (hasReplaced[0])
                    {
                        switch (method.getName())
                        {
                            case "getBuyIntent":
                                // Each index is the position of the developer payload parameter in
                                // that method's signature on the service interface.
                                args[4] = payload;
                                break;
                            case "getBuyIntentToReplaceSkus":
                                args[5] = payload;
                                break;
                            case "getBuyIntentExtraParams":
                                args[4] = payload;
                                break;
                        }
                        hasReplaced[0] = false;
                    }
                    // Every call, changed or not, runs on the original service object captured
                    // before the swap.
                    return method.invoke(iInAppBillingService, args);
                }
            });
            // The swap is the last step, so a failure anywhere above leaves the client's field
            // untouched.
            iInAppBillingServiceField.set(billingClient, iInAppBillingServiceProxy);
        }
        catch (Exception e)
        {
            // Any reflection failure, such as a missing field or a null client, is only printed
            // and the client keeps its own service.
            e.printStackTrace();
        }
    }
}
