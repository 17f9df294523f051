/*
 * Stand-in for the Play store's in-app billing service interface (an AIDL interface of the hosted
 * store): the buy request the billing client stand-in sends through it. standin.billing.PlayStore
 * implements it.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Only the buy call; the store's interface has many more.
 */
public interface IInAppBillingService extends IInterface {

    /** Answers RESPONSE_CODE and, for a purchase made, INAPP_PURCHASE_DATA (the purchase's JSON). */
    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload, Bundle extraParams) throws RemoteException;
}
