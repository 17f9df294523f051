package io.reactivex.internal.util;

import io.reactivex.ab;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.internal.a.o;
import io.reactivex.internal.queue.SpscArrayQueue;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static helpers only; the constructor throws so the class is never instantiated.
 */
public final class m {

    /**
     * Mask for the count bits of a packed state: everything except the sign bit.
     */
    static final long fEC = Long.MAX_VALUE;
    /**
     * Sign bit of a packed state, used as the flag the existing comment calls "completed". For
     * example, fEB | 3 means the flag is set with 3 still requested.
     */
    static final long fEB = Long.MIN_VALUE;

    private m() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Drains q into a under the amount in s.requested(). It loops until yL(-missed) returns 0, so
     * a pass that overlaps another call runs again rather than losing work.
     */
    public static <T, U> void a(o<T> q, org.a.c<? super U> a,
                                        boolean delayError, l<T, U> s) {
        int missed = 1;

        for (;;) {
            // Checked before reading requested(), so a terminal state ends the stream even when
            // nothing is requested.
            if (a(s.aTm(), q.isEmpty(), a, delayError, q, s)) {
                return;
            }

            long r = s.requested();
            long e = 0;

            while (e != r) {
                // Read before poll(). If it were read after, a value added just before that flag
                // changed could be missed.
                boolean d = s.aTm();

                T v;

                try {
                    v = q.poll();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.a_2.D(ex);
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
                // Only values for which s.a returns true count toward the amount produced.
                if (s.a(a, v)) {
                    e++;
                }
            }

            // An unbounded request (Long.MAX_VALUE) is never reduced.
            if (e != 0 && r != Long.MAX_VALUE) {
                s.produced(e);
            }
            missed = s.yL(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    /**
     * Emits one value per pass. A value that arrives when nothing is requested ends the stream
     * with MissingBackpressureException instead of waiting.
     */
    public static <T, U> void a(o<T> q, org.a.c<? super U> a,
                                       boolean delayError, io.reactivex.disposables.b dispose, l<T, U> s) {
        int missed = 1;

        for (;;) {
            boolean d = s.aTm();

            T v;

            try {
                v = q.poll();
            } catch (Throwable ex) {
                io.reactivex.exceptions.a_2.D(ex);
                a.onError(ex);
                return;
            }

            boolean empty = v == null;

            if (a(d, empty, a, delayError, q, s)) {
                if (dispose != null) {
                    dispose.dispose();
                }
                return;
            }

            if (empty) {
                missed = s.yL(-missed);
                if (missed == 0) {
                    break;
                }
            } else {
                long r = s.requested();
                if (r != 0L) {
                    if (s.a(a, v)) {
                        if (r != Long.MAX_VALUE) {
                            s.produced(1);
                        }
                    }
                } else {
                    // Queued values are dropped before the error, so none reach a after onError.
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
     * Returns true when the drain must stop. If aTl() is true, the queue is cleared and nothing is
     * signalled.
     */
    public static <T, U> boolean a(boolean d, boolean empty,
                                               org.a.c<?> a, boolean delayError,
                                                           o<?> q, l<T, U> s) {
        if (s.aTl()) {
            q.clear();
            return true;
        }
        if (d) {
            // With delayError, an error is held until the queue is empty, so every queued value is
            // delivered first.
            if (delayError) {
                if (empty) {
                    Throwable err = s.aTp();
                    if (err != null) {
                        a.onError(err);
                    } else {
                        a.onComplete();
                    }
                    return true;
                }
            } else {
                // Without delayError, an error cuts the stream short and discards what is still
                // queued.
                Throwable err = s.aTp();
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
     * Same loop without request accounting: every polled value is passed to qd.a.
     */
    public static <T, U> void a(o<T> q, ab<? super U> a,
                                            boolean delayError, io.reactivex.disposables.b dispose, i<T, U> qd) {
        int missed = 1;

        for (;;) {
            if (a(qd.aTm(), q.isEmpty(), a, delayError, q, dispose, qd)) {
                return;
            }

            for (;;) {
                boolean d = qd.aTm();

                T v;

                try {
                    v = q.poll();
                } catch (Throwable ex) {
                    io.reactivex.exceptions.a_2.D(ex);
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

                qd.a(a, v);
            }
            missed = qd.yL(-missed);
            if (missed == 0) {
                break;
            }
        }
    }

    /**
     * Disposes before every terminal signal, and also on aTl(). dispose is called with no null
     * check here, so callers must pass a non-null disposable.
     */
    public static <T, U> boolean a(boolean d, boolean empty,
            ab<?> a, boolean delayError, o<?> q, io.reactivex.disposables.b disposable,
            i<T, U> qd) {
        if (qd.aTl()) {
            q.clear();
            disposable.dispose();
            return true;
        }
        if (d) {
            if (delayError) {
                if (empty) {
                    disposable.dispose();
                    Throwable err = qd.aTp();
                    if (err != null) {
                        a.onError(err);
                    } else {
                        a.onComplete();
                    }
                    return true;
                }
            } else {
                Throwable err = qd.aTp();
                if (err != null) {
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
     * example, -16 gives a_2 with capacity 16, and 16 gives SpscArrayQueue with 16.
     */
    public static <T> o<T> yR(int capacityHint) {
        if (capacityHint < 0) {
            return new io.reactivex.internal.queue.a_2<T>(-capacityHint);
        }
        return new SpscArrayQueue<T>(capacityHint);
    }

    /**
     * A negative m requests without bound.
     */
    public static void a(org.a.d s, int m) {
        if (m < 0) {
            s.request(Long.MAX_VALUE);
        } else {
            s.request(m);
        }

    }

    /**
     * Returns true only when this call found the flag set with nothing requested and so did the
     * draining itself.
     */
    public static <T> boolean a(long n, org.a.c<? super T> actual,
                                                    Queue<T> queue, AtomicLong state, io.reactivex.c.e isCancelled) {
        for (;;) {
            long r = state.get();

            // keep the completed flag, add n to the requested amount
            long u = b.L(r & fEC, n) | (r & fEB);

            if (state.compareAndSet(r, u)) {
                // State was exactly the flag with zero requested, so no other drain is running and
                // this call must emit.
                if (r == fEB) {
                    b(n | fEB, actual, queue, state, isCancelled);
                    return true;
                }

                return false;
            }
        }
    }

    /**
     * An exception from the check counts as cancelled, which stops the drain.
     */
    static boolean h(io.reactivex.c.e isCancelled) {
        try {
            return isCancelled.getAsBoolean();
        } catch (Throwable ex) {
            io.reactivex.exceptions.a_2.D(ex);
            return true;
        }
    }

    static <T> boolean b(long state, org.a.c<? super T> actual,
                                         Queue<T> queue, AtomicLong stateField, io.reactivex.c.e isCancelled) {

        // Emission counts up from the flag bit. With state fEB | 3, r goes fEB, fEB+1, fEB+2,
        // fEB+3, giving three onNext calls.
        long r = state & fEB;

        for (;;) {
            while (r != state) {
                if (h(isCancelled)) {
                    return true;
                }
                T v = queue.poll();

                // A null poll means the queue ran dry, so the stream completes.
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

            state = stateField.get();

            if (state == r) {

                // Subtracts what was emitted and keeps the flag. Drain exits when the remaining
                // count is 0.
                state = stateField.addAndGet(-(r & fEC));
                if ((state & fEC) == 0L) {
                    break;
                }
                r = state & fEB;
            }
        }

        return false;
    }

    /**
     * Run when the source finishes. It first delivers what current requests allow, then sets the
     * flag so later requests go on draining.
     */
    @SuppressWarnings("unchecked")
    public static <T> void a(org.a.c<? super T> actual, Queue<T> queue,
                                        AtomicLong state, io.reactivex.c.e isCancelled) {
            if (queue.isEmpty()) {
                actual.onComplete();
                return;
            }

            if (b(state.get(), actual, queue, state, isCancelled)) {
                return;
            }

            for (;;) {
                long r = state.get();

                 // Flag already set; nothing more to do here.
                 if ((r & fEB) != 0L) {
                    break;
                }

                long u = r | fEB;
                if (state.compareAndSet(r, u)) {
                    // Requests that arrived between the first drain and setting the flag are
                    // served now.
                    if (r != 0L) {
                        b(u, actual, queue, state, isCancelled);
                    }
                    break;
                }
            }
    }
}
