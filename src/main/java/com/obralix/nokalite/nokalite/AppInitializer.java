/*
 * Runs the app's startup sequence. A lazily created instance holds one context. init brings up, in
 * a fixed order, key-value storage, the socket connection manager, user-behavior tracking,
 * Firebase with remote config, the Fresco image pipeline, the IM service and media-source
 * tracking, and then records whether this is the main process. reset reruns only the socket,
 * tracking, Firebase and IM steps, and clears the IM service before initializing it again. The
 * Firebase step casts the held context to Application, so the context given on the first call must
 * be the Application.
 */
package com.obralix.nokalite.nokalite;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.start.SocketConnectionManager;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.rongim.IRongIMService;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dordeno.mobile.platform.mediasource.MediaSourceData;
import com.dordeno.mobile.platform.mediasource.MediaSourceListener;
import com.dordeno.mobile.platform.mediasource.MediaSourceManager;
import com.dordeno.mobile.platform.mediasource.TodoInfo;
import com.dordeno.vivashow.library.commonutils.CommonConstants;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.tencent.mmkv.MMKV;
import com.selterel.remoteconfig.RemoteConfigCallback;
import com.selterel.remoteconfig.RemoteConfigManager;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorConfig;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AppInitializer {

  /**
   * The single shared instance. It holds a context for the whole process lifetime, which is why
   * the lint warning is suppressed.
   */
  @SuppressLint("StaticFieldLeak")
  private static AppInitializer instance;
  private Context mContext;

  /**
   * Private so that getInstance is the only way to create the instance.
   */
  private AppInitializer(Context context) {
    this.mContext = context;
  }

  /**
   * Only the context from the first call is kept; later calls return the same instance and ignore
   * their argument. Inside the lock the null test is repeated so two threads racing past the first
   * test still create only one instance.
   */
  public static AppInitializer getInstance(Context context) {
    if (instance == null) {
      synchronized (AppInitializer.class) {
        if (instance == null) {
          instance = new AppInitializer(context);
        }
      }
    }
    return instance;
  }

  public void init() {
    // MMKV must be initialized before any MMKV instance is used, so this step comes first.
    MMKV.initialize(mContext);
    SocketConnectionManager.getInstance().saveDeviceId();
    SocketConnectionManager.getInstance().initApi();
    SocketConnectionManager.getInstance().initAgora();
    // After the socket setup, each init step runs once per process in this order; none of their
    // failures is caught here except inside initFirebase.
    initUserBehavior();
    initFirebase();
    initFresco();
    ServiceLocator.getService(IRongIMService.class).init(mContext);
    initMediaSource();

    // getCurrentProcessName may return null or an empty string, and neither equals MAIN_PACKAGE,
    // so in those cases isMainProcess stays false.
    if(MAIN_PACKAGE.equals(getCurrentProcessName())) {
      isMainProcess = true;
    }
  }

  /**
   * Starts false and is only ever set to true, by init, when the process name equals MAIN_PACKAGE;
   * nothing here sets it back.
   */
  public static boolean isMainProcess = false;

  public static final String MAIN_PACKAGE="com.obralix.nokalite";

  public static final String TAMILITE_PACKAGE="com.obralix.Tamilite";

  //获取当前进程名
  private String getCurrentProcessName() {
    // From API 28 the platform reports the process name directly. Older versions find it by
    // matching this pid against the running-process list.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    } else {
      ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
      if (manager != null && manager.getRunningAppProcesses() != null) {
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
          if (process.pid == android.os.Process.myPid()) {
            return process.processName;
          }
        }
        // The list was read but held no entry with this pid.
        return "";
      }
      // The activity manager or its process list was unavailable.
      return null;
    }
  }

  /**
   * Repeats only the network, behavior, Firebase and IM steps. MMKV, Fresco and media source keep
   * their first setup. The IM service is cleared before init so it starts from empty state.
   */
  public void reset() {
    SocketConnectionManager.getInstance().initApi();
    SocketConnectionManager.getInstance().initAgora();
    initUserBehavior();
    initFirebase();
    ServiceLocator.getService(IRongIMService.class).clear();
    ServiceLocator.getService(IRongIMService.class).init(mContext);
  }

  private void initFresco() {
    Set<RequestListener> listeners = new HashSet<>();
    listeners.add(new RequestLoggingListener());
    MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
    memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {

      @Override
      public void trim(MemoryTrimType memoryTrimType) {
        final double suggestedTrimRatio = memoryTrimType.getSuggestedTrimRatio();
        if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio()
                == suggestedTrimRatio
                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio()
                == suggestedTrimRatio) {
          ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
      }
    });

    // The disk cache lives in cacheDir/caches/<app name> and is capped at 20 MB whether disk space
    // is normal, low or very low.
    DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext)
            .setBaseDirectoryPath(new File(mContext.getCacheDir() + "/caches"))
            .setBaseDirectoryName(mContext.getString(AppResources.StringRes.app_name))
            .setMaxCacheSize(20 * ByteConstants.MB)//最大缓存
            .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
            .setMaxCacheSizeOnVeryLowDiskSpace(20 * ByteConstants.MB)
            .setMaxCacheSize(20 * ByteConstants.MB)
            .build();

    // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 1000×1000 decoded image takes
    // about 2 MB instead of 4 MB, but it loses alpha. Downsampling and network resize/rotate keep
    // decoded sizes down further.
    ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext).setDownsampleEnabled(true)
            .setResizeAndRotateEnabledForNetwork(true)
            .setBitmapsConfig(android.graphics.Bitmap.Config.RGB_565)
            .experiment()
            .setWebpSupportEnabled(true)
            .setRequestListeners(listeners)
            .setMainDiskCacheConfig(diskCacheConfig)
            .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
            .build();

    Fresco.initialize(mContext, config);
  }

  private void initFirebase() {
    // Without Google Play services reporting SUCCESS this whole block is skipped: no FirebaseApp,
    // no remote config and no instance id on that device.
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext)
            == ConnectionResult.SUCCESS) {
      FirebaseApp.initializeApp(mContext);
      RemoteConfigManager.getInstance()
              .configure(((Application) mContext), CommonConstants.REMOTE_CONFIG_KEY);
      RemoteConfigManager.getInstance()
              .setFetchInterval(AppResources.XmlRes.remote_config_defaults);
      // The fetch runs asynchronously; its callback only logs whether it succeeded.
      RemoteConfigManager.getInstance().fetch(new RemoteConfigCallback() {
        @Override
        public void onFetchComplete(boolean b) {
          Log.i("mira", "firebse:" + b);
        }
      });
      // Any exception from requesting the instance id is swallowed so startup continues.
      try {
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                  @Override
                  public void onComplete(@NonNull Task<InstanceIdResult> task) {
                  }
                });
      } catch (Exception ignored) {
      }
    }
  }

  private void initMediaSource() {
    MediaSourceManager.init(mContext, false, new MediaSourceListener() {
      @Override
      public void onTodoInfo(int i, TodoInfo todoInfo) {

      }

      @Override
      public void onSourceData(MediaSourceData mediaSourceData) {

      }

      @Override
      public void onEvent(String s, HashMap<String, String> hashMap) {

      }
    });
    // Tracking is stopped right after init, so the manager is set up but not tracking when init
    // returns.
    MediaSourceManager.stopTracking();
  }

  /**
   * A guest is anyone UserInfoStore does not report as logged in.
   */
  public boolean isGuest() {
    return !UserInfoStore.isLoggedIn(mContext);
  }

  private void initUserBehavior() {
    UserBehaviorManager.get().init(
            (Application) ContextProvider.getContext().getApplicationContext(), new UserBehaviorConfig()
                    .setDebug(false)
                    .setProvider(new UserBehaviorConfig.DynamicConfigProvider() {
                      @Override
                      public boolean isCache(String s) {
                        // Reports caching while no "device_id" string is stored, and stops once
                        // one has been saved.
                        return SpUtils.getString(ContextProvider.getContext(),
                                "device_id", null) == null;
                      }

                      @Override
                      public boolean isIntercept(String s) {
                        return false;
                      }
                    }));
  }
}
