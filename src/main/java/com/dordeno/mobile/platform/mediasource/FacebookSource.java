/*
 * Fetches deferred app-link data once through the Facebook SDK and forwards it to the shared
 * MediaSourceImpl singleton. init marks the source initialized, checks that the SDK class can be
 * loaded, then starts an asynchronous fetch. Its callback reports a success or failure result,
 * dispatches a MediaSourceData for any target URI, marks the source finished and finally extracts
 * to-do parameters. REF and result are written from the callback thread, hence volatile, and
 * result becomes true on every end path.
 */
package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.applinks.AppLinkData;

import java.util.concurrent.atomic.AtomicBoolean;

class FacebookSource {

    /**
     * Set at the start of init and exposed through MediaSourceManager.isFacebookReady; it does not
     * wait for the fetch.
     */
    static volatile boolean initialized = false;

    /**
     * True once the source has reached an end state, whether data arrived, the SDK is absent or
     * the call threw.
     */
    static volatile boolean result = false;

    volatile static String REF = null;

    static void init(final Context context) {
        initialized = true;
        Log.d(MediaSourceManager.TAG, "_MediaSourceFaceBook init");

        try {
            //用于检测是否集成对应库
            Log.d("simple", "simple = " + AppLinkData.class.getSimpleName());
        } catch (Throwable e) {
            // If the SDK class can't be loaded, the reference throws and lands here; result is set
            // directly, so onSourceFinished is not called on this path.
            result = true;
            return;
        }

        try {
            AppLinkData.fetchDeferredAppLinkData(
                    context,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            Log.d(MediaSourceManager.TAG, "" + Thread.currentThread().getName());
                            if (appLinkData == null) {

                                Log.d(MediaSourceManager.TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched appLinkData null");
                                MediaSourceImpl.getInstance().onSourceResult(false, "FB", "data null");
                                finish();
                                return;
                            }
                            Uri targetUri = appLinkData.getTargetUri();
                            REF = targetUri == null ? null : targetUri.getEncodedQuery();
                            if (REF != null) {
                                MediaSourceImpl.getInstance().onSourceResult(true, "FB", REF);
                            } else {
                                MediaSourceImpl.getInstance().onSourceResult(false, "FB", "no ref");
                            }
                            if (targetUri != null) {
                                MediaSourceData mediaSourceData = new MediaSourceData(SourceType.TYPE_FACEBOOK, targetUri);
                                MediaSourceImpl.getInstance().dispatchSourceData(mediaSourceData);
                            }

                            finish();
                            // Runs after finish, so the finished report carries REF but comes
                            // before any to-do dispatch.
                            reportTodoInfo(targetUri);
                            Log.d(MediaSourceManager.TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched getPromotionCode=" + appLinkData.getPromotionCode());
                            Log.d(MediaSourceManager.TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched getRef=" + appLinkData.getRef());
                            Log.d(MediaSourceManager.TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched getTargetUri=" + (targetUri != null ? targetUri.toString() : null));
                            Log.d(MediaSourceManager.TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched REF=" + REF);
                        }
                    }
            );
        } catch (Throwable e) {
            // A failure while starting the fetch still ends the source, so result is not left
            // false.
            finish();
        }

    }

    private static void reportTodoInfo(Uri targetUri) {
        if (targetUri == null)
            return;

        if (!TextUtils.isEmpty(targetUri.getPath())) {
            String todoCode = "", todoContent = "";
            if (targetUri.getPath().contains("todocode")) {
                todoCode = targetUri.getQueryParameter("todocode");
                if (TextUtils.isEmpty(todoCode))
                    todoCode = targetUri.getLastPathSegment();

                todoContent = targetUri.getQueryParameter("todoContent");
            }
            String vcmId = targetUri.getQueryParameter("vcmid");

            if (!TextUtils.isEmpty(vcmId) || !TextUtils.isEmpty(todoCode)) {
                TodoInfo todoInfo = new TodoInfo(vcmId, todoCode, todoContent, "", "FB", REF);
                MediaSourceImpl.getInstance().dispatchTodoInfo(SourceType.TYPE_FACEBOOK, todoInfo);
            }
        }

    }

    /**
     * Marks the source done and reports completion only while the shared reportEnabled flag is
     * set.
     */
    private static void finish() {
        result = true;
        AtomicBoolean atomicBoolean = MediaSourceImpl.getInstance().reportEnabled;
        if (atomicBoolean.get()) {
            MediaSourceImpl.getInstance().onSourceFinished("facebook", REF);
        }
    }
}
