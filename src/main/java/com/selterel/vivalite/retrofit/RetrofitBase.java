/*
 * A CallRequest wraps a Flowable call and its RetrofitCallback. execute checks the network,
 * subscribes on the IO scheduler and delivers every outcome on the main thread, ending each with
 * onFinish. CallBackListener is the app-wide hook for failed answers, which RetrofitClient reads
 * from its config.
 */
package com.selterel.vivalite.retrofit;

import com.dordeno.vivashow.library.commonutils.NetworkUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.selterel.vivalite.retrofit.entity.base.BaseDataWrapper;
import com.valnevo.framework.util.ContextProvider;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the API wrappers: runs a call and hands its answer to a RetrofitCallback on the main
 * thread.
 */
public class RetrofitBase {

    /**
     * Told of every failed answer (errCode, errMsg), e.g. to end an expired session.
     */
    public interface CallBackListener {
        /**
         * errCode and msg are the errCode and errMsg fields of the failed answer.
         */
        void onError(int errCode, String msg);

        void onAuthToken(String authToken);
    }

    public static class CallRequest<T> {

        private final Flowable<? extends BaseDataWrapper<T>> call;
        private final RetrofitCallback<T> callback;

        private CallRequest(Flowable<? extends BaseDataWrapper<T>> call, RetrofitCallback<T> callback) {
            this.call = call;
            this.callback = callback;
        }

        /**
         * The only way to build a request; each item the call emits must be a BaseDataWrapper
         * answer.
         */
        public static <T> CallRequest<T> create(Flowable<? extends BaseDataWrapper<T>> call, RetrofitCallback<T> callback) {
            return new CallRequest<>(call, callback);
        }

        /**
         * Sends the call: a successful answer's data goes to onSuccess, a failed one to onError,
         * a call that got no answer to onException (onNoNetWork without a network); onFinish
         * follows each.
         */
        public void execute() {
            // Without a network the call is never subscribed. The callback gets onNoNetWork and
            // onFinish at once, on the calling thread.
            if (!NetworkUtils.isNetworkConnected(ContextProvider.getContext())) {
                callback.onNoNetWork();
                callback.onFinish();
                return;
            }
            // The network work runs on the IO scheduler and the callbacks run on the main thread,
            // so callbacks may touch views.
            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(answer -> {
                        // A failed answer is one with result false; its data is not passed on.
                        if (answer.isResult()) {
                            callback.onSuccess(answer.getData());
                        } else {
                            callback.onError(answer.getErrCode(), answer.getErrMsg());
                        }
                        callback.onFinish();
                    }, error -> {
                        // Transport and parsing errors arrive here. RxJava also routes an
                        // exception thrown by the success handler here, so onFinish still runs
                        // once.
                        callback.onException(error);
                        callback.onFinish();
                    });
        }
    }
}
