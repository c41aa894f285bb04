/*
 * Collects one ice-plant asset record from a form and inserts it as a row in the local SQLite
 * table ICEPLANT, with updatestatus set to 'no'. onCreate opens the database, warns if no network
 * is connected, reads the mobile number from USERINFO2, fills in today's date and wires up the
 * spinner, the submit button and two camera thumbnails. On submit, the handler picks a device id
 * (the IMEI once READ_PHONE_STATE is granted, otherwise the Wi-Fi MAC) and checks the fields in a
 * fixed order. It then calls loc_check, which decides whether a map location is needed before
 * saveRecord inserts the row and closes the screen. Coordinates, the last GPS fix and the map
 * itself are static state read from and written to MapsActivityiceplants.
 */
package com.melbenix.Fisheries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class UploadActivityiceplants extends Activity {

    /**
     * Request codes that tell onActivityResult which thumbnail a camera result belongs to; the two
     * values only need to differ from each other.
     */
    static final int CAMERA_REQUEST_CODE1 = 1888;
    static final int CAMERA_REQUEST_CODE2 = 100;

    /**
     * Connectivity snapshots read by loc_check; the submit handler refreshes them on every tap.
     */
    ConnectivityManager Manager;
    NetworkInfo wifi;
    NetworkInfo data;
    ImageView img1, img2;

    /**
     * Sent with every READ_PHONE_STATE request and matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE=99;

    Spinner dist;
    Spinner tal;
    Spinner status;  //status type

    EditText et_frimsid,et_iceplantname,et_firmregno,et_beneficiaryname,et_electricityrrno,et_sanctionorderno,et_sanctionedamount;
    EditText et_locality ;
    EditText et_pincode ;
    EditText et_townvillage ;
    EditText et_remarks ;   // remarks

    TextView date ;  // date
    private Calendar calendar;
    /**
     * After onCreate, mMonth holds a 1-based month, so setDate subtracts 1 before seeding the
     * picker.
     */
    private int mYear, mMonth, mDay;

    TelephonyManager mngr;
    WifiManager m_wm;

    String str_frimid,str_iceplantname,str_firmregno,str_beneficiaryname,str_electricityrrno,str_sanctionorderno,str_sanctionedamount;
    String str_locality;
    String str_pincode;
    String str_townvillage;
    String str_remarks;
    String str_date;
    /**
     * sphoto1 stays null until the first photo is taken, and validation relies on that; saveRecord
     * swaps a null sphoto2 for the text "null".
     */
    String sphoto1,sphoto2;       // ready image string values
    String str_status;
    String phone_mac;
    String phone_id;

    private SQLiteDatabase db;
    Cursor cu2;
    /**
     * Stays null if USERINFO2 has no rows; String.valueOf then stores the text "null" in
     * mobile_no.
     */
    String mobileno;

    String  phone_imei;
    Button submit;

    /**
     * The listener maps a spinner position straight to this array, so index 0 is the placeholder
     * that validation rejects.
     */
    final String[] A_status = { "--Select--", "Open land", "Under Construction","In use", "Not in use" };

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_activityiceplants);

        // Must run before the USERINFO2 query below and before any saveRecord call; onDestroy
        // closes it.
        openDatabase();

        // Only shows a prompt and blocks nothing; with no network, loc_check later saves without a
        // map location.
        checkINT_STATUS();

        Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        dist = (Spinner)findViewById(R.id.spdist);
        tal=(Spinner)findViewById(R.id.sptal);
        status=(Spinner)findViewById(R.id.spstatus);

        et_frimsid=(EditText)findViewById(R.id.etfrimsid);
        et_iceplantname=(EditText)findViewById(R.id.eticeplantname);
        et_firmregno=(EditText)findViewById(R.id.etfirmregno);
        et_beneficiaryname=(EditText)findViewById(R.id.etbeneficiaryname);
        et_electricityrrno=(EditText)findViewById(R.id.etelectricityrrno);
        et_sanctionorderno=(EditText)findViewById(R.id.etsanctonorderno);
        et_sanctionedamount=(EditText)findViewById(R.id.etsanctionedamount);

        et_locality=(EditText)findViewById(R.id.etlocality);
        et_pincode=(EditText)findViewById(R.id.etpincode);
        et_townvillage=(EditText)findViewById(R.id.ettownvillage);
        et_remarks = (EditText) findViewById(R.id.etremarks);

        date=(TextView) findViewById(R.id.tvdate);

        img1=(ImageView)findViewById(R.id.imageView);
        img2=(ImageView)findViewById(R.id.imageView2);

        submit=(Button)findViewById(R.id.btsubmit);

        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so a MONTH of 2 with day 5 is shown as "5/3/" followed by
        // the year.
        mMonth++;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        date.setText(""+mDay+"/"+mMonth+"/"+mYear);
        // Set up front so a record saved without opening the date picker still carries today's
        // date.
        str_date=date.getText().toString();


        // Runtime permission requests exist only from API 23 on; on older releases the permission
        // is granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            checkPermission();
        }

        // Only the first row is read, and column index 4 is taken as the mobile number; the
        // getCount check avoids reading from an empty cursor.
        cu2=db.rawQuery("SELECT * FROM USERINFO2",null);
        cu2.moveToFirst();

        if(cu2.getCount()!=0){
            mobileno  =  cu2.getString(4);
        }
        cu2.close();




        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1 , A_status);
        adapter_status.setDropDownViewResource(R.layout.custom_spinner_text);
        status.setAdapter(adapter_status);

        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label, not the position, so picking "--Select--" leaves that text in
                // str_status.
                str_status = A_status[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        submit.setOnClickListener(new View.OnClickListener() {         // SAVE Details to SQLite Database.

            @Override
            public void onClick(View v) {
                // Refreshed so loc_check sees the connection at tap time, not the one at onCreate.
                wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


                checkPermission();
                mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                int permissionCheck = ContextCompat.checkSelfPermission(UploadActivityiceplants.this,
                        Manifest.permission.READ_PHONE_STATE);




                // The IMEI is read only once the permission is granted. Otherwise a request is
                // sent, phone_imei keeps its earlier value (null on the first tap), and the MAC
                // read below serves as the fallback.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

                    phone_imei = mngr.getDeviceId();

                } else
                {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {


                        requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);


                    }
                }

                m_wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                // Read whether or not phone permission is granted, so the id check below can pass
                // on the MAC alone.
                phone_mac = m_wm.getConnectionInfo().getMacAddress();

                // All field values are read afresh on every tap, so a failed validation loses
                // nothing the user typed.
                str_frimid=et_frimsid.getText().toString().trim();
                str_iceplantname =et_iceplantname.getText().toString().trim();
                str_firmregno = et_firmregno.getText().toString().trim();
                str_beneficiaryname = et_beneficiaryname.getText().toString();
                str_electricityrrno = et_electricityrrno.getText().toString();
                str_sanctionorderno = et_sanctionorderno.getText().toString().trim();
                str_sanctionedamount = et_sanctionedamount.getText().toString().trim();
                str_locality = et_locality.getText().toString().trim();
                str_townvillage = et_townvillage.getText().toString();
                str_pincode = et_pincode.getText().toString().trim();
                str_remarks = et_remarks.getText().toString().trim();

                // A record needs at least one non-blank device id; the form checks run only when
                // one is present.
                if ((phone_imei != null && !phone_imei.trim().equals("")) || (phone_mac != null && !phone_mac.trim().equals(""))) {


                    // The checks run in order, and only the first failing one shows a toast;
                    // loc_check runs only when every check passes.
                    if ((str_frimid == null || str_frimid.equals(""))) {

                        Toast.makeText(UploadActivityiceplants.this, "Please enter Frims id ..", Toast.LENGTH_LONG).show();
                    }

                    else if ((str_iceplantname == null || str_iceplantname.equals(""))) {

                        Toast.makeText(UploadActivityiceplants.this, "Please enter Ice Plant Name ..", Toast.LENGTH_LONG).show();
                    }
                    else if ((str_firmregno == null || str_firmregno.equals(""))) {

                        Toast.makeText(UploadActivityiceplants.this, "Please enter Firm Registration number ..", Toast.LENGTH_LONG).show();
                    }
                    else if ((str_beneficiaryname == null || str_beneficiaryname.equals(""))) {

                        Toast.makeText(UploadActivityiceplants.this, "Please enter Beneficiary Name ..", Toast.LENGTH_LONG).show();
                    }
                    else if ((str_electricityrrno == null || str_electricityrrno.equals(""))) {

                        Toast.makeText(UploadActivityiceplants.this, "Please enter Electricity RR number ..", Toast.LENGTH_LONG).show();
                    }
                    else if(!str_pincode.equals("")&& (str_pincode.length() < 6 || str_pincode.length() >6 || str_pincode.equals("000000")))
                    {

                        Toast.makeText(UploadActivityiceplants.this, "Please enter proper pincode..", Toast.LENGTH_LONG).show();
                    } else if (str_status == null || str_status.trim().equals("") || str_status == "--Select--" ) {

                        Toast.makeText(UploadActivityiceplants.this, "Please select proper Asset Status..", Toast.LENGTH_LONG).show();
                    }
                    else if(sphoto1 == null)
                    {
                        Toast.makeText(UploadActivityiceplants.this, "One photo should be compulsorily captured...", Toast.LENGTH_LONG).show();
                    }
                    else {


                        loc_check();


                    }


                } else {


                    Toast.makeText(UploadActivityiceplants.this, "Your phone unique id is not available..insert a SIM properly or enable wifi ..", Toast.LENGTH_LONG).show();

                }
            }
        });

        // Create a Google API Client with access to Google App Indexing

        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).build();

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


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

    /**
     * If the system says to show a rationale, nothing happens and no request is made; otherwise
     * the permission is requested and the answer arrives in onRequestPermissionsResult.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {


            } else {


                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        }

    }

    /**
     * Takes no action on the answer; the next submit tap calls checkSelfPermission again and picks
     * up a grant from there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    }
                } else {


                }
                break;
        }

    }

    /**
     * Online, a map-picked point is required: both plat and plng must be nonzero, so plat 12.9
     * with plng 0.0 is rejected. Offline, both are reset to 0.0 and the record is saved anyway.
     */
    public void loc_check ()
    {
        // data is null-checked because getNetworkInfo returns null for a network type the device
        // lacks.
        if (wifi.isConnected() || (data != null && data.isConnected())) {


            if (MapsActivityiceplants.plat != 0.0 && MapsActivityiceplants.plng != 0.0) {

                saveRecord();

            } else {

                Toast.makeText(UploadActivityiceplants.this, "Please set a location to be captured on Map....", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // Zeroing these makes offline rows store 0.0 in latitude and longitude instead of a
            // stale map point.
            MapsActivityiceplants.plat =0.0;
            MapsActivityiceplants.plng =0.0;
            saveRecord();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {     // Captured image will be displayed in ImageView

        // A cancelled capture leaves the earlier photo string and thumbnail as they were.
        if (resultCode != RESULT_CANCELED) {

            if (requestCode == CAMERA_REQUEST_CODE1) {

                // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap
                // in the "data" extra.
                Bitmap photo1= (Bitmap) data.getExtras().get("data");
                try{

                    ByteArrayOutputStream baos=new ByteArrayOutputStream();
                    // JPEG quality 25 of 100 keeps the Base64 text small, since the photo is
                    // stored inline in the SQLite row.
                    photo1.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                    byte [] barray=baos.toByteArray();
                    // Base64.DEFAULT adds line breaks; saveRecord trims only the ends of the
                    // string.
                    sphoto1= Base64.encodeToString(barray,Base64.DEFAULT);
                    img1.setImageBitmap(photo1);
                }
                catch(NullPointerException a)
                {
                    Toast.makeText(UploadActivityiceplants.this, "null", Toast.LENGTH_LONG).show();
                }
                catch(OutOfMemoryError e)
                {
                    Toast.makeText(UploadActivityiceplants.this, "out of memory", Toast.LENGTH_LONG).show();
                }

            }
            // A separate if rather than else-if; the two codes differ, so at most one branch runs
            // per result.
            if (requestCode == CAMERA_REQUEST_CODE2) {

                Bitmap photo2= (Bitmap) data.getExtras().get("data");
                try{

                    ByteArrayOutputStream baos=new ByteArrayOutputStream();
                    photo2.compress(Bitmap.CompressFormat.JPEG, 25, baos);
                    byte [] barray=baos.toByteArray();
                    sphoto2= Base64.encodeToString(barray,Base64.DEFAULT);
                    img2.setImageBitmap(photo2);
                }
                catch(NullPointerException a)
                {
                    Toast.makeText(UploadActivityiceplants.this, "null", Toast.LENGTH_LONG).show();
                }
                catch(OutOfMemoryError e)
                {
                    Toast.makeText(UploadActivityiceplants.this, "out of memory", Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    /**
     * Opens or creates the app-private file ITIDB; this activity only queries USERINFO2 and
     * inserts into ICEPLANT.
     */
    protected void openDatabase()
    {
        db=openOrCreateDatabase("ITIDB", MODE_PRIVATE, null);
    }

    @Override
    protected void onDestroy() {
        // Closed here because the connection is held for the activity's whole lifetime and used by
        // saveRecord.
        db.close();
        super.onDestroy();
    }


    private  void checkINT_STATUS()                    // CHECK INTERNET STATUS IS ON OR OFF...!
    {
        // These locals shadow the fields of the same names, so this check leaves Manager, wifi and
        // data unchanged.
        ConnectivityManager Manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (!wifi.isConnected() && (data == null || !data.isConnected())) {
            showEnableInternetAlert();
        }
    }

    private void showEnableInternetAlert() {

        // Not cancelable, so the user must press one of the two buttons.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog_Alert));
        // set title
        alertDialogBuilder.setTitle("INTERNET DISABLED!");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you want to enable your internet..??")
                .setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Cancel clears any shared map coordinates, so nothing from an earlier
                        // session carries over.
                        MapsActivityiceplants.plng = 0.0;
                        MapsActivityiceplants.plat = 0.0;
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("ENABLE",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Opens the general settings screen; nothing is re-checked on return, but
                        // the submit handler re-reads connectivity anyway.
                        Intent callInternetSettingIntent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(callInternetSettingIntent);
                    }
                });


        AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();

    }






    /**
     * Has the public void (View) form used by layout onClick handlers; the picker always starts on
     * today's date from onCreate, not on the last date picked.
     */
    public void setDate(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, so 1 is added to match the format onCreate
                        // uses.
                        date.setText(dayOfMonth
                                + "/" + (monthOfYear + 1) + "/" + year);


                        // Kept in step with the label because saveRecord reads str_date, not the
                        // TextView.
                        str_date=date.getText().toString();

                    }
                }, mYear, mMonth - 1, mDay);

        datePickerDialog.show();
    }




    /**
     * Inserts the validated form as one row, then resets the form, clears the shared map and
     * finishes the activity.
     */
    protected void saveRecord()
    {

        if(sphoto2==null)
        {
            // The text "null" stands in for a missing second photo, so the trim below does not
            // throw and photo2 always has a value.
            sphoto2="null";
        }

        // The device's last GPS fix goes into gps_lat/gps_lon, while plat/plng (the map-picked
        // point, or 0.0 offline) go into latitude/longitude.
        Double lat = MapsActivityiceplants.mLastLocation.getLatitude();
        Double lng = MapsActivityiceplants.mLastLocation.getLongitude();

        // The IMEI is preferred; the MAC is used only when the IMEI is null or blank.
        if (phone_imei == null || phone_imei.trim().equals("")) {

            phone_id = phone_mac;

        } else {


            phone_id = phone_imei;


        }


        // 21 placeholders plus the literal 'no' for updatestatus; the bind array below must list
        // its 21 values in exactly the column order written here.
        String sql1 = "INSERT INTO ICEPLANT(phone_id, mobile_no, frims_id,ice_plant_name,firm_reg_no,beneficiary_name,electricity_rr_no,sanction_order_no,sanctioned_amount, gps_lat, gps_lon, latitude, longitude, asset_status, capture_date, locality, town_village, pincode, remarks, photo1, photo2, updatestatus) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'no');";
        db.execSQL(sql1, new Object[]{String.valueOf(phone_id), String.valueOf(mobileno), str_frimid, str_iceplantname, str_firmregno, str_beneficiaryname, str_electricityrrno, str_sanctionorderno, str_sanctionedamount, String.valueOf(lat), String.valueOf(lng), String.valueOf(MapsActivityiceplants.plat), String.valueOf(MapsActivityiceplants.plng), String.valueOf(str_status), str_date, str_locality.trim(), str_townvillage, str_pincode, str_remarks.trim(), sphoto1.trim(), sphoto2.trim()});
        // Logs the statement with its placeholders, not the bound values.
        Log.d("VALUES", sql1);




        Toast.makeText(UploadActivityiceplants.this, "Yours values are saved to the local database..", Toast.LENGTH_LONG).show();

        // Removes all markers from the shared map so the next capture starts on an empty map.
        MapsActivityiceplants.mGoogleMap.clear();

        // Resets the thumbnails, text fields and spinner; the photo strings and str_status fields
        // keep their values.
        img1.setImageResource(R.drawable.camera_hint);
        img2.setImageResource(R.drawable.camera_hint);
        et_frimsid.setText("");
        et_iceplantname.setText("");
        et_firmregno.setText("");
        et_beneficiaryname.setText("");
        et_electricityrrno.setText("");
        et_sanctionorderno.setText("");
        et_sanctionedamount.setText("");
        et_firmregno .setText("");
        et_locality .setText("");
        et_townvillage .setText("");
        et_pincode .setText("");
        et_remarks .setText("");  // remarks
        status.setSelection(0);
        date.setText("");
        // Closes the screen; onDestroy then closes the database connection.
        finish();



    }

}
