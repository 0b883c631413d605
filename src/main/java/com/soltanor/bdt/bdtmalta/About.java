/*
 * Shows a static about screen whose action bar carries an icon and a styled title, and whose one
 * menu action takes the user back to the Tabs screen. onCreate sets up the bar once,
 * onCreateOptionsMenu supplies the close item, and onOptionsItemSelected handles it.
 */
package com.soltanor.bdt.bdtmalta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;

public class About extends AppCompatActivity{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.about);
            //action bar
            ActionBar bar = getSupportActionBar();
            bar.setDisplayShowHomeEnabled(true);
            bar.setIcon(R.drawable.abouta);
            // The spaces around the word pad the title. All three spans run from 0 to the string's
            // length, so the size, the custom typeface and the light grey colour apply to every
            // character.
            SpannableString s = new SpannableString(" About ");
            s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), 0);
            s.setSpan(new TypefaceSpan(this, "Quiet Streets.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            s.setSpan(new ForegroundColorSpan(Color.rgb(214, 214, 214)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bar.setTitle(s);
        }


        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.about, menu);
            return true;
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            boolean menu;
            switch (item.getItemId()) {
                // Close gives a short 30 ms vibration, opens Tabs and finishes this activity so
                // that Back does not return here. Any other item goes to the superclass, and its
                // result is returned.
                case R.id.close:

                    Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(30);
                    Intent i = new Intent(this,Tabs.class);
                    startActivity(i);
                    finish();
                    menu =   true ;
                    break;
                default: menu = super.onOptionsItemSelected(item);
            }
            return menu;
        }
}
