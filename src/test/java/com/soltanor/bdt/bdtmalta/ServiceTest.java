/*
 * Starts UsageService on a free local port once for the class and sets the "usage.url" system
 * property to its URL. It then drives ActUsage (page 0), ActRea (page 1) and Apijson through their
 * views. Volley answers arrive on the main looper, so each test waits with Host.idleUntil until a
 * visible result appears, such as a started activity or fault text. Toasts go through
 * Host.ToastView so the warning toast's view can be inspected. The tests expect 1001 to 1003 to be
 * known serials and 9999 an unknown one.
 */
package com.soltanor.bdt.bdtmalta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import usageservice.UsageService;

/** ActUsage, ActRea and Apijson as Tabs holds them, against the usage service's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ToastView.class)
public class ServiceTest {
    private static HttpServer service;
    private ActivityController<Tabs> controller;
    private Tabs tabs;

    @BeforeClass
    public static void startService() throws Exception {
        // Port 0 takes any free port. The property is set here, before any activity is built in
        // setUp.
        service = UsageService.start(0);
        System.setProperty("usage.url", UsageService.url(service));
    }

    @AfterClass
    public static void stopService() {
        service.stop(0);
    }

    @Before
    public void setUp() {
        // Gives every media source a 100 ms duration and no preparation delay, so a MediaPlayer
        // created by the screens finds its source known to the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(Tabs.class).setup();
        tabs = controller.get();
    }

    /**
     * page is the fragment's index in Tabs (0 usage, 1 reactivation). The fragment view is
     * returned so the caller can look up more of its views.
     */
    private View submit(int page, String serial, int button) throws Exception {
        View view = tabs.getSupportFragmentManager().getFragments().get(page).getView();
        ((EditText) view.findViewById(R.id.serialNb)).setText(serial);
        view.findViewById(button).performClick();
        return view;
    }

    /**
     * idleUntil stops after about 10 s, so if no fault text ever appears the caller's assertion
     * sees an empty text.
     */
    private TextView waitForFault(View view) throws Exception {
        TextView fault = view.findViewById(R.id.fault);
        Host.idleUntil(() -> fault.length() > 0);
        return fault;
    }

    @Test
    public void usageOfAKnownSerialOpensApijson() throws Exception {
        submit(0, "1001", R.id.Submit);
        // peek leaves the intent in place so the next line can still take it.
        Host.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Apijson.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("EditTextValue"));
    }

    @Test
    public void usageOfAnUnknownSerialSaysInvalid() throws Exception {
        assertEquals("Serial Number Invalid!", waitForFault(submit(0, "9999", R.id.Submit)).getText().toString());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void usageAnsweredAfterLeavingOpensNothing() throws Exception {
        EditText serial = submit(0, "1001", R.id.Submit).findViewById(R.id.serialNb);
        controller.pause().stop().destroy();
        Host.idleUntil(() -> serial.length() == 0);
        assertEquals(0, serial.length());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void emptySerialShowsTheWarningToast() throws Exception {
        submit(0, "", R.id.Submit);
        assertEquals("It's Empty! Enter your serial number", ShadowToast.getTextOfLatestToast());
        assertTrue(((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void apijsonShowsUsageAndQuota() throws Exception {
        Apijson apijson = Robolectric.buildActivity(Apijson.class,
                new Intent().putExtra("EditTextValue", "1002")).setup().get();
        TextView quota = apijson.findViewById(R.id.quota);
        Host.idleUntil(() -> quota.length() > 0);
        assertEquals("Usage : 48.75", ((TextView) apijson.findViewById(R.id.usage)).getText().toString());
        assertEquals("Quota : 50", quota.getText().toString());
    }

    @Test
    public void reactivationOfAKnownSerialOpensTheMailChooser() throws Exception {
        Fragment rea = tabs.getSupportFragmentManager().getFragments().get(1);
        ((RadioButton) rea.getView().findViewById(R.id.Gozo)).setChecked(true);
        submit(1, "1003", R.id.recommend);
        Host.idleUntil(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("activation@provider.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Reactivation package", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Serial number :1003") && body.contains("Type of package : Gozo 50 GB"));
    }

    @Test
    public void reactivationWithoutPackageOrOfAnUnknownSerial() throws Exception {
        View rea = submit(1, "1001", R.id.recommend);
        assertEquals("Please make sure you have chosed the package well", ShadowToast.getTextOfLatestToast());
        ((RadioButton) rea.findViewById(R.id.Malta)).setChecked(true);
        assertEquals("Serial Number Invalid!", waitForFault(submit(1, "9999", R.id.recommend)).getText().toString());
        assertNull(shadowOf(tabs).getNextStartedActivity());

        // An empty serial gets the warning and asks nothing: no answer comes to mark it invalid.
        TextView fault = submit(1, "", R.id.recommend).findViewById(R.id.fault);
        assertEquals("It's Empty! Enter your serial number", ShadowToast.getTextOfLatestToast());
        // No answer is expected here, so a 1 s deadline ends the wait instead of idleUntil's full
        // 10 s.
        long end = System.currentTimeMillis() + 1000;
        Host.idleUntil(() -> fault.length() > 0 || System.currentTimeMillis() > end);
        assertEquals("", fault.getText().toString());
    }
}
