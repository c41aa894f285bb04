/*
 * Collects one pond survey record and stores it in the local SQLite database. The record holds an
 * asset status chosen from a fixed list, several text fields, up to two camera photos, the device
 * IMEI or Wi-Fi MAC address, and coordinates read from static fields of MapsActivityponds.
 * onCreate opens the database, shows a dialog when no network is connected, and wires the status
 * spinner, the two photo views and the submit button. A submit click checks the device id, the
 * status and the first photo. loc_check then decides whether map coordinates are required, and
 * saveRecord inserts one POND row whose updatestatus is 'no' and closes the activity.
 */
package com.melbenix.Fisheries;

import android.Manifest;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UploadActivityponds extends Activity {
    /**
     * The request codes tell onActivityResult which photo came back: 1888 fills photo one (img1,
     * sphoto1) and 100 fills photo two (img2, sphoto2).
     */
    static final int CAMERA_REQUEST_CODE1 = 1888;
    static final int CAMERA_REQUEST_CODE2 = 100;
    Spinner dist,tal,status;
    private Cursor cursor;
    private Cursor secondCursor;
    private ArrayList<String> taluk_list = new ArrayList<String>();
    CalendarView calend;
    String str_dist,str_tal,str_calend;
    ImageView img1,img2;
    Button submit;
    EditText surveyno,townvillage,frimsid,beneficiaryname,remarks,locality,pin;
    /**
     * status1 is set only by the status spinner listener and is checked again at submit time.
     * phone_id is chosen in saveRecord from phone_imei or phone_mac.
     */
    String remar,local,townvil,frimid,beneficiary,sno,pincode,status1,phone_id;
    String phone_imei,phone_mac;
    TelephonyManager mngr;
    WifiManager m_wm;
    private GoogleApiClient client;
    ConnectivityManager Manager;
    NetworkInfo wifi, data;
    /**
     * Both permission request paths use this request code, and onRequestPermissionsResult matches
     * it.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 99;
    private TextView sowingdate;
    private DatePicker datePicker;
    private Calendar calendar;
    private int year,month,day;
    /**
     * These hold Base64 text of JPEG bytes written by onActivityResult, and null means no photo
     * was captured yet. saveRecord replaces a null sphoto2 with the text "null".
     */
    String sphoto1,sphoto2;
    private SQLiteDatabase db;
    /**
     * Index 0 is a placeholder. The spinner copies A_status[position] into status1, so leaving the
     * spinner on position 0 sends "--Select--" to the submit check.
     */
    final String[] A_status= {"--Select--","Open land","Under Construction","In use","Not in use"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_activityponds);

        // db is assigned only here, and the same call creates the POND table when it is missing,
        // so this must run before saveRecord is possible.
        openDatabase();
        // If neither Wi-Fi nor mobile data is connected, the user is offered the settings screen.
        // Cancelling that dialog also zeroes the map coordinates.
        checkINT_STATUS();

        Manager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // These snapshots are taken again on each submit click before loc_check reads them.
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        dist=(Spinner)findViewById(R.id.spdist);
        tal=(Spinner)findViewById(R.id.sptal);
        status=(Spinner)findViewById(R.id.spstatus);
        townvillage=(EditText)findViewById(R.id.ettown);
       frimsid=(EditText)findViewById(R.id.etfrimsid);
        beneficiaryname=(EditText)findViewById(R.id.ettankname);
        surveyno=(EditText)findViewById(R.id.etsurveyno);
        remarks=(EditText)findViewById(R.id.edit_remrk);
        locality=(EditText)findViewById(R.id.editText_locality);
        pin=(EditText)findViewById(R.id.editText_pin);
        sowingdate = (TextView) findViewById(R.id.tvdate);
        img1=(ImageView)findViewById(R.id.imageView);
        img2=(ImageView)findViewById(R.id.imageView2);
        submit=(Button) findViewById(R.id.btsubmit);

        // Today's year, month and day are kept, and the date label only shows a format hint.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        sowingdate.setText("DD/MM/YYYY");

        // Runtime permission requests exist only from API 23 (M) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, A_status);
        adapter_status.setDropDownViewResource(R.layout.custom_spinner_text);
        status.setAdapter(adapter_status);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                status1=A_status[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network state is read again at click time, so loc_check sees the connectivity at
                // the moment of submitting and not the state when the screen opened.
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                checkPermission();
                mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The IMEI is read only while READ_PHONE_STATE is granted. Otherwise a request is
                // raised and phone_imei keeps its earlier value, null on a first attempt, which
                // leaves the MAC as the only id.
                if (ContextCompat.checkSelfPermission(UploadActivityponds.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    phone_imei = mngr.getDeviceId();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
                m_wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                phone_mac = m_wm.getConnectionInfo().getMacAddress();
                // This value is read again from the field in saveRecord, which is the value that
                // gets stored.
                pincode=pin.getText().toString().trim();

                // Checks run in this order: device id, asset status, first photo. loc_check is
                // reached only when an IMEI or else a MAC is present, a status other than the
                // placeholder is chosen and photo one exists.
                if ((phone_imei == null || phone_imei.trim().equals("")) && (phone_mac == null || phone_mac.trim().equals(""))) {
                    if(phone_mac==null || phone_mac.trim().equals(""))
                    {
                        Toast.makeText(UploadActivityponds.this, "Your phone unique id is not available..insert a SIM properly or enable wifi ..", Toast.LENGTH_LONG).show();
                    }
                } else if (status1 == null || status1.trim().equals("")|| status1== "--Select--") {
                    Toast.makeText(UploadActivityponds.this, "Please select proper Asset Status..", Toast.LENGTH_LONG).show();
                } else if (sphoto1 == null) {
                    Toast.makeText(UploadActivityponds.this, "One photo should be compulsorily captured...", Toast.LENGTH_LONG).show();
                } else {
                    loc_check();
                }
            }
        });
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        img1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no output URI set, the camera returns a small thumbnail Bitmap in the
                // "data" extra, and onActivityResult reads that extra.
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE1);

            }

        });
        img2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE2);

            }

        });
    }

    /**
     * The request is made only when the permission is missing and the platform reports that no
     * rationale needs to be shown. When a rationale is due, this method requests nothing.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(UploadActivityponds.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(UploadActivityponds.this,
                    Manifest.permission.READ_PHONE_STATE))
            {
                ActivityCompat.requestPermissions(UploadActivityponds.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }
    }

    /**
     * The grant result is not stored. Each submit click checks the permission again on its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {}
                return;
        }
    }
    /**
     * With Wi-Fi or mobile data connected, a map location is required: if plat or plng is exactly
     * 0.0, a toast is shown and nothing is saved. For example, plat 12.9 and plng 0.0 blocks the
     * save. Offline, both are reset to 0.0 and the record is saved anyway, so the row carries only
     * the GPS fix.
     */
    public void loc_check()
    {
        if (wifi.isConnected() || (data != null && data.isConnected())) {
            if(MapsActivityponds.plat==0.0 || MapsActivityponds.plng==0.0)
            {
                Toast.makeText(UploadActivityponds.this, "Please set a location to be captured on Map....", Toast.LENGTH_LONG).show();
            }
            else {
                saveRecord();
            }
    } else {
            MapsActivityponds.plat=0.0;
            MapsActivityponds.plng=0.0;
        saveRecord();
    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than cancelled is handled, and the request code selects which photo
        // slot is filled.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == CAMERA_REQUEST_CODE1) {
                final Bitmap photo1 = (Bitmap) data.getExtras().get("data");
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // At JPEG quality 25 the Base64 text stays short. The text is stored in the
                    // row and decoded again by the viewer screen.
                    photo1.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                    byte[] b = baos.toByteArray();
                    sphoto1 = Base64.encodeToString(b, Base64.DEFAULT);
                    img1.setImageBitmap(photo1);
                } catch (NullPointerException e) {
                    Toast.makeText(UploadActivityponds.this, "null", Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(UploadActivityponds.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }
            if (requestCode == CAMERA_REQUEST_CODE2) {
                final Bitmap photo2 = (Bitmap) data.getExtras().get("data");

                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo2.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                    byte[] c = baos.toByteArray();
                    sphoto2 = Base64.encodeToString(c, Base64.DEFAULT);
                    img2.setImageBitmap(photo2);
                } catch (NullPointerException e) {
                    Toast.makeText(UploadActivityponds.this, "null", Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError e) {
                    Toast.makeText(UploadActivityponds.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * The database name ITIDB is also opened by ViewActivity. Readers that use column indexes
     * depend on the column order in this CREATE statement.
     */
    protected void openDatabase()
    {
        db = openOrCreateDatabase("ITIDB", Context.MODE_PRIVATE, null);
        String sqls = "CREATE TABLE IF NOT EXISTS POND (id INTEGER PRIMARY KEY   AUTOINCREMENT, phone_id  VARCHAR, mobile_no VARCHAR, frims_id VARCHAR,beneficiary_name VARCHAR,survey_no VARCHAR,gps_lat DOUBLE, gps_lon DOUBLE, latitude DOUBLE, longitude DOUBLE,asset_status VARCHAR,capture_date DATETIME, locality VARCHAR , town_village  VARCHAR, pincode INTEGER, remarks VARCHAR, photo1 BLOB, photo2 BLOB, updatestatus VARCHAR);";
        db.execSQL(sqls);
    }

    @Override
    protected void onDestroy() {
        // db is closed here to match its opening in onCreate, so saveRecord must not run after
        // this point.
        db.close();
        super.onDestroy();
    }

    /**
     * These locals shadow the fields of the same names. They only decide whether the dialog is
     * shown.
     */
    private void checkINT_STATUS() {
        ConnectivityManager Manager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi.isConnected() || (data != null && data.isConnected())) {
        } else {
            showEnableInternetAlert();
        }
    }

    private void showEnableInternetAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert));
        alertDialogBuilder.setTitle("INTERNET DISABLED!");
        alertDialogBuilder
                .setMessage("Do you want to enable your internet..??")
                .setCancelable(false)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Zeroed coordinates make loc_check demand a map location if the
                                // device is online at submit time.
                                MapsActivityponds.plng=0.0;
                                MapsActivityponds.plat=0.0;
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("ENABLE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Open the system settings when the user acknowledges
                                // the alert dialog
                                Intent callInternetSettingIntent = new Intent(
                                        Settings.ACTION_SETTINGS);
                                startActivity(callInternetSettingIntent);
                            }
                        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The tal spinner is filled from taluk_list in its current state, so the list must be complete
     * before this is called.
     */
    public void loadtaluk() {
        Log.d("pcode", String.valueOf(taluk_list));
        ArrayAdapter<String> adapterpcode;
        adapterpcode = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, taluk_list);
        adapterpcode.setDropDownViewResource(R.layout.custom_spinner_text);
        tal.setAdapter(adapterpcode);
    }
    /**
     * The GPS fix from MapsActivityponds.mLastLocation goes into gps_lat and gps_lon, and the map
     * pick (plat, plng) goes into latitude and longitude. The capture time is local time formatted
     * as yyyy-MM-dd HH:mm:ss.
     */
    protected void saveRecord()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        // Putting in the text "null" lets the trim() call in the insert run without a null value
        // for the optional second photo.
        if (sphoto2==null){
            sphoto2="null";
        }
        Double lat = MapsActivityponds.mLastLocation.getLatitude();
        Double lng = MapsActivityponds.mLastLocation.getLongitude();
        // An empty or blank IMEI falls back to the MAC. Submit lets no record through without
        // one of them.
        if(phone_imei==null || phone_imei.trim().equals("")){
            phone_id= phone_mac;
        }else {
            phone_id= phone_imei;
        }
        remar=remarks.getText().toString().trim();
        local=locality.getText().toString().trim();
        townvil=townvillage.getText().toString();
        frimid= frimsid.getText().toString();
        beneficiary=beneficiaryname.getText().toString();
        sno=surveyno.getText().toString();
        pincode= pin.getText().toString();
        // The 17 placeholders take the bound array in column order. updatestatus is written as the
        // literal 'no', which is the value the viewer query filters on.
        String sql1 ="INSERT INTO POND(phone_id, mobile_no, frims_id, beneficiary_name, survey_no, gps_lat, gps_lon, latitude, longitude, asset_status, capture_date, locality, town_village, pincode, remarks, photo1, photo2, updatestatus) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'no');";
        // mobile_no comes from the static Select.mno. Only remarks, locality and the photo strings
        // are trimmed, and the other text fields are stored as typed.
        db.execSQL(sql1, new Object[]{phone_id, Select.mno, frimid, beneficiary, sno, lat, lng, MapsActivityponds.plat, MapsActivityponds.plng, status1, currentDateandTime, local.trim(), townvil, pincode, remar.trim(), sphoto1.trim(), sphoto2.trim()});
        Log.d("VALUES", sql1);
        Toast.makeText(this, "Yours values are saved to the local database..", Toast.LENGTH_LONG).show();
        // This clears the markers on MapsActivityponds.mGoogleMap, so that static map must already
        // be set when saving.
        MapsActivityponds.mGoogleMap.clear();
        img1.setImageResource(R.drawable.camera_hint);
        img2.setImageResource(R.drawable.camera_hint);
        remarks.setText("");
        locality.setText("");
        townvillage.setText("");
        pin.setText("");
        frimsid.setText("");
        beneficiaryname.setText("");
        surveyno.setText("");
        // The form returns to the placeholder status and the hint images, and finish() then closes
        // the screen.
        status.setSelection(0);
        finish();
    }
}
