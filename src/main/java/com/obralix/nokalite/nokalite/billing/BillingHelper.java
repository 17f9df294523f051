/*
 * Owns one Play Billing client: it builds the client on the main thread, connects it, and runs
 * caller tasks once it is ready. The outcome of each connection attempt is passed through
 * internalListener to an optional outside listener. A single connecting flag, read and written
 * only in tasks posted to the main thread, keeps two connection attempts from overlapping. Call
 * initClient first, then execute as needed, and call release when done, after which initClient may
 * be called again.
 */
package com.obralix.nokalite.nokalite.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

class BillingHelper {

    private BillingClient billingClient;
    private GooglePaymentManager.BillingStateListener listener;
    /**
     * Reads the listener field on each call, so setListener or release can swap or clear the
     * receiver without touching callbacks that are already registered.
     */
    private final GooglePaymentManager.BillingStateListener internalListener = new GooglePaymentManager.BillingStateListener() {
        @Override
        public void onConnecting() {
            if (listener != null) {
                listener.onConnecting();
            }
        }

        @Override
        public void onResult(boolean success, String errorCode) {
            if (listener != null) {
                listener.onResult(success, errorCode);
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
     * True while a connection attempt or an onReady run is in progress; a task that finds it set
     * runs onPending instead.
     */
    private boolean connecting = false;

    void setListener(GooglePaymentManager.BillingStateListener listener) {
        this.listener = listener;
    }

    void initClient(final Context context,
                    final PurchasesUpdatedListener purchasesListener,
                    final ClientReadyCallback readyCallback) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Pending purchases are enabled, and purchase updates go straight to the caller's
                // listener.
                billingClient = BillingClient.newBuilder(context)
                        .enablePendingPurchases()
                        .setListener(purchasesListener)
                        .build();

                if (readyCallback != null) {
                    readyCallback.onClientReady(billingClient);
                }

                // Connects right after the ready callback has received the client.
                connectTask().run();
            }
        });
    }

    void release() {
        // endConnection is called only on a ready client; either way, the client and listener are
        // dropped and connecting is reset, so a later initClient starts fresh.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
        listener = null;

        connecting = false;
    }

    void execute(Runnable onReady, Runnable onPending) {
        // billingClient is checked when execute is called, not when the task runs, so a call made
        // before initClient's posted build has run gets an empty task and onReady never runs.
        postToMainThread(buildConnectTask(onReady, onPending));
    }

    private Runnable connectTask() {
        return buildConnectTask(null, null);
    }

    private Runnable buildConnectTask(final Runnable onReady, final Runnable onPending) {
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
                // A concurrent request is not queued; it only gets onPending.
                if (connecting) {
                    if (onPending != null) {
                        onPending.run();
                    }
                    return;
                }
                connecting = true;

                // An already ready client runs onReady directly, with no listener callbacks.
                if (billingClient.isReady()) {
                    if (onReady != null) {
                        onReady.run();
                    }
                    connecting = false;
                    return;
                }
                internalListener.onConnecting();

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // On success, onReady runs before the listener hears the result, which is
                        // reported as the OK code in text form, "0". Any other code is reported as
                        // a failure with its number as text.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (onReady != null) {
                                onReady.run();
                            }
                            internalListener.onResult(true, String.valueOf(BillingClient.BillingResponseCode.OK));
                        } else {
                            internalListener.onResult(false, String.valueOf(billingResult.getResponseCode()));
                        }
                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        internalListener.onDisconnected();
                        // A dropped connection clears the flag, so the next execute reconnects.
                        connecting = false;
                    }
                });
            }
        };
    }

    private void postToMainThread(final Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later loop pass; a
        // null runnable is skipped.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    interface ClientReadyCallback {
        void onClientReady(BillingClient billingClient);
    }
}
