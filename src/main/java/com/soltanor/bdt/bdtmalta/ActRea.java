/*
 * Fragment for asking that a package be reactivated. The user picks one of four packages and
 * enters a serial, the serial is checked against the usage service, and for a known serial an
 * email chooser opens with a prefilled message that names the serial and the package. usage()
 * builds the request queue and the click listener once per view creation. Each click runs its
 * checks in order (package chosen, then serial not empty), plays a beep and queues a GET. The
 * response decides between the email and the invalid-serial message. The service address comes
 * from ActUsage.usageUrl, which the usage screen also uses.
 */
package com.soltanor.bdt.bdtmalta;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class ActRea extends Fragment {

   private Button reactivation;
    private EditText serialNb;
    /**
     * Created in usage() each time the view is built, and used for every request from this screen.
     */
    private   RequestQueue queue;
    /**
     * Shows "Serial Number Invalid!" after a rejected serial, and is cleared on the other paths.
     */
    private TextView fault;
    Context context;
    private RadioButton comino, gozo, malta, infinities;
    /**
     * Holds the four package buttons. Its checked id decides whether any request is made.
     */
    private RadioGroup radioGroup;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.act_rea,container,false);

        reactivation = rootView.findViewById(R.id.recommend);
        serialNb = rootView.findViewById(R.id.serialNb);
        fault = rootView.findViewById(R.id.fault);

        comino = rootView.findViewById(R.id.Comino);
        gozo = rootView.findViewById(R.id.Gozo);
        malta = rootView.findViewById(R.id.Malta);
        infinities = rootView.findViewById(R.id.Infinitie);

        radioGroup = rootView.findViewById(R.id.radiogrp);

        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run after the views are looked up, because it attaches the listener to
        // reactivation.
        usage();

        return rootView;
    }

    /**
     * Sets up the queue and the reactivation click handler. Calling it again creates a new queue
     * and replaces the listener.
     */
    public void usage() {

        queue = Volley.newRequestQueue(getActivity());

        reactivation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // RadioGroup returns View.NO_ID when nothing is checked, so a package must be
                // chosen before any request is made.
                if (radioGroup.getCheckedRadioButtonId() == View.NO_ID ) {

                    // The toast's own view is cast to LinearLayout so that a warning icon can be
                    // inserted at index 0, before the message text.
                    Toast toast = Toast.makeText( getActivity().getApplicationContext(), "Please make sure you have chosed the package well", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0,0);

                    LinearLayout toastContentView = (LinearLayout) toast.getView();
                    ImageView imageView= new ImageView(getActivity().getApplicationContext());
                    imageView.setImageResource(R.drawable.warning);

                    toastContentView.addView(imageView, 0);
                    toast.show();


                    // Clears any earlier invalid-serial message so that it is not shown next to
                    // the new warning.
                    fault.setText("");



                }else{

                    // The beep plays once a package is chosen, even if the serial then proves
                    // empty. The completion listener releases the player, so each click's instance
                    // is freed after it plays.
                    MediaPlayer mp= MediaPlayer.create(getActivity(), R.raw.beeep);
                    mp.setVolume(5.0f, 5.0f);
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    // Uri.encode escapes the typed serial, so "12 34" is sent as "12%2034". The
                    // URL is built before the emptiness check but is used only after it.
                    String url = ActUsage.usageUrl() + "?serial=" + Uri.encode(serialNb.getText().toString());

                    // An empty field stops here with a warning toast, so no request is sent.
                    if (serialNb.getText().toString().length() == 0) {

                        Toast toast = Toast.makeText( getActivity().getApplicationContext(), "It's Empty! Enter your serial number", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0,0);

                        LinearLayout toastContentView = (LinearLayout) toast.getView();
                        ImageView imageView= new ImageView(getActivity().getApplicationContext());
                        imageView.setImageResource(R.drawable.warning);

                        toastContentView.addView(imageView, 0);
                        toast.show();

                        fault.setText("");
                        return;

                    }


                    // Volley delivers both callbacks on the main thread, so the views can be
                    // updated directly.
                    JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {

                                    try {
                                        // getDouble and getInt throw JSONException when a key is
                                        // missing or not numeric. The catch then prints it and the
                                        // finally block still runs.
                                        Double usage = response.getDouble("usage");//get the JSON value
                                        int serial = response.getInt("serial");
                                        int quota = response.getInt("quota");

                                        // An unknown serial (usage -1) opens no email, nor does a
                                        // fragment that left its activity while the request ran.
                                        // The finally block still runs.
                                        if (usage == -1 || getActivity() == null) {
                                            return;
                                        }

                                        // The branches differ only in the package line of the
                                        // message. A radio group allows one checked button, so at
                                        // most one email chooser opens.
                                        if (comino.isChecked()){

                                            String subject="Reactivation package";
                                            String message= "Dear Technical Support Manager" +
                                                    "\n"+"\n"+"This email is sent through the mobile application Example Net Limited to inform you that I want to reactivate my package here are my data."+
                                                    "\n"+ "\n"+"Serial number :"+serial+"\n"+"Type of package : Comino 30 GB"+
                                                    "\n"+"\n"+"Sincerely";

                                            // ACTION_SENDTO with a mailto URI limits the chooser
                                            // to email apps. The subject and body go in as extras.
                                            Intent intent= new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "activation@provider.example", null));
                                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                            intent.putExtra(Intent.EXTRA_TEXT, message);
                                            startActivity(Intent.createChooser(intent , "Choose an Email client :" ));

                                        }else if (gozo.isChecked()){

                                            String subject="Reactivation package";
                                            String message= "Dear Technical Support Manager" +
                                                    "\n"+"\n"+"This email is sent through the mobile application Example Net Limited to inform you that I want to reactivate my package here are my data."+
                                                    "\n"+ "\n"+"Serial number :"+serial+"\n"+"Type of package : Gozo 50 GB"+
                                                    "\n"+"\n"+"Sincerely";

                                            Intent intent= new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "activation@provider.example", null));
                                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                            intent.putExtra(Intent.EXTRA_TEXT, message);
                                            startActivity(Intent.createChooser(intent , "Choose an Email client :" ));

                                        }else if (malta.isChecked()){

                                            String subject="Reactivation package";
                                            String message= "Dear Technical Support Manager" +
                                                    "\n"+"\n"+"This email is sent through the mobile application Example Net Limited to inform you that I want to reactivate my package here are my data."+
                                                    "\n"+ "\n"+"Serial number :"+serial+"\n"+"Type of package : Malta 100 GB"+
                                                    "\n"+"\n"+"Sincerely";

                                            Intent intent= new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "activation@provider.example", null));
                                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                            intent.putExtra(Intent.EXTRA_TEXT, message);

                                            startActivity(Intent.createChooser(intent , "Choose an Email client :" ));

                                        }else if (infinities.isChecked()){

                                            String subject="Reactivation package";
                                            String message= "Dear Technical Support Manager"+
                                                    "\n"+"\n"+"This email is sent through the mobile application Example Net Limited to inform you that I want to reactivate my package here are my data."+
                                                    "\n"+ "\n"+"Serial number :"+serial+"\n"+"Type of package : Infinitie (illimited)"+
                                                    "\n"+"\n"+"Sincerely";

                                            Intent intent= new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", "activation@provider.example", null));

                                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                            intent.putExtra(Intent.EXTRA_TEXT, message);


                                            startActivity(Intent.createChooser(intent , "Choose an Email client :" ));
                                        }

                                        // Reached only after a valid serial, so any earlier
                                        // invalid message is cleared.
                                        fault.setText("");


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }finally {
                                        // Runs after the early return and after a parse error
                                        // alike. It reads the fields again because the locals from
                                        // the try are out of scope here. If the JSON lacks them,
                                        // the field is not cleared.
                                        try {
                                            Double usage = response.getDouble("usage");//get the JSON value
                                            int serial = response.getInt("serial");

                                            // For example, a response with "usage": -1 skips the
                                            // email above and shows the invalid text here.
                                            if (usage == -1) {

                                                fault.setText("Serial Number Invalid!");

                                            }

                                            // The serial was already copied into the message
                                            // string, so clearing the field does not change an
                                            // email already started.
                                            serialNb.getText().clear();

                                        } catch (JSONException e) {
                                        e.printStackTrace();

                                    }


                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //error
                                error.printStackTrace();

                            }
                        });

                    // The request runs asynchronously, so onClick returns at once.
                    queue.add(request);

                }}
        });
    }

}
