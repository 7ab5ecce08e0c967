/*
 * Reports the current connection as a label: "WIFI" or "MOBILE" when the transport is known,
 * otherwise a descriptive string that differs by path, or null when no ConnectivityManager is
 * available. On API 23 and up it reads the NetworkCapabilities of the active network and falls
 * back to scanning every network; older versions read NetworkInfo. Callers must match these exact
 * strings, including the spelling "No know internet".
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public abstract class NetworkTypeHelper {

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                // 首先尝试使用 getActiveNetwork()
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Wi-Fi wins over cellular here, and an active network with neither transport,
                    // such as Ethernet, returns at once without trying the fallback scan.
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            Log.d("NetworkMonitor", "Manually checked: Connected to WiFi.");
                            return "WIFI";
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            Log.d("NetworkMonitor", "Manually checked: Connected to Mobile Data.");
                            return "MOBILE";
                        } else {
                            Log.d("NetworkMonitor", "Manually checked: No known internet connection.");
                            return "No know internet";
                        }
                    }
                }

                // 如果 getActiveNetwork() 返回 null，尝试使用 getAllNetworks()
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            Log.d("NetworkMonitor", "Manually checked (fallback): Connected to Mobile Data.");
                            return "MOBILE";
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            Log.d("NetworkMonitor", "Manually checked (fallback): Connected to WiFi.");
                            return "WIFI";
                        }
                    }
                }

                Log.d("NetworkMonitor", "Manually checked: No active network.");
                return "No active network";
            } else {
                // Android 版本低于 23 的情况
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Below API 23, a connected network of any other type, such as Ethernet, matches
                // neither inner test and falls through to return null rather than a label.
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.d("NetworkMonitor", "Manually checked: Connected to WiFi.");
                        return "WIFI";
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.d("NetworkMonitor", "Manually checked: Connected to Mobile Data.");
                        return "MOBILE";
                    }
                } else {
                    Log.d("NetworkMonitor", "Manually checked: No internet connection.");
                    return "No internet connection";
                }
            }
        }
        // Also reached when the system returns no ConnectivityManager.
        return null;
    }
}
