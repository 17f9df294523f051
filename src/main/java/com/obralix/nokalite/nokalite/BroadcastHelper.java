/*
 * Sends and listens for two in-process signals that ask screens to close, one for a single screen
 * and one for the login flow. A sender posts the action through LocalBroadcastManager and each
 * receiver registered for that action gets it. Receivers never leave this process. Every receiver
 * registered here must later be passed to unregisterBroadcastReceiver, because the manager keeps a
 * reference to it until then.
 */
package com.obralix.nokalite.nokalite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastHelper {

  public final static String FINISH_SELF_ACTION = "intent.action.finish.activity.self";

  public final static String FINISH_LOGIN_ACTION = "intent.action.finish.login.activity";

  /**
   * Every receiver currently registered for FINISH_SELF_ACTION in this process gets this intent.
   */
  public static void sendFinishSelfBroadcast(Context context) {
    Intent intent = new Intent(FINISH_SELF_ACTION);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * A null receiver is ignored and nothing is registered. Each call builds a filter holding only
   * this one action.
   */
  public static void registerFinishSelfReceiver(Activity activity, BroadcastReceiver receiver) {
    if (receiver != null) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(FINISH_SELF_ACTION);
      LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }
  }

  public static void sendFinishLoginBroadcast(Context context) {
    Intent intent = new Intent(FINISH_LOGIN_ACTION);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Same rules as registerFinishSelfReceiver, but for FINISH_LOGIN_ACTION.
   */
  public static void registerFinishLoginReceiver(Activity activity, BroadcastReceiver receiver) {
    if (receiver != null) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(FINISH_LOGIN_ACTION);
      LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }
  }

  /**
   * Removes the receiver from every action it was registered for. If either argument is null,
   * nothing happens.
   */
  public static void unregisterBroadcastReceiver(Activity activity, BroadcastReceiver receiver) {
    if (receiver != null && activity != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
  }


}
