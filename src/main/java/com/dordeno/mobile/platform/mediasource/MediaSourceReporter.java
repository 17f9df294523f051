package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.obralix.nokalite.common.utils.JsonUtils;
import com.dordeno.mobile.platform.mediasource.data.ReportApi;
import com.dordeno.mobile.platform.mediasource.data.ReportSourceAo;
import com.dordeno.mobile.platform.mediasource.data.ReportSourceResponse;
import com.dordeno.mobile.platform.mediasource.data.ReportUACResponse;
import com.dordeno.mobile.platform.mediasource.data.ReportVCMResponse;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 渠道来源数据上报
 */
class MediaSourceReporter {

    /**
     * Source type names passed to reportSourcePatch to pick which single field of the patch body
     * is filled.
     */
    static final String GPREFER = "gprefer";
    static final String FACEBOOK = "facebook";
    static final String LINKEDME = "linkedme";
    static final String FIREBASE = "firebase";
    static final String UAC = "uac";

    private static final String KEY_RDID = "rdid";            //谷歌广告ID
    private static final String KEY_LAT = "lat";              //是否限制广告追踪
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_BUILD = "build";
    private static final String KEY_XY_FINGERPRINT = "xyfingerprint";

    private static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Created lazily by getInstance, which checks it twice around a lock on the class.
     */
    private static MediaSourceReporter instance;

    private MediaSourcePreferences preferences;
    //保存调用方传入的Context
    private Context mContext;

    private static final String EVENT_ID = "User_Source_Deeplink_Info";
    private static final String ORIGINAL_INFO_EVENT = "User_Source_Original_Info";
    private static final String BEGIN_EVENT = "User_Source_BEGIN";
    private static final String BEGIN_REPORT_EVENT = "User_Source_Begin_report";
    private static final String REPORT_PATCH_EVENT = "User_Source_report_patch";
    private static final String UAC_CACHED_EVENT = "User_Source_Uac_Cached";
    private static final String DEEPLINK_ACTION_EVENT = "Deeplink_Action";
    private static final String TODO_PARSE_EVENT = "Dev_Event_Parse_TODO_INFO";
    private static final String VCM_RESULT_EVENT = "Dev_Event_VCM_RESULT";
    private static final String VCM_BEGIN_EVENT = "Dev_Event_VCM_Begin_Get";

    //是否走Deeplink直接拉起App, null为不是走Deeplink，非null即走Deeplink
    private String deeplink = null;

    //防止重复初始化变量
    private AtomicBoolean initialized = new AtomicBoolean(false);

    //是否有待发送的上报请求
    private AtomicBoolean reportPending = new AtomicBoolean(false);

    //等待Uac数据返回后再直接发送，防止重复发送
    AtomicBoolean reportWaitingUac = new AtomicBoolean(false);

    //等待vcm数据返回，如果有数据直接返回；如果为空，等待最多2s
    private final ReentrantLock vcmLock = new ReentrantLock();
    /**
     * Signalled by signalVcmReady when dispatchTodoInfo stores the first vcmId; the vcm request
     * waits on it for at most 2 seconds.
     */
    private final Condition vcmReady = vcmLock.newCondition();

    /**
     * Set once uac data is settled, whether from the cache, a network response, a null response or
     * an error. reportSource only fills params.uac after this is true, and reportDeeplinkEvent
     * lists "UAC" when it is true.
     */
    private AtomicBoolean uacDone = new AtomicBoolean(false);
    //保存uac函数返回，不论结果如何都将修改状态为true（发射源可能传入了null)
    private volatile String uacResponseJson = null;

    /**
     * The first non-empty vcmId seen by dispatchTodoInfo; later values do not replace it. It is
     * volatile because it is written and read on io threads as well as the caller's thread.
     */
    private volatile String vcmId;

    /**
     * Receives every analytics event through onEvent when it is non-null; the data callbacks
     * additionally need listenerEnabled.
     */
    MediaSourceListener listener;

    //来源数据结果回调时是否需要回调
    private AtomicBoolean listenerEnabled = new AtomicBoolean(false);

    /**
     * The last full report body as JSON, attached as "origin" to the deeplink result event; it is
     * null until reportSource has run once in this process.
     */
    private static volatile String reportOrigin;
    private static volatile String reportPatchBody;

    /**
     * Returns the one process-wide reporter, creating it on first call under the class lock.
     */
    static MediaSourceReporter getInstance() {
        if (instance == null) {
            synchronized (MediaSourceReporter.class) {
                if (instance == null) {
                    instance = new MediaSourceReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param listener 回调
     */
    void init(Context context, boolean listenerEnabled, MediaSourceListener listener) {
        initWithDeeplink(context, listenerEnabled, listener, null);
    }

    /**
     * Runs at most once per instance through the initialized flag; later calls return at once,
     * even with a different deeplink or listener. An existing preferences object is kept.
     */
    void initWithDeeplink(Context context, boolean listenerEnabled, MediaSourceListener listener, String deeplink) {
        if (initialized.get()) {
            return;
        }

        if (preferences == null) {
            preferences = new MediaSourcePreferences(context);
        }

        // Kept so that reports can read device_id through SpUtils.
        mContext = context;
        this.listener = listener;
        this.deeplink = deeplink;
        // Marked before the early returns, so after a deeplink launch requestVcmData still runs,
        // and reportSource goes ahead as long as no upload flag is stored.
        initialized.set(true);
        //如果是走Deeplink拉起，将不再做后续操作
        if (!TextUtils.isEmpty(deeplink)) {
            return;
        }

        //如果已经上报过，也将不再进行之后的操作
        if (preferences.isUploaded()) {
            return;
        }

        // listenerEnabled is only turned on past both early returns, so on a deeplink launch or
        // after an upload the listener gets events but no onSourceData or onTodoInfo callbacks.
        this.listenerEnabled.set(listenerEnabled);

        //设置标记，收到回调后再发送
        reportPending.set(true);
        // reportPending is set before the sources are started, so a reportSource call triggered by
        // any of them goes ahead without depending on the initialized or upload checks.
        reportBegin(); //数据埋点
        //初始化各逻辑方
        GoogleSource.init(context);
        FacebookSource.init(context);
        LinkedMeSource.init(context);
        FirebaseSource.init();

        // uac data is requested last, after all sources are started; results arrive
        // asynchronously, except on the cached path, which finishes inside this call.
        requestUacData(context.getApplicationContext());
    }

    /**
     * Wakes every thread waiting in requestVcmData; the lock must be held to signal, and any
     * failure is only printed.
     */
    private void signalVcmReady() {
        try {
            vcmLock.lock();
            try {
                vcmReady.signalAll();
            } finally {
                vcmLock.unlock();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * There are two paths: a stored response is replayed synchronously on the calling thread, or
     * else a JSON device description is built and posted on an io thread. Both paths set uacDone,
     * and both send a uac patch if reportSource has already run.
     */
    private void requestUacData(final Context context) {
        // S2S 请求
        Log.d("XYMediaSource", "requestUacS2S");
        //保存在本地的uac数据
        String uacResponseLocal = "";
        if (preferences != null) {
            uacResponseLocal = preferences.getUacResponse();
        }
        if (TextUtils.isEmpty(uacResponseLocal)) { //如果本地没有保存的S2S数据，发起网络请求
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<Boolean, String>() {

                        @Override
                        public String apply(Boolean aBoolean) throws Exception {
                            // The version name read here is sent as both sdkVersion and
                            // appVersion.
                            String packageName = context.getPackageName();
                            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                            String appVersion = pInfo.versionName;
                            //系统版本
                            String osVersion = Build.VERSION.RELEASE;

                            // Builds "seconds.micros" from a microsecond clock: for current =
                            // 5123456, 5123456 / 1000000 = 5 and the last six digits are "123456",
                            // giving "5.123456".
                            Long current = currentTimeMicros();
                            String timeStamp = (current / 1000000) + "." +
                                    String.valueOf(current).substring(String.valueOf(current).length() - 6);


                            // This is a blocking call, which is why the chain runs on an io
                            // thread; any exception thrown in this map reaches onError, which
                            // marks uac done without data.
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                            String rdid = null;

                            rdid = adInfo.getId();

                            // The same per-install fingerprint is sent here, in every report body
                            // and with every event.
                            String xyFingerprint = preferences.getXyFingerprint();

                            JSONObject contentJsonObj = new JSONObject();
                            contentJsonObj.put(KEY_OS_VERSION, osVersion);
                            contentJsonObj.put(KEY_SDK_VERSION, appVersion);
                            contentJsonObj.put(TIMESTAMP_KEY, timeStamp);
                            contentJsonObj.put(KEY_APP_VERSION, appVersion);
                            contentJsonObj.put(KEY_XY_FINGERPRINT, xyFingerprint);
                            contentJsonObj.put(KEY_LOCALE, Locale.getDefault().getCountry());
                            contentJsonObj.put(KEY_DEVICE, Build.MODEL);
                            contentJsonObj.put(KEY_BUILD, "Build/" + Build.ID);
                            contentJsonObj.put(KEY_RDID, rdid);
                            // The limit-ad-tracking setting is sent as 1 or 0.
                            contentJsonObj.put(KEY_LAT, adInfo.isLimitAdTrackingEnabled() ? 1 : 0);
                            Log.d("XYMediaSource", "contentJsonStr=" + contentJsonObj);
                            return contentJsonObj.toString();
                        }
                    })
                    .flatMap(new Function<String, ObservableSource<ReportUACResponse>>() {

                        @Override
                        public ObservableSource<ReportUACResponse> apply(String contentJsonStr) throws Exception {
                            Log.d("XYMediaSource", "reportToServer HTTP Request contentJsonStr = " + contentJsonStr);

                            if (TextUtils.isEmpty(contentJsonStr)) {
                                return Observable.error(new Throwable("No UAC Data"));
                            }

                            return ReportApi.uploadUac(new JSONObject(contentJsonStr));
                        }
                    })
                    .subscribe(new Observer<ReportUACResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ReportUACResponse mediaSourceResponse) {
                            Log.d("XYMediaSource", "onSuccess mediaSourceResponse = " + new Gson().toJson(mediaSourceResponse));
                            if (mediaSourceResponse != null) {
                                try {
                                    // The response is re-serialized with Gson; this string is what
                                    // gets cached, included in reports and passed to the listener.
                                    uacResponseJson = new Gson().toJson(mediaSourceResponse);
                                    if (preferences != null) {
                                        preferences.saveUacResponse(uacResponseJson);
                                    }
                                    uacDone.set(true);
                                } catch (Throwable e) {
                                }
                                reportUacOriginal(true, "UAC", uacResponseJson);
                                notifyDeeplinkData(new MediaSourceData(mediaSourceResponse.deeplink, uacResponseJson));
                                handleUacResponse(mediaSourceResponse);
                            } else {
                                // A null response still counts as done; uacResponseJson keeps its
                                // earlier value, null unless set before, so a waiting patch sends
                                // "null".
                                uacDone.set(true);
                                reportUacOriginal(true, "UAC", "s2s data error");

                            }

                            // reportSource sets reportWaitingUac. If it already ran, this sends
                            // uac alone as a patch; if it runs later, it reads uacResponseJson
                            // directly instead.
                            if (reportWaitingUac.get()) {
                                reportSourcePatch(UAC, uacResponseJson);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("XYMediaSource", "onError", e);
                            uacDone.set(true);
                            reportUacOriginal(false, "UAC", "error");

                            if (reportWaitingUac.get()) {
                                // On failure the patch carries an empty uac value rather than
                                // "null".
                                reportSourcePatch(UAC, "");
                            }
                        }

                        @Override
                        public void onComplete() {
                            Log.d("XYMediaSource", "onComplete");
                        }
                    });
        } else { //有保存的数据的情况下，直接解析
            // On the cached path the event carries the stored text, which is then parsed back into
            // a response so its deeplink is used again on this launch.
            reportUacCached(uacResponseLocal);
            ReportUACResponse response = new Gson().fromJson(uacResponseLocal, ReportUACResponse.class);
            try {
                uacResponseJson = uacResponseLocal;
                uacDone.set(true);
            } catch (Throwable e) {
            }

            //上报
            reportUacOriginal(true, "UAC", uacResponseJson);
            // Listener callbacks and deeplink parsing only run when Gson produced an object.
            if (response != null) {
                //先向App传递Deeplink
                notifyDeeplinkData(new MediaSourceData(response.deeplink, uacResponseJson));
            }
            if (response != null) {
                parseDeeplink(response.deeplink);
            }

            //数据已经取到，如果正在等待，那么立马发送
            if (reportWaitingUac.get()) {
                reportSourcePatch(UAC, uacResponseJson);
            }
        }
    }

    private void handleUacResponse(ReportUACResponse mediaSourceResponse) {
        parseDeeplink(mediaSourceResponse.deeplink);
    }

    private void parseDeeplink(String deeplinkStr) {
        if (!TextUtils.isEmpty(deeplinkStr)) {
            try {
                String todoCode = null;
                String todoContent = null;
                String extra = null;
                String vcmId = null;
                String[] entrys = deeplinkStr.split("&");
                for (String entry : entrys) {
                    // split("=") keeps only the text between the first and second "=", so a value
                    // containing "=" is cut there; for example, extra=a=b yields "a".
                    String[] keyValues = entry.split("=");
                    if (keyValues.length >= 2) {
                        if (keyValues[0].equals("todocode")) {
                            todoCode = keyValues[1];
                        } else if (keyValues[0].equals("todocontent")) {
                            todoContent = keyValues[1];

                            // One leading and one trailing double quote are stripped
                            // independently, so an unbalanced quote is also removed.
                            if (!TextUtils.isEmpty(todoContent) && todoContent.startsWith("\"")) {
                                todoContent = todoContent.substring(1);
                            }
                            if (!TextUtils.isEmpty(todoContent) && todoContent.endsWith("\"")) {
                                todoContent = todoContent.substring(0, todoContent.length() - 1);
                            }
                        } else if (keyValues[0].equals("extra")) {
                            extra = keyValues[1];
                        } else if (keyValues[0].equals("vcmid")) {
                            vcmId = keyValues[1];
                        }
                    }
                }
                if (!TextUtils.isEmpty(vcmId)
                        || !TextUtils.isEmpty(todoCode)
                        || !TextUtils.isEmpty(extra)) {
                    TodoInfo todoInfo = new TodoInfo(vcmId, todoCode, todoContent, extra, "UAC", uacResponseJson);
                    dispatchTodoInfo(2, todoInfo);
                }
            } catch (Exception e) {
                //don't crash happen
            }
        }
    }

    /**
     * 用于vcm逻辑
     */
    void requestVcmData() {
        // Needs init first, since preferences is created there and is dereferenced below.
        if (!initialized.get()) {
            return;
        }

        // Runs at most once per install: the done flag is stored before the request, so a failed
        // or empty result is not retried.
        if (preferences.isVcmDeeplinkDone()) {
            return;
        }

        //标记为已获取数据
        preferences.markVcmDeeplink();

        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, JSONObject>() {

                    @Override
                    public JSONObject apply(Boolean aBoolean) throws Exception {
                        try {
                            // Waits only when no vcmId is known yet; await releases the lock and
                            // returns on the first signal or after 2000 ms, and the code then
                            // reads vcmId whatever the reason it woke.
                            vcmLock.lockInterruptibly();
                            try {
                                //如果没有取到VCM，那么最多等待2s，等待期间如果vcmId更新，则直接返回
                                if (TextUtils.isEmpty(vcmId)) {
                                    vcmReady.await(2000, TimeUnit.MILLISECONDS);
                                }
                            } finally {
                                vcmLock.unlock();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is printed and the request still proceeds, with or
                            // without a vcmId.
                            e.printStackTrace();
                        }

                        JSONObject contentJsonObj = new JSONObject();
                        // Without a vcmId the request body is an empty JSON object.
                        if (!TextUtils.isEmpty(vcmId)) {
                            contentJsonObj.put("vcmId", vcmId);
                        }
                        //先出请求埋点
                        reportVcmBegin(vcmId);
                        Log.d("XYMediaSource", "contentJsonObj=" + contentJsonObj.toString());
                        return contentJsonObj;
                    }
                })
                .flatMap(new Function<JSONObject, ObservableSource<ReportVCMResponse>>() {

                    @Override
                    public ObservableSource<ReportVCMResponse> apply(JSONObject contentJsonObj) {
                        return ReportApi.uploadVcm(contentJsonObj);
                    }
                })
                .subscribe(new Observer<ReportVCMResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ReportVCMResponse mediaSourceResponse) {
                        Log.d("XYMediaSource", "onSuccess mediaSourceResponse = " + new Gson().toJson(mediaSourceResponse));
                        if (mediaSourceResponse != null
                                && (!TextUtils.isEmpty(mediaSourceResponse.todocode)
                                || !TextUtils.isEmpty(mediaSourceResponse.extra))) {
                            //回调App
                            TodoInfo todoInfo = new TodoInfo(vcmId, mediaSourceResponse.todocode, mediaSourceResponse.todocontent, mediaSourceResponse.extra, "", "");
                            dispatchTodoInfo(1, todoInfo);
                            reportVcmResult(true, todoInfo);
                        } else {
                            reportVcmResult(false, (TodoInfo) null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("XYMediaSource", "onError", e);
                        reportVcmResult(false, (TodoInfo) null);
                    }

                    @Override
                    public void onComplete() {
                        Log.d("XYMediaSource", "onComplete");
                    }
                });
    }

    /**
     * The common path for uac (type 2) and vcm (type 1) results: it stores the first vcmId and
     * wakes a waiting vcm request, then logs the parse event and forwards the result to the
     * listener when that is enabled.
     */
    void dispatchTodoInfo(int type, TodoInfo todoInfo) {
        if (todoInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(todoInfo.vcmId) && TextUtils.isEmpty(vcmId)) {
            vcmId = todoInfo.vcmId;
            signalVcmReady();
        }

        reportTodoParse(type, todoInfo);
        notifyTodoInfo(type, todoInfo);
    }

    /**
     * Continues when a report is pending, or when the reporter is initialized and no upload is
     * stored; a throw in the check, such as preferences still being null, stops it. Because
     * reportPending is cleared first, a second call only goes ahead until the network callback
     * stores the upload flag.
     */
    void reportSource() {
        try {
            if (!this.reportPending.get()
                    && (!initialized.get() || preferences.isUploaded())) { //如果没有在等待上报，且未初始化或已上报过，那么终止逻辑
                return;
            }
        } catch (Throwable e) {
            return;
        }
        this.reportPending.set(false);

        Log.d("XYMediaSource", "report");
        reportBeginReport();
        // Set before the body is built, so a uac result arriving after this point is sent as a
        // patch, while one that arrived earlier is read through uacDone below.
        reportWaitingUac.set(true);

        ReportSourceAo params = new ReportSourceAo();
        // String.valueOf turns a null device_id into the text "null".
        params.device = String.valueOf(SpUtils.getString(mContext, "device_id", ""));

        /**
         * facebook数据回调
         */
        if (FacebookSource.result) {
            // A source that has reported but has no value is sent as the text "null", which
            // distinguishes it from a source left out because it has not reported yet.
            params.facebook = FacebookSource.REF == null ? "null" : FacebookSource.REF;
        }

        /**
         * google数据回调
         */
        if (GoogleSource.result) {
            params.gprefer = GoogleSource.REF == null ? "null" : GoogleSource.REF;
        }

        /**
         * linkedMe数据回调
         */
        if (LinkedMeSource.result) {
            params.linkedme = LinkedMeSource.REF == null ? "null" : LinkedMeSource.REF;
        }

        /**
         * firebase数据回调
         */
        if (FirebaseSource.result) {
            params.firebase = FirebaseSource.REF == null ? "null" : FirebaseSource.REF;
        }

        /**
         * uac数据
         */
        if (uacDone.get()) { //一定要在uac数据返回后再拿，且如果本地有数据则取本地数据
            params.uac = uacResponseJson == null ? "null" : uacResponseJson;
        }

        // "1" marks the full report; reportSourcePatch sends "0".
        params.normalUpload = "1";
        if (preferences != null) {
            params.xyfingerprint = preferences.getXyFingerprint();
        }

        reportOrigin = JsonUtils.toJson(params);

        // Both success and error store the upload flag, so this report is not sent again on later
        // launches; the outcome goes to the deeplink event.
        ReportApi.uploadSource(params, new RetrofitCallback<ReportSourceResponse>() {
            @Override
            public void onSuccess(ReportSourceResponse mediaSourceResponse) {
                Log.d("XYMediaSource", "onSuccess mediaSourceResponse = " + new Gson().toJson(mediaSourceResponse));
                try {
                    preferences.markUploaded();
                } catch (Throwable e) {
                }
                reportDeeplinkEvent(true, (Throwable) null);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                try {
                    preferences.markUploaded();
                } catch (Throwable e) {
                }
                reportDeeplinkEvent(false, new Throwable(msg));
            }
        });

    }

    /**
     * Sends a partial report with the device, the fingerprint and one source field picked by type;
     * an unknown type fills no source field. It is not gated by the upload flag or by
     * reportPending.
     */
    void reportSourcePatch(String type, String data) {
        reportPatchEvent(type);

        ReportSourceAo params = new ReportSourceAo();
        params.device = String.valueOf(SpUtils.getString(mContext, "device_id", ""));
        params.normalUpload = "0";
        if (preferences != null) {
            params.xyfingerprint = preferences.getXyFingerprint();
        }
        if (FACEBOOK.equals(type)) {
            params.facebook = data == null ? "null" : data;
        } else if (FIREBASE.equals(type)) {
            params.firebase = data == null ? "null" : data;
        } else if (GPREFER.equals(type)) {
            params.gprefer = data == null ? "null" : data;
        } else if (LINKEDME.equals(type)) {
            params.linkedme = data == null ? "null" : data;
        } else if (UAC.equals(type)) {
            params.uac = data == null ? "null" : data;
        }

        reportPatchBody = JsonUtils.toJson(params);

        ReportApi.uploadSource(params, new RetrofitCallback<ReportSourceResponse>() {
            @Override
            public void onSuccess(ReportSourceResponse mediaSourceResponse) {

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

        });
    }

    void notifyDeeplinkData(MediaSourceData mediaSourceData) {
        if (listener == null || !listenerEnabled.get()) {
            return;
        }
        listener.onSourceData(mediaSourceData);
    }

    private void notifyTodoInfo(int type, TodoInfo todoInfo) {
        if (listener == null || !listenerEnabled.get()) {
            return;
        }
        listener.onTodoInfo(type, todoInfo);
    }

    /**
     * upload_source joins the sources settled when the upload finished; for example,
     * GoogleSource.result plus uacDone gives "GP&UAC&", trimmed to "GP&UAC", and with none of them
     * set it is "null".
     */
    private void reportDeeplinkEvent(boolean result, Throwable throwable) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (result) {
            map.put("result", "" + true);
        } else {
            map.put("result", "" + false);
        }
        String upload_source = "";
        if (GoogleSource.result) {
            upload_source += "GP&";
        }
        if (FacebookSource.result) {
            upload_source += "FB&";
        }
        if (LinkedMeSource.result) {
            upload_source += "LinkMe&";
        }
        if (FirebaseSource.result) {
            upload_source += "Firebase&";
        }
        if (uacDone.get()) {
            upload_source += "UAC&";
        }
        if (TextUtils.isEmpty(upload_source)) {
            upload_source = "null";
        } else if (upload_source.endsWith("&")) {
            upload_source = upload_source.substring(0, upload_source.length() - 1);
        }

        map.put("upload_source", upload_source);
        map.put("origin", reportOrigin);

        if (throwable != null) {
            map.put("errorMsg", throwable.getMessage());
        }
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(EVENT_ID, map);
    }

    void reportDeeplinkAction(HashMap<String, String> parseDeeplinkStr) {
        if (listener == null) {
            return;
        }
        try {
            String todoCode = parseDeeplinkStr.get("todocode");

            JSONObject actionJson = new JSONObject(todoCode);
            int action = actionJson.optInt("a", 0);


            HashMap<String, String> map = new HashMap<>();
            map.put("LinkedMe_action", "" + action);
            if (preferences != null) {
                map.put("xyFingerPrint", preferences.getXyFingerprint());
            }
            listener.onEvent(DEEPLINK_ACTION_EVENT, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void reportUacOriginal(boolean result, String type, String origin) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (result) {
            map.put("result", "true");
        } else {
            map.put("result", "false");
        }
        map.put("type", type);
        // An empty origin is sent as "unknow", spelled as shown.
        if (TextUtils.isEmpty(origin)) {
            map.put("origin", "unknow");
        } else {
            map.put("origin", origin);
        }
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(ORIGINAL_INFO_EVENT, map);
    }

    void reportTodoParse(int type, TodoInfo todoInfo) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("todoInfo", todoInfo.toString());
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(TODO_PARSE_EVENT, map);
    }

    void reportVcmResult(boolean result, TodoInfo todoInfo) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "" + result);
        if (todoInfo != null && !TextUtils.isEmpty(todoInfo.todoCode) && !TextUtils.isEmpty(todoInfo.extraStr)) {
            map.put("response", todoInfo.toString());
        } else {
            map.put("response", "null");
        }
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(VCM_RESULT_EVENT, map);
    }

    void reportVcmBegin(String vcmId) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // vcmId may be null when the wait timed out.
        map.put("vcmId", vcmId);
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(VCM_BEGIN_EVENT, map);
    }

    private void reportBegin() {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(BEGIN_EVENT, map);
    }

    private void reportBeginReport() {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(BEGIN_REPORT_EVENT, map);
    }

    private void reportPatchEvent(String type) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        listener.onEvent(REPORT_PATCH_EVENT, map);
    }

    private void reportUacCached(String uacResponse) {
        if (listener == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (preferences != null) {
            map.put("xyFingerPrint", preferences.getXyFingerprint());
        }
        map.put("uacResponsed", uacResponse);
        listener.onEvent(UAC_CACHED_EVENT, map);
    }

    /**
     * Adds the sub-millisecond part of nanoTime, from 0 to 999 microseconds, to the wall clock:
     * with 5 ms and nanoTime 3456789, the result is 5000 + 456789 / 1000 = 5456.
     */
    private static Long currentTimeMicros() {
        Long millisPart = System.currentTimeMillis() * 1000L;
        Long nanoTime = System.nanoTime();
        return millisPart + (nanoTime - nanoTime / 1000000L * 1000000L) / 1000L;
    }
}
