/*
 * Collects a bus route edit request from six text fields and emails it in the background. The
 * submit handler checks the fields, then starts SendMailTask. The task shows a progress dialog and
 * sends the message through the shared sender. Back on the UI thread it either shows the send
 * error or shows a thank-you dialog and clears the fields. The reset button clears the same six
 * fields without sending. The task reads the fields and sender held by the activity, so onCreate
 * must set both up before any click.
 */
package com.zennovan.baburaj.myroute;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Edit_Route extends AppCompatActivity {
    EditText from, to, time, via, reason, name;
    Button submit, reset;
    /**
     * Built once in onCreate with the sending account and reused by every SendMailTask started
     * from this screen.
     */
    GMailSender sender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_route_activty);
        from = findViewById(R.id.edit_bus_from);
        to = findViewById(R.id.edit_bus_to);
        time = findViewById(R.id.edit_bus_time);
        via = findViewById(R.id.edit_bus_Via);
        reason = findViewById(R.id.edit_bus_reason);
        name = findViewById(R.id.edit_bus_name);
        submit = findViewById(R.id.btn_send);
        reset = findViewById(R.id.btn_reset);
        sender = new GMailSender("feedback@mail.example", "YOUR_MAIL_PASSWORD");
        // Installs a thread policy that permits every operation, so StrictMode reports nothing for
        // work done on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch fires only when all six fields are empty. If only some are empty,
                // the chain below reports the first empty one in the order name, from, to, time,
                // via, reason. For example, a filled name with an empty from shows the From
                // message even when later fields are also empty.
                if (name.getText().toString().equals("") && to.getText().toString().equals("") && from.getText().toString().equals("") && via.getText().toString().equals("") && time.getText().toString().equals("") && reason.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Fill all the field", Toast.LENGTH_SHORT).show();

                } else if (name.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Please Enter your Name", Toast.LENGTH_SHORT).show();

                } else if (from.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Please Enter your From", Toast.LENGTH_SHORT).show();

                } else if (to.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Please Enter your To", Toast.LENGTH_SHORT).show();

                } else if (time.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Please Enter your Time", Toast.LENGTH_SHORT).show();

                } else if (via.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Please Enter your Via", Toast.LENGTH_SHORT).show();

                } else if (reason.getText().toString().equals("")) {
                    Toast.makeText(Edit_Route.this, "Please Enter your Reason", Toast.LENGTH_SHORT).show();

                } else {
                    // Reached only when no field is empty. The catch shows an exception thrown
                    // while starting the task, while a failed send inside the task is reported by
                    // onPostExecute.
                    try {
                        new SendMailTask().execute();
                    } catch (Exception ex) {

                        Toast.makeText(Edit_Route.this, ex.toString(), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setText("");
                from.setText("");
                to.setText("");
                time.setText("");
                via.setText("");
                reason.setText("");
            }
        });
    }

    /**
     * Inner class so it can read the fields and sender of the activity that started it. Its error
     * field is written in doInBackground and read in onPostExecute.
     */
    class SendMailTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        Exception error;

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears before the background send starts and is cancelled first thing in
            // onPostExecute, whether or not the send worked.
            pDialog = new ProgressDialog(Edit_Route.this);
            pDialog.setMessage("Please wait...");
            pDialog.show();
        }

        protected Void doInBackground(Void... params) {
            try {
                // The body has one line per field, for example "Bus
                // Name:X\nFrom:Y\nTo:Z\nTime:T\nVia:V\nReason:R". An exception from sendMail is
                // kept for onPostExecute.
                sender.sendMail("Edit  Route", "Bus Name:" + name.getText().toString() + "\nFrom:" + from.getText().toString() + "\nTo:" + to.getText().toString() + "\nTime:" + time.getText().toString() + "\nVia:" + via.getText().toString() + "\nReason:" + reason.getText().toString(), "feedback@mail.example", "routes@mail.example");
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.cancel();
            // A failed send shows its error and keeps the fields, so the request can be sent again.
            if (error != null) {
                Toast.makeText(Edit_Route.this, error.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Route.this);
            // setCancelable(false) means only the OK button closes this dialog.
            builder.setMessage("Thank you!!! We will Edit route soon.")
                    .setCancelable(false)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

            // Reached only after a successful send, because a failed one returns above, so the
            // fields are cleared only then.
            name.setText("");
            from.setText("");
            to.setText("");
            time.setText("");
            via.setText("");
            reason.setText("");


        }


    }
}
