/*
 * Checks screens that need no network, under Robolectric. Tabs must hold ActUsage, ActRea and
 * ActGeo in that order, with matching titles, and its about item must start About. About's action
 * bar title must carry exactly one TypefaceSpan. Its close item must vibrate for 30 ms, start Tabs
 * and finish. ActUsage.getMinutesDifference must turn a span in milliseconds into minutes.
 */
package com.soltanor.bdt.bdtmalta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void tabsHoldTheThreeFragmentsAndTheMenuOpensAbout() {
        // setup() runs create, start and resume, so the pager has added its fragments by the time
        // they are read.
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals("Reactivation", pager.getAdapter().getPageTitle(1));
        List<Fragment> fragments = tabs.getSupportFragmentManager().getFragments();
        // Three fragments are present at once because the offscreen limit keeps both neighbours of
        // the first page.
        assertEquals(3, fragments.size());
        assertTrue(fragments.get(0) instanceof ActUsage);
        assertTrue(fragments.get(1) instanceof ActRea);
        assertTrue(fragments.get(2) instanceof ActGeo);

        // A RoboMenuItem carrying only the id is enough, since Tabs chooses by item id alone.
        assertTrue(tabs.onOptionsItemSelected(new RoboMenuItem(R.id.about)));
        assertEquals(About.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutTitleTakesTheFontAndCloseGoesBackToTabs() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        Spanned title = (Spanned) about.getSupportActionBar().getTitle();
        assertEquals(1, title.getSpans(0, title.length(), TypefaceSpan.class).length);

        assertTrue(about.onOptionsItemSelected(new RoboMenuItem(R.id.close)));
        assertEquals(30, shadowOf((Vibrator) about.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Tabs.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    @Test
    public void minutesDifferenceOfMilliseconds() {
        // 120000 ms between 0 and 120000 is 120000 / 60000 = 2 minutes.
        assertEquals(2, ActUsage.getMinutesDifference(0, 120000));
    }
}
