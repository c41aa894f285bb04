/*
 * Records a field survey of a tank as one row in a local SQLite table, with updatestatus set to
 * 'no'. onCreate opens the database and warns when no network is connected. It then binds the form
 * and wires the status spinner, the submit button and two image taps that launch the camera.
 * Submit reads a device id, which is the IMEI when READ_PHONE_STATE is granted and otherwise the
 * Wi-Fi MAC. It checks the status and the first photo, then hands off to loc_check, which decides
 * whether a location is acceptable before saveRecord inserts the row, resets the form and
 * finishes. Location comes from static fields of MapsActivity, which this activity both reads and
 * sets to zero.
 */
package com.melbenix.Fisheries;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UploadActivity extends Activity {
    ImageView img1, img2;
    EditText townvillage, town, remarks, locality, pin, frimsid, tankname, surveyno;
    Spinner status;
    String status1;
    private Cursor c, c1;
    private SQLiteDatabase db;
    /**
     * Index 0 is a placeholder. The spinner adapter is built on this same array, so a selected
     * position indexes it directly, and submit rejects the placeholder.
     */
    final String[] A_status = {"--Select--", "Suitable for Fish Culture", "Not Suitable for Fish Culture"};
    /**
     * Each request code identifies which ImageView asked for the camera, and onActivityResult
     * routes the returned thumbnail by it.
     */
    static final int CAMERA_REQUEST_CODE1 = 1888;
    static final int CAMERA_REQUEST_CODE2 = 100;
    String sno, frimid, tank;
    /**
     * sphoto1 and sphoto2 hold Base64 JPEG thumbnails. sphoto1 stays null until the first capture
     * succeeds, which blocks submit.
     */
    String sphoto1, sphoto2, phone_id, area, village, fodder, survey;
    String phone_imei;
    String phone_mac;
    TelephonyManager mngr;
    ConnectivityManager Manager;
    WifiManager m_wm;
    NetworkInfo data,wifi;
    Button submit;
    String townvil;
    private Calendar calendar;
    private TextView sowingdate;
    private DatePicker datePicker;
    private int year;
    private int month;
    private int day;
    private GoogleApiClient client;
    /**
     * Passed with both permission requests, and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 99;
    CalendarView calend;
    String local,remar,pincode;
    String str_calend;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        // Must run before any save, since saveRecord writes through the db field; onDestroy closes
        // it.
        openDatabase();
        checkINT_STATUS();
        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // These fields are read by loc_check; the submit click refreshes them so the check sees
        // current connectivity rather than the state at creation.
        wifi = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        status = (Spinner) findViewById(R.id.spstatus);
        townvillage = (EditText) findViewById(R.id.ettown);
        frimsid = (EditText) findViewById(R.id.etfrimsid);
        tankname = (EditText) findViewById(R.id.ettankname);

        remarks = (EditText) findViewById(R.id.edit_remrk);
        locality = (EditText) findViewById(R.id.editText_locality);
        pin = (EditText) findViewById(R.id.editText_pin);
        sowingdate = (TextView) findViewById(R.id.tvdate);
        img1 = (ImageView) findViewById(R.id.imageView);
        img2 = (ImageView) findViewById(R.id.imageView2);

        submit = (Button) findViewById(R.id.btsubmit);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        sowingdate.setText("DD/MM/YYYY");
//to check permission for version 6 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            checkPermission();
        }
        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, A_status);
        adapter_status.setDropDownViewResource(R.layout.custom_spinner_text);
        status.setAdapter(adapter_status);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                // For example, position 2 stores "Not Suitable for Fish Culture".
                status1 = A_status[position];
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("HardwareIds")
            @Override
            public void onClick(View v) {
                wifi = Manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A permission prompt answers asynchronously, so this click still uses the grant
                // state as it is now.
                checkPermission();


                mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                if (ContextCompat.checkSelfPermission(UploadActivity.this,
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED)
                {
                    // getDeviceId needs READ_PHONE_STATE. Below API 23 that permission is granted
                    // at install, so the runtime request below is only made on M and above.
                    phone_imei = mngr.getDeviceId();
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    //Request permission if not granted
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
                m_wm = (WifiManager) getSystemService(WIFI_SERVICE);
                phone_mac = m_wm.getConnectionInfo().getMacAddress();

                // The checks run when a non-empty IMEI or, failing it, a non-empty MAC is available,
                // as saveRecord stores one of them; with neither, only the warning below shows.
                if ((phone_imei != null &&!phone_imei.trim().equals("")) || (phone_mac != null && !phone_mac.trim().equals("")))
                {
                    // status1 stays null until the listener first fires, and the placeholder entry
                    // counts as no choice.
                    if (status1==null||status1.trim().equals("") || status1=="--Select--")
                    {
                        Toast.makeText(UploadActivity.this, "Please select proper Asset Status..", Toast.LENGTH_LONG).show();
                    } else if(sphoto1==null){
                        Toast.makeText(UploadActivity.this, "One photo should be compulsorily captured...", Toast.LENGTH_LONG).show();
                    }
                    else{
                        loc_check();
                    }

                }
                else if (phone_mac == null || phone_mac.trim().equals(""))
                {
                    Toast.makeText(UploadActivity.this, "Your phone unique id is not available..insert a SIM properly or enable wifi ..", Toast.LENGTH_LONG).show();
                }

            }
        });
        // App Indexing API client.
        client = new GoogleApiClient.Builder(UploadActivity.this).addApi(AppIndex.API).build();
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap in
                // the "data" extra, which onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE1);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE2);
            }
        });

    }

    //to request the phone state permission
    private void checkPermission() {
        // The request is made only when the permission is missing and no rationale is advised.
        // When a rationale is advised nothing happens here, though the submit click still requests
        // on M and above.
        if (ContextCompat
                .checkSelfPermission(UploadActivity.this,
                        Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
        {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            UploadActivity.this,
                            Manifest.permission.READ_PHONE_STATE))
            {


            } else
            {

                ActivityCompat
                        .requestPermissions(
                                UploadActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both outcomes are ignored; the next submit click checks the grant again directly.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {



                } else
                {


                }
                return;
        }
    }


    /**
     * Offline, the map point is forced to 0,0 and the record is saved anyway. Online, both
     * coordinates must be nonzero: plat 12.9 with plng 0.0 falls through to the toast. The wifi
     * NetworkInfo is assumed non-null.
     */
    public void loc_check(){
         if ( !wifi.isConnected() && (data == null || !data.isConnected()))
         {
             MapsActivity.plat = 0.0;
             MapsActivity.plng = 0.0;
            saveRecord();
        }
       else if (MapsActivity.plat!= 0.0 && MapsActivity.plng != 0.0)
        {
            saveRecord();
        }

       else {
             Toast.makeText(UploadActivity.this, "Please set a location to be captured on Map....", Toast.LENGTH_LONG).show();
        }
    }

    //to get image
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request codes differ, so at most one branch runs for a result.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == CAMERA_REQUEST_CODE1 ) {
                // The extras lookup sits outside the try, so only a null bitmap from compress is
                // caught below.
                Bitmap photo1 = (Bitmap) data.getExtras().get("data");
                try {
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    // JPEG quality 25 keeps the stored blob small. Base64.DEFAULT wraps lines,
                    // which is why the value is trimmed before insert.
                    photo1.compress(Bitmap.CompressFormat.JPEG, 25, baos1);
                    byte[] imageBytes = baos1.toByteArray();
                    sphoto1 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    img1.setImageBitmap(photo1);
                } catch (NullPointerException e) {
                    // On either failure sphoto1 keeps any earlier value and the image is not
                    // updated.
                    Toast.makeText(UploadActivity.this, "null", Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(UploadActivity.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }

            if (requestCode == CAMERA_REQUEST_CODE2) {
                Bitmap photo2 = (Bitmap) data.getExtras().get("data");
                try {
                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    photo2.compress(Bitmap.CompressFormat.JPEG, 25, baos2);
                    byte[] imageBytes2 = baos2.toByteArray();
                    sphoto2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
                    img2.setImageBitmap(photo2);
                } catch (NullPointerException e) {
                    Toast.makeText(UploadActivity.this, "null", Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(UploadActivity.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    protected void openDatabase() {

        // Opens or creates ITIDB in app-private storage.
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);

        // IF NOT EXISTS lets every onCreate run this safely. An existing table keeps its old
        // columns unchanged.
        String sqls = "CREATE TABLE IF NOT EXISTS TANK (id INTEGER PRIMARY KEY " +
                "  AUTOINCREMENT, phone_id  VARCHAR ," +
                " mobile_no  INTEGER, frims_id VARCHAR, tank_name VARCHAR,"+
                " gps_lat DOUBLE, gps_lon DOUBLE, latitude DOUBLE, " +
                "longitude DOUBLE, asset_status VARCHAR, capture_date DATETIME," +

                " locality VARCHAR ,town_village  VARCHAR,pincode INTEGER," +
                " remarks VARCHAR, photo1 BLOB, photo2 BLOB, updatestatus VARCHAR);";


        db.execSQL(sqls);

    }

    @Override
    protected void onDestroy() {
        // Closing here is ordered before super; saves happen only from click handlers while the
        // activity is alive.
        db.close();
        super.onDestroy();
    }

    private void checkINT_STATUS() {
        // These locals shadow the fields of the same names; onCreate assigns the fields separately
        // right after this call.
        ConnectivityManager Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A device without a mobile radio can return null for TYPE_MOBILE, hence that null test;
        // wifi is not tested for null.
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {


            showEnableInternetAlert();

        } else {

        }
    }
    private void showEnableInternetAlert() {
        // Not cancelable, so the user must pick one of the two buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));

        // set title
        alertDialogBuilder.setTitle("INTERNET DISABLED!");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to enable your internet..??")
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                     // Cancel leaves the app offline, so the map point is zeroed just as loc_check
                     // does for offline saves.
                     MapsActivity.plng = 0.0;
                      MapsActivity.plat = 0.0;
                        dialog.dismiss();
                    }
                }).setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the top-level settings screen. Connectivity is not re-checked on return
                // here; the next submit click refreshes it.
                Intent callInternetSettingIntent = new Intent(

                        Settings.ACTION_SETTINGS);

                startActivity(callInternetSettingIntent);

            }
        });

        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        // show it
        alert.show();
    }

    //to save the record into the table
    protected void saveRecord() {

        // A zero-padded year-first format, so stored capture_date strings sort chronologically as
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        // Ensures the trim in the insert below cannot hit null. sphoto1 is already non-null
        // because submit checked it.
        if (sphoto2 == null) {
            sphoto2 = "null";
        }
       // gps_lat and gps_lon come from MapsActivity.mLastLocation, which must be non-null here,
       // while latitude and longitude take the map point in plat and plng.
       final Double lat = MapsActivity.mLastLocation.getLatitude();
        final Double lng = MapsActivity.mLastLocation.getLongitude();
        // The IMEI takes priority, and the MAC is used only when the IMEI is null or blank.
        if (phone_imei != null &&!phone_imei.trim().equals("") )
     {
            phone_id = phone_imei;

        }
        else
         {
            phone_id = phone_mac;

        }
           remar= remarks.getText().toString().trim();
        local = locality.getText().toString().trim();
        townvil=townvillage.getText().toString();
        frimid=frimsid.getText().toString();
        tank=tankname.getText().toString();
        pincode=pin.getText().toString();
        // values are bound as arguments so that quotes in user input do not break the statement
        String sql1 = "INSERT INTO TANK(phone_id, mobile_no, frims_id, tank_name, gps_lat, gps_lon, latitude, longitude, asset_status, capture_date, locality, town_village, pincode, remarks, photo1, photo2, updatestatus) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'no');";
        // The argument order must match the column list: sixteen placeholders for sixteen values,
        // with updatestatus fixed to 'no'. mobile_no is taken from Select.mno as a string.
        db.execSQL(sql1, new Object[]{
                String.valueOf(phone_id), String.valueOf(Select.mno), frimid, tank, lat, lng, MapsActivity.plat,
                MapsActivity.plng, String.valueOf(status1), currentDateandTime, local.trim(),
                townvil, pincode,
                remar.trim(), sphoto1.trim(), sphoto2.trim()});
        // Logs the statement with its placeholders, not the bound values.
        Log.d("VALUES",sql1);


        Toast.makeText(UploadActivity.this, "Yours values are saved to the local database..", Toast.LENGTH_LONG).show();


        // The map and form are reset before finish(), so static state such as the map does not
        // carry over into the next entry.
        MapsActivity.mGoogleMap.clear();
        // Restore the placeholder camera images and clear every input, including setting the
        // spinner back to the placeholder.
        img1.setImageResource(R.drawable.camera_hint);
        img2.setImageResource(R.drawable.camera_hint);
        remarks.setText("");
        locality.setText("");
        townvillage.setText("");
        pin.setText("");
        frimsid.setText("");
        tankname.setText("");
        status.setSelection(0);
        // Closes this screen once the row is written.
        finish();
    }

}
