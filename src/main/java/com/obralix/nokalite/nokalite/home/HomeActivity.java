/*
 * Hosts the main screen after login. initView wires three bottom tabs to selectTab and adds the
 * starting fragment. It also starts background work: the socket, the IM connection, a partial wake
 * lock, payment preloads, a config fetch and the advertising-id lookup. Every tab switch uses one
 * fragment transaction that first hides each cached fragment, then adds or shows the chosen one;
 * the fragment fields act as that cache, filled lazily and reused. EventBus delivers pay results,
 * which swap the room list for the VIP list, and unread counts for the badge. onDestroy undoes the
 * registrations and releases the wake lock.
 */
package com.obralix.nokalite.nokalite.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.constant.PrefKeys;
import com.obralix.nokalite.common.user.UserInfoBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.dordeno.vivashow.library.commonutils.DeviceUtils;
import com.obralix.nokalite.nokalite.AppInitializer;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.BroadcastHelper;
import com.obralix.nokalite.nokalite.NokaService;
import com.obralix.nokalite.nokalite.dialog.GoGpDialog;
import com.obralix.nokalite.nokalite.dialog.UpdateVersionDialog;
import com.obralix.nokalite.nokalite.guide.NokaGuideTalkingFragment;
import com.obralix.nokalite.nokalite.helper.AdIdHelper;
import com.obralix.nokalite.nokalite.helper.AppConfigHelper;
import com.obralix.nokalite.nokalite.helper.RongImConnector;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.mine.MineFragment;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.NokaAppEventInformAo;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;
import com.obralix.nokalite.nokalite.permission.PermissionRequest;
import com.obralix.nokalite.nokalite.permission.XYPermissionProxyFragment;
import com.obralix.nokalite.nokalite.purchase.data.ConfigBean;
import com.obralix.nokalite.nokalite.start.NetWorkStateReceiver;
import com.obralix.nokalite.nokalite.start.SocketConnectionManager;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.rongim.IRongIMService;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

  private ImageView tabMineIcon, tabMessageIcon, tabSquareIcon;

  private TextView messageNumText;

  private NetWorkStateReceiver networkStateReceiver;

  /**
   * Read by selectTab for non-VIP users: while false, the square tab shows the guide fragment
   * instead of the room list. Being static, it is shared by every instance of this activity and
   * outlives any one of them.
   */
  public static boolean roomListEnabled = false;

  /**
   * Obtained from the IM service on the first message-tab tap, then only shown or hidden.
   */
  public Fragment conversationListFragment;

  /**
   * Created only for non-VIP users in setupInitialFragment; hideFragments skips it while it is
   * null.
   */
  public NokaGuideTalkingFragment guideTalkingFragment;

  /**
   * Kept in a field so onDestroy can dismiss a dialog that is still open.
   */
  private PermissionDialog permissionDialog;

  /**
   * These cached fragments are all non-null-checked before use, because which ones exist depends
   * on VIP state and which tabs were tapped.
   */
  private VipRoomListFragment vipRoomListFragment;
  private RoomListFragment roomListFragment;
  private MineFragment mineFragment;

  @Override
  protected int getLayoutId() {
    return AppResources.LayoutRes.activity_home;
  }

  /**
   * Shared by selectTab, setupInitialFragment and payFinish, so every tab transaction goes through
   * this one manager.
   */
  FragmentManager fragmentManager = getSupportFragmentManager();

  Handler handler = new Handler();

  @Override
  protected void initView() {
    // The listener is a no-op, so events reported by the OSS component are dropped here.
    com.dordeno.mobile.component.oss.OssManager.init(
        getApplication(),
        new com.dordeno.mobile.component.oss.listener.OssEventListener() {
          @Override
          public void onEvent(String eventName, HashMap<String, String> map) {}
        });
    BroadcastHelper.sendFinishLoginBroadcast(this);

    tabMineIcon = findViewById(AppResources.IdRes.iv_tab_mine);
    tabMessageIcon = findViewById(AppResources.IdRes.iv_tab_message);
    tabSquareIcon = findViewById(AppResources.IdRes.iv_tab_square);
    messageNumText = findViewById(AppResources.IdRes.tv_message_num);

    tabSquareIcon.setOnClickListener(this);
    tabMessageIcon.setOnClickListener(this);
    tabMineIcon.setOnClickListener(this);

    // Adds the starting fragment: VIP users start on the VIP room list, others on the guide
    // fragment.
    setupInitialFragment();

    // The socket is started only for a logged-in user; others skip it.
    if (UserInfoStore.isLoggedIn(mContext)) {
      SocketConnectionManager.getInstance().startSocket();
    }

    registerNetworkReceiver();

    UserInfoStore.setNotFirstInstall(this);

    RongImConnector.connectRongIm();

    EventBus.getDefault().register(this);

    // The prompt appears when either the storage or the contacts set is missing, but its confirm
    // button requests only the storage set.
    if (!hasStoragePermission() || !hasContactsPermission()) {
      showStoragePermissionDialog();
    }

    // Caches location only if the contacts permission set is already held; it runs again after a
    // storage grant.
    initUserProfile();

    fetchAppConfig();

    fetchGoogleAdId();

    startServiceIfAnchor();

    acquire();

    ServiceLocator.getService(IPayService.class).loadProducts(mContext);

    ServiceLocator.getService(IPayService.class).loadSwitches();

    ServiceLocator.getService(IPayService.class).preloadPayWays();

    // Runs before the flag on the next line is written. On the very first open the flag is still
    // false, so no rating dialog appears; from the second open onward it can.
    showDailyRatingDialog();

    SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.hadOpenMainActivityFirstKey, true);

    // VIP users start on the VIP list, so the VIP square icon is highlighted here; non-VIP users
    // keep the layout's icons until a tab is tapped.
    UserInfoBean userInfoBean =
        UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
    if (userInfoBean.isVip()) {
      if (tabSquareIcon != null) {
        tabSquareIcon.setImageResource(AppResources.DrawableRes.live_home_tab_square_on_new);
      }
      if (tabMineIcon != null) {
        tabMineIcon.setImageResource(AppResources.DrawableRes.live_home_tab_mine_off);
      }
      if (tabMessageIcon != null) {
        tabMessageIcon.setImageResource(AppResources.DrawableRes.live_home_tab_message_off);
      }
    }
  }

  /**
   * The empty click listener makes the overlay clickable, so taps on it are consumed instead of
   * reaching views beneath; only the got-it button hides it.
   */
  private void showGuideOverlay() {
    findViewById(AppResources.IdRes.parent_guide).setVisibility(View.VISIBLE);

    findViewById(AppResources.IdRes.parent_guide)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {}
            });

    findViewById(AppResources.IdRes.tv_got_it)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                findViewById(AppResources.IdRes.parent_guide).setVisibility(View.GONE);
              }
            });
  }

  /**
   * Shows the rating dialog at most once per calendar day. It skips if the main screen was never
   * opened before, or if hadClickGoGpKey is set. It also skips if today's yyyy-MM-dd string, in
   * the device's default time zone, equals the stored one. The date is saved right after show(),
   * so a second call on the same day returns early.
   */
  private void showDailyRatingDialog() {
    if (!SpUtils.getBoolean(
        ContextProvider.getContext(), PrefKeys.hadOpenMainActivityFirstKey, false)) {
      return;
    }
    if (SpUtils.getBoolean(ContextProvider.getContext(), PrefKeys.hadClickGoGpKey, false)) {
      return;
    }
    Date date = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String format = sdf.format(date);
    String lastRatingDate =
        SpUtils.getString(ContextProvider.getContext(), PrefKeys.hadOpenGoGpDataKey, "");
    if (format.equals(lastRatingDate)) {
      return;
    }
    Log.e("formatdata", "formatdate  " + format);
    GoGpDialog goGpDialog = new GoGpDialog(this);

    goGpDialog.show();

    SpUtils.putString(ContextProvider.getContext(), PrefKeys.hadOpenGoGpDataKey, format);

    goGpDialog.setCancelListener(
        new GoGpDialog.CancelListener() {
          @Override
          public void onClick() {
            goGpDialog.dismiss();
          }
        });

    goGpDialog.setSubmitListener(
        new GoGpDialog.SubmitListener() {
          @Override
          public void onClick() {
            goGpDialog.dismiss();
            try {
              // setPackage pins the intent to one store app; if that app is absent, startActivity
              // throws and the catch drops it, so nothing opens.
              Uri uri = Uri.parse("market://details?id=" + getPackageName());
              Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
              goToMarket.setPackage("com.android.vending");
              goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(goToMarket);
            } catch (Exception e) {
            }
          }
        });
  }

  /**
   * Creates and acquires the lock only when the field is null, so repeated calls never stack
   * locks. A partial wake lock keeps the CPU running with the screen off. It is acquired with no
   * timeout and is held until releaseWakeLock runs in onDestroy.
   */
  private void acquire() {
    if (wakeLock == null) {
      PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
      wakeLock =
          pManager.newWakeLock(
              PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
              getClass().getCanonicalName());
      if (null != wakeLock) {
        wakeLock.acquire();
      }
    }
  }

  /**
   * Releases and clears the field only while the lock is held; a lock that is no longer held stays
   * in the field, so acquire will not create another.
   */
  private void releaseWakeLock() {
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
      wakeLock = null;
    }
  }

  private PowerManager.WakeLock wakeLock = null;

  /**
   * Only anchor users get the background NokaService started; a null userInfo also skips it.
   */
  private void startServiceIfAnchor() {
    UserInfoBean userInfo = UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
    if (userInfo != null && userInfo.isAnchor()) {
      Intent backgroundIntent = new Intent(this, NokaService.class);
      startService(backgroundIntent);
    }
  }

  /**
   * The lookup runs on a separate thread so the activity's start does not wait on it. On any
   * exception the trace is printed and nothing is stored under googleAdId.
   */
  private void fetchGoogleAdId() {
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  String googleAdId = AdIdHelper.getAdvertisingId(ContextProvider.getContext());
                  SpUtils.putString(mContext, "googleAdId", googleAdId);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            })
        .start();
  }

  /**
   * homeGuideKey defaults to true, so the overlay appears on the first call; the key is then set
   * to false and later calls do nothing.
   */
  public void showGuideOnFirstLaunch() {
    boolean isFirstLaunch =
        SpUtils.getBoolean(ContextProvider.getContext(), PrefKeys.homeGuideKey, true);
    if (isFirstLaunch) {
      showGuideOverlay();
      SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.homeGuideKey, false);
    }
  }

  /**
   * A null or empty list changes nothing and skips the version check. A non-empty list is stored
   * as JSON under AppConfig and set on AppConfigHelper.configList. Two values are then copied into
   * preferences. configList must be assigned before checkVersionUpdate, which reads from it.
   */
  private void fetchAppConfig() {
    HomeApi.getConfig(
        new RetrofitCallback<List<ConfigBean<String>>>() {
          @Override
          public void onSuccess(List<ConfigBean<String>> infos) {
            if (infos != null && infos.size() > 0) {
              String conff = new Gson().toJson(infos);
              SpUtils.putString(mContext, "AppConfig", conff);
              AppConfigHelper.configList = infos;
              SpUtils.putString(
                  mContext,
                  "first_login_success_config",
                  AppConfigHelper.getConfigValue("z_robot_trigger"));
              SpUtils.putString(
                  mContext,
                  "send_branch_purchase",
                  AppConfigHelper.getConfigValue("send_branch_purchase"));
              checkVersionUpdate();
            }
          }
        });
  }

  private void checkVersionUpdate() {
    String configValue = AppConfigHelper.getConfigValue("updateVersion");
    if (TextUtils.isEmpty(configValue)) {
      return;
    }
    // expected format: "<versionCode>_<force flag>"
    String[] values = configValue.split("_");
    // Example: "105_1" splits into "105" and "1". Any other part count returns silently, as does a
    // non-numeric part. The dialog then appears only if 105 is greater than the installed version
    // code.
    if (values != null && values.length == 2) {
      int versionCode, forceCode;
      try {
        versionCode = Integer.parseInt(values[0]);
        forceCode = Integer.parseInt(values[1]);
      } catch (Exception e) {
        return;
      }
      if (versionCode <= DeviceUtils.getVersionCode(ContextProvider.getContext())) {
        return;
      }
      // Only a second part of exactly 1 forces the update; 0, 2 or any other number gives an
      // optional dialog.
      boolean forceUpdate = forceCode == 1;
      UpdateVersionDialog versionDialog = new UpdateVersionDialog(this, forceUpdate);
      versionDialog.show();
      versionDialog.setSkipListener(
          new UpdateVersionDialog.SkipListener() {
            @Override
            public void onClick() {
              versionDialog.dismiss();
            }
          });
      versionDialog.setUpdateListener(
          new UpdateVersionDialog.UpdateListener() {
            @Override
            public void onClick() {
              try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setPackage("com.android.vending");
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
              } catch (Exception e) {
              }
            }
          });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    reportAppOpenEvent();
  }

  /**
   * AppInitializer.isMainProcess is a static once-per-process guard. It is cleared before the
   * request is sent, so later onResume calls skip this even if the request fails. The app-open
   * event is reported only when the pay config returns paySwitch equal to 1.
   */
  private void reportAppOpenEvent() {
    if (AppInitializer.isMainProcess) {
      AppInitializer.isMainProcess = false;
      IPayService payService = ServiceLocator.getService(IPayService.class);
      payService.queryConfig(
          new RetrofitCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> integerMap) {
              if (integerMap != null && integerMap.get("paySwitch") == 1) {
                NokaAppEventInformAo nokaAppEventInformAo = new NokaAppEventInformAo();
                nokaAppEventInformAo.userId =
                    UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo
                        .userId;
                nokaAppEventInformAo.event = "user_open_app_process";
                LoginApi.informAppEvent(
                    nokaAppEventInformAo,
                    new RetrofitCallback<Object>() {
                      @Override
                      public void onSuccess(Object o) {}
                    });
              }
            }

            @Override
            public void onError(int i, String s) {
              super.onError(i, s);
            }
          });
    }
  }

  /**
   * Reads and caches location through LocationHelper, gated on the contacts permission set. It is
   * called from initView and again from the storage-grant callback.
   */
  @SuppressLint("MissingPermission")
  private void initUserProfile() {
    if (hasContactsPermission()) {
      LocationHelper locationHelper = new LocationHelper();
      locationHelper.cacheLocation(mContext);
    }
  }

  /**
   * Returns without a dialog when there is no context or the activity is finishing. Confirm closes
   * the dialog and starts the storage request; the dismiss listener does nothing.
   */
  private void showStoragePermissionDialog() {
    if (mContext == null) {
      return;
    }
    if (mContext instanceof Activity) {
      if (((Activity) mContext).isFinishing()) {
        return;
      }
    }
    permissionDialog = new PermissionDialog(this);
    permissionDialog.setConfirmListener(
        new PermissionDialog.ConfirmActionListener() {
          @Override
          public void onClick() {
            permissionDialog.dismiss();
            storagePermissionTask();
          }
        });
    permissionDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {}
        });
    permissionDialog.show();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Request code 123 matches the annotation's value. The proxy fragment is attached with
   * commitNow, so it is in place before this method returns, and commitNowAllowingStateLoss lets
   * that happen even after state is saved.
   */
  @AfterPermissionGranted(123)
  private void storagePermissionTask() {
    PermissionRequest request =
        new PermissionRequest(
            PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002);
    XYPermissionProxyFragment fragment =
        XYPermissionProxyFragment.newInstance(
            request,
            new XYPermissionProxyFragment.PermissionCallback() {
              @Override
              public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                initUserProfile();
              }

              @Override
              public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                // 权限被拒绝
              }
            });
    getSupportFragmentManager()
        .beginTransaction()
        .add(android.R.id.content, fragment)
        .commitNowAllowingStateLoss();
  }

  private boolean hasStoragePermission() {
    return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
  }

  private boolean hasContactsPermission() {
    return EasyPermissions.hasPermissions(this, PermissionConstants.CONTACTS_PERMISSIONS);
  }

  /**
   * Maps each tab icon to a selectTab index: square 0, message 1, mine 2. The square tab also logs
   * an analytics event with an empty map, and the message tab also sets up the IM user.
   */
  @Override
  public void onClick(View v) {
    if (v.equals(tabMineIcon)) {
      selectTab(2);
    }
    if (v.equals(tabSquareIcon)) {
      selectTab(0);
      HashMap<String, String> value = new HashMap<>();
      AnalyticsManager.getInstance().onKVEvent(getApplication(), "Toka_IM_click", value);
    }
    if (v.equals(tabMessageIcon)) {
      selectTab(1);
      setupIMUser();
    }
  }

  /**
   * Registers the fixed id, name and icon with the IM service on every message-tab tap. The system
   * message is sent only once: message999Key defaults to true and is cleared right after sending.
   */
  private void setupIMUser() {
    IRongIMService service = ServiceLocator.getService(IRongIMService.class);
    service.setUserInfoProvider(
        "999999999", "Official Support", "http://video.example/icons/app.png");
    boolean first =
        SpUtils.getBoolean(ContextProvider.getContext(), PrefKeys.message999Key, true);
    if (first) {
      IRongIMService serviceHome = ServiceLocator.getService(IRongIMService.class);
      serviceHome.sendSystemMessage();
      SpUtils.putBoolean(ContextProvider.getContext(), PrefKeys.message999Key, false);
    }
  }

  /**
   * Icons are updated first, then one transaction hides every cached fragment before the chosen
   * one is added or shown. An index outside 0 to 2 matches no case, so every fragment stays hidden
   * and the transaction is committed as is.
   */
  public void selectTab(int index) {
    updateTabIcons(index);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    hideFragments(transaction);

    switch (index) {
      case 0:
        UserInfoBean userInfo =
            UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
        if (userInfo.isVip()) {
          if (vipRoomListFragment == null) {
            vipRoomListFragment = new VipRoomListFragment();
            transaction.add(AppResources.IdRes.fragment_container, vipRoomListFragment);
          } else {
            transaction.show(vipRoomListFragment);
          }
          // The VIP path commits and returns here, so the commit at the end of the method is not
          // reached for it.
          transaction.commitAllowingStateLoss();
          return;
        } else {
          if (!roomListEnabled) {
            // For non-VIP users this fragment was created and added in setupInitialFragment.
            transaction.show(guideTalkingFragment);
          } else {
            // 第一次
            if (roomListFirstShow) {
              // setupInitialFragment creates the room list but does not add it, so it is added
              // here the first time. The flag is then cleared so the same fragment is not added
              // twice.
              if (roomListFragment == null) {
                roomListFragment = new RoomListFragment();
              }

              transaction.add(AppResources.IdRes.fragment_container, roomListFragment);
              transaction.show(roomListFragment);

              roomListFirstShow = false;
              break;
            }
            if (roomListFragment == null) {
              roomListFragment = new RoomListFragment();
              transaction.add(AppResources.IdRes.fragment_container, roomListFragment);
              transaction.commitAllowingStateLoss();
            }
            transaction.show(roomListFragment);
          }
        }
        break;
      case 1:
        if (conversationListFragment == null) {
          IRongIMService service = ServiceLocator.getService(IRongIMService.class);
          conversationListFragment = service.getConversationListFragment();
          transaction.add(AppResources.IdRes.fragment_container, conversationListFragment);
        } else {
          transaction.show(conversationListFragment);
        }
        break;
      case 2:
        if (mineFragment == null) {
          mineFragment = new MineFragment();
          transaction.add(AppResources.IdRes.fragment_container, mineFragment);
        } else {
          transaction.show(mineFragment);
        }
        break;
    }
    // Commits the message and mine tabs and the non-VIP square paths that reach break.
    transaction.commitAllowingStateLoss();
  }

  /**
   * For VIP users the VIP list is created and added. Otherwise both the room list and the guide
   * are created, but only the guide is added; the room list joins the container later in
   * selectTab. Until then payFinish sees it as not visible.
   */
  private void setupInitialFragment() {
    UserInfoBean userInfo =
        UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;
    if (userInfo.isVip()) {
      vipRoomListFragment = new VipRoomListFragment();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(AppResources.IdRes.fragment_container, vipRoomListFragment);
      transaction.commitAllowingStateLoss();
    } else {
      roomListFragment = new RoomListFragment();
      guideTalkingFragment = new NokaGuideTalkingFragment();

      FragmentTransaction transaction = fragmentManager.beginTransaction();

      transaction.add(AppResources.IdRes.fragment_container, guideTalkingFragment);

      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Hides every fragment that has been created so far; null ones are skipped.
   */
  private void hideFragments(FragmentTransaction transaction) {
    if (guideTalkingFragment != null) {
      transaction.hide(guideTalkingFragment);
    }
    if (roomListFragment != null) {
      transaction.hide(roomListFragment);
    }
    if (conversationListFragment != null) {
      transaction.hide(conversationListFragment);
    }
    if (mineFragment != null) {
      transaction.hide(mineFragment);
    }
    if (vipRoomListFragment != null) {
      transaction.hide(vipRoomListFragment);
    }
  }

  /**
   * All icons are reset first, then the selected one is switched on. For index 0, VIP users get
   * the plain off icons and others the white variants. Example: a non-VIP user at index 0 gets
   * mine_off_white, message_offwhite and square_on. Index 1 gets all plain off icons, then
   * message_on.
   */
  private void updateTabIcons(int index) {
    UserInfoBean userInfo =
        UserInfoStore.loadRegisterBean(ContextProvider.getContext()).userInfo;

    if (index != 0) {
      if (tabMineIcon != null) {
        tabMineIcon.setImageResource(AppResources.DrawableRes.live_home_tab_mine_off);
      }
      if (tabSquareIcon != null) {
        tabSquareIcon.setImageResource(AppResources.DrawableRes.live_home_tab_square_off);
      }
      if (tabMessageIcon != null) {
        tabMessageIcon.setImageResource(AppResources.DrawableRes.live_home_tab_message_off);
      }
    } else {
      if (userInfo.isVip()) {
        if (tabMineIcon != null) {
          tabMineIcon.setImageResource(AppResources.DrawableRes.live_home_tab_mine_off);
        }
        if (tabMessageIcon != null) {
          tabMessageIcon.setImageResource(AppResources.DrawableRes.live_home_tab_message_off);
        }
      } else {
        if (tabMineIcon != null) {
          tabMineIcon.setImageResource(AppResources.DrawableRes.live_home_tab_mine_off_white);
        }
        if (tabMessageIcon != null) {
          tabMessageIcon.setImageResource(AppResources.DrawableRes.live_home_tab_message_offwhite);
        }
      }
    }

    switch (index) {
      case 0:
        if (userInfo.isVip()) {
          if (tabSquareIcon != null) {
            tabSquareIcon.setImageResource(AppResources.DrawableRes.live_home_tab_square_on_new);
          }
        } else {
          if (tabSquareIcon != null) {
            tabSquareIcon.setImageResource(AppResources.DrawableRes.live_home_tab_square_on);
          }
        }
        break;
      case 1:
        if (tabMessageIcon != null) {
          tabMessageIcon.setImageResource(AppResources.DrawableRes.live_home_tab_message_on);
        }
        break;
      case 2:
        if (tabMineIcon != null) {
          tabMineIcon.setImageResource(AppResources.DrawableRes.live_home_tab_mine_on);
        }
        break;
    }
  }

  /**
   * Read and cleared by selectTab so the room list is added to the container only once.
   */
  private boolean roomListFirstShow = true;

  /**
   * Listens for connectivity changes while this activity lives; onDestroy unregisters it.
   */
  private void registerNetworkReceiver() {
    networkStateReceiver = new NetWorkStateReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkStateReceiver, intentFilter);
  }

  /**
   * The permission dialog is dismissed first so its window is not left behind the destroyed
   * activity. The EventBus, receiver, IM observer and wake lock registered during initView are
   * then undone.
   */
  @Override
  protected void onDestroy() {
    if (permissionDialog != null) {
      permissionDialog.dismiss();
    }
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (networkStateReceiver != null) {
      unregisterReceiver(networkStateReceiver);
    }
    ServiceLocator.getService(IRongIMService.class).removeUnReadMessageCountChangedObserver();
    releaseWakeLock();
  }

  /**
   * Back sends the user to the home screen instead of finishing, so this activity stays alive.
   * finish runs only if the home intent cannot be started.
   */
  @Override
  public void onBackPressed() {
    try {
      Intent i = new Intent(Intent.ACTION_MAIN);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.addCategory(Intent.CATEGORY_HOME);
      startActivity(i);
    } catch (Exception e) {
      finish();
    }
  }

  /**
   * Acts only on a successful payment while the room list is visible. It hides the room list and
   * shows the VIP list, creating and adding it if needed. The tab icons are not changed here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void payFinish(PayFinishEvent event) {
    if (event.paySuccess && roomListFragment != null && roomListFragment.isVisible()) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.hide(roomListFragment);
      if (vipRoomListFragment == null) {
        vipRoomListFragment = new VipRoomListFragment();
        transaction.add(AppResources.IdRes.fragment_container, vipRoomListFragment);
        transaction.commitAllowingStateLoss();
      } else {
        transaction.show(vipRoomListFragment);
        transaction.commitAllowingStateLoss();
      }
    }
  }

  /**
   * For IMNUMCHANGE, the "num" entry is parsed as an int: 0 hides the badge, and any other value
   * is shown as text.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getEventBus(EventBusBaseData data) {
    if (data.KEY.equals(EventBusBaseData.IMNUMCHANGE)) {
      int count = Integer.parseInt(data.map.get("num"));
      if (count == 0) {
        messageNumText.setVisibility(View.GONE);
      } else {
        messageNumText.setText(String.valueOf(count));
        messageNumText.setVisibility(View.VISIBLE);
      }
    }
  }
}
