/*
 * Fragment that checks a typed serial against the usage service and, if the serial is known, opens
 * Apijson with it. usage() creates the request queue and attaches the submit handler once per view
 * creation. Each click beeps, rejects an empty serial, then queues a GET. The response either
 * launches Apijson or shows an invalid-serial message, and it clears the field in both cases.
 * usageUrl supplies the service address to this class and to ActRea, and getMinutesDifference is a
 * standalone helper.
 */
package com.soltanor.bdt.bdtmalta;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ActUsage extends Fragment{
    private Button submit;
   private EditText serialNb;
   private TextView fault;
   private   RequestQueue queue;

private JSONObject mainObject = null;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.act_usage,container,false);

        submit = rootView.findViewById(R.id.Submit);
        serialNb = rootView.findViewById(R.id.serialNb);
        fault = rootView.findViewById(R.id.fault);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        usage();

        return rootView;
    }
    public void usage () {


        queue = Volley.newRequestQueue(getActivity());

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The beep plays on every click, even with empty input. Releasing the player in
                // the completion callback frees each one after it finishes.
                MediaPlayer mp= MediaPlayer.create(getActivity(), R.raw.beeep);
                mp.setVolume(5.0f, 5.0f);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });

                // Uri.encode escapes the serial for the query string, so "A B" becomes "A%20B".
                String url=usageUrl()+"?serial="+Uri.encode(serialNb.getText().toString());

                // Empty input gets a warning toast with an icon inserted before its text, and no
                // request is sent.
                if(serialNb.getText().toString().length()==0) {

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



                // Both callbacks arrive on the main thread, so they can touch views and start
                // activities directly.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Double usage = response.getDouble("usage");//get the JSON value
                            int serial = response.getInt("serial");
                            int quota = response.getInt("quota");

                            // An unknown serial (usage -1) opens nothing, nor does a fragment that
                            // left its activity while the request ran. The finally block still runs.
                            if (usage == -1 || getActivity() == null) {
                                return;
                            }

                            // Apijson receives the raw serial under the key "EditTextValue". The
                            // up_in/up_out transition is applied right after it starts.
                            Intent i= new Intent(getActivity(),Apijson.class);
                            i.putExtra("EditTextValue",serialNb.getText().toString());
                            startActivity(i);
                            getActivity().overridePendingTransition( R.anim.up_in,R.anim.up_out);

                            fault.setText("");



                        } catch (JSONException e) {
                            e.printStackTrace();

                        }finally {
                            // Runs on every parsed response, including after the early return. It
                            // reads usage and serial again because the locals from the try are out
                            // of scope here.
                            try {
                                Double usage = response.getDouble("usage");//get the JSON value
                                int serial = response.getInt("serial");

                                if (usage == -1) {

                                    fault.setText("Serial Number Invalid!");

                                }

                                // Safe to clear here because any intent above has already copied
                                // the serial into its extra.
                                serialNb.getText().clear();

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse (VolleyError error){
                        //error
                        error.printStackTrace();

                    }
                });

               queue.add(request);


            }
        }); }

    // The usage service's address. The system property usage.url points the app at another server.
    static String usageUrl() {
        // System.getProperty returns its second argument when the property is not set.
        return System.getProperty("usage.url", "https://usage.provider.example/api/usage");
    }

    /**
     * Whole minutes between two millisecond timestamps, cut toward zero by integer division. For
     * example, 0 and 150000 give 2, and a stop time before the start gives a negative count.
     */
    public static long getMinutesDifference(long timeStart,long timeStop ){

        return (timeStop- timeStart) / DateUtils.MINUTE_IN_MILLIS;
    }
}
