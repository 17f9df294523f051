/*
 * Manages one Play Billing client. connect builds the client on the main thread, hands it to an
 * optional ClientListener, and then attempts a connection. runWhenReady posts a task that runs the
 * action at once if the client is ready, starts a connection and runs the action on success if
 * not, or runs connectingRunnable if an attempt is already in flight. The connecting flag keeps
 * attempts from overlapping. listenerProxy forwards events to whatever ConnectionListener is set.
 * release ends the connection and resets all state.
 */
package com.ixronia.pay.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

class BillingConnector {
    private BillingClient billingClient;
    private GooglePayManager.ConnectionListener listener;
    /**
     * Forwards each event only while a listener is set, so the connection code never has to
     * null-check it.
     */
    private final GooglePayManager.ConnectionListener listenerProxy = new GooglePayManager.ConnectionListener() {
        @Override
        public void onConnected() {
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onCheckResult(boolean success, String responseCode) {
            if (listener != null) {
                listener.onCheckResult(success, responseCode);
            }
        }

        @Override
        public void onDisconnected() {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };
    /**
     * True from the start of a connect task until a setup result or a disconnect arrives, and
     * reset by release; it is only touched on the main thread.
     */
    private boolean connecting = false;

    void setConnectionListener(GooglePayManager.ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    void connect(final Context context, final PurchasesUpdatedListener listener,final ClientListener clientListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                billingClient = BillingClient.newBuilder(context)
                        .enablePendingPurchases()
                        .setListener(listener)
                        .build();
                if (clientListener != null) {
                    clientListener.onClientReady(billingClient);
                }

                // Built here, after billingClient is assigned, so the null guard in
                // buildConnectTask passes.
                createConnectTask().run();
            }
        });
    }

    void release() {
        // endConnection is called only on a ready client; the fields are cleared either way.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
        listener = null;
        connecting = false;
    }

    void runWhenReady(Runnable runnable, Runnable connectingRunnable) {
        // buildConnectTask runs on the caller's thread before posting. If billingClient is still
        // null at that moment, the posted task is a no-op and runnable is never run.
        runOnMainThread(buildConnectTask(runnable, connectingRunnable));
    }

    private Runnable createConnectTask() {
        return buildConnectTask(null, null);
    }

    private Runnable buildConnectTask(Runnable runnable, Runnable connectingRunnable) {
        if (billingClient == null) {
            return new Runnable() {
                @Override
                public void run() {

                }
            };
        }

        return new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    if (connectingRunnable != null) {
                        connectingRunnable.run();
                    }
                    return;
                }

                connecting = true;
                if (billingClient.isReady()) {
                    if (runnable != null) {
                        runnable.run();
                    }

                    connecting = false;
                    return;
                }

                // Reported when the attempt begins, before startConnection, not when setup
                // completes.
                listenerProxy.onConnected();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // On OK the action runs first and success is reported afterwards. Any
                        // other code is reported as a failure and the action is dropped.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (runnable != null) {
                                runnable.run();
                            }
                            listenerProxy.onCheckResult(true, String.valueOf(BillingClient.BillingResponseCode.OK));
                        } else {
                            listenerProxy.onCheckResult(false, String.valueOf(billingResult.getResponseCode()));
                        }

                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Clearing connecting lets the next runWhenReady start a fresh connection.
                        listenerProxy.onDisconnected();
                        connecting = false;
                    }
                });
            }
        };
    }

    private void runOnMainThread(final Runnable runnable) {
        // scheduleDirect always posts, even when the caller is already on the main thread, so the
        // runnable runs later.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    interface ClientListener {
        void onClientReady(BillingClient billingClient);
    }
}
