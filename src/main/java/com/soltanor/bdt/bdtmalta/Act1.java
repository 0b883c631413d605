/*
 * Splash screen: it animates a frame, a logo and two text views, then after a fixed five-second
 * delay checks connectivity. It either moves straight to Tabs or asks the user to turn Wi-Fi on.
 * The delayed Runnable is the only way out of this activity. The dialog's switch calls EnableWiFi
 * or DisableWiFi, and only switching on leads to Tabs. Both helpers store the WifiManager in the
 * shared field before they use it.
 */
package com.soltanor.bdt.bdtmalta;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

public class Act1 extends AppCompatActivity {
    private ImageView cadre;
    private ImageView logo;
    private TextView descr;
    private TextView copyright;
    /**
     * Set from the application context by EnableWiFi and DisableWiFi each time they run.
     */
    WifiManager wifimanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act1);

        cadre = findViewById(R.id.cadre);
        logo = findViewById(R.id.logo);
        descr= findViewById(R.id.tv1);
        copyright= findViewById(R.id.tv2);

        ActionBar bar = getSupportActionBar();
        // The splash fills the screen, so the action bar is hidden before anything animates.
        bar.hide();

        Animation cadreAnimation = AnimationUtils.loadAnimation(this,R.anim.push_left_in);
        cadre.startAnimation(cadreAnimation);

        // The logo and the description share one Animation instance so that they fade in together.
        Animation logoAnimation = AnimationUtils.loadAnimation(this,R.anim.alpha);
        logo.startAnimation(logoAnimation);
        descr.startAnimation(logoAnimation);

        Animation copyrightAnimation = AnimationUtils.loadAnimation(this,R.anim.alpha1);
        copyright.startAnimation(copyrightAnimation);

        // The Handler is created on the main thread, so run() executes there after 5000 ms and can
        // touch views and start activities.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Mobile and Wi-Fi both count, and so does the connecting state. A link still
                // being set up is treated as online.
                // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile info.
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean is3g = mobile != null && mobile.isConnectedOrConnecting();
                boolean isWifi = manager.getNetworkInfo ( ConnectivityManager.TYPE_WIFI ).isConnectedOrConnecting();

                // Debug line that writes both flags to standard output, for example "false net
                // true" when only Wi-Fi is up.
                System.out.println(is3g +" net "+ isWifi);

                // The dialog appears only when neither mobile nor Wi-Fi is connected or
                // connecting. Either one alone is enough to continue.
                if (!is3g && !isWifi)
                {
                    Dialog dialog = new Dialog(Act1.this);
                    dialog.setContentView(R.layout.dialog);
                    // Because the dialog is cancelable, Back or a tap outside closes it without
                    // leaving this screen.
                    dialog.setCancelable(true);
                    Switch wifiSwitch = dialog.findViewById(R.id.switch1);
                    wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                            // Switching on enables Wi-Fi and moves on at once, without waiting for
                            // the link to come up, so Tabs opens whether or not a connection
                            // follows. Switching off only disables Wi-Fi and leaves the dialog
                            // open.
                            if(isChecked)
                            {
                                EnableWiFi();
                                dialog.dismiss();
                                Intent i= new Intent(Act1.this,Tabs.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.left_in,R.anim.left_out);
                                finish();

                            }else {
                                DisableWiFi();
                            }
                        }
                    });
                    dialog.show();



                }else {

                        Intent i= new Intent(Act1.this,Tabs.class);
                        startActivity(i);
                    overridePendingTransition(R.anim.left_in,R.anim.left_out);
                    finish();
                    }



            }
        }, 5000L);

    }

    /**
     * Asks the system to turn Wi-Fi on through the service fetched from the application context,
     * not from the activity.
     */
    public void EnableWiFi(){

        this.wifimanager=(WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifimanager.setWifiEnabled(true);

    }

    /**
     * Mirror of EnableWiFi that asks the system to turn Wi-Fi off.
     */
    public void DisableWiFi(){

        this.wifimanager=(WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifimanager.setWifiEnabled(false);

    }

}
