/*
 * Callbacks for billing setup, consume results with a message, and disconnection.
 */
package com.obralix.nokalite.nokalite.purchase;

public interface BillingStateListener {

    void onSetupFinished();

    void onConsumeFinished(boolean success, String message);

    void onDisconnected();

}
