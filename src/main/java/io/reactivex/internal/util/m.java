/*
 * Static helpers that move items from a queue to a Reactive Streams Subscriber or an Rx Observer.
 * The three drain loops share a work counter through QueueDrain or ObservableQueueDrain: each pass
 * ends with leave(-missed), and a non-zero result means more work was signalled, so the loop runs
 * again. The two check methods decide when a drain must stop and which terminal signal to send.
 * The remaining methods create queues, issue a first request from a prefetch size, and run a
 * complete-then-drain scheme on one AtomicLong whose sign bit marks completion and whose other
 * bits hold the outstanding request count.
 */
package io.reactivex.internal.util;

import io.reactivex.Observer;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.fuseable.SimplePlainQueue;
import io.reactivex.internal.queue.SpscArrayQueue;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

public final class m {

    /**
     * Mask for the low 63 bits of the post-complete state, which hold the requested count.
     */
    static final long fEC = Long.MAX_VALUE;
    /**
     * Sign bit of the post-complete state; it is set once the source has completed.
     */
    static final long fEB = Long.MIN_VALUE;

    /**
     * Throwing here means even a reflective call cannot create an instance, so the class stays
     * static-only.
     */
    private m() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Drains q into a under the amount in s.requested(). It loops until leave(-missed) returns 0,
     * so a pass that overlaps another call runs again rather than losing work.
     */
    public static <T, U> void a(SimplePlainQueue<T> q, org.reactivestreams.Subscriber<? super U> a,
                                        boolean delayError, QueueDrain<T, U> s) {
        // missed starts at 1 for the pass this call is making; leave subtracts it and returns
        // whatever other callers added in the meantime.
        int missed = 1;

        for (;;) {
            if (a(s.done(), q.isEmpty(), a, delayError, q, s)) {
                return;
            }

            // r is read once per pass, so e counts against that snapshot rather than a moving
            // value.
            long r = s.requested();
            long e = 0;

            while (e != r) {
                // done is read before poll: if it was already true and poll then returns null, no
                // later value can appear, so completing cannot drop one.
                boolean d = s.done();

                T v;

                try {
                    v = q.poll();
                } catch (Throwable ex) {
                    // throwIfFatal rethrows fatal errors; any other failure of poll ends the drain
                    // with onError.
                    io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                    a.onError(ex);
                    return;
                }

                boolean empty = v == null;

                if (a(d, empty, a, delayError, q, s)) {
                    return;
                }

                if (empty) {
                    break;
                }
                // Only values for which s.accept returns true count toward the amount produced.
                if (s.accept(a, v)) {
                    e++;
                }
            }

            // An unbounded request of Long.MAX_VALUE is never decremented, so produced is skipped;
            // for example r = 5 and e = 3 calls produced(3).
            if (e != 0 && r != Long.MAX_VALUE) {
                s.produced(e);
            }
            missed = s.leave(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    /**
     * Emits one value per poll and checks requested() for each one, instead of draining up to a
     * snapshot. When a value is ready but requested() is 0, it clears the queue, disposes dispose
     * if non-null and signals MissingBackpressureException. The loop leaves only when the queue is
     * found empty and leave(-missed) returns 0.
     */
    public static <T, U> void a(SimplePlainQueue<T> q, org.reactivestreams.Subscriber<? super U> a,
                                       boolean delayError, io.reactivex.disposables.Disposable dispose, QueueDrain<T, U> s) {
        int missed = 1;

        for (;;) {
            boolean d = s.done();

            T v;

            try {
                v = q.poll();
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                a.onError(ex);
                return;
            }

            boolean empty = v == null;

            if (a(d, empty, a, delayError, q, s)) {
                // dispose may be null in this variant; the check lets callers with no resource to
                // release use the same loop.
                if (dispose != null) {
                    dispose.dispose();
                }
                return;
            }

            if (empty) {
                missed = s.leave(-missed);
                if (missed == 0) {
                    break;
                }
            } else {
                long r = s.requested();
                if (r != 0L) {
                    if (s.accept(a, v)) {
                        // As above, an unbounded request is never decremented, so only bounded
                        // requests get produced(1).
                        if (r != Long.MAX_VALUE) {
                            s.produced(1);
                        }
                    }
                } else {
                    q.clear();
                    if (dispose != null) {
                        dispose.dispose();
                    }
                    a.onError(new MissingBackpressureException(
                            "Could not emit value due to lack of requests."));
                    return;
                }
            }
        }
    }

    /**
     * Returns true when the drain must stop. If cancelled() is true, the queue is cleared and
     * nothing is signalled.
     */
    public static <T, U> boolean a(boolean d, boolean empty,
                                               org.reactivestreams.Subscriber<?> a, boolean delayError,
                                                           SimplePlainQueue<?> q, QueueDrain<T, U> s) {
        if (s.cancelled()) {
            q.clear();
            return true;
        }
        // With delayError, an error waits until the queue is empty and is sent in place of
        // onComplete; without it, an error clears the queue and is sent at once, even with values
        // still queued.
        if (d) {
            if (delayError) {
                if (empty) {
                    Throwable err = s.error();
                    if (err != null) {
                        a.onError(err);
                    } else {
                        a.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable err = s.error();
                if (err != null) {
                    q.clear();
                    a.onError(err);
                    return true;
                } else
                //noinspection IfStatementWithIdenticalBranches
                if (empty) {
                    a.onComplete();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same loop without request accounting: every polled value is passed to qd.accept.
     */
    public static <T, U> void a(SimplePlainQueue<T> q, Observer<? super U> a,
                                            boolean delayError, io.reactivex.disposables.Disposable dispose, ObservableQueueDrain<T, U> qd) {
        int missed = 1;

        for (;;) {
            // The check runs before the first poll, so a cancelled or finished drain stops without
            // polling.
            if (a(qd.done(), q.isEmpty(), a, delayError, q, dispose, qd)) {
                return;
            }

            for (;;) {
                boolean d = qd.done();

                T v;

                try {
                    v = q.poll();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                    a.onError(ex);
                    return;
                }

                boolean empty = v == null;

                if (a(d, empty, a, delayError, q, dispose, qd)) {
                    return;
                }

                if (empty) {
                    break;
                }

                // Observers have no requests, so each value is accepted with no produced call and
                // no backpressure error.
                qd.accept(a, v);
            }
            missed = qd.leave(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    /**
     * Disposes before every terminal signal, and also on cancelled(). dispose is called with no
     * null check here, so callers must pass a non-null disposable.
     */
    public static <T, U> boolean a(boolean d, boolean empty,
            Observer<?> a, boolean delayError, SimplePlainQueue<?> q, io.reactivex.disposables.Disposable disposable,
            ObservableQueueDrain<T, U> qd) {
        if (qd.cancelled()) {
            q.clear();
            disposable.dispose();
            return true;
        }
        if (d) {
            if (delayError) {
                if (empty) {
                    disposable.dispose();
                    Throwable err = qd.error();
                    if (err != null) {
                        a.onError(err);
                    } else {
                        a.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable err = qd.error();
                if (err != null) {
                    // The queue is cleared before dispose and onError, so queued values are
                    // dropped when an eager error ends the drain.
                    q.clear();
                    disposable.dispose();
                    a.onError(err);
                    return true;
                } else
                //noinspection IfStatementWithIdenticalBranches
                if (empty) {
                    disposable.dispose();
                    a.onComplete();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The sign of capacityHint picks the queue class and its magnitude is the capacity. For
     * example, -16 gives SpscLinkedArrayQueue with capacity 16, and 16 gives SpscArrayQueue with 16.
     */
    public static <T> SimplePlainQueue<T> yR(int capacityHint) {
        if (capacityHint < 0) {
            return new io.reactivex.internal.queue.SpscLinkedArrayQueue<T>(-capacityHint);
        }
        return new SpscArrayQueue<T>(capacityHint);
    }

    /**
     * A negative prefetch means unbounded; for example -1 requests Long.MAX_VALUE, while 128
     * requests exactly 128.
     */
    public static void a(org.reactivestreams.Subscription s, int m) {
        if (m < 0) {
            s.request(Long.MAX_VALUE);
        } else {
            s.request(m);
        }

    }

    /**
     * Adds n to the post-complete state and returns true only when this call ran the drain. addCap
     * saturates at Long.MAX_VALUE, so the masked count cannot overflow into the flag bit.
     */
    public static <T> boolean a(long n, org.reactivestreams.Subscriber<? super T> actual,
                                                    Queue<T> queue, AtomicLong state, io.reactivex.functions.BooleanSupplier isCancelled) {
        for (;;) {
            long r = state.get();

            // keep the completed flag, add n to the requested amount
            long u = BackpressureHelper.addCap(r & fEC, n) | (r & fEB);

            if (state.compareAndSet(r, u)) {
                // r equal to the bare flag means the source completed with no requests
                // outstanding, so no drain is running and this caller starts it; for example state
                // fEB with n = 5 drains up to 5 values.
                if (r == fEB) {
                    b(n | fEB, actual, queue, state, isCancelled);
                    return true;
                }

                return false;
            }
        }
    }

    /**
     * A supplier that throws a non-fatal error counts as cancelled, which stops the drain.
     */
    static boolean h(io.reactivex.functions.BooleanSupplier isCancelled) {
        try {
            return isCancelled.getAsBoolean();
        } catch (Throwable ex) {
            io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
            return true;
        }
    }

    /**
     * Emits until the emitted count matches the requested bits of state, and completes as soon as
     * the queue runs out. Returns true once it has completed or seen cancellation, and false after
     * it has brought the outstanding count back to zero.
     */
    static <T> boolean b(long state, org.reactivestreams.Subscriber<? super T> actual,
                                         Queue<T> queue, AtomicLong stateField, io.reactivex.functions.BooleanSupplier isCancelled) {

        // r starts as the flag part of state and grows by one per value, so r == state means every
        // requested value was sent; for example state = fEB | 3 emits three values and ends with r
        // = fEB | 3.
        long r = state & fEB;

        for (;;) {
            while (r != state) {
                if (h(isCancelled)) {
                    return true;
                }
                T v = queue.poll();

                if (v == null) {
                    actual.onComplete();
                    return true;
                }

                actual.onNext(v);
                r++;
            }

            if (h(isCancelled)) {
                return true;
            }

            boolean empty = queue.isEmpty();

            if (empty) {
                actual.onComplete();
                return true;
            }

            // If a request arrived meanwhile, state is now larger than r, and the outer loop keeps
            // emitting from the current r toward the new state.
            state = stateField.get();

            if (state == r) {

                state = stateField.addAndGet(-(r & fEC));
                // Subtracting the emitted count keeps the flag; for example r = fEB | 3 subtracts
                // 3, leaving fEB, so the drain exits. A non-zero remainder restarts counting from
                // the flag bits.
                if ((state & fEC) == 0L) {
                    break;
                }
                r = state & fEB;
            }
        }

        return false;
    }

    /**
     * Marks completion. An empty queue completes at once; otherwise values already requested are
     * drained first, and then the flag is set by CAS. If requests were outstanding when the flag
     * was set, the drain runs again under the flag; if the flag was already set, nothing more
     * happens.
     */
    @SuppressWarnings("unchecked")
    public static <T> void a(org.reactivestreams.Subscriber<? super T> actual, Queue<T> queue,
                                        AtomicLong state, io.reactivex.functions.BooleanSupplier isCancelled) {
            if (queue.isEmpty()) {
                actual.onComplete();
                return;
            }

            // No flag is set yet, so r inside b starts at 0 and b emits up to the current
            // requested count.
            if (b(state.get(), actual, queue, state, isCancelled)) {
                return;
            }

            for (;;) {
                long r = state.get();

                 if ((r & fEB) != 0L) {
                    break;
                }

                long u = r | fEB;
                if (state.compareAndSet(r, u)) {
                    if (r != 0L) {
                        b(u, actual, queue, state, isCancelled);
                    }
                    break;
                }
            }
    }
}
