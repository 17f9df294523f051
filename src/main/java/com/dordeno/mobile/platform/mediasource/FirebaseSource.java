/*
 * Reads a Firebase Dynamic Link from an activity's intent and forwards it to the MediaSourceImpl
 * singleton. init only marks the source initialized and checks that the library can be loaded.
 * handleIntent, called later from the activity, asks FirebaseDynamicLinks for the link and handles
 * success and failure through listeners bound to that activity. On success it dispatches a
 * MediaSourceData for a non-null link, stores the full link string as REF, finishes and extracts
 * to-do parameters. Once result is true, further handleIntent calls return at once.
 */
package com.dordeno.mobile.platform.mediasource;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.concurrent.atomic.AtomicBoolean;

class FirebaseSource {

    volatile static String REF = null;
    //是否已初始化
    volatile static boolean initialized = false;
    /**
     * Set on every end path; it guards handleIntent against processing a second intent.
     */
    static volatile boolean result = false;

    static void init() {
        Log.d(MediaSourceManager.TAG, "_MediaSourceFirebase init");
        initialized = true;
        try {
            //用于检测是否集成对应库
            Log.d("simple", "simple = " + FirebaseDynamicLinks.class.getSimpleName());
        } catch (Throwable e) {
            // If the library is missing, result is set without reporting completion, which also
            // turns later handleIntent calls into no-ops.
            result = true;
            return;
        }
    }

    static void handleIntent(Activity activity) {
        // Once the source has finished or the library was found missing, the intent is not read
        // again.
        if (result) {
            return;
        }
        try {
            //用于检测是否集成对应库
            Log.d("simple", "simple = " + FirebaseDynamicLinks.class.getSimpleName());
        } catch (Throwable e) {
            finish();
            return;
        }

        Log.d(MediaSourceManager.TAG, "_MediaSourceFirebase handleFirebaseIntent");
        try {
            // The listeners are activity-scoped, so the Tasks API drops them when that activity
            // stops, and a result arriving after that never reaches finish.
            FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                    .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {

                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            processDynamicLink(pendingDynamicLinkData);
                        }

                        public void processDynamicLink(PendingDynamicLinkData pendingDynamicLinkData) {
                            Log.d(MediaSourceManager.TAG, "_MediaSourceFirebase processDynamicLink onSuccess");
                            Uri deepLink = null;
                            // Null link data means the intent held no dynamic link; it is reported
                            // as a failed result with the message null.
                            if (pendingDynamicLinkData != null) {

                                deepLink = pendingDynamicLinkData.getLink();

                                Log.d(MediaSourceManager.TAG, "_MediaSourceFirebase processDynamicLink deepLink : " + deepLink);

                            }
                            if (deepLink != null) {
                                MediaSourceData mediaSourceData = new MediaSourceData(SourceType.TYPE_FIREBASE, deepLink);
                                MediaSourceImpl.getInstance().dispatchSourceData(mediaSourceData);
                                // REF holds the whole link string, not just its query.
                                REF = deepLink.toString();
                                MediaSourceImpl.getInstance().onSourceResult(true, "firebase", REF);
                            } else {
                                MediaSourceImpl.getInstance().onSourceResult(false, "firebase", "null");
                            }
                            finish();
                            // Runs after finish, so completion is reported before any to-do
                            // dispatch.
                            reportTodoInfo(deepLink);

                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed lookup still finishes the source, so result becomes true
                            // and later intents are ignored.
                            MediaSourceImpl.getInstance().onSourceResult(false, "firebase", "fail");
                            finish();
                        }
                    });
        } catch (Throwable e) {
            finish();
        }

    }

    private static void reportTodoInfo(Uri deepLink) {
        if (deepLink == null) {
            return;
        }
        if (!TextUtils.isEmpty(deepLink.getPath())) {
            String todoCode = "", todoContent = "";
            if (deepLink.getPath().contains("todocode")) {
                todoCode = deepLink.getQueryParameter("todocode");
                if (TextUtils.isEmpty(todoCode))
                    todoCode = deepLink.getLastPathSegment();

                todoContent = deepLink.getQueryParameter("todoContent");
            }
            String vcmId = deepLink.getQueryParameter("vcmid");

            if (!TextUtils.isEmpty(vcmId) || !TextUtils.isEmpty(todoCode)) {
                TodoInfo todoInfo = new TodoInfo(vcmId, todoCode, todoContent, "", "firebase", REF);
                MediaSourceImpl.getInstance().dispatchTodoInfo(SourceType.TYPE_FIREBASE, todoInfo);
            }
        }
    }

    /**
     * Marks the source done and reports completion only while reportEnabled is set.
     */
    private static void finish() {
        result = true;
        AtomicBoolean atomicBoolean = MediaSourceImpl.getInstance().reportEnabled;
        if (atomicBoolean.get()) {
            MediaSourceImpl.getInstance().onSourceFinished("firebase", REF);
        }
    }
}
