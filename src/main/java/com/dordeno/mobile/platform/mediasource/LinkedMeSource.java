package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.callback.LMReferralCallback;
import com.microquation.linkedme.android.indexing.LMUniversalObject;
import com.microquation.linkedme.android.referral.LMError;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class LinkedMeSource {

    volatile static String REF = null;
    /**
     * True after any end state; once it is set, handleIntent ignores further intents.
     */
    volatile static boolean result = false;

    /* 待办事项 */
    private static final String KEY_TODO_CODE = "todocode";
    private static final String KEY_VCM_ID = "vcmid";
    private static final String KEY_FIELD_A = "a";
    private static final String KEY_FIELD_B = "b";

    /**
     * 是否已初始化
     */
    static volatile boolean initialized = false;

    static void init(Context context) {
        initialized = true;
        try {
            //检测是否集成该库
            Log.d("simple", "simple = " + LinkedME.class.getSimpleName());
            LinkedME.getInstance(context);
            LinkedME.getInstance().setImmediate(false);
        } catch (Throwable e) {
            // If the library is absent or getInstance throws, the source is marked done without
            // reporting completion.
            result = true;
            return;
        }
    }

    /**
     * Any Throwable raised while asking LinkedME is treated as not a LinkedME intent.
     */
    private static boolean handlesIntent(Intent intent) {
        try {
            return intent != null && LinkedME.getInstance() != null && LinkedME.getInstance().isLinkedMeIntent(intent);
        } catch (Throwable e) {
        }
        return false;
    }

    static void handleIntent(Intent intent) {
        if (result) {
            return;
        }
        try {
            //检测是否集成该库
            Log.d("simple", "simple = " + LinkedME.class.getSimpleName());
        } catch (Throwable e) {
            finish();
            return;
        }

        // An intent LinkedME doesn't recognise ends the source, so a later LinkedME intent is
        // ignored.
        if (!handlesIntent(intent)) {
            finish();
            return;
        }

        try {
            Log.d("Link", "handle link ");
            LMReferralCallback lmInitSessionBuilder = new LMReferralCallback() {
                @Override
                public void onInitFinished(Intent _intent, LMError error) {
                    // On the error paths finish runs before onSourceResult, the reverse of the
                    // success path.
                    if (error != null || _intent == null) {
                        finish();
                        MediaSourceImpl.getInstance().onSourceResult(false, "linkedme", "no ref");
                        return;
                    }
                    //通过 Intent.getParcelableExtra 方法获取 LinkedME 传来的参数
                    LinkProperties linkProperties = _intent.getParcelableExtra("lmLinkProperties");

                    LMUniversalObject universalObject = _intent.getParcelableExtra("lmUniversalObject");
                    if (universalObject != null) {
                        Log.d("LinkedME", "title " + universalObject.getTitle());
                        Log.d("LinkedME", "metadata " + universalObject.getMetadata());
                    }
                    if (linkProperties == null) {
                        finish();
                        MediaSourceImpl.getInstance().onSourceResult(false, "linkedme", "no ref");
                        return;

                    }
                    Log.d("LinkedME", "Channel " + linkProperties.getChannel());
                    Log.d("LinkedME", "control params " + linkProperties.getControlParams());
                    Log.d("LinkedME", "link " + linkProperties.getLMLink());
                    Log.d("LinkedME", "if is install " + linkProperties.isLMNewUser());

                    final HashMap<String, String> controlParams = linkProperties.getControlParams();
                    if (controlParams == null) {
                        finish();
                        MediaSourceImpl.getInstance().onSourceResult(false, "linkedme", "no ref");
                        return;
                    }
                    // A failed conversion leaves REF as it was, so the branch below reports no
                    // ref.
                    try {
                        JSONObject jsonObject = new JSONObject(controlParams);
                        REF = jsonObject.toString();
                    } catch (Exception e) {
                    }

                    if (REF != null) {
                        MediaSourceImpl.getInstance().onSourceResult(true, "linkedme", REF);
                    } else {
                        MediaSourceImpl.getInstance().onSourceResult(false, "linkedme", "no ref");
                    }
                    MediaSourceData mediaSourceData = new MediaSourceData(controlParams);
                    MediaSourceImpl.getInstance().dispatchSourceData(mediaSourceData);
                    finish();
                    reportParams(controlParams);
                    MediaSourceImpl.getInstance().reportControlParams(controlParams);
                }
            };
            LinkedME.getInstance().initSession(lmInitSessionBuilder);
        } catch (Throwable e) {
            finish();
        }
    }

    private static void reportParams(HashMap<String, String> controlParams) {
        if (controlParams == null)
            return;

        String todoCode = null, todoContent = null, vcmId = null;
        if (controlParams.containsKey(KEY_TODO_CODE)) {
            String todoParams = controlParams.get(KEY_TODO_CODE);
            try {
                JSONObject jsonTodoParams = new JSONObject(todoParams);
                todoCode = jsonTodoParams.optString(KEY_FIELD_A);
                todoContent = jsonTodoParams.optString(KEY_FIELD_B);
            } catch (Exception e) {
            }
        }

        if (controlParams.containsKey(KEY_VCM_ID)) {
            vcmId = controlParams.get(KEY_VCM_ID);
        }

        if (!TextUtils.isEmpty(vcmId) || !TextUtils.isEmpty(todoCode)) {
            TodoInfo todoInfo = new TodoInfo(vcmId, todoCode, todoContent, "", "linkedme", REF);
            MediaSourceImpl.getInstance().dispatchTodoInfo(SourceType.TYPE_LINKEDME, todoInfo);
        }
    }

    /**
     * Marks the source done and reports completion only while reportEnabled is set.
     */
    private static void finish() {
        result = true;
        AtomicBoolean atomicBoolean = MediaSourceImpl.getInstance().reportEnabled;
        if (atomicBoolean.get()) {
            MediaSourceImpl.getInstance().onSourceFinished("linkedme", REF);
        }
    }

}
