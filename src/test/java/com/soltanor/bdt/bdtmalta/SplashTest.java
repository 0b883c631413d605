/*
 * Runs Act1 under Robolectric with connectivity set through shadows. splash() builds the activity
 * and advances the main looper by 5 s so its delayed step runs. When wifi is connected, Act1
 * starts Tabs and finishes. When mobile and wifi are both disconnected, it shows a dialog whose
 * switch turns wifi on, starting Tabs, or off, starting nothing.
 */
package com.soltanor.bdt.bdtmalta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Act1 splash() {
        Act1 act1 = Robolectric.buildActivity(Act1.class).setup().get();
        // Advancing 5 s runs everything Act1 posted with a delay of up to 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return act1;
    }

    @Test
    public void onlineWifiOnlyDeviceGoesToTabsAfterFiveSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info models a wifi-only device; the test expects this not to block the
        // move to Tabs.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Act1 act1 = splash();
        assertEquals(Tabs.class.getName(), shadowOf(act1).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act1.isFinishing());
    }

    @Test
    public void offlineDialogSwitchesWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types report DISCONNECTED, so the device counts as offline.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        Act1 act1 = splash();
        Switch switcher = ShadowDialog.getLatestDialog().findViewById(R.id.switch1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the dialog is shown, nothing has been started.
        assertNull(shadowOf(act1).getNextStartedActivity());

        // setChecked calls the switch's listener at once, so wifi state and the started intent can
        // be checked right after.
        switcher.setChecked(true);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(Tabs.class.getName(), shadowOf(act1).getNextStartedActivity().getComponent().getClassName());

        switcher.setChecked(false);
        assertFalse(wifi.isWifiEnabled());
        // The Tabs intent was already taken above, so null here means unchecking started nothing
        // new.
        assertNull(shadowOf(act1).getNextStartedActivity());
    }
}
