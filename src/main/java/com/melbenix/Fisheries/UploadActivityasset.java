/*
 * Collects one fisheries asset record through a form and stores it as a row in the local SQLite
 * table ASSET. The asset category spinner drives subcatbuilding, which fills the sub-category and
 * asset-type spinners and installs their listeners; those listeners write the chosen strings into
 * shared fields. The submit handler reads those fields and the text boxes, checks them in a fixed
 * order, and passes control to loc_check. loc_check then calls saveRecord, which also reads the
 * static map coordinates and location from MapsActivityasset. openDatabase must run in onCreate
 * before any save, and onDestroy closes that connection.
 */
package com.melbenix.Fisheries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

/* list of variables
1.assetcategory -- Spinner 
2.subcat --Spinner
3.spassettype--Spinner
4.assetname-- asset name of edittext
5.astatus--Spinner
6.area --area of asset
7.fodder ->fodderbank name
8.submit --> submit button
*/
public class UploadActivityasset extends Activity {
	 /**
	  * Network state for Wi-Fi and mobile data, read in onCreate and again on every submit so that
	  * loc_check sees the state at the moment of saving.
	  */
	 NetworkInfo data;
	 NetworkInfo wifi;
	 ConnectivityManager  Manager;
	 Spinner assetcategory,spassettype,subcat,spgrowth,astatus;
	 EditText are_in_acres,remarks,locality,pin,fodder_name,town,village_name;
	 EditText assetname;
	 private ArrayList<String>district_list=new ArrayList<String>();
	 private ArrayList<String>taluk_list=new ArrayList<String>();
	 Button submit;
	 /**
	  * Request code shared by both permission request paths, so that onRequestPermissionsResult
	  * can match the reply.
	  */
	 public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 99;
	 TelephonyManager mngr ;
	 WifiManager m_wm;
	 /**
	  * Only some of these strings are written; name, area, pincode and str_calend are filled from
	  * the text boxes on submit.
	  */
	 String str_dist,str_tal,str_growth,punit,storageunit,str_ground,str_variety,str_calend,name,area,pincode;
	 /**
	  * assetcat, subcategory and assettype hold the current spinner choices and stay null until
	  * the matching listener first fires, which the submit checks treat as no selection.
	  */
	 String assetcat,subcategory,assettype,status,survey,biocenter,farms,officebuilding,lab,village;
	 String traininginstitute,parkandgard,hopcom,townn,local,assettypehop,assettypepuint,assettypephouse,assettypeauctioncentre,fodder,assetstatus;
	 String remar;
	 String assettype11,assettype22,assettype33;
	 String assettype44,assettype55,assettype66;
	 String assettype77,assettype88,assettype99;
	 private SQLiteDatabase db;
	 CalendarView calend;
	 private TextView sowingdate;
	
	 ImageView img1,img2;
	 /**
	  * The two request codes let onActivityResult tell which image view's capture returned.
	  */
	 static final int CAMERA_REQUEST_CODE1 = 1888;
	 static final int CAMERA_REQUEST_CODE2=100;
	 /**
	  * Base64 JPEG text of each captured photo; sphoto1 must be non-null for a save, and
	  * saveRecord replaces a null sphoto2 with the text "null".
	  */
	 String sphoto1,sphoto2;
	 
	 /**
	  * The device identifier stored with a record is phone_imei when it is non-blank, otherwise
	  * phone_mac.
	  */
	 String phone_imei,phone_mac,phone_id;
	 /**
	  * Entry 0 of each choice array is the "--Select--" placeholder that the submit checks reject.
	  * Listeners index these arrays by spinner position, so every adapter must be built from the
	  * same array its listener reads.
	  */
	 final String[] asset_category = {
			 "--Select--",
		     "Administrative Buildings",
		     "Residential",
		     "Commercial",
		     "Fish Landing Structures",
		     "Fish Farms", 
		     "Training Institute"
		     };  

	 /**
	  * Each sub-category array belongs to one category and is bound to the subcat spinner in
	  * subcatbuilding.
	  */
	 final String[] sub_category_office={
			 "--Select--",
			 "Office Building"};
	   
	 final String[] sub_category_commercial={
			 "--Select--",
			 "Fish Market"
	   
	 };
	 /**
	  * Holds two real choices; the one picked decides, in assettypelanding, which asset-type array
	  * the type spinner shows.
	  */
	 final String[] sub_category_fishlanding={
			 "--Select--",
			 "Fish Landing",
			 "Other Facilities"
	 };
	 final String sub_category_fishfarm[]={
			 "--Select--",
			 "Government Farms"
	   
	 };
	  
	 final String sub_category_Traininginstitute[]={
			 "--Select--",
			 "Training Centre"

	 };
	   
	 final String sub_category_residential[]={
			 "--Select--",
			 "Quarters"
	 };
	 /**
	  * Asset-type arrays for the spinner spassettype; the pairing of each array with its category
	  * or sub-category is set in subcatbuilding and assettypelanding.
	  */
	 final String[] assettypeofficebuilding={
			 "--Select--",
			 "Directorate of Fisheries",
			 "Deputy Directorate of Fisheries",
			 "Senior Assistant Directorate of Fisheries",
			 "Assistant Directorate of Fisheries",
			 "Public Aquarium"
	 };
	 final String assettypeotherbuilding[]={
			 "--Select--",
			 "Aquarium Building"
	 };
	 final String assettypecommercial[]={
			 "--Select--",
			 "Whole Sale Fish Market",
			 "Retail Fish Market",
			 "Retail Outlet",
			 "Aquarium Shop"
	 };
	 final String assettypefishlanding[]={
			 "--Select--",
			 "Fishing Harbor",
			 "Fish Landing Centre (Jetties)"

	 };
	 /**
	  * Shown when the Fish Landing Structures sub-category is "Other Facilities".
	  */
	 String[] assettypeotherfacilities={
			 "--Select--",
			 "Auction Hall",
			 "Net Mending Shed", 
			 "Others"
	 };
	 final String assettypefishfarm[]={
			 "--Select--",
			 "Fish Nurseries",
			 "Fish Seed Production Farm",
			 "Fish Seed Rearing Farm"
	 };
	 final String assettypetrainingcenter[]={
			 "--Select--",
			 "Fisheries Training Centre"
	 };
	 final String assettypehouse[]={
			 "--Select--",
			 "Fishermen Houses"
	 };
	 
	 final String assettyperesidential[]={
			 "--Select--",
			 "Officers’ Quarters",
			 "Staff quarters"
	 };
	 /**
	  * Status choices, stored through assetstatus into the asset_status column.
	  */
	 final String assets_status[]={
			 "--Select--",
			 "In use",
			 "Not in use",
			 "under construction",
			 "Abandoned"
	 };
	 private Cursor cursor,secondCursor;
	 private DatePicker datePicker;
	 private Calendar calendar;
	 /**
	  * Initial year, month and day passed to the date picker dialog, taken from the current date
	  * in onCreate; month is zero-based as Calendar returns it.
	  */
	 private int year, month, day;
	 private GoogleApiClient client;
	 /**
	  * Builds the form: it opens the database, warns if no network is up, looks up the views, and
	  * binds the status and category spinners. Picking a category leads to subcatbuilding, which
	  * sets up the dependent spinners, the submit button and the camera views.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_upload_activityasset);
	  // The database must be open before saveRecord can run, and it stays open until onDestroy.
	  openDatabase();
	  // Shows the enable-internet dialog when neither Wi-Fi nor mobile data is connected.
	  checkINT_STATUS();
	  Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	  wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	  data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	  assetcategory=(Spinner)findViewById(R.id.spassetcategory);
	  subcat=(Spinner)findViewById(R.id.spsubcat);
	  spassettype=(Spinner)findViewById(R.id.spassettype);
	  spgrowth=(Spinner)findViewById(R.id.spgrowt);
	  astatus=(Spinner)findViewById(R.id.spassetstatus);
	  assetname=(EditText)findViewById(R.id.etassetname);
	  are_in_acres=(EditText)findViewById(R.id.etarea);
	  fodder_name=(EditText)findViewById(R.id.etfoddername);
	  remarks=(EditText)findViewById(R.id.edit_remrk);
	  locality=(EditText)findViewById(R.id.editText_locality);
	  town=(EditText)findViewById(R.id.editText_town);
	  pin=(EditText)findViewById(R.id.editText_pin);
	  sowingdate=(TextView)findViewById(R.id.tvdate);
	  img1=(ImageView)findViewById(R.id.imageView);
	  img2=(ImageView)findViewById(R.id.imageView2);
	  submit=(Button)findViewById(R.id.btsubmit);
	  
	  calendar = Calendar.getInstance();
	  year = calendar.get(Calendar.YEAR);
	  month = calendar.get(Calendar.MONTH);
	  day = calendar.get(Calendar.DAY_OF_MONTH);
	  // Placeholder text, replaced by showDate once the user picks a date.
	  sowingdate.setText("DD/MM/YYYY");
	  // Runtime permission requests exist only from Android M, so older versions skip the request
	  // here.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
		  checkPermission();  
		  }
	 
	  ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,assets_status);
	  adapter_status.setDropDownViewResource(R.layout.custom_spinner_text);
	  astatus.setAdapter(adapter_status);
	  astatus.setOnItemSelectedListener(new OnItemSelectedListener()
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
	      int position, long id)
	    {
	     // The position maps directly into assets_status, so position 0 stores "--Select--", which
	     // the submit check refuses.
	     assetstatus=assets_status[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> parent)
	    {
	    }
	   });
	  
	  ArrayAdapter<String> adapter_category = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,asset_category);
	  adapter_category.setDropDownViewResource(R.layout.custom_spinner_text);
	  assetcategory.setAdapter(adapter_category);
	  assetcategory.setOnItemSelectedListener(new OnItemSelectedListener()
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
	      int position, long id)
	    {
	     // assetcat is always an element of asset_category, so subcatbuilding can compare it by
	     // reference against the same literals.
	     assetcat=asset_category[position];
	     Log.d("ITEM", assetcat);
	     // Rebuilds the dependent spinners on each category change; their new adapters reset the
	     // sub-category and type choices.
	     subcatbuilding();
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> parent)
	    {
	    }
	   });
	 }// end of on create
	 /**
	  * Chooses the sub-category and asset-type arrays for the current assetcat and binds them with
	  * listeners that write subcategory and assettype. After the branches, it installs the submit,
	  * Google API client and camera listeners, so these exist only once a category selection has
	  * been reported. Each later call replaces them with new listeners of the same kind. A value
	  * matching no branch, such as "--Select--", leaves both dependent spinners and their stored
	  * values as they were.
	  */
	 public void subcatbuilding()
	 {
	  // The == test compares references. It matches because assetcat comes from asset_category,
	  // whose literals are the same interned objects as the literals written here.
	  if(assetcat=="Administrative Buildings")
	  { 
	   ArrayAdapter <String>adapter1=new ArrayAdapter<String>
	   (this,android.R.layout.simple_list_item_1,sub_category_office);
	   adapter1.setDropDownViewResource(R.layout.custom_spinner_text);
	   subcat.setAdapter(adapter1);
	   subcat.setOnItemSelectedListener(new OnItemSelectedListener() 
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id)
	    {
	     subcategory = sub_category_office[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView) {
	               
	    }
	   });
	    // Administrative buildings go straight to the office-building types, with no dependence on
	    // the sub-category choice.
	    ArrayAdapter<String> adapterassettypebuilding =new ArrayAdapter<String>
	    (this,android.R.layout.simple_list_item_1,assettypeofficebuilding);
	    adapterassettypebuilding.setDropDownViewResource(R.layout.custom_spinner_text);
	    spassettype.setAdapter(adapterassettypebuilding);
	    spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	    {
	     @Override
	     public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	       long id)
	     {
	      assettype=assettypeofficebuilding[position];
	     }
	     @Override
	     public void onNothingSelected(AdapterView<?> adapterView) {
	               
	     }
	    });
	  }
	  //===================for commercial========================
	  else if (assetcat == "Commercial")
	  {
	   ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sub_category_commercial);
	   adapter2
	   .setDropDownViewResource(R.layout.custom_spinner_text);
	   subcat.setAdapter(adapter2);
	   subcat.setOnItemSelectedListener(new OnItemSelectedListener() 
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id)
	    {
	     subcategory = sub_category_commercial[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView) 
	    {
	           
	    }
	   });
	   ArrayAdapter<String> adapterassettype3 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,assettypecommercial);
	   adapterassettype3.setDropDownViewResource(R.layout.custom_spinner_text);
	   spassettype.setAdapter(adapterassettype3);
	   spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id)
	    {
	     assettype=assettypecommercial[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView)
	    {
	               
	    }
	   });
	  } else
	   //=============================for Training Institute===================
	  if (assetcat == "Training Institute")
	  {
	   ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sub_category_Traininginstitute);
	   adapter8.setDropDownViewResource(R.layout.custom_spinner_text);
	   subcat.setAdapter(adapter8);
	   subcat.setOnItemSelectedListener(new OnItemSelectedListener() 
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id)
	    {
	     subcategory = sub_category_Traininginstitute[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView) 
	    {
	           
	    }
	   });
	   ArrayAdapter<String> adapterassettype8 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,assettypetrainingcenter);
	   adapterassettype8.setDropDownViewResource(R.layout.custom_spinner_text);
	   spassettype.setAdapter(adapterassettype8);
	   spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id)
	    {
	     assettype=assettypetrainingcenter[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView) 
	    {    
	    }
	   });
	  }
	  else
	  //=======================for residential================
	  if (assetcat == "Residential")
	  { 
	   ArrayAdapter<String> adapter9 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sub_category_residential);
	   adapter9.setDropDownViewResource(R.layout.custom_spinner_text);
	   subcat.setAdapter(adapter9);
	   subcat.setOnItemSelectedListener(new OnItemSelectedListener()
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id) 
	    {
	     subcategory = sub_category_residential[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView) 
	    {
	           
	    }
	   });
	   ArrayAdapter<String> adapterassettyperes = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,assettyperesidential);
	   adapterassettyperes.setDropDownViewResource(R.layout.custom_spinner_text);
	   spassettype.setAdapter(adapterassettyperes);
	   spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	   {
	    @Override
	    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	      long id)
	    {
	     assettype=assettyperesidential[position];
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> adapterView) 
	    { 
	    }
	   });
	  }
	       //======================fish farm===============
	       else if (assetcat == "Fish Farms") 
	       {
	           // Fish Farms has a single sub-category, so the farm types are bound at once,
	           // whatever subcategory holds.
	           ArrayAdapter<String> adapterfishfarm=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sub_category_fishfarm);
	           adapterfishfarm.setDropDownViewResource(R.layout.custom_spinner_text);
	           subcat.setAdapter(adapterfishfarm);
	           subcat.setOnItemSelectedListener(new OnItemSelectedListener()
	           {
	                @Override
	                public void onItemSelected(AdapterView<?> adapterView,
	                       View view, int position, long id)
	                {
	                     subcategory = sub_category_fishfarm[position];
	                }
	                @Override
	                public void onNothingSelected(AdapterView<?> adapterView) 
	                {
	           
	                }
	           });
	           ArrayAdapter<String> adapterassettypefishfarm =new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,
	                        assettypefishfarm);
	           adapterassettypefishfarm.setDropDownViewResource(R.layout.custom_spinner_text);
	           spassettype.setAdapter(adapterassettypefishfarm);
	           spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	           {
	                @Override
	                public void onItemSelected(AdapterView<?> adapterView,
	                        View view, int position, long id)
	                {
	                     assettype = assettypefishfarm[position];
	                }
	                @Override
	                public void onNothingSelected(AdapterView<?> adapterView)
	                {
	               
	                }
	           });       
	       }
	 
	       //===================for fish landing structures=========
	       else if (assetcat == "Fish Landing Structures") {
	           
	           // Only the sub-category spinner is bound here. The type spinner is filled later,
	           // when a sub-category is picked, so until then it keeps whatever adapter and
	           // assettype an earlier category left.
	           ArrayAdapter<String> adapterfishlanding =new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,sub_category_fishlanding);
	           adapterfishlanding.setDropDownViewResource(R.layout.custom_spinner_text);
	           subcat.setAdapter(adapterfishlanding);
	           subcat.setOnItemSelectedListener(new OnItemSelectedListener() 
	           {
	                @Override
	                public void onItemSelected(AdapterView<?> adapterView, View view, int position,
	                            long id)
	                {
	                     subcategory = sub_category_fishlanding[position];
	                     // Each sub-category pick rebinds spassettype. Picking "--Select--"
	                     // matches neither branch in assettypelanding and leaves the type spinner
	                     // as it was.
	                     assettypelanding();
	                     
	                     
	                }
	                @Override
	                public void onNothingSelected(AdapterView<?> adapterView) 
	                {
	           
	                }
	           });
	           
	       }
	       //=========================save data=============
	       submit.setOnClickListener(new OnClickListener()
	           {
	                // Runs on each submit: it refreshes network state, obtains device ids, reads
	                // the text fields, and walks a chain of checks. Only when every check passes
	                // does it call loc_check.
	                @Override
	                public void onClick(View v)
	                {
	                     //=============location verification======
	     wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	     // Re-read on each click, because the NetworkInfo objects from onCreate may no longer
	     // reflect the current connection.
	     data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	     // Asks for the permission again if it is still missing, but the check below uses whatever
	     // state holds right now.
	     checkPermission();
	      mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	      // The IMEI is read only with READ_PHONE_STATE granted. Otherwise a request is made and
	      // phone_imei keeps its earlier value, possibly null, for this click.
	      if (ContextCompat.checkSelfPermission(UploadActivityasset.this, Manifest.permission.READ_PHONE_STATE)
	        == PackageManager.PERMISSION_GRANTED)
	                      {
	         phone_imei = mngr.getDeviceId();
	                      }
	                      else
	                      {
	                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	                      {
	                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
	                      }
	                      }
	      // The MAC address is the fallback id that saveRecord uses when no IMEI is available.
	      m_wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	       phone_mac = m_wm.getConnectionInfo().getMacAddress();
	                     remar=remarks.getText().toString().trim();
	                     local=locality.getText().toString().trim();
	                     pincode=pin.getText().toString().trim();
	                     name=assetname.getText().toString().trim();
	                     area=are_in_acres.getText().toString().trim();
	                     fodder=fodder_name.getText().toString().trim();
	                     str_calend=sowingdate.getText().toString().trim();
	                     // This warning does not end the checks. When both ids are blank, the
	                     // chain below still runs and a record can be saved with a blank phone_id.
	                     if  (  (phone_imei== null || phone_imei.trim().equals(""))  &&  (phone_mac== null || phone_mac.trim().equals("") ))
	                     {
	                          Toast.makeText(UploadActivityasset.this, "Your phone unique id is not available..insert a SIM properly or enable wifi ..", Toast.LENGTH_LONG).show();
	                     }
	                     
	                     // Checks run in form order and stop at the first failure, so only one
	                     // message shows per click. The "--Select--" reference test works because
	                     // the value comes from a choice array.
	                     if  (assetcat== null || assetcat.trim().equals("") || assetcat=="--Select--")
	                     {
	                          Toast.makeText(UploadActivityasset.this, "Please select proper Asset Category..", Toast.LENGTH_LONG).show();
	                     }
	                     else if  (subcategory== null || subcategory.trim().equals("") || subcategory=="--Select--")
	                     {
	                          Toast.makeText(UploadActivityasset.this, "Please select proper Sub Category ..", Toast.LENGTH_LONG).show();
	                     }
	                     else if  (assettype== null || assettype.trim().equals("") || assettype=="--Select--")
	                     {
	                          Toast.makeText(UploadActivityasset.this, "Please select proper Asset Type ..", Toast.LENGTH_LONG).show();
	                     }
	                     
	                     else if  (name== null || name.equals(""))
	                     {
	                          Toast.makeText(UploadActivityasset.this, "Please Enter proper Asset Name ..", Toast.LENGTH_LONG).show();
	                     }
	                     
	                     else if(assetstatus== null || assetstatus.trim().equals("") || assetstatus=="--Select--")
	                     { 
	                          Toast.makeText(UploadActivityasset.this, "Please select proper Asset Status ..", Toast.LENGTH_LONG).show();
	                     }
	                     
	                     else if(sphoto1 == null)
	                     { 
	                          // Only the first photo is required; a missing second photo is stored
	                          // as the text "null".
	                          Toast.makeText(UploadActivityasset.this,"One photo should be compulsorily captured...", Toast.LENGTH_LONG).show();
	                     }  
	                   
	                     else
	                     {
	                          // All field checks have passed; network and map-location rules are
	                          // applied there before saving.
	                          loc_check();
	                     }
	                     }
	   });
	       // Rebuilt on each call of subcatbuilding; it is only built and stored here.
	       client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	       //=========================camera functionality===================
	       
	                          img1.setOnClickListener(new OnClickListener(){
	                                 // Starts the camera app. The reply arrives in
	                                 // onActivityResult under CAMERA_REQUEST_CODE1 and fills img1
	                                 // and sphoto1.
	                                 public void onClick(View v)
	                                 {
	                                 // Camera 
	                                 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                                  startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE1); 
	                                 }
	                          });
	       
	                          img2.setOnClickListener(new OnClickListener(){
	                                 public void onClick(View v)
	                                 {
	                                 // Camera 
	                                 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                                  // Uses the second request code, so the result fills img2 and
	                                  // sphoto2 instead.
	                                  startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE2); 
	                                 }
	                          });
	      }
	       
	       //=====================spassettype for fish Landing structures========
	       
	       
	       public void assettypelanding()
	       {
	           // Called from the Fish Landing Structures sub-category listener to bind the
	           // asset-type array matching subcategory. The reference comparison holds because
	           // subcategory comes from sub_category_fishlanding.
	           if (subcategory == "Fish Landing")//for getting spassettype when the sub category is selected
	           {
	                ArrayAdapter<String> adapterlanding = new ArrayAdapter<String>(this,
	                        android.R.layout.simple_list_item_1,
	                        assettypefishlanding);
	                adapterlanding
	                        .setDropDownViewResource(R.layout.custom_spinner_text);
	                spassettype.setAdapter(adapterlanding);
	                spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	                {
	                     @Override
	                     public void onItemSelected(AdapterView<?> parent, View view,
	                                int position, long id)
	                     {
	                           assettype = assettypefishlanding[position];
	                     }
	                     @Override
	                     public void onNothingSelected(AdapterView<?> parent)
	                     {
	                           
	                     }
	                });       
	           }
	           else if (subcategory == "Other Facilities") {
	                ArrayAdapter<String> adapterotherfacilities = new ArrayAdapter<String>(this,
	                        android.R.layout.simple_list_item_1,
	                        assettypeotherfacilities);
	                adapterotherfacilities
	                        .setDropDownViewResource(R.layout.custom_spinner_text);
	                spassettype.setAdapter(adapterotherfacilities);
	                spassettype.setOnItemSelectedListener(new OnItemSelectedListener()
	                {
	                     @Override
	                     public void onItemSelected(AdapterView<?> parent, View view,
	                                int position, long id)
	                     {
	                           assettype = assettypeotherfacilities[position];
	                     }
	                     @Override
	                     public void onNothingSelected(AdapterView<?> parent) {
	                           
	                     }
	                });       
	           }
	       }
	     
	       //=========to ask permission to get phone unique id from user================
	       private void checkPermission()
	       {
	           // Requests READ_PHONE_STATE only when it is not granted.
	           if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
	                     != PackageManager.PERMISSION_GRANTED)
	           {
	                 // When the platform says a rationale should be shown, no request is made and
	                 // nothing is shown, so the permission stays missing until a later call.
	                 if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE))
	                 {
	                      // No explanation needed, we can request the permission.
	                      ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
	                 }
	           }
	       }
	       /**
	        * The grant result triggers no action; a granted permission takes effect the next time
	        * submit reads the IMEI.
	        */
	       @Override
	       public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
	       {
	           switch (requestCode)
	           {
	                 case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
	                 {
	                      // If request is cancelled, the result arrays are empty.
	                      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	                      {}
	                 }
	            }
	       }
	       //============= to check network state and the location captured on map========
	       public void loc_check()
	       {
	           // Online, a save needs a location picked on the map. Offline, the map coordinates
	           // are forced to zero and the record is saved anyway. Example: with Wi-Fi connected,
	           // plat 12.5 and plng 0.0, the save is refused. With no connection, the same values
	           // are reset to 0.0 and 0.0 and saved.
	           if( (wifi.isConnected() ||   (data != null && data.isConnected()) ))
	            {
	                 // Zero in either coordinate counts as no location set, so a point lying
	                 // exactly on the equator or the prime meridian is also refused.
	                 if (MapsActivityasset.plat == 0.0 || MapsActivityasset.plng == 0.0 )
	                 {
	                     Toast.makeText(UploadActivityasset.this,"Please set a location to be captured on Map....", Toast.LENGTH_LONG).show();
	                 }
	                 else
	                 {
	                     saveRecord();
	                 }
	            }
	            else
	            {
	                   // Zeroing the static fields also changes what any later record or other
	                   // reader of MapsActivityasset sees.
	                   MapsActivityasset.plat= 0.0;
	                   MapsActivityasset.plng =0.0;
	                   saveRecord();
	            }
	       }
	     //=============to capture photos and save in imageviews============  
	       protected void onActivityResult(int requestCode, int resultCode,Intent data)
	       {
	           // Any result code other than RESULT_CANCELED is handled, and the photo is taken
	           // from the small bitmap the camera returns in the "data" extra.
	           if (resultCode != RESULT_CANCELED) {
	           if(requestCode==CAMERA_REQUEST_CODE1)
	           {
	          
	                                                                               // This read sits outside the try, so a missing extra
	                                                                               // is not caught by the handlers below.
	                                                                               Bitmap photo1 =  (Bitmap) data.getExtras().get("data");
	          try
	          {
	         
	                                      ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	                                      // Quality 25 of 100 trades image detail for a smaller
	                                      // Base64 string in the database row.
	                                      photo1.compress(Bitmap.CompressFormat.JPEG, 25, baos);
	                                      byte[] b = baos.toByteArray();    
	                                      // Base64.DEFAULT inserts line breaks into long output.
	                                      // trim in saveRecord removes only leading and trailing
	                                      // whitespace, so inner breaks stay in the stored text.
	                                      sphoto1 = Base64.encodeToString(b, Base64.DEFAULT);
	                           img1.setImageBitmap(photo1);     
	           }
	                catch(NullPointerException ex)
	                {
	                 Toast.makeText(UploadActivityasset.this, "null", Toast.LENGTH_LONG).show();
	                }
	                catch(OutOfMemoryError e)
	                {
	                 Toast.makeText(UploadActivityasset.this, "out of memory", Toast.LENGTH_LONG).show();
	                       }
	           }
	           // A separate if rather than else-if, but the two request codes differ, so at most
	           // one branch runs.
	           if(requestCode==CAMERA_REQUEST_CODE2)
	           {
	          
	                                                                               Bitmap photo2 =  (Bitmap) data.getExtras().get("data");
	          try
	          {
	        
	                                      ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	                                      photo2.compress(Bitmap.CompressFormat.JPEG, 25, baos);
	                                      byte[] b = baos.toByteArray();    
	                                      sphoto2 = Base64.encodeToString(b, Base64.DEFAULT);
	                           img2.setImageBitmap(photo2);     
	                           
	          }
	                catch(NullPointerException ex)
	                {
	                 Toast.makeText(UploadActivityasset.this, "null", Toast.LENGTH_LONG).show();
	                }
	                catch(OutOfMemoryError e)
	                {
	                 Toast.makeText(UploadActivityasset.this, "out of memory", Toast.LENGTH_LONG).show();
	                       }
	                                      }
	           
	           }
	       } // end of retrieving photo
	       /**
	        * Opens or creates the database ITIDB and makes sure table ASSET exists. It is safe to
	        * repeat on each start because of IF NOT EXISTS.
	        */
	       protected void openDatabase()
	       {
	           String sqls;
	           // SQLite type names such as VARCHAR, DOUBLE and DATETIME only set column affinity,
	           // so the string values bound in saveRecord are stored by those rules.
	           db = openOrCreateDatabase("ITIDB", SQLiteDatabase.OPEN_READWRITE, null);
	            // The column order here need not match the insert, which names its columns
	            // explicitly; updatestatus is written as "no" for each new row.
	            sqls="CREATE TABLE IF NOT EXISTS ASSET (id INTEGER PRIMARY KEY   AUTOINCREMENT, " + 
	        	"phone_id  VARCHAR, "+
	        	"mobile_no  VARCHAR, " + 
	         	"asset_category VARCHAR, "+
	         	"sub_category  VARCHAR, "+
	         	"asset_type  VARCHAR, "+
	         	"asset_name  VARCHAR, "+
	         	"gps_lat DOUBLE, "+
	         	"gps_lon DOUBLE, "+
	         	"latitude DOUBLE, "+
	         	"longitude DOUBLE,"+
	         	"asset_status VARCHAR," +
	         	"capture_date DATETIME, "+
	         	"locality VARCHAR , "+
	         	"pincode INTEGER, "+
	         	"remarks VARCHAR, "+
	         	"photo1 BLOB, "+
	         	"photo2 BLOB, "+
	         	"updatestatus VARCHAR"+
	         					");";
	                db.execSQL(sqls);
	       }
	       /**
	        * Closes the connection opened in onCreate, before the superclass teardown.
	        */
	       @Override
	       protected void onDestroy()
	       {
	           db.close();
	           super.onDestroy();
	       }
	       /**
	        * Uses local copies of the manager and network info, so the fields of the same names
	        * are left to onCreate.
	        */
	       private void checkINT_STATUS()
	       {
	           ConnectivityManager Manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo wifi = Manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo data = Manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        // Offline means Wi-Fi not connected and mobile data either absent, as on devices
	        // without it, or not connected.
	        if( (!wifi.isConnected() ) && (data == null || !data.isConnected() ) ) 
	        {
	         	showEnableInternetAlert();
	        }
	       }
	       /**
	        * The dialog cannot be dismissed by back or outside touch, so the user must choose one
	        * of its two buttons.
	        */
	       private void showEnableInternetAlert()
	       {
	           AlertDialog.Builder alertDialogBuilder = 
	                     new AlertDialog.Builder(new ContextThemeWrapper(UploadActivityasset.this, android.R.style.Theme_Material_Light_Dialog_Alert));
	           alertDialogBuilder.setTitle("INTERNET DISABLED!");
	           alertDialogBuilder.setMessage("Do you want to enable your internet..??")
	           .setCancelable(false)
	           .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
	        	   // Declining resets the map coordinates to zero, the same values loc_check
	        	   // writes for an offline save.
	        	   public void onClick(DialogInterface dialog,int which) {
	        		 MapsActivityasset.plng=0.0;
	        		 MapsActivityasset.plat=0.0;
	        		 dialog.dismiss();
	        	   }
	           })
	           .setPositiveButton("ENABLE",new DialogInterface.OnClickListener() {
	        	   // Opens the general system settings screen; the form stays open behind it.
	        	   public void onClick(DialogInterface dialog,int id) {
	        		  Intent callInternetSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	        		  startActivity(callInternetSettingIntent);
	        	   }
	           });
	           AlertDialog alert = alertDialogBuilder.create();
	           alert.show();
	       }
	       /**
	        * Inserts one row built from the shared fields, the static map state and the current
	        * time, then clears the form and closes the activity. It is reached only through
	        * loc_check.
	        */
	       protected void saveRecord()  // to insert data to local db
	       {
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String currentDateandTime = sdf.format(new Date());
	        // The placeholder text lets the sphoto2.trim() call below run without a null value.
	        if(sphoto2==null)
	          {
	             sphoto2="null";
	          }
	        // Device position from MapsActivityasset.mLastLocation goes to gps_lat and gps_lon,
	        // while the point picked on the map, plat and plng, goes to latitude and longitude.
	        Double lat =MapsActivityasset.mLastLocation.getLatitude();
	        Double lng =MapsActivityasset.mLastLocation.getLongitude();
	        
	        // A blank or missing IMEI falls back to the MAC address, which may itself be null;
	        // String.valueOf then stores the text "null".
	        if(phone_imei==null || phone_imei.trim().equals("") )
	        {
	           phone_id=phone_mac;
	        }
	        else
	        {
	              phone_id=phone_imei;
	        }
	       
	        // Eighteen placeholders match eighteen bound values, in the column order listed here.
	        // Adding a column means changing the column list, the VALUES list and the array
	        // together.
	        String sql1 = "INSERT INTO ASSET(" +
	                  "phone_id,"+
	                  "mobile_no,"+
	                  "asset_category,"+
	                  "sub_category,"+
	                  "asset_type,"+
	                  "asset_name,"+
	                  "gps_lat,"+
	                  "gps_lon,"+
	                  "latitude,"+
	                  "longitude,"+
	                  "asset_status,"+
	                  "capture_date,"+
	                  "locality ,"+
	                  "pincode,"+
	                  "remarks,"+
	                  "photo1,"+
	                  "photo2,"+
	                  "updatestatus"+
	                  				") " +
	                  				
	                  "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
	                     // values are bound, so quotes typed by the user cannot break the statement
	                     db.execSQL(sql1, new Object[]{
	                                  		String.valueOf(phone_id),
	                                  		String.valueOf(Select.mno),
	                                  		String.valueOf(assetcat),
	                                  		String.valueOf(subcategory),
	                                  		String.valueOf(assettype),
	                                  		String.valueOf(name),
	                                  		String.valueOf(lat),
	                                  		String.valueOf(lng),
	                                  		String.valueOf(MapsActivityasset.plat),
	                                  		String.valueOf(MapsActivityasset.plng),
	                                  		String.valueOf(assetstatus),
	                                  		currentDateandTime,
	                                  		local.trim(),
	                                  		String.valueOf(pincode),
	                                  		remar.trim(),
	                                  		sphoto1.trim(),
	                                  		sphoto2.trim(),
	                                  		"no"});
	                     // Logs the statement with its placeholders, not the bound values.
	                     Log.d("VALUES",sql1);
	                     Toast.makeText(UploadActivityasset.this, "Yours values are saved to the local database..", Toast.LENGTH_LONG).show();
	      //================for clearing all values from the view=========
	        MapsActivityasset.mGoogleMap.clear();   
	        // Resets the image views and several text boxes. fodder_name, are_in_acres and town
	        // are not cleared, and finish() follows right after.
	        img1.setImageResource(R.drawable.camera_hint);
	        img2.setImageResource(R.drawable.camera_hint);
	        remarks.setText("");
	        locality.setText("");
	        pin.setText("");
	        assetname.setText("");
	        
	       // Closes the form after each successful save, which also leads to onDestroy closing the
	       // database.
	       finish();
	             
	       }
	    
	 // =========================for date picker==========
	       // Shows the DatePicker dialog
	       public void setDate(View view) {
	           // Id 999 is the only id onCreateDialog handles; the managed dialog is created once
	           // and reused.
	           showDialog(999);
	       }

	       /**
	        * Returns null for any other id.
	        */
	       @Override
	       protected Dialog onCreateDialog(int id) {
	           if  (id == 999)
	           {
	                      // Opens on the date read in onCreate, not on any date picked earlier.
	                      return new DatePickerDialog(this, myDateListener, year, month, day);
	           }
	           return null;
	       }
	       //Listener called when the user finishes to set the date
	       private DatePickerDialog.OnDateSetListener myDateListener = new
	                     DatePickerDialog.OnDateSetListener() {
	           @Override
	           public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
	           {
	                // DatePicker months run from 0 to 11, so one is added before display; a picked
	                // month index 0 shows as 1.
	                showDate(selectedYear, selectedMonth+1, selectedDay);
	           }
	       };

		/**
		 * Writes the date as year/month/day without zero padding, for example 2, 7 and 9 as
		 * "2/7/9". This differs from the initial "DD/MM/YYYY" hint.
		 */
		private void showDate(int year, int month, int day) {
			sowingdate.setText(new StringBuilder().append(year).append("/").append(month).append("/").append(day));
		}
	}
