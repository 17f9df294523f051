/*
 * Process-wide singleton that ties together the socket service, the Agora service and the Retrofit
 * client setup. initApi resets the cached clients, builds a ClientConfig from app and device data
 * and adds SignInterceptor. An API error with either of two specific codes posts a logout to the
 * main thread and then opens the login screen with the task cleared. saveDeviceId stores the id
 * that initApi later reads from preferences, so it must run first for that id to be included.
 */
package com.obralix.nokalite.nokalite.start;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.AppConfig;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.app.IAppInfoService;
import com.obralix.service.message.ISocketService;
import com.obralix.service.rongim.RongImKeys;
import com.dordeno.vivashow.library.commonutils.DeviceUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.selterel.vivalite.retrofit.ApiServiceCache;
import com.selterel.vivalite.retrofit.RetrofitBase;
import com.selterel.vivalite.retrofit.RetrofitClient;
import com.selterel.vivalite.retrofit.client.ClientConfig;

/**
 * Manages the socket connection, Agora and the API client setup.
 */
public class SocketConnectionManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SocketConnectionManager instance;
    private Handler handler;

    private SocketConnectionManager(){
        // Bound to the main looper, so logout and navigation run on the UI thread whatever thread
        // the API callback arrives on.
        handler = new Handler(Looper.getMainLooper());
    }

    public static SocketConnectionManager getInstance(){
        // Double-checked locking means only the first caller pays for synchronization.
        if(instance == null){
            synchronized (SocketConnectionManager.class) {
                if(instance == null) {
                    instance = new SocketConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Init websocket and initiate a connection to socket server
     */
   public void startSocket(){
       ISocketService service = ServiceLocator.getService(ISocketService.class);
       if(null != service){
           service.connect();
       }
   }

    /**
     * init agora
     */
   public void initAgora(){
       String appId;
       // The QA environment selects the QA Agora app id, and every other case uses the production
       // id.
       if(AppConfig.isQaEnv()){
           appId =  ServiceLocator.getService(IAppInfoService.class).getQaAgoraAppId();
       }else{
           appId = ServiceLocator.getService(IAppInfoService.class).getAgoraAppId();
       }
       ServiceLocator.getService(IArgoraService.class).init(ContextProvider.getContext(), appId);
   }


    public void destroyAgora(){
        ServiceLocator.getService(IArgoraService.class).destroy();
    }



    /**
     * Only the two listed error codes trigger a forced logout, and all other errors are ignored
     * here.
     */
    RetrofitBase.CallBackListener apiCallback = new RetrofitBase.CallBackListener() {
        @Override
        public void onError(int errCode, String msg) {
            if (errCode == 30010205 || errCode == 30010204) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SocketConnectionManager.getInstance().logout();
                        ImageBrowser.openLoginClearTask(ContextProvider.getContext());
                    }
                });
            }
        }

        @Override
        public void onAuthToken(String authToken) {

        }
    };


    public void initApi() {
        // Clears the existing client and cached services before building a new configuration.
        resetApi();
        // China-area mode is on whenever the app is not in the QA environment.
        boolean isChinaArea = !AppConfig.isQaEnv();
        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
        ClientConfig config = RetrofitClient.getClientConfig()
                .setChinaArea(isChinaArea)
                .setDebug(false)
                .setCallBackListener(apiCallback)
                .setLanguageTag("en")
                .setCommunity("hi")
                .setCountry(DeviceUtils.getCountry(ContextProvider.getContext()))
                .setDeviceId(String.valueOf(SpUtils.get(ContextProvider.getContext(), "device_id", "")))
                .setProductId(appInfoService.getProductId())
                .setChannel(appInfoService.getChannel())
                .setAppVersion(getVersion());
        ClientConfig.getInstance().addInterceptor(new SignInterceptor());
        RetrofitClient.registerCallback(config);
    }

    public void resetApi() {
        RetrofitClient.reset();
        ApiServiceCache.clear();
    }

    private String getVersion() {
        // Defaults to "1" when the package lookup throws.
        String versionName = "1";
        try {
            PackageManager pm = ContextProvider.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ContextProvider.getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return versionName;
    }

    public void saveDeviceId() {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(ContextProvider.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty ids, the text "null" and one fixed value are rejected, so a previously stored id
        // is left unchanged.
        if (!TextUtils.isEmpty(deviceId) && !"null".equals(deviceId) && !"9774d56d682e549c".equals(deviceId)) {
            SpUtils.put(ContextProvider.getContext(), "device_id", deviceId);
        }
    }


    /**
     * Disconnects the socket, then clears the stored token and the registration data.
     */
    public void logout() {
        ServiceLocator.getService(ISocketService.class).disconnect();
        SpUtils.put(ContextProvider.getContext(), RongImKeys.TOKEN_KEY, "");
        UserInfoStore.clearRegisterBean(ContextProvider.getContext());
    }


    boolean isConnected(){
        // Always false, so callers treat the socket as disconnected.
        return false;
    }

    private void stopSocket(){
    }

    /**
     * Starts the socket connection again.
     */
    void connect(){
        Log.d("OkSocket","connect-----------------------------");
        // Stops the socket before starting it, so a connect always begins from a stopped state.
        SocketConnectionManager.getInstance().stopSocket();
        SocketConnectionManager.getInstance().startSocket();
    }
}
