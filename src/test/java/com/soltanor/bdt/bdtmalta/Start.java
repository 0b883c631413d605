package com.soltanor.bdt.bdtmalta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import usageservice.UsageService;

/**
 * The start, not a test: Robolectric is the host. It runs the usage service's stand-in, points the
 * app at it, launches Act1, lets its 5 seconds pass, then prints the activity in front and the text
 * that its visible views show. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ToastView.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer service = UsageService.start(0);
        System.setProperty("usage.url", UsageService.url(service));
        Activity front = Robolectric.buildActivity(Act1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(front).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("In front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
        service.stop(0);
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
