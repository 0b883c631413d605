/*
 * Drives ActGeo inside a running Tabs activity under Robolectric. It takes the third fragment's
 * view from the fragment manager and sets permissions and the network provider through shadows. It
 * then delivers a simulated fix at latitude 35.9, longitude 14.5 and drains the main looper. The
 * shadowed Geocoder answers with the static address a test sets. Tests check the permission
 * request, the list and clipboard copy of a fix with and without an address, that updates stop
 * after destroy, and the toast shown when the provider goes off.
 */
package com.soltanor.bdt.bdtmalta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** ActGeo as Tabs holds it, with the host's location provider and a geocoder stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.GeocoderStandIn.class)
public class GeoTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<Tabs> controller;
    private Tabs tabs;
    private View geo;
    private LocationManager locations;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Tabs.class).setup();
        tabs = controller.get();
        // Index 2 is the ActGeo page. After setup() the pager has already created all three
        // fragments and their views.
        geo = tabs.getSupportFragmentManager().getFragments().get(2).getView();
        locations = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
        // The address is static and so shared between tests; clearing it makes every test start
        // with a geocoder that finds nothing.
        Host.GeocoderStandIn.address = null;
    }

    /**
     * Grants both permissions before the click, so the click takes the path past the permission
     * request that the first test checks.
     */
    private void locate() {
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        geo.findViewById(R.id.getLocationBtn).performClick();
        fix(35.9);
    }

    /**
     * Longitude stays 14.5 and only latitude varies, so a later fix (36.0) can be told apart from
     * the first. Idling runs the listener calls posted to the main looper.
     */
    private void fix(double latitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(14.5);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the row view straight from the adapter and joins its two texts, giving e.g. "
     * Latitude: 35.9".
     */
    private String row(int position) {
        View row = ((ListView) geo.findViewById(R.id.ListofLocation)).getAdapter().getView(position, null, null);
        return ((TextView) row.findViewById(R.id.txt1)).getText() + "" + ((TextView) row.findViewById(R.id.txt2)).getText();
    }

    @Test
    public void withoutPermissionAsksForItAndVibrates() {
        geo.findViewById(R.id.getLocationBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(tabs).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        assertEquals(50, shadowOf((Vibrator) tabs.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void aFixListsAndCopiesTheLocation() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Republic Street, Valletta");
        Host.GeocoderStandIn.address = address;
        locate();
        assertEquals(3, ((ListView) geo.findViewById(R.id.ListofLocation)).getAdapter().getCount());
        assertEquals("  Latitude: 35.9", row(0));
        assertEquals("  Address: Republic Street, Valletta", row(2));
        assertEquals(View.INVISIBLE, geo.findViewById(R.id.getLocationBtn).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(" Latitude:  35.9\n Longitude:  14.5\n Address:  Republic Street, Valletta",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("(Your Location copied automatically , paste it if needed)",
                ((TextView) geo.findViewById(R.id.AlertCopied)).getText().toString());
    }

    @Test
    public void aFixWithoutAddressListsOnlyTheCoordinates() {
        locate();
        assertEquals(2, ((ListView) geo.findViewById(R.id.ListofLocation)).getAdapter().getCount());
        assertEquals("  Longitude: 14.5", row(1));
        assertFalse(((ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void leavingTheScreenStopsTheUpdates() {
        locate();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the 500 ms between updates
        fix(36.0);
        assertEquals("  Latitude: 35.9", row(0));
    }

    @Test
    public void providerTurnedOffAsksToEnableIt() {
        locate();
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enable GPS ", ShadowToast.getTextOfLatestToast());
    }
}
