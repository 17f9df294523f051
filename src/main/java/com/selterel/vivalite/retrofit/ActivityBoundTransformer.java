/*
 * Wraps each downstream subscriber of a Flowable in a disposable subscriber that hands itself,
 * with the held Activity, to RxLifecycleManager when the upstream subscription starts. Downstream
 * then gets a subscription whose requests and cancel reach upstream through that wrapper, and
 * items, errors and completion pass through unchanged.
 */
package com.selterel.vivalite.retrofit;

import android.app.Activity;

import com.selterel.vivalite.retrofit.lifecycle.RxLifecycleManager;

import io.reactivex.FlowableOperator;

import java.lang.ref.WeakReference;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Operator that registers its subscriber with {@link RxLifecycleManager} for the given Activity
 * when the subscription starts, and forwards every event downstream.
 */

public class ActivityBoundTransformer<T> implements FlowableOperator<T, T> {
    /**
     * Held weakly so the operator does not keep the Activity reachable; once it is collected,
     * get() returns null and no binding is made.
     */
    final WeakReference<Activity> activityRef;

    public ActivityBoundTransformer(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public Subscriber<? super T> apply(final Subscriber<? super T> downstream) throws Exception {
        return new io.reactivex.subscribers.DisposableSubscriber<T>() {
            // Overriding onStart drops DisposableSubscriber's default unbounded request, so
            // upstream gets only what downstream asks for: request(10) downstream becomes
            // request(10) upstream.
            @Override
            protected void onStart() {
                if (activityRef.get() != null) {
                    RxLifecycleManager.getInstance().bind(activityRef.get(), this);
                }
                // Downstream's requests and cancel go on to the upstream subscription.
                downstream.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {
                        requestUpstream(n);
                    }

                    @Override
                    public void cancel() {
                        // Disposing the wrapper cancels its upstream subscription.
                        dispose();
                    }
                });
            }

            // Needed because inside the anonymous Subscription, a bare request(n) would call that
            // Subscription's own method and recurse.
            private void requestUpstream(long n) {
                request(n);
            }

            @Override
            public void onNext(T o) {
                downstream.onNext(o);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }
        };
    }
}
