/*
 * Registration screen for a fisheries user. It opens a local SQLite database and, on first run,
 * seeds a district/taluk lookup table from a bundled CSV. It fills two linked spinners from that
 * table, so choosing a district reloads the taluk list. Submitting checks the form, then an
 * AsyncTask posts the fields as JSON to a remote endpoint on a background thread and sorts the
 * reply on the UI thread. When the body matches a success or 409 pattern, the user is saved in
 * USERINFO2, and a row there makes later launches show the stored details read-only with only the
 * move-next button. Static fields, not parameters, carry the form values between the listeners,
 * the click handler, the task and the JSON builder.
 */
package com.melbenix.Fisheries;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Select extends AppCompatActivity {
    private SQLiteDatabase db;
    TextView distname, talname;
    EditText name, designation, mobileno;
    /**
     * These static fields are written by the spinner listeners, click, showRegisteredUser and
     * getResult1, and read by the insert methods and the JSON builder, so their values outlive any
     * one activity instance.
     */
    static String str_dist, str_tal, Name, desig, mno, str_mobileno;
    Spinner dist, tal;
    private ArrayList<String> district_list = new ArrayList<String>();
    private ArrayList<String> taluk_list = new ArrayList<String>();
    /**
     * c is reused for each lookup query, and c1 is opened by openDatabase; onCreate must read c1's
     * count before closing it.
     */
    Cursor c, c1, cu1, c2;
    static Cursor cu2;
    Button submit, movenext;
    ProgressDialog progressDialog;
    /**
     * responsecode and serverResponse are set by doInBackground on a worker thread and read
     * afterwards by onPostExecute on the UI thread.
     */
    int responsecode;
    String serverResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        submit = (Button) findViewById(R.id.btsubmit);
        movenext = (Button) findViewById(R.id.btmovenext);
        dist = (Spinner) findViewById(R.id.spdist);
        tal = (Spinner) findViewById(R.id.sptal);
        distname = (TextView) findViewById(R.id.tvdist);
        talname = (TextView) findViewById(R.id.tvtalname);
        name = (EditText) findViewById(R.id.etname);
        designation = (EditText) findViewById(R.id.etdesignation);
        mobileno = (EditText) findViewById(R.id.etmobileno);
        movenext.setVisibility(View.GONE);
        // openDatabase must run first, because it assigns db and c1, which showRegisteredUser and
        // the count check below depend on.
        openDatabase();
        showRegisteredUser();
        // Seeding happens only while DROPDOWN is empty, so the CSV is loaded once per install, not
        // on every launch.
        if (c1.getCount() == 0) {
            List<String[]> list = new ArrayList<String[]>();
            try {
                InputStreamReader csvStreamReader = new InputStreamReader(getAssets().open("district_taluk1.csv"));
                CSVReader reader = new CSVReader(csvStreamReader);
                String[] tablevalues = null;
                while ((tablevalues = reader.readNext()) != null) {
                    list.add(tablevalues);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each CSV row needs at least two columns: the first is stored as district, the second
            // as taluk, and any further columns are ignored.
            for (int i = 0; i < list.size(); i++) {
                String insert = "INSERT INTO DROPDOWN (district,taluk)VALUES('" + list.get(i)[0] + "','" + list.get(i)[1] + "');";
                db.execSQL(insert);
            }
        }
        c1.close();
        String searchQuery = "SELECT DISTINCT district FROM DROPDOWN;";
        c = db.rawQuery(searchQuery, null);
        c.moveToFirst();
        // The placeholder at index 0 keeps spinner positions aligned with the list: position 0 is
        // "--Select--" and position n is the nth distinct district returned.
        district_list.add(0, "--Select--");
        while (!c.isAfterLast()) {
            Log.d("enteres", c.getString(0));
            district_list.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, district_list);
        adapter.setDropDownViewResource(R.layout.custom_spinner_text);
        dist.setAdapter(adapter);
        // The spinner also reports a selection when its adapter is first laid out, so this runs
        // once at start with "--Select--". That district matches no rows, which leaves the taluk
        // spinner with just its placeholder.
        dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                str_dist = district_list.get(position);
                Log.d("district", str_dist);

                // The list is cleared first so taluks of the previously chosen district don't
                // remain in the second spinner.
                taluk_list.clear();
                String SELECT_SQL = "SELECT DISTINCT taluk FROM DROPDOWN WHERE district='" + str_dist + "';";
                c = db.rawQuery(SELECT_SQL, null);
                c.moveToFirst();
                taluk_list.add(0, "--Select--");
                while (!c.isAfterLast()) {
                    Log.d("taluk", c.getString(0));
                    taluk_list.add(c.getString(0));
                    c.moveToNext();
                }
                c.close();
                // Setting a fresh adapter resets the taluk spinner, so it reports a selection
                // again and str_tal is updated from the rebuilt list.
                loadtaluk();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes taluk_list, which must be the list currently backing this
                // spinner; loadtaluk keeps the two in step.
                str_tal = taluk_list.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    protected void openDatabase() {

        // The database file is private to the app, and each table is created only if missing, so
        // calling this again does not disturb stored rows.
        db = openOrCreateDatabase("ITIDB", MODE_PRIVATE, null);
        String sqls1 = "CREATE TABLE IF NOT EXISTS DROPDOWN (district VARCHAR,taluk VARCHAR);";
        db.execSQL(sqls1);
        // This cursor is left open on purpose; onCreate checks its count and then closes it.
        c1 = db.rawQuery("SELECT * FROM DROPDOWN;", null);
        String sqls11 = "CREATE TABLE IF NOT EXISTS USERINFO (district VARCHAR,taluk VARCHAR,user_name VARCHAR,designation VARCHAR,mobile_no VARCHAR);";
        db.execSQL(sqls11);
        cu1 = db.rawQuery("SELECT * FROM USERINFO", null);
        cu1.close();
        // A row in USERINFO2 is what marks this device as registered, for both showRegisteredUser
        // and movenext.
        String sql2 = "CREATE TABLE IF NOT EXISTS USERINFO2 (district VARCHAR,taluk VARCHAR,user_name VARCHAR,designation VARCHAR,mobile_no VARCHAR);";
        db.execSQL(sql2);

    }

    public void loadtaluk() {
        Log.d("pcode", String.valueOf(taluk_list));
        // A new adapter is built over the shared taluk_list each time, rather than notifying an
        // existing one of the change.
        ArrayAdapter<String> adapterpcode = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, taluk_list);
        adapterpcode.setDropDownViewResource(R.layout.custom_spinner_text);
        tal.setAdapter(adapterpcode);
    }


    /**
     * Checks run in a fixed order, and the first failing one shows its toast and stops. For the
     * mobile number, "9876543210" passes, "98765" fails the length check and "0987654321" fails
     * the leading-zero check. Only the character count and first character are checked, not
     * whether every character is a digit.
     */
    public void click(View view) {
        Name = name.getText().toString();
        desig = designation.getText().toString();
        mno = mobileno.getText().toString();
        if (str_dist != null && !str_dist.trim().equals("") && str_dist != "--Select--") {
            if (str_tal != null && !str_tal.trim().equals("") && str_tal != "--Select--") {
                if (Name != null && !Name.trim().equals("")) {
                    if (desig != null && !desig.trim().equals("")) {
                        if (mno != null && !mno.trim().equals("")) {
                            if (mno.length() == 10) {
                                {
                                    if (mno.startsWith("0")) {
                                        Toast.makeText(Select.this, "Please Enter Proper Mobile Number..", Toast.LENGTH_LONG).show();
                                    } else
                                        new Select.PostClass().execute();
                                }

                            } else
                                Toast.makeText(Select.this, "Please Enter 10 digit Mobile Number..", Toast.LENGTH_LONG).show();

                        } else
                            Toast.makeText(Select.this, "Please Enter Mobile Number..", Toast.LENGTH_LONG).show();

                    } else
                        Toast.makeText(Select.this, "Please Enter designation..", Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(Select.this, "Please Enter name..", Toast.LENGTH_LONG).show();

            } else
                Toast.makeText(Select.this, "Please select proper Taluk..", Toast.LENGTH_LONG).show();

        } else
            Toast.makeText(Select.this, "Please select proper District..", Toast.LENGTH_LONG).show();
    }

    /**
     * The five values are passed as bound arguments rather than joined into the SQL text, so
     * quotes in a name are stored as typed.
     */
    private void insertuserinfo1() {

        String insert = "INSERT INTO USERINFO (district,taluk,user_name,designation,mobile_no)VALUES(?,?,?,?,?);";
        db.execSQL(insert, new Object[]{str_dist, str_tal, Name, desig, mno});
        Log.d("USERINFO", insert);
    }

    /**
     * Each call adds a new row; showRegisteredUser reads only the first row, so a second insert
     * doesn't change what is displayed.
     */
    private void insertuserinfo2() {


        String insert1 = "INSERT INTO USERINFO2 (district,taluk,user_name,designation,mobile_no)VALUES(?,?,?,?,?);";
        db.execSQL(insert1, new Object[]{str_dist, str_tal, Name, desig, mno});
        Log.d("USERINFO2", insert1);
    }

    /**
     * Columns are read by position in CREATE TABLE order: 2 is name, 3 is designation and 4 is
     * mobile. The form then switches to a read-only view with only the move-next button shown.
     */
    private void showRegisteredUser() {
        cu2 = db.rawQuery("SELECT * FROM USERINFO2", null);
        cu2.moveToFirst();
        if (cu2.getCount() != 0) {
            // mno is filled here too, so the static mobile value is set even when the form is
            // never submitted in this session.
            mno = str_mobileno = cu2.getString(4);
            Log.d("MOBILENO", str_mobileno);
            submit.setVisibility(View.INVISIBLE);
            movenext.setVisibility(View.VISIBLE);
            dist.setVisibility(View.GONE);
            tal.setVisibility(View.GONE);
            talname.setVisibility(View.GONE);
            distname.setVisibility(View.GONE);
            cu2.moveToFirst();
            dist.setSelection(0);
            tal.setSelection(0);
            name.setText(cu2.getString(2));
            designation.setText(cu2.getString(3));
            mobileno.setText(cu2.getString(4));
            name.setFocusable(false);
            designation.setFocusable(false);
            mobileno.setFocusable(false);


        }
        cu2.close();
    }

    /**
     * onPreExecute shows a modal, non-cancelable dialog on the UI thread, doInBackground does the
     * network work, and onPostExecute dismisses the dialog and acts on the result. No string
     * parameters are passed when the task is started.
     */
    class PostClass extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Select.this);
            progressDialog.setMessage("Registering......please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            HttpURLConnection connection;
            // a failed request must not reuse the reply of an earlier one
            serverResponse = null;
            try {
                {

                    URL url = new URL("https://203.0.113.10:8087/FishryV2/webapi/myresource/registeruser");
                    connection = (HttpURLConnection) url.openConnection();
                    // The request body is built from the current spinner selections and form text,
                    // using the same keys as the local tables' columns.
                    JSONObject ss = getResult1();
                    json = ss.toString();
                    jsonparams = json;

                    Log.d("compose json", "json....................................entered2");
                    Log.d("Enetered", jsonparams);
                    // NO_WRAP keeps the Base64 value on one line with no trailing newline, which
                    // an HTTP header value needs.
                    byte[] b = "YOUR_API_SECRET".getBytes("UTF-8");
                    String authorization = Base64.encodeToString(b, Base64.NO_WRAP);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", "GYUserAgentAndroid");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("authorization", authorization);
                    connection.setUseCaches(false);
                    // The body is fully written and closed before the reply is read. For an error
                    // status, HttpURLConnection throws an IOException from getInputStream, so
                    // serverResponse stays null and onPostExecute shows the retry dialog.
                    DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
                    dStream.write(String.valueOf(jsonparams).getBytes("UTF-8"));
                    dStream.flush();
                    dStream.close();
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // responsestring holds the HTTP reason phrase; only the error branch in
                    // onPostExecute uses it, in its toast.
                    responsestring = connection.getResponseMessage();
                    responsecode = connection.getResponseCode();
                    String output;
                    responseOutput = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        responseOutput.append(output);
                    }
                    br.close();
                    serverResponse = responseOutput.toString();
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                Log.d("TAGGG1", "MalformedURLException: " + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("TAGGG1", "Exception: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("rssss", String.valueOf(responsecode));
            progressDialog.dismiss();
            // There are three outcomes. A null body brings up the retry dialog. A body matching
            // "200"/"success" or "409" under status 200 gets its own dialog. An empty body,
            // another status or an unmatched body just closes the progress dialog with no message.
            if (serverResponse != null) {
                if (!serverResponse.equals("")) {

                    if (responsecode == HttpURLConnection.HTTP_OK) {

                        // These are substring matches on the raw body, so a reply such as
                        // {"status":"success"} counts as success no matter how it is structured.
                        if (serverResponse.contains("200") || serverResponse.contains("success")) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Select.this);
                            alertDialogBuilder.setMessage("Registration successful... ");
                            progressDialog.dismiss();
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // Saving the row here is what makes the next launch open in the
                            // registered, read-only state.
                            insertuserinfo2();
                            dist.setVisibility(View.GONE);
                            tal.setVisibility(View.GONE);
                            talname.setVisibility(View.GONE);
                            distname.setVisibility(View.GONE);
                            name.setFocusable(false);
                            designation.setFocusable(false);
                            mobileno.setFocusable(false);
                            submit.setVisibility(View.GONE);
                            movenext.setVisibility(View.VISIBLE);

                        } else if (serverResponse.contains("409")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Select.this);
                            alertDialogBuilder.setMessage("User Already Exists");
                            progressDialog.dismiss();
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent i = new Intent(Select.this, Category.class);
                                    startActivity(i);
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            insertuserinfo2();

                        }
                    }


                }
            } else {
                Toast.makeText(getApplicationContext(), responsestring, Toast.LENGTH_LONG).show();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Select.this);
                alertDialogBuilder.setMessage(responsestring);
                // This second message replaces the first, so the dialog shows fixed text and the
                // reason phrase appears only in the toast above.
                alertDialogBuilder.setMessage("Error in Registering... please try again");
                progressDialog.dismiss();
                alertDialogBuilder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // An AsyncTask instance can run only once, so each retry builds a new
                        // task, which reads the form again.
                        new Select.PostClass().execute();

                    }
                });
                alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * As a side effect this stores the typed name in the static Name. If str_dist or str_tal is
     * null, org.json leaves that key out of the object instead of writing a null.
     */
    public JSONObject getResult1() {
        JSONObject mainholder = new JSONObject();
        try {
            mainholder.put("district", str_dist);
            mainholder.put("taluk", str_tal);
            mainholder.put("user_name", Name = name.getText().toString());
            mainholder.put("designation", designation.getText().toString());
            mainholder.put("mobile_no", mobileno.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mainholder;

    }

    /**
     * These statics are set by the task while it builds the request and reads the reply;
     * responsestring is used later in the error dialog.
     */
    static String jsonparams, json, responsestring;
    StringBuilder responseOutput;

    /**
     * With no row in USERINFO2, this button starts registration again instead of moving on. With a
     * row, it opens Category directly.
     */
    public void movenext(View view) {

        cu2 = db.rawQuery("SELECT * FROM USERINFO2", null);
        if (cu2.getCount() == 0) {
            new Select.PostClass().execute();
        } else {
            Intent i = new Intent(Select.this, Category.class);
            startActivity(i);
        }
        cu2.close();
    }
}
