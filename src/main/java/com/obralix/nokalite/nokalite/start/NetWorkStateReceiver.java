/*
 * Broadcast receiver that scans every network the system reports and, once one of them is
 * connected, asks the shared SocketConnectionManager to reconnect. It keeps no state between
 * broadcasts. Since SocketConnectionManager.isConnected as shown returns false, every broadcast
 * that finds a connected network ends in a call to connect.
 */
package com.obralix.nokalite.nokalite.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Reconnects the socket once a network is connected.
 */

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager systemService = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = systemService.getAllNetworks();
        StringBuilder sb = new StringBuilder();

        boolean connected = false;
        // The loop stops at the first connected network, so connected ends true exactly when some
        // network is connected; with none connected, it holds the last non-null network's false.
        for (Network network : networks) {
            NetworkInfo networkInfo = systemService.getNetworkInfo(network);
            if (networkInfo != null) {
                sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                //翻译：systemService.getAllNetworks()返回了多种网络连接方式 当前WIFI或者移动数据已经连接时就可以让sock重连 否则不连接
                connected = networkInfo.isConnected();
                if (networkInfo.isConnected()) {
                    break;
                }
            }
        }
        // Nothing happens when no network is connected, and the socket is left as it is.
        if (connected) {
            SocketConnectionManager connectionManager = SocketConnectionManager.getInstance();
            if (!connectionManager.isConnected()) {
                connectionManager.connect();
            }
        }
    }
}
