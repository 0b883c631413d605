package com.soltanor.bdt.bdtmalta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The phone's part that Robolectric lacks, for the tests and the start. */
public class Host {

    /** A text toast gets the phone's LinearLayout view below targetSdk 30, as ActUsage and ActRea expect. */
    @Implements(Toast.class)
    public static class ToastView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion < 30) {
                toast.setView(ToastPresenter.getTextToastView(context, text));
            }
            return toast;
        }
    }

    /** Stands in for the geocoding service: answers the address that the test sets, or none. */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }

    /** Runs the main looper, where Volley delivers its answers, until done or 10 s have passed. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
