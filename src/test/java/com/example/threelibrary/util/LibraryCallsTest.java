/*
 * Runs small utility classes directly under RobolectricTestRunner, without the app's test base
 * class. It covers count formatting, naming the active network transport, a context wrapper's
 * package manager and the shared OkHttp client.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    @Test
    public void formatCountShowsWanFromTenThousand() {
        // Below 10000 a number is shown as it is. From 10000 on it is divided by ten thousand,
        // shown with two decimals and followed by 万, so 123456 becomes 12.3456 and is rounded to
        // 12.35万.
        assertEquals("9999", NumberFormatter.formatCount(9999));
        assertEquals("1.00万", NumberFormatter.formatCount(10000));
        assertEquals("12.35万", NumberFormatter.formatCount(123456));
    }

    @Test
    public void networkTypeNamesTheActiveTransport() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each case installs new capabilities on the same active network, so getNetworkType sees
        // only the transport set last.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertEquals("WIFI", NetworkTypeHelper.getNetworkType(context));

        NetworkCapabilities cell = ShadowNetworkCapabilities.newInstance();
        shadowOf(cell).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cell);
        assertEquals("MOBILE", NetworkTypeHelper.getNetworkType(context));

        // Capabilities with no transport fall through to the string "No know internet".
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertEquals("No know internet", NetworkTypeHelper.getNetworkType(context));
    }

    @Test
    public void contextWrapperHandsBackTheGivenPackageManager() {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // assertSame checks identity: the wrapper must return the very PackageManager it was
        // given.
        assertSame(pm, new PackageManagerContextWrapper(context, pm).getPackageManager());
    }

    @Test
    public void httpClientIsSharedWithTenSecondTimeouts() {
        OkHttpClient client = HttpClientHolder.getHttpClient();
        // A second call returns the same instance, so one client is shared. Both of its timeouts
        // are 10000 ms.
        assertSame(client, HttpClientHolder.getHttpClient());
        assertEquals(10000, client.connectTimeoutMillis());
        assertEquals(10000, client.readTimeoutMillis());
    }
}
