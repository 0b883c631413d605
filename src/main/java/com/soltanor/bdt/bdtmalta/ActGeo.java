/*
 * Fragment that registers for network-provider location updates when a button is pressed. For each
 * fix that arrives, it shows latitude, longitude and a geocoded address in a list, then copies the
 * same text to the clipboard. The fragment is its own LocationListener: getLocation registers it,
 * onLocationChanged renders each fix, and onDestroy unregisters it through the shared
 * locationManager field. Geocoding runs twice for each fix, once for the list and once for the
 * clipboard text.
 */
package com.soltanor.bdt.bdtmalta;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ActGeo extends Fragment implements LocationListener {

    /**
     * Kept as a field so that onLocationChanged can hide it after the first fix.
     */
    Button getLocationBtn;
    /**
     * Set by getLocation and read by onDestroy. It stays null if the button was never pressed.
     */
    LocationManager locationManager;
    TextView CopiedText;
    ListView list;
    Context context;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.act_geo,container,false);

        getLocationBtn = rootView.findViewById(R.id.getLocationBtn);
        CopiedText = rootView.findViewById(R.id.AlertCopied);
        list = rootView.findViewById(R.id.ListofLocation);

        getLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLocation();

                // Permissions are requested only when neither fine nor coarse location is granted.
                // Either one alone skips the request.
                if(ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions( getActivity(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 101);
                }

                //Vibrator
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);

            }
        });

        return  rootView;
    }


    /**
     * Registers this fragment for network-provider updates at least 500 ms and 5 m apart. Without
     * permission the call throws SecurityException, which is printed and otherwise ignored, so
     * nothing appears in the list.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 5, this);
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(Location location) {


            // Each row is a map with the keys "titre" and "Valeur", the two keys that the adapter
            // below binds to txt1 and txt2.
            ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

            HashMap<String, Object> latitudeRow = new HashMap<String, Object>();
            latitudeRow.put("titre", "  Latitude: ");
            // Adding the double to an empty string turns it into text, so 35.9 becomes "35.9".
            latitudeRow.put("Valeur", ""+location.getLatitude());
            listItem.add(latitudeRow);

            HashMap<String, Object> longitudeRow = new HashMap<String, Object>();
            longitudeRow.put("titre", "  Longitude: ");
            longitudeRow.put("Valeur", "" + location.getLongitude());
            listItem.add(longitudeRow);

        // If geocoding throws, or returns no address so that get(0) fails, the exception is
        // swallowed and the list keeps only the two coordinate rows.
        try {

            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            HashMap<String, Object> addressRow = new HashMap<String, Object>();
            addressRow.put("titre", "  Address: ");
            addressRow.put("Valeur", "" + addresses.get(0).getAddressLine(0));
            listItem.add(addressRow);
        }catch (Exception e){

            }


            // Every fix builds a new adapter that replaces the previous one, so the list shows
            // only the latest location.
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listItem, R.layout.affichageitem2,
                    new String[] {"titre", "Valeur"}, new int[] {R.id.txt1, R.id.txt2});

            list.setAdapter(adapter);
            // The button is hidden after the first fix, but the registration stays active until the
            // fragment is destroyed, and later fixes keep refreshing the list.
            getLocationBtn.setVisibility(View.INVISIBLE);



        //copied to my clipboard
        try {


        // The clipboard text needs the address as well. If geocoding fails here, nothing is copied
        // and the notice text is not set, though the list above is still shown.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            String userLocation = " Latitude:  " + location.getLatitude()
                    + "\n"+" Longitude:  " + location.getLongitude()
                    + "\n"+" Address:  " + addresses.get(0).getAddressLine(0);

            ClipboardManager myClipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has an empty label and carries the three lines built above as plain text.
            ClipData myClip = ClipData.newPlainText("", userLocation);
            myClipboard.setPrimaryClip(myClip);
            CopiedText.setText("(Your Location copied automatically , paste it if needed)");

        }catch(Exception e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates that getLocation asked for, so none arrives once the fragment is gone.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Only a disabled provider gives the user feedback. The status and enabled callbacks do
     * nothing.
     */
    @Override
    public void onProviderDisabled(String provider) {

        Toast.makeText(getActivity(), "Please Enable GPS ", Toast.LENGTH_SHORT).show();

    }
}
