/*
 * Checks NetworkUtils against Robolectric's connectivity shadow. It covers the connected default,
 * the disconnected state after the active network info is cleared, and the settings dialog whose
 * positive button opens system settings.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.obrania.guangchangwu.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NetworkUtilsTest extends AppTestCase {

    @Test
    public void connectionStateAndSettingsDialog() {
        // Robolectric starts with a connected active network, so this holds before anything is
        // changed.
        assertTrue(NetworkUtils.isNetworkConnected());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network info on the application's ConnectivityManager, and
        // isNetworkConnected then reads that cleared state.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected());

        NetworkUtils.showNetworkSettingsDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("网络连接不可用,是否进行设置?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings launch is let run on the main looper before it is read from the activity's
        // shadow.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
