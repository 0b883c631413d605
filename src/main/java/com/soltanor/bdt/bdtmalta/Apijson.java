/*
 * Reads the serial from the "EditTextValue" intent extra, appends it URI-encoded as the serial
 * query parameter to ActUsage.usageUrl(), and queues one Volley GET for a JSON object. The
 * response listener fills the three TextViews from the "serial", "usage" and "quota" fields. A
 * missing or mistyped field throws JSONException, which is only printed, so views set before it
 * keep their new text and the rest stay as laid out. A network or HTTP error is printed as well
 * and changes no view.
 */
package com.soltanor.bdt.bdtmalta;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the usage and quota of the serial that ActUsage hands over in the "EditTextValue" extra.
 */
public class Apijson extends AppCompatActivity {
    private TextView serial;
    private TextView usage;
    private TextView quota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apijson);

        serial = findViewById(R.id.serial);
        usage = findViewById(R.id.usage);
        quota = findViewById(R.id.quota);

        String serialNb = getIntent().getStringExtra("EditTextValue");
        // Encoding keeps a serial holding a space or '&' from breaking the query, e.g. "10 01" is
        // sent as serial=10%2001.
        String url = ActUsage.usageUrl() + "?serial=" + Uri.encode(serialNb);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            serial.setText("Serial number : " + response.getInt("serial"));
                            // Usage is read as a double, so an answer of 48.75 shows as "Usage :
                            // 48.75", while serial and quota are read as ints.
                            usage.setText("Usage : " + response.getDouble("usage"));
                            quota.setText("Quota : " + response.getInt("quota"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        // Volley delivers the listener calls on the main thread, which is why they may call
        // setText directly.
        Volley.newRequestQueue(this).add(request);
    }
}
