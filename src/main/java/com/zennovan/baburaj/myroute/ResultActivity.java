/*
 * Builds the service URL from the two extras, then runs GetRoutes. onPreExecute shows a blocking
 * wait dialog, doInBackground fetches and parses the JSON into routeList off the UI thread, and
 * onPostExecute closes the dialog and binds routeList to the list. Failures are logged and toasted
 * and leave the list empty. pDialog is shared between the task and onDestroy.
 */
package com.zennovan.baburaj.myroute;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the buses between the places that HomeFragment passes on in the extras "from" and "to".
 */
public class ResultActivity extends AppCompatActivity {

    ArrayList<HashMap<String, String>> routeList;
    ProgressDialog pDialog;
    private ListView lv;
    private String url;
    private String TAG = ResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        lv = findViewById(R.id.list);
        routeList = new ArrayList<>();
        // The extras are used as they are, so the caller must pass them already normalised, and a
        // missing extra becomes the text "null"; from "salem" and to "chennai" gives
        // .../json/salem_chennai.php.
        url = "http://api.example/json/" + getIntent().getStringExtra("from") + "_" + getIntent().getStringExtra("to") + ".php";
        new GetRoutes().execute();
    }

    @Override
    protected void onDestroy() {
        // execute runs onPreExecute at once on the calling thread, so pDialog is set before
        // onDestroy can run. Dismissing here closes the dialog when the activity is destroyed
        // mid-load, as on rotation.
        if (pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }

    private void showToast(final String message) {
        // doInBackground runs off the UI thread, where a Toast can't be shown, so the toast is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ResultActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the routes. The service is expected to return
     * {"busroot":[{"id":...,"name":...,"time":...,"via":...},...]}.
     */
    private class GetRoutes extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ResultActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = new HttpHandler().makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    // A missing "busroot" key, a body that is not an object, or a route without
                    // name, time or via throws JSONException. Routes added before the failing one
                    // stay in routeList and are still listed. The "id" field is never read.
                    JSONArray routes = new JSONObject(jsonStr).getJSONArray("busroot");
                    for (int i = 0; i < routes.length(); i++) {
                        JSONObject c = routes.getJSONObject(i);
                        HashMap<String, String> route = new HashMap<>();
                        route.put("name", c.getString("name"));
                        route.put("time", c.getString("time"));
                        route.put("via", c.getString("via"));
                        routeList.add(route);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    showToast("Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                showToast("Couldn't get json from server. Check LogCat for possible errors!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Each key in the first array fills the view at the same position in the second:
            // "name" goes to R.id.name, "time" to R.id.time, "via" to R.id.via.
            lv.setAdapter(new SimpleAdapter(ResultActivity.this, routeList, R.layout.list_item,
                    new String[]{"name", "time", "via"}, new int[]{R.id.name, R.id.time, R.id.via}));
        }
    }
}
